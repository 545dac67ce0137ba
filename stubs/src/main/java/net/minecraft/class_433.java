// Stand-in for Minecraft's GameMenuScreen (class_433), so the mod runs here; only the members the mod and the game use.
// The game's button grid (204 wide, rows 24 apart, the first 50 below the grid's top, which sits a quarter of the free
// height down); only Back to Game and the last button act here. As in the game, the last one reads "Save and Quit to
// Title" in singleplayer and "Disconnect" otherwise.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43470(showMenu ? "Game Menu" : "Paused"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (showMenu) method_20543();
    }

    private void method_20543() {
        int x = field_22789 / 2 - 102;
        int y = (field_22790 - 166) / 4 + 50;
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> field_22787.method_1507(null))
                .method_46434(x, y, 204, 20).method_46431());
        String[] unused = {"Advancements", "Statistics", "Send Feedback", "Report Bugs", "Options...",
                field_22787.method_1542() ? "Open to LAN" : "Player Reporting"};
        for (int i = 0; i < unused.length; i++) {
            method_37063(class_4185.method_46430(class_2561.method_43470(unused[i]), b -> { })
                    .method_46434(x + i % 2 * 106, y + 24 * (1 + i / 2), 98, 20).method_46431());
        }
        class_2561 quit = class_2561.method_43470(field_22787.method_1542() ? "Save and Quit to Title" : "Disconnect");
        method_37063(class_4185.method_46430(quit, b -> method_47632()).method_46434(x, y + 96, 204, 20).method_46431());
    }

    private void method_47632() {
        boolean singleplayer = field_22787.method_1542();
        if (field_22787.field_1687 != null) field_22787.field_1687.method_8525();
        // Goes straight to the next screen, without the game's saving-world message screen in
        // singleplayer.
        field_22787.method_56134(singleplayer ? new class_442() : new class_500(new class_442()));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25300(field_22793, field_22785.getString(), field_22789 / 2, showMenu ? 40 : 10, 0xFFFFFFFF);
    }
}
