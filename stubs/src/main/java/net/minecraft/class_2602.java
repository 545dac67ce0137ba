// Stand-in for Minecraft's ClientPlayPacketListener (class_2602), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_2602 extends class_2547 {
    void method_11120(class_2678 packet);

    void method_11148(class_2663 packet);

    void method_43596(class_7439 packet);

    void method_49034(class_8143 packet);

    void method_11079(class_2761 packet);

    void method_11132(class_2708 packet);
}
