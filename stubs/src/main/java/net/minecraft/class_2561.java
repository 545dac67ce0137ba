// Stand-in for Minecraft's Text (class_2561), so the mod runs here; only the members the mod uses.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    static class_2561 method_30163(String string) { return method_43470(string == null ? "" : string); }

    static class_5250 method_43470(String string) { return new class_5250(string); }

    static class_5250 method_43473() { return new class_5250(""); }

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();

    /**
     * Keeps only the plain string, dropping the styles that Minecraft's ordered text carries.
     */
    default class_5481 method_30937() {
        String s = getString();
        return () -> s;
    }
}
