// Stand-in for Minecraft's Frustum (class_4604): the camera's view volume from the position and projection matrices,
// placed at the camera; the world renderer skips entities whose box lies outside it, as the game does.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
    private final FrustumIntersection frustum;
    private double x, y, z;

    public class_4604(Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        this.frustum = new FrustumIntersection(new Matrix4f(projectionMatrix).mul(positionMatrix));
    }

    public void method_23088(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean method_23093(class_238 box) {
        return frustum.testAab((float) (box.field_1323 - x), (float) (box.field_1322 - y), (float) (box.field_1321 - z),
                (float) (box.field_1320 - x), (float) (box.field_1325 - y), (float) (box.field_1324 - z));
    }
}
