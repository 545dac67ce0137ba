// Stand-in for Minecraft's ScoreAccess (class_9014), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_9014 {
    int method_55409();

    void method_55410(int score);
}
