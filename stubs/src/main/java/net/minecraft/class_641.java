// Stand-in for Minecraft's ServerList (class_641), so the mod runs here; only the members the mod uses.
// servers.dat in the run directory is a plain text file here: one "name<TAB>address" line per server.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_641 {
    private final class_310 field_3750;
    private final List<class_642> field_3749 = new ArrayList<>();

    public class_641(class_310 client) {
        this.field_3750 = client;
    }

    private Path file() { return field_3750.field_1697.toPath().resolve("servers.dat"); }

    public void method_2981() {
        field_3749.clear();
        try {
            if (!Files.exists(file())) return;
            for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (tab >= 0) field_3749.add(new class_642(line.substring(0, tab), line.substring(tab + 1), class_642.class_8678.field_45611));
            }
        } catch (IOException e) {
            System.err.println("Couldn't load server list: " + e);
        }
    }

    public void method_2987() {
        StringBuilder sb = new StringBuilder();
        for (class_642 server : field_3749) sb.append(server.field_3752).append('\t').append(server.field_3761).append('\n');
        try {
            Files.writeString(file(), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Couldn't save server list: " + e);
        }
    }

    public class_642 method_2982(int index) { return field_3749.get(index); }

    public int method_2984() { return field_3749.size(); }

    public void method_2988(class_642 server, boolean hidden) {
        // A hidden server is dropped in this stub; Minecraft keeps it in a separate list of hidden
        // servers.
        if (!hidden) field_3749.add(server);
    }
}
