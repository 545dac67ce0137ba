// Stand-in for Minecraft's VertexRendering (class_9974): box outlines and filled boxes as vertices, so the mod runs here.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_9974 {
    private class_9974() {
    }

    public static void method_62295(class_4587 matrices, class_4588 vertices, class_238 box, float red, float green, float blue, float alpha) {
        method_62292(matrices, vertices, box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324, red, green, blue, alpha);
    }

    /** drawBox: the 12 edges as lines, each vertex with the edge's direction as its normal. */
    public static void method_62292(class_4587 matrices, class_4588 vertices, double x1, double y1, double z1, double x2, double y2, double z2,
                                    float red, float green, float blue, float alpha) {
        double[][] c = {{x1, x2}, {y1, y2}, {z1, z2}};
        for (int axis = 0; axis < 3; axis++) {
            for (int k = 0; k < 8; k++) {
                // Normals are the raw axis vectors, not passed through the pose's normal matrix as
                // the game's drawBox does, so they stay unrotated by the matrices.
                corner(matrices, vertices, c, axis, k & 1, k >> 1 & 1, k >> 2).method_22915(red, green, blue, alpha)
                        .method_22914(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
            }
        }
    }

    /** drawFilledBox: the six faces as one triangle strip, faces joined by repeating their first and last vertex. */
    public static void method_62300(class_4587 matrices, class_4588 vertices, double x1, double y1, double z1, double x2, double y2, double z2,
                                    float red, float green, float blue, float alpha) {
        double[][] c = {{x1, x2}, {y1, y2}, {z1, z2}};
        for (int axis = 0; axis < 3; axis++) {
            for (int side = 0; side < 2; side++) {
                for (int i = -1; i < 5; i++) {
                    int k = Math.clamp(i, 0, 3);
                    corner(matrices, vertices, c, axis, side, k & 1, k >> 1).method_22915(red, green, blue, alpha);
                }
            }
        }
    }

    /** The vertex at index a on the axis and b, d on the two axes after it. */
    private static class_4588 corner(class_4587 matrices, class_4588 vertices, double[][] c, int axis, int a, int b, int d) {
        double[] p = new double[3];
        p[axis] = c[axis][a];
        p[(axis + 1) % 3] = c[(axis + 1) % 3][b];
        p[(axis + 2) % 3] = c[(axis + 2) % 3][d];
        Matrix4f matrix = matrices.method_23760().method_23761();
        return vertices.method_22918(matrix, (float) p[0], (float) p[1], (float) p[2]);
    }
}
