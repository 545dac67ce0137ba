// Stand-in for Minecraft's client main class: reads the launch arguments, creates the client and runs it until it stops.
package net.minecraft.client.main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.class_310;
import net.minecraft.class_320;

public class Main {
    public static void main(String[] args) {
        File gameDir = new File(".");
        String username = "Player";
        int width = 854, height = 480;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[++i]);
            else if (args[i].equals("--username")) username = args[++i];
            else if (args[i].equals("--width")) width = Integer.parseInt(args[++i]);
            else if (args[i].equals("--height")) height = Integer.parseInt(args[++i]);
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
        class_310 client = new class_310(gameDir, new class_320(username, uuid), width, height);
        try {
            client.method_1514();
        } finally {
            client.method_1490();
        }
        System.exit(0);
    }
}
