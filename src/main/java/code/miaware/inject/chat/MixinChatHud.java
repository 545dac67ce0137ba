/*
 * Wraps the chat HUD's drawing so that each visible line's background fill, indicator bar, text
 * and indicator icon are moved by one per-line horizontal offset, and the colours are scaled by an
 * alpha factor. A chat head is drawn after the text of lines whose comp_898() is true. The offset
 * is the chat-heads offset plus an optional 300 ms eased slide-in, timed from when render first
 * sees the line. The class also carries head data from ChatHeadsManager onto messages after
 * addMessage, and makes it pending around addVisibleMessage so that the visible lines built there
 * can read it.
 */
package code.miaware.inject.chat;

import code.miaware.client.features.modules.other.chatheads.ChatHeadData;
import code.miaware.client.features.modules.other.chatheads.ChatHeadsManager;
import code.miaware.client.features.modules.render.BetterMinecraftModule;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_3532;
import net.minecraft.class_5481;
import net.minecraft.class_7469;
import net.minecraft.class_7591;
import net.minecraft.class_9848;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public class MixinChatHud {
    @Shadow @Final private List<class_303> field_2061;
    @Shadow @Final private List<class_303.class_7590> field_2064;

    /**
     * Static, so one map serves every chat HUD instance. Each render adds the lines that are not
     * yet in it and prunes it with retainAll, so it only holds lines that are currently in
     * field_2064.
     */
    @Unique
    private static final Map<class_303.class_7590, Long> miaware$messageTimestamps = new HashMap<>();

    /**
     * Measured in milliseconds, because it is compared with differences of
     * System.currentTimeMillis().
     */
    @Unique
    private static final long miaware$ANIMATION_DURATION = 300L;

    @WrapOperation(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawContext;fill(IIIII)V",
                    ordinal = 0
            )
    )
    private void miaware$animateMessageBackground(class_332 context, int x1, int y1, int x2, int y2, int color,
                                 Operation<Void> original,
                                 @Local class_303.class_7590 line,
                                 @Local(argsOnly = true, ordinal = 0) int currentTick) {
        // The background, bar, text and icon wrappers all compute the offset from the same line,
        // so the parts of one line move together.
        int offsetX = miaware$getChatOffsetX(line);
        float alpha = miaware$getChatAlpha(line, currentTick);

        // The wrapper keeps the other arguments as they are: it only shifts both x edges by the
        // same amount and rewrites the colour's alpha.
        original.call(
                context,
                x1 + offsetX,
                y1,
                x2 + offsetX,
                y2,
                miaware$applyAlpha(color, alpha)
        );
    }

    @WrapOperation(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawContext;fill(IIIII)V",
                    ordinal = 1
            )
    )
    private void miaware$animateIndicatorBar(class_332 context, int x1, int y1, int x2, int y2, int color,
                            Operation<Void> original,
                            @Local class_303.class_7590 line,
                            @Local(argsOnly = true, ordinal = 0) int currentTick) {
        // This is the second fill call in render (ordinal 1), and it gets the same shift and alpha
        // treatment as the first.
        int offsetX = miaware$getChatOffsetX(line);
        float alpha = miaware$getChatAlpha(line, currentTick);

        original.call(
                context,
                x1 + offsetX,
                y1,
                x2 + offsetX,
                y2,
                miaware$applyAlpha(color, alpha)
        );
    }

    @WrapOperation(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawContext;drawTextWithShadow(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/OrderedText;III)I",
                    ordinal = 0
            )
    )
    private int miaware$animateChatText(class_332 context, class_327 textRenderer, class_5481 text, int x, int y, int color,
                         Operation<Integer> original,
                         @Local class_303.class_7590 line,
                         @Local(argsOnly = true, ordinal = 0) int currentTick) {
        int offsetX = miaware$getChatOffsetX(line);
        float alpha = miaware$getChatAlpha(line, currentTick);

        int result = original.call(
                context,
                textRenderer,
                text,
                x + offsetX,
                y,
                miaware$applyAlpha(color, alpha)
        );

        // The head is drawn after the original text draw, at x plus the width that method_30880
        // measures for the text, and it gets the same alpha as the text.
        if (line.comp_898()) {
            int textWidth = textRenderer.method_30880(text);
            ChatHeadsManager.renderHead(context, x + textWidth, y, line, alpha);
        }

        return result;
    }

    @WrapOperation(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/hud/ChatHud;drawIndicatorIcon(Lnet/minecraft/client/gui/DrawContext;IILnet/minecraft/client/gui/hud/MessageIndicator$Icon;)V"
            )
    )
    private void miaware$moveIndicatorIcon(class_338 instance, class_332 context, int x, int y, class_7591.class_7592 icon,
                          Operation<Void> original,
                          @Local class_303.class_7590 line,
                          @Local(argsOnly = true, ordinal = 0) int currentTick) {
        // Only the position changes here, because the icon call takes no colour that alpha could
        // scale.
        int offsetX = miaware$getChatOffsetX(line);

        original.call(
                instance,
                context,
                x + offsetX,
                y,
                icon
        );
    }

    @Inject(
            method = "addMessage(Lnet/minecraft/text/Text;Lnet/minecraft/network/message/MessageSignatureData;Lnet/minecraft/client/gui/hud/MessageIndicator;)V",
            at = @At("TAIL")
    )
    private void miaware$attachIncomingHeadData(class_2561 message, class_7469 signatureData, class_7591 indicator,
                            CallbackInfo ci) {
        // Both addMessage overloads end in the same helper at TAIL, so head data is attached only
        // once the vanilla method has added the message.
        this.miaware$storeIncomingHeadData();
    }

    @Inject(
            method = "addMessage(Lnet/minecraft/text/Text;)V",
            at = @At("TAIL")
    )
    private void miaware$attachIncomingHeadDataSimple(class_2561 message, CallbackInfo ci) {
        this.miaware$storeIncomingHeadData();
    }

    @Inject(method = "addVisibleMessage", at = @At("HEAD"))
    private void miaware$prepareVisibleHeadData(class_303 message, CallbackInfo ci) {
        // If the message has no head data yet, the incoming data is peeked, not consumed, and
        // stored on the message, so later lookups for this message find it.
        ChatHeadData data = ChatHeadsManager.getHeadData(message);
        if (data.isEmpty()) {
            data = ChatHeadsManager.peekIncomingHeadData();
            ChatHeadsManager.setHeadData(message, data);
        }
        // This makes the data pending while addVisibleMessage runs. Each visible line constructed
        // in that call reads it in MixinChatHudLineVisible's constructor hook.
        ChatHeadsManager.beginVisibleMessage(data);
    }

    @Inject(method = "addVisibleMessage", at = @At("TAIL"))
    private void miaware$clearVisibleHeadData(class_303 message, CallbackInfo ci) {
        // Paired with beginVisibleMessage at HEAD, so the pending state is bracketed by this one
        // addVisibleMessage call.
        ChatHeadsManager.endVisibleMessage();
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void miaware$registerMessageTimestamp(class_332 context, int tickDelta, int mouseX, int mouseY,
                                  boolean focused, CallbackInfo ci) {
        // A line gets its timestamp the first time render sees it, not when it was added. A line
        // that becomes visible again after being pruned therefore animates again.
        for (class_303.class_7590 visible : this.field_2064) {
            if (!miaware$messageTimestamps.containsKey(visible)) {
                miaware$messageTimestamps.put(visible, System.currentTimeMillis());
            }
        }
        // This drops timestamps for lines that are no longer visible, so the map never outgrows
        // the visible list.
        miaware$messageTimestamps.keySet().retainAll(this.field_2064);
    }

    @Unique
    private float miaware$getChatAlpha(class_303.class_7590 line, int currentTick) {
        // Always 1, so applyAlpha leaves the alpha unchanged apart from raising a zero alpha on a
        // non-zero colour.
        return 1F;
    }

    @Unique
    private int miaware$getChatOffsetX(class_303.class_7590 line) {
        // The chat-heads offset is the base value. The animation is added only when the module and
        // its chat-animation option are on, a timestamp exists, and less than 300 ms have passed.
        int chatHeadOffset = ChatHeadsManager.getChatOffset(line);
        if (!BetterMinecraftModule.getInstance().isEnabled() ||
                !BetterMinecraftModule.getInstance().getChatAnimation().getValue()) {
            return chatHeadOffset;
        }

        Long timestamp = miaware$messageTimestamps.get(line);
        if (timestamp == null) return chatHeadOffset;

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - timestamp;

        if (elapsed >= miaware$ANIMATION_DURATION) {
            return chatHeadOffset;
        }

        // Example: elapsed 150 gives progress 0.5, eased to 1 - 0.5³ = 0.875, so the offset is
        // (int)(-100 × 0.125) = -12, because the cast truncates toward zero. At elapsed 0 the
        // offset is -100.
        float progress = (float) elapsed / miaware$ANIMATION_DURATION;

        // Cubic ease-out: new lines slide in from the left
        progress = 1 - (float) Math.pow(1 - progress, 3);

        int animationOffset = (int) (-100 * (1 - progress));
        return chatHeadOffset + animationOffset;
    }

    @Unique
    private void miaware$storeIncomingHeadData() {
        ChatHeadData data = ChatHeadsManager.consumeIncomingHeadData();
        // Nothing is stored when the consumed data is empty or no message exists. Otherwise the
        // data goes to the first entry of field_2061.
        if (data.isEmpty() || this.field_2061.isEmpty()) {
            return;
        }
        ChatHeadsManager.setHeadData(this.field_2061.getFirst(), data);
    }

    @Unique
    private int miaware$applyAlpha(int color, float alphaMultiplier) {
        int alpha = class_9848.method_61320(color);
        // A colour whose alpha byte is 0 but whose other bits are set is treated as fully opaque,
        // so plain RGB values are not drawn invisible. A colour of 0 keeps alpha 0.
        if (alpha == 0 && color != 0) {
            alpha = 255;
        }
        // The scaled alpha is rounded and limited to 0–255 before it is written back into color in
        // place of the old alpha.
        int multiplied = class_3532.method_15340(Math.round(alpha * alphaMultiplier), 0, 255);
        return class_9848.method_61330(multiplied, color);
    }
}
