// Stand-in for Minecraft's MultiplayerScreen (class_500), so the mod runs here; only the members the mod uses, a
// server's row to select and Join Server.
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 parent;
    private class_641 field_3040;
    private class_4267 field_3043;
    private class_642 selected;

    public class_500(class_437 parent) {
        super(class_2561.method_43470("Play Multiplayer"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        if (field_3040 == null) {
            field_3040 = new class_641(field_22787);
            field_3040.method_2981();
            field_3043 = new class_4267();
            field_3043.method_20125(field_3040);
        }
        // The button is always active and ignores clicks with nothing selected; the game disables
        // it until a server is selected.
        method_37063(class_4185.method_46430(class_2561.method_43470("Join Server"), b -> { if (selected != null) field_22787.joinServer(selected); })
                .method_46434(field_22789 / 2 - 154, field_22790 - 52, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
                .method_46434(field_22789 / 2 + 4 + 76, field_22790 - 28, 75, 20).method_46431());
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    /** A click on a server's row selects it. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int row = (int) Math.floor((mouseY - 32) / 36);
        if (Math.abs(mouseX - field_22789 / 2.0) > 152 || row < 0 || row >= field_3043.servers().size()) return false;
        selected = field_3043.servers().get(row);
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25300(field_22793, field_22785.getString(), field_22789 / 2, 20, 0xFFFFFFFF);
        int y = 32;
        for (class_642 server : field_3043.servers()) {
            // Only names are drawn here; the game's rows also show the icon, status and ping.
            context.method_25303(field_22793, server.field_3752, field_22789 / 2 - 100, y, 0xFFFFFFFF);
            y += 36;
        }
    }
}
