// Stand-in for Minecraft's TitleScreen (class_442), so the mod runs here; only the members the mod uses.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        int y = field_22790 / 4 + 48;
        // Only Multiplayer and Quit Game are added here; the game's title screen also has
        // Singleplayer, Realms and Options.
        method_37063(class_4185.method_46430(class_2561.method_43470("Multiplayer"), b -> field_22787.method_1507(new class_500(this)))
                .method_46434(field_22789 / 2 - 100, y + 24, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Quit Game"), b -> field_22787.method_1592())
                .method_46434(field_22789 / 2 + 2, y + 72 + 12, 98, 20).method_46431());
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25300(field_22793, "Minecraft", field_22789 / 2, 30, 0xFFFFFFFF);
    }
}
