/*
 * Draws a stick-figure skeleton over nearby players during each 3D render pass. onEvent subscribes
 * onRender3D to the Render3DEvent. Each pass sets up render state and opens one vertex buffer,
 * then filters world players through shouldRender, a distance limit and the sight test in
 * canSeePlayer. renderSkeleton appends bone segments for each remaining player to that shared
 * buffer. Joints are built relative to the player's position, swung by limb animation values and
 * turned by an interpolated yaw; drawLine writes each bone as two colored vertices, and the buffer
 * is drawn once after the loop before state is restored.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.module.setting.ColorSetting;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.module.setting.SliderSetting;
import code.miaware.api.system.configs.FriendManager;
import code.miaware.api.utils.color.UIColors;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import lombok.Getter;

import net.minecraft.class_10142;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

@SuppressWarnings({"resource", "unused"})
@ModuleRegister(name = "Skeleton ESP", category = Category.RENDER, description = "Отображает скелет игроков")
public class SkeletonESP extends Module {
    // Shared instance, reachable through the static getter Lombok generates for this field.
    @Getter private static final SkeletonESP instance = new SkeletonESP();

    // These three toggles are read only by shouldRender: strangers, names found in FriendManager,
    // and the local player.
    private final BooleanSetting players = new BooleanSetting("Игроки").value(true);

    private final BooleanSetting friends = new BooleanSetting("Друзья").value(true);

    private final BooleanSetting self = new BooleanSetting("Себя").value(false);

    // Passed to RenderSystem.lineWidth at the start of every pass, within 0.5 to 5.
    private final SliderSetting lineWidth = new SliderSetting("Толщина линий").value(2.0f).range(0.5f, 5.0f).step(0.1f);

    // Compared against mc.field_1724.method_5739(player), from 16 to 256 in steps of 16.
    private final SliderSetting maxDistance = new SliderSetting("Дистанция").value(128f).range(16f, 256f).step(16f);

    // "Тема" takes UIColors.primary(), "Свой" takes customColor; getColor picks between them.
    private final ModeSetting colorMode = new ModeSetting("Режим цвета").value("Тема").values("Тема", "Свой");

    private final ColorSetting customColor = new ColorSetting("Свой цвет").value(new Color(255, 255, 255));

    public SkeletonESP() {
        addSettings(
                players, friends, self,
                lineWidth, maxDistance,
                colorMode, customColor
        );
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onEvent() {
        // Each call builds a new subscription and hands it to addEvents.
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(this::onRender3D));
        addEvents(render3DEvent);
    }

    private void onRender3D(Render3DEvent.Render3DEventData event) {
        // Returns before any render state is touched, so nothing needs restoring on this path.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        class_243 cam = event.cameraPos();
        float tickDelta = event.partialTicks();

        // Depth test and depth writes go off so bones draw over other geometry; blending lets the
        // color's alpha take effect.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(lineWidth.getValue());

        // A single buffer holds the vertices of every skeleton drawn this pass.
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_29344,
                class_290.field_1576
        );

        // The buffer is built and drawn only when at least one player added vertices.
        boolean hasPlayers = false;
        for (class_1657 player : mc.field_1687.method_18456()) {
            if (!shouldRender(player)) continue;
            // The distance check runs first, so the ray cast in canSeePlayer only happens for
            // players within range.
            if (mc.field_1724.method_5739(player) > maxDistance.getValue() || !canSeePlayer(player)) continue;
            renderSkeleton(event.matrixStack(), buffer, player, cam, tickDelta);
            hasPlayers = true;
        }

        if (hasPlayers) class_286.method_43433(buffer.method_60800());

        // Restores width 1.0, depth writes, depth test and blending after the draw.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // Casts from the local player's eye position to the target's mid-height point. The target
    // counts as visible when the hit type is field_1333, or when method_1025 puts the hit no
    // nearer the eyes than the target point.
    private boolean canSeePlayer(class_1657 player) {
        if (mc.field_1724 == null || mc.field_1687 == null) return false;

        // Луч от глаз до середины роста цели
        class_243 playerEyes = mc.field_1724.method_33571();
        // The target point is raised by half of method_17682.
        class_243 targetPos = player.method_19538().method_1031(0.0, player.method_17682() / 2.0, 0.0);

        class_3959 context = new class_3959(
                playerEyes,
                targetPos,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                mc.field_1724
        );

        class_239 result = mc.field_1687.method_17742(context);
        return result.method_17783() == class_239.class_240.field_1333 || result.method_17784().method_1025(playerEyes) >= targetPos.method_1025(playerEyes);
    }

    // Pushes the matrix stack, moves it to the player's position relative to the camera, and
    // builds joints in that local frame; the pop at the end must pair with this push.
    private void renderSkeleton(class_4587 matrices, class_287 buffer, class_1657 player, class_243 cam, float tickDelta) {
        matrices.method_22903();
        // Each axis blends a stored field and the current coordinate through method_16436 at
        // tickDelta, then subtracts the camera position.
        double x = class_3532.method_16436(tickDelta, player.field_6014, player.method_23317()) - cam.field_1352;
        double y = class_3532.method_16436(tickDelta, player.field_6036, player.method_23318()) - cam.field_1351;
        double z = class_3532.method_16436(tickDelta, player.field_5969, player.method_23321()) - cam.field_1350;
        matrices.method_22904(x, y, z);

        // Any of the three flags drops the body by 0.8, cuts arm swing to 0.3, stops leg swing and
        // shortens leg segments.
        boolean isLying = player.method_5681() || player.method_6128() || player.method_6113();
        int color = getColor(player);

        float limbSwing = player.field_42108.method_48572(tickDelta);
        float limbSwingAmount = player.field_42108.method_48570(tickDelta);

        float yaw = class_3532.method_17821(tickDelta, player.field_6220, player.field_6283);
        // sin(rad) and cos(rad) give the sideways direction and rad + π/2 the swing direction; for
        // yaw 0, rad is π/2, so shoulders sit 0.3 along x.
        float rad = (float) Math.toRadians(-yaw + 90.0f);

        // Sneaking lowers every torso joint by 0.2.
        float sneak = player.method_5715() ? 0.2f : 0f;
        float headHeight = 1.62f;
        float neckHeight = 1.40f;
        float beltHeight = 0.90f;
        float hipHeight = 0.60f;

        float bodyYOffset = isLying ? -0.8f : 0f;

        class_243 head = new class_243(0, headHeight - sneak + bodyYOffset, 0);
        class_243 neck = new class_243(0, neckHeight - sneak + bodyYOffset, 0);
        class_243 belt = new class_243(0, beltHeight - sneak + bodyYOffset, 0);
        class_243 hipCenter = new class_243(0, hipHeight - sneak + bodyYOffset, 0);

        Matrix4f matrix4f = matrices.method_23760().method_23761();

        // The spine is three segments: head to neck, neck to belt, belt to hip center.
        drawLine(buffer, matrix4f, head, neck, color);
        drawLine(buffer, matrix4f, neck, belt, color);
        drawLine(buffer, matrix4f, belt, hipCenter, color);

        float armSwingMultiplier = isLying ? 0.3f : 1.0f;

        // The π phase shift puts the arms in opposite swing; with limbSwing 0 and amount 1,
        // rightArm is 1 and leftArm is -1.
        float leftArm = class_3532.method_15362(limbSwing * 0.6662f + (float) Math.PI) * limbSwingAmount * armSwingMultiplier;
        float rightArm = class_3532.method_15362(limbSwing * 0.6662f) * limbSwingAmount * armSwingMultiplier;

        // Shoulders sit 0.3 to each side of the neck and 0.1 below it.
        class_243 rightShoulder = neck.method_1031(Math.sin(rad) * 0.3, -0.1, Math.cos(rad) * 0.3);
        // The elbow drops 0.3 plus 0.15 times the swing size and moves 0.3 times the swing along
        // the swing direction, plus 0.1 outward.
        class_243 rightElbow = rightShoulder.method_1031(Math.sin(rad) * 0.1 + Math.sin(rad + Math.PI / 2) * rightArm * 0.3, -0.3 - Math.abs(rightArm) * 0.15, Math.cos(rad) * 0.1 + Math.cos(rad + Math.PI / 2) * rightArm * 0.3);
        class_243 rightHand = rightElbow.method_1031(Math.sin(rad + Math.PI / 2) * rightArm * 0.2, -0.3 - Math.abs(rightArm) * 0.1, Math.cos(rad + Math.PI / 2) * rightArm * 0.2);
        drawLine(buffer, matrix4f, rightShoulder, rightElbow, color);
        drawLine(buffer, matrix4f, rightElbow, rightHand, color);

        class_243 leftShoulder = neck.method_1031(-Math.sin(rad) * 0.3, -0.1, -Math.cos(rad) * 0.3);
        class_243 leftElbow = leftShoulder.method_1031(-Math.sin(rad) * 0.1 + Math.sin(rad + Math.PI / 2) * leftArm * 0.3, -0.3 - Math.abs(leftArm) * 0.15, -Math.cos(rad) * 0.1 + Math.cos(rad + Math.PI / 2) * leftArm * 0.3);
        class_243 leftHand = leftElbow.method_1031(Math.sin(rad + Math.PI / 2) * leftArm * 0.2, -0.3 - Math.abs(leftArm) * 0.1, Math.cos(rad + Math.PI / 2) * leftArm * 0.2);
        drawLine(buffer, matrix4f, leftShoulder, leftElbow, color);
        drawLine(buffer, matrix4f, leftElbow, leftHand, color);

        // Zero freezes both legs when lying.
        float legSwingMultiplier = isLying ? 0.0f : 1.0f;

        // Legs swing 1.4 times wider than arms, each in phase with the opposite arm.
        float rightFootForcedForward = class_3532.method_15362(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount * legSwingMultiplier;
        float leftFootForcedForward = class_3532.method_15362(limbSwing * 0.6662f) * 1.4f * limbSwingAmount * legSwingMultiplier;

        // Leg segment lengths; lying shortens upper 0.30 to 0.20 and lower 0.25 to 0.15.
        float upperLen = isLying ? 0.20f : 0.30f;
        float lowerLen = isLying ? 0.15f : 0.25f;

        // Hips sit 0.15 to each side of the hip center.
        class_243 rightHip = hipCenter.method_1031(Math.sin(rad) * 0.15, 0, Math.cos(rad) * 0.15);

        // For example, with rightFootForcedForward = 0.5 and upperLen 0.30, the knee moves 0.15
        // along the swing direction and -0.30 + 0.05 = -0.25 vertically. A backward swing instead
        // lowers the foot by a further 0.1 × |rightFootForcedForward|.
        class_243 rightKnee = rightHip.method_1031(
                Math.sin(rad + Math.PI / 2) * rightFootForcedForward * upperLen,
                -upperLen * 1.0f + Math.max(0, rightFootForcedForward) * 0.1,
                Math.cos(rad + Math.PI / 2) * rightFootForcedForward * upperLen
        );

        // The foot drops lowerLen and moves along the swing direction by the swing times lowerLen.
        class_243 rightFoot = rightKnee.method_1031(
                Math.sin(rad + Math.PI / 2) * rightFootForcedForward * lowerLen,
                -lowerLen * 1.0f - Math.max(0, -rightFootForcedForward) * 0.1,
                Math.cos(rad + Math.PI / 2) * rightFootForcedForward * lowerLen
        );

        drawLine(buffer, matrix4f, rightHip, rightKnee, color);
        drawLine(buffer, matrix4f, rightKnee, rightFoot, color);

        class_243 leftHip = hipCenter.method_1031(-Math.sin(rad) * 0.15, 0, -Math.cos(rad) * 0.15);

        class_243 leftKnee = leftHip.method_1031(
                Math.sin(rad + Math.PI / 2) * leftFootForcedForward * upperLen,
                -upperLen * 1.0f + Math.max(0, leftFootForcedForward) * 0.1,
                Math.cos(rad + Math.PI / 2) * leftFootForcedForward * upperLen
        );

        class_243 leftFoot = leftKnee.method_1031(
                Math.sin(rad + Math.PI / 2) * leftFootForcedForward * lowerLen,
                -lowerLen * 1.0f - Math.max(0, -leftFootForcedForward) * 0.1,
                Math.cos(rad + Math.PI / 2) * leftFootForcedForward * lowerLen
        );

        drawLine(buffer, matrix4f, leftHip, leftKnee, color);
        drawLine(buffer, matrix4f, leftKnee, leftFoot, color);

        // Cross bars join the two shoulders and the two hips.
        drawLine(buffer, matrix4f, rightShoulder, leftShoulder, color);
        drawLine(buffer, matrix4f, rightHip, leftHip, color);

        // Pops the push made at the start of renderSkeleton.
        matrices.method_22909();
    }

    // Rejects null players, players for whom method_5805 is false, players with field_6012 below
    // 3, and players for whom method_5767 is true. The local player is drawn only if self is on
    // and method_31034 of the perspective returns false. Other players are looked up by name in
    // FriendManager.
    private boolean shouldRender(class_1657 player) {
        if (player == null || !player.method_5805() || player.field_6012 < 3) return false;
        if (player.method_5767()) return false;

        if (player == mc.field_1724) {
            return self.getValue() && !mc.field_1690.method_31044().method_31034();
        }

        boolean isFriend = FriendManager.getInstance().contains(player.method_5477().getString());
        if (isFriend) return friends.getValue();
        return players.getValue();
    }

    // Splits the ARGB int into channels: 0xFF336699 gives a 255, r 51, g 102, b 153. It then
    // writes the two end points transformed by the matrix.
    private void drawLine(class_287 buffer, Matrix4f matrix, class_243 from, class_243 to, int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;

        buffer.method_22918(matrix, (float) from.field_1352, (float) from.field_1351, (float) from.field_1350).method_1336(r, g, b, a);

        buffer.method_22918(matrix, (float) to.field_1352, (float) to.field_1351, (float) to.field_1350).method_1336(r, g, b, a);
    }

    // getRGB packs alpha in the top byte, which drawLine reads as a.
    private int getColor(class_1657 player) {
        if (colorMode.is("Свой")) {
            return customColor.getValue().getRGB();
        }

        return UIColors.primary().getRGB();
    }

}
