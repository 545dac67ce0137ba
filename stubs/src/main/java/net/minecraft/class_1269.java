// Stand-in for Minecraft's ActionResult (class_1269), so the mod runs here; only the members the mod uses.
package net.minecraft;

public interface class_1269 {
    class_1269 field_5812 = new Result("SUCCESS", true);
    class_1269 field_5814 = new Result("FAIL", false);
    class_1269 field_5811 = new Result("PASS", false);
    class_1269 field_21466 = new Result("CONSUME", true);

    boolean method_23665();

    record Result(String name, boolean accepted) implements class_1269 {
        @Override
        public boolean method_23665() { return accepted; }
    }
}
