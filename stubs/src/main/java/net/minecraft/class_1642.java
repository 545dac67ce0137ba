// Stand-in for Minecraft's ZombieEntity (class_1642): a mob that stands, falls, takes hits and dies (no AI here).
package net.minecraft;

public class class_1642 extends class_1309 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected float baseSpeed() { return 0.23F; }
}
