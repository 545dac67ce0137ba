/*
 * Renders a small textured cube that drifts around mc.field_1724 in world space, with a mode
 * setting choosing its texture. Each Render3DEvent runs the whole pipeline in order. First
 * updateController picks a destination: a random idle point, or a spot beside the nearest visible
 * class_1309 or class_1542. Then updateMovement turns and eases position toward that destination.
 * Finally the cube is drawn at position relative to the camera. Turning and movement advance once
 * per rendered frame, so their speed follows the frame rate, and onEnable resets all shared state.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.ModeSetting;
import code.miaware.api.utils.math.TimerUtil;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Comparator;
import java.util.stream.StreamSupport;

import lombok.Getter;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

@ModuleRegister(
        name = "Little Bro",
        category = Category.PLAYER,
        description = "Летающий за вами бро"
)
public class LittleBroModule extends Module {
    /**
     * Single shared instance, exposed through the Lombok-generated static getter.
     */
    @Getter
    private static final LittleBroModule instance = new LittleBroModule();
    /**
     * The chosen label feeds both getSuffix and getPetTexture, so a new option also needs a case
     * in that switch, or it falls through to type_1.
     */
    private final ModeSetting texture = new ModeSetting("Тип").value("Робот 1").values("Робот 1", "Робот 2", "Робот 3", "Робот 4", "Пинку", "Мистер Аксолотль", "Мистер Свин", "Военный Свин", "КуниВей", "Дракончик");

    public LittleBroModule() {
        addSettings(texture);
    }

    /**
     * Returns the current texture label for display next to the module name.
     */
    public String getSuffix() {
        return texture.getValue();
    }
    /**
     * Where the cube is drawn. It is eased toward destination every frame and is set directly only
     * in onEnable.
     */
    private class_243 position = class_243.field_1353;
    private class_243 destination = class_243.field_1353;
    private float yaw = 0f;
    private float pitch = 0f;
    /**
     * Spaces idle rolls: a new idle destination is chosen only when idleTimer.finished(2000)
     * reports true.
     */
    private final TimerUtil idleTimer = new TimerUtil();

    /**
     * Reset on every frame that a target passes the liveness check, so its expiry in
     * updateController can only fire once the pet is idle.
     */
    private final TimerUtil waitTimer = new TimerUtil();
    private class_1297 targetEntity = null;
    private PetState currentState = PetState.IDLE;

    private enum PetState {
        IDLE,
        MOVE_TO_ENTITY
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // Инициализация начальной позиции рядом с игроком
        if (mc.field_1724 != null) {
            // Starts 1.5 above mc.field_1724's position, with destination equal to it, so the pet
            // stays still until the controller sets a new destination.
            position = mc.field_1724.method_19538().method_1031(0, 1.5, 0);
            destination = mc.field_1724.method_19538().method_1031(0, 1.5, 0);
            yaw = mc.field_1724.method_36454();
            pitch = 0f;
        }
        idleTimer.reset();
        waitTimer.reset();
        targetEntity = null;
        currentState = PetState.IDLE;
    }

    @Override
    public void onEvent() {
        // One listener drives both logic and drawing, and the updates run first so the cube is
        // shown at this frame's eased position.
        EventListener render3DEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            // Frames without mc.field_1724 or mc.field_1687 are skipped and leave all state
            // unchanged.
            if (mc.field_1724 == null || mc.field_1687 == null) return;

            updateController();
            updateMovement();

            class_4587 matrices = event.matrixStack();
            class_243 camera = mc.field_1773.method_19418().method_19326();

            matrices.method_22903();
            // Drawing is done relative to the camera, so position is offset by the camera
            // position. For example, a pet at x=105 with the camera at x=100 is translated by 5.
            float x = (float) (position.field_1352 - camera.field_1352);
            float y = (float) (position.field_1351 - camera.field_1351);
            float z = (float) (position.field_1350 - camera.field_1350);
            matrices.method_46416(x, y, z);

            // Yaw is applied first, negated and about Y, then pitch about X. Swapping the order
            // would tilt the cube around a different axis.
            matrices.method_22907(new Quaternionf().rotateY((float) Math.toRadians(-yaw)));
            matrices.method_22907(new Quaternionf().rotateX((float) Math.toRadians(pitch)));

            // Edge length of the cube in world units.
            float size = 0.25f;
            drawHead(matrices, size);
            // Pops the matching push made before the translation, so later renderers get the stack
            // back unchanged.
            matrices.method_22909();
        }));
        addEvents(render3DEvent);
    }

    /**
     * Candidates are entities other than mc.field_1724 and class_1531 that are class_1309 or
     * class_1542. They must be within squared distance 100 (radius 10) and pass canSeeEntity, and
     * are sorted nearest first. The list is rebuilt every frame even while a target is held, and
     * only its first element is ever used.
     */
    private void updateController() {
        // Поиск сущностей рядом
        var nearbyEntities = StreamSupport.stream(mc.field_1687.method_18112().spliterator(), false)
                .filter(entity -> entity != mc.field_1724)
                .filter(entity -> !(entity instanceof class_1531))
                .filter(entity -> entity instanceof class_1309 || entity instanceof class_1542)
                .filter(entity -> mc.field_1724.method_5858(entity) <= 10 * 10)
                .filter(this::canSeeEntity)
                .sorted(Comparator.comparingDouble(entity -> mc.field_1724.method_5858(entity)))
                .toList();

        // Проверка условий для сброса цели
        if (waitTimer.finished(1000) || mc.field_1724.method_5649(position.field_1352, position.field_1351, position.field_1350) > 10 * 10) {
            // Drops the target when waitTimer runs out, or when the pet is more than 10 units from
            // mc.field_1724 (squared value above 100).
            targetEntity = null;
            currentState = PetState.IDLE;
            waitTimer.reset();
        }

        // Only an idle pet adopts a new target, so a closer entity showing up does not replace the
        // one being followed.
        if (currentState == PetState.IDLE && !nearbyEntities.isEmpty()) {
            targetEntity = nearbyEntities.get(0);
            currentState = PetState.MOVE_TO_ENTITY;
            waitTimer.reset();
        }

        switch (currentState) {
            case IDLE -> updateIdleDestination();
            case MOVE_TO_ENTITY -> {
                if (targetEntity != null && targetEntity.method_5805()) {
                    double x = targetEntity.method_23317();
                    double y = targetEntity.method_23318();
                    double z = targetEntity.method_23321();

                    // Aims 0.5 units out from the target along the direction given by its
                    // method_36454, at half its method_17682 height. For example, a value of 0
                    // gives offsets x=0, z=0.5, and 90 gives x=-0.5, z=0.
                    double distance = 0.5;
                    double yawRad = Math.toRadians(targetEntity.method_36454());
                    double xOffset = -Math.sin(yawRad) * distance;
                    double zOffset = Math.cos(yawRad) * distance;

                    destination = new class_243(x + xOffset, y + targetEntity.method_17682() / 2, z + zOffset);
                    waitTimer.reset();
                } else {
                    targetEntity = null;
                    currentState = PetState.IDLE;
                }
            }
        }
    }

    /**
     * Rolls a point 5 units from the pet's current position, in a direction within 90 degrees
     * either side of yaw. Height jitter is (random - 0.5) * 2.5, i.e. up to ±1.25.
     */
    private void updateIdleDestination() {
        if (idleTimer.finished(2000)) {
            double distance = 5.0;
            double yawRad = Math.toRadians(yaw + (Math.random() - 0.5) * 180);
            double xOffset = -Math.sin(yawRad) * distance;
            double zOffset = Math.cos(yawRad) * distance;

            double x = position.field_1352 + xOffset;
            double y = position.field_1351 + (Math.random() - 0.5) * 0.25 * 10;
            double z = position.field_1350 + zOffset;

            double playerX = mc.field_1724.method_23317();
            double playerY = mc.field_1724.method_23318();
            double playerZ = mc.field_1724.method_23321();
            double squareDistance = mc.field_1724.method_5649(x, y, z);
            // A point more than 0.25 below mc.field_1724's Y counts as too low and shrinks the
            // allowed range from 10 to 3.
            boolean yCheck = y < playerY - 0.25;
            double range = yCheck ? 3.0 : 10.0;

            // If the point is too far or too low, it is rebuilt from the pet's position. The
            // offset, of range length, points along mc.field_1724's method_36454 + 180, and Y
            // becomes playerY plus up to half of method_17682.
            if (squareDistance > range * range || yCheck) {
                distance = range;
                yawRad = Math.toRadians(mc.field_1724.method_36454() + 180);
                xOffset = -Math.sin(yawRad) * distance;
                zOffset = Math.cos(yawRad) * distance;

                x = position.field_1352 + xOffset;
                y = playerY + Math.random() * (mc.field_1724.method_17682() / 2);
                z = position.field_1350 + zOffset;
            }

            // Adds up to ±0.25 of jitter on x and z.
            x += (Math.random() - 0.5) * 0.5;
            z += (Math.random() - 0.5) * 0.5;

            // If the jittered point still exceeds the range (e.g. squared 150 against 100), it is
            // rebuilt around mc.field_1724's own coordinates using whichever offset was computed
            // last. This pulls the pet back even when it has drifted far away.
            double newSquareDistance = mc.field_1724.method_5649(x, y, z);
            if (newSquareDistance <= range * range) {
                destination = new class_243(x, y, z);
            } else {
                x = playerX + xOffset;
                y = playerY + Math.random() * (mc.field_1724.method_17682() / 2);
                z = playerZ + zOffset;

                x += (Math.random() - 0.5) * 0.5;
                z += (Math.random() - 0.5) * 0.5;
                destination = new class_243(x, y, z);
            }
            idleTimer.reset();
        }
    }

    /**
     * Rotation is updated first, from the not-yet-moved position. Each axis then moves by delta *
     * 0.1 * 0.05, i.e. 0.5% of the remaining gap per frame. A destination 2 units away moves the
     * pet 0.01 that frame, so the approach slows as it nears.
     */
    private void updateMovement() {
        updateRotation();

        double speed = 0.1;
        double deltaX = destination.field_1352 - position.field_1352;
        double deltaY = destination.field_1351 - position.field_1351;
        double deltaZ = destination.field_1350 - position.field_1350;

        position = new class_243(
                lerp(position.field_1352, position.field_1352 + deltaX * speed, 0.05),
                lerp(position.field_1351, position.field_1351 + deltaY * speed, 0.05),
                lerp(position.field_1350, position.field_1350 + deltaZ * speed, 0.05)
        );
    }

    /**
     * Linear interpolation: delta 0 gives start and 1 gives end.
     */
    private double lerp(double start, double end, double delta) {
        return start + (end - start) * delta;
    }

    /**
     * While method_15393 of the yaw gap exceeds 10 degrees either way, yaw moves by lerp(yaw, yaw
     * ± 10, 0.1), i.e. 1 degree per frame. Inside that window it snaps to the target yaw. Pitch
     * closes 1% of its gap per frame (0.1 * 0.1) and is then bounded by method_15363 to -90..90.
     */
    private void updateRotation() {
        float targetYaw = calculateYaw(destination.field_1352, destination.field_1350);
        float targetPitch = calculatePitch(destination.field_1352, destination.field_1351, destination.field_1350);

        float yawDiff = class_3532.method_15393(targetYaw - yaw);
        float pitchDiff = targetPitch - pitch;

        float yawStep = 10f;

        if (yawDiff > yawStep) {
            yaw = (float) lerp(yaw, yaw + yawStep, 0.1);
        } else if (yawDiff < -yawStep) {
            yaw = (float) lerp(yaw, yaw - yawStep, 0.1);
        } else {
            yaw = targetYaw % 360f;
        }

        pitch = (float) lerp(pitch, pitch + pitchDiff * 0.1f, 0.1);
        pitch = class_3532.method_15363(pitch, -90f, 90f);
    }

    /**
     * Takes atan2 of the z and x gaps minus 90, which matches the -sin/cos offset convention used
     * above. A destination straight along +z gives atan2(1, 0) = 90, minus 90 = 0.
     */
    private float calculateYaw(double x, double z) {
        double angle = Math.toDegrees(Math.atan2(z - position.field_1350, x - position.field_1352)) - 90;
        return (float) angle;
    }

    /**
     * Returns the negated elevation angle, so a destination 1 up and 1 across gives -45.
     */
    private float calculatePitch(double x, double y, double z) {
        double xDist = x - position.field_1352;
        double yDist = y - position.field_1351;
        double zDist = z - position.field_1350;
        double horizontalDist = Math.sqrt(xDist * xDist + zDist * zDist);
        double angle = Math.toDegrees(Math.atan2(yDist, horizontalDist));
        return (float) -angle;
    }

    /**
     * Casts from mc.field_1724's method_33571 point to the entity's mid-height. The entity counts
     * as seen only when the result type equals class_239.class_240.field_1333, and without
     * mc.field_1687 or mc.field_1724 the method returns false.
     */
    private boolean canSeeEntity(class_1297 entity) {
        if (mc.field_1687 == null || mc.field_1724 == null) return false;

        class_243 start = mc.field_1724.method_33571();
        class_243 end = entity.method_19538().method_1031(0, entity.method_17682() / 2, 0);

        class_3965 hitResult = mc.field_1687.method_17742(new class_3959(
                start,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                mc.field_1724
        ));

        return hitResult.method_17783() == class_239.class_240.field_1333;
    }

    /**
     * Enables alpha blending and disables culling so faces show from either side, then emits six
     * quads of four vertices into one buffer. The cube is shifted by -size/2 on each axis so it
     * sits centred on the pushed origin and rotates about its middle. Each face samples an 8x8
     * cell of a 64-unit texture grid; for example, the front uses u and v 8..16, giving
     * 0.125..0.25.
     */
    private void drawHead(class_4587 matrices, float size) {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableCull();
        RenderSystem.depthMask(true);

        RenderSystem.setShader(class_10142.field_53880);
        class_2960 petTexture = getPetTexture();
        RenderSystem.setShaderTexture(0, petTexture);

        matrices.method_22903();
        float s = size / 2f;
        matrices.method_46416(-s, -s, -s);

        Matrix4f matrix = matrices.method_23760().method_23761();
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        // Фронт
        float u1 = 8 / 64f, v1 = 8 / 64f;
        float u2 = 16 / 64f, v2 = 16 / 64f;
        buffer.method_22918(matrix, 0, size, size).method_22913(u1, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, size, size).method_22913(u2, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, 0, size).method_22913(u2, v1).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, 0, size).method_22913(u1, v1).method_1336(255, 255, 255, 255);

        // Задняя сторона
        u1 = 24 / 64f; v1 = 8 / 64f;
        u2 = 32 / 64f; v2 = 16 / 64f;
        buffer.method_22918(matrix, 0, size, 0).method_22913(u1, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, size, 0).method_22913(u2, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, 0, 0).method_22913(u2, v1).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, 0, 0).method_22913(u1, v1).method_1336(255, 255, 255, 255);

        // Левая сторона
        u1 = 0 / 64f; v1 = 8 / 64f;
        u2 = 8 / 64f; v2 = 16 / 64f;
        buffer.method_22918(matrix, 0, size, 0).method_22913(u1, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, size, size).method_22913(u2, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, 0, size).method_22913(u2, v1).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, 0, 0).method_22913(u1, v1).method_1336(255, 255, 255, 255);

        // Правая сторона
        u1 = 16 / 64f; v1 = 8 / 64f;
        u2 = 24 / 64f; v2 = 16 / 64f;
        buffer.method_22918(matrix, size, size, size).method_22913(u1, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, size, 0).method_22913(u2, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, 0, 0).method_22913(u2, v1).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, 0, size).method_22913(u1, v1).method_1336(255, 255, 255, 255);

        // Верхняя сторона
        u1 = 8 / 64f; v1 = 0 / 64f;
        u2 = 16 / 64f; v2 = 8 / 64f;
        buffer.method_22918(matrix, 0, size, 0).method_22913(u1, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, size, 0).method_22913(u2, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, size, size).method_22913(u2, v1).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, size, size).method_22913(u1, v1).method_1336(255, 255, 255, 255);

        // Нижняя сторона
        u1 = 16 / 64f; v1 = 0 / 64f;
        u2 = 24 / 64f; v2 = 8 / 64f;
        buffer.method_22918(matrix, 0, 0, size).method_22913(u1, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, 0, size).method_22913(u2, v2).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, size, 0, 0).method_22913(u2, v1).method_1336(255, 255, 255, 255);
        buffer.method_22918(matrix, 0, 0, 0).method_22913(u1, v1).method_1336(255, 255, 255, 255);

        // The buffer must be finished and drawn before the matrix pop and state restore that
        // follow.
        class_286.method_43433(buffer.method_60800());

        matrices.method_22909();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * "Дракончик" returns a fixed dragon texture path through method_60656. Every other label
     * resolves to textures/pet/type_N.png in the k3dvisuals namespace, and "Робот 1" or any
     * unknown label takes type_1.
     */
    private class_2960 getPetTexture() {
        String type = switch (texture.getValue()) {
            case "Робот 2" -> "type_2";
            case "Робот 3" -> "type_3";
            case "Робот 4" -> "type_4";
            case "Пинку" -> "type_5";
            case "Мистер Аксолотль" -> "type_6";
            case "Мистер Свин" -> "type_7";
            case "Военный Свин" -> "type_8";
            case "КуниВей" -> "type_9";
            case "Дракончик" -> "textures/entity/end_crystal/end_crystal_beam";
            default -> "type_1";
        };
        return texture.getValue().equals("Дракончик") ? class_2960.method_60656("textures/entity/enderdragon/dragon.png") : class_2960.method_60655("k3dvisuals", "textures/pet/" + type + ".png");
    }
}
