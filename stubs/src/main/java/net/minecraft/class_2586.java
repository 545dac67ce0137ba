// Stand-in for Minecraft's BlockEntity (class_2586), so the mod runs here; only the members the mod uses.
package net.minecraft;

public abstract class class_2586 {
    private final class_2338 pos;
    private class_2680 cachedState;

    /**
     * Takes no block entity type, unlike Minecraft's, whose constructor takes one first.
     */
    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.cachedState = state;
    }

    public class_2338 method_11016() { return pos; }

    public class_2680 method_11010() { return cachedState; }

    public void method_31664(class_2680 state) { this.cachedState = state; }
}
