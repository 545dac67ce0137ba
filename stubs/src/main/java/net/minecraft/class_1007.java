// Stand-in for Minecraft's PlayerEntityRenderer (class_1007), so the mod runs here: the renderer of every player.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_10055, class_591> {
    /**
     * slim is ignored here; the game gives slim players the slim-armed model.
     */
    public class_1007(class_5617.class_5618 context, boolean slim) {
        super(context, new class_591(), 0.5F);
        method_4046(new class_989<>(this, new class_759()));
    }

    @Override
    public class_10055 method_55269() { return new class_10055(); }

    @Override
    public void method_62354(class_742 player, class_10055 state, float tickDelta) {
        super.method_62354(player, state, tickDelta);
        state.field_53528 = player.method_5628();
        state.mainHandStack = player.method_6047();
    }
}
