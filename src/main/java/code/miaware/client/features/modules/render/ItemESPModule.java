/*
 * Keeps a set of tracked item id strings and, while enabled, draws boxes over nearby containers
 * that hold any of them and frames matching slots when asked by renderSlotHighlight. Each render
 * event raises a counter, and every twentieth one rebuilds containerCache by scanning a 7 by 7
 * block of chunks around mc.field_1724 and summing stack counts per colour from getItemColor. The
 * listener then draws one fill box and one outline box per cached colour per position. addItem and
 * removeItem empty the cache and push the counter to the interval so the next event rebuilds at
 * once. The tracked set, the cache and the counter are shared by the listener and the public
 * methods.
 */
package code.miaware.client.features.modules.render;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render3DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.Module;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.utils.render.display.BoxRender;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2627;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_465;
import net.minecraft.class_7923;

@ModuleRegister(
        name = "ItemESP",
        category = Category.RENDER,
        description = "Подсвечивает выбранные предметы в контейнерах"
)
public class ItemESPModule extends Module {
    @Getter
    private static final ItemESPModule instance = new ItemESPModule();

    // Время между обновлениями кэша (в тиках)
    private static final int UPDATE_INTERVAL = 20; // 1 секунда

    // Отслеживаемые предметы
    @Getter
    private final Set<String> trackedItems = new HashSet<>();

    // Renderer для 3D подсветки
    private final BoxRender boxRender = new BoxRender();

    // Кэш для позиций контейнеров и их содержимого
    private final Map<class_2338, ContainerCache> containerCache = new HashMap<>();
    /**
     * Counts render events, not fixed time, since the last rebuild; setting it to UPDATE_INTERVAL
     * makes the very next event rebuild.
     */
    private int updateTicks = 0;

    @Override
    public void onEvent() {
        // Событие рендеринга 3D
        EventListener renderEvent = Render3DEvent.getInstance().subscribe(new Listener<>(event -> {
            // Returning before the counter moves means counting pauses while nothing is tracked or
            // either mc field is null, and nothing is drawn.
            if (trackedItems.isEmpty() || mc.field_1724 == null || mc.field_1687 == null) return;

            updateTicks++;
            // With an interval of 20, a rebuild runs on every twentieth passing event; after
            // addItem sets 20, the next event reaches 21 and rebuilds at once.
            if (updateTicks >= UPDATE_INTERVAL) {
                updateTicks = 0;
                updateContainerCache();
            }

            class_4587 matrices = event.matrixStack();

            // method_22903 and method_22909 are called as a pair around the drawing; depth testing
            // is off so boxes show whatever is in front of them, and blending lets the alpha
            // values below take effect.
            matrices.method_22903();
            RenderSystem.enableBlend();
            RenderSystem.disableDepthTest();

            renderCachedContainers();

            // The state is restored in reverse order so later rendering does not run with depth
            // testing off.
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            matrices.method_22909();
        }));

        addEvents(renderEvent);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Tracked items survive a disable, but the cache and counter do not, so after re-enabling
        // no boxes appear until twenty events have passed or addItem forces a rebuild.
        containerCache.clear();
        updateTicks = 0;
    }

    // Подсветка слота в инвентаре
    public void renderSlotHighlight(class_332 context, class_465<?> screen, class_1735 slot) {
        // Each check returns early, so a slot is framed only when the module is on, mc.field_1724
        // is set, the stack is not empty and its registry id string is in the set.
        if (!isEnabled() || trackedItems.isEmpty()) return;

        if (mc.field_1724 == null) return;

        class_1799 stack = slot.method_7677();
        if (stack.method_7960()) return;

        // The id is built the same way as in updateContainerCache; addItem stores strings
        // unchanged, so tracked ids only match when given in this exact form.
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        if (!trackedItems.contains(itemId)) return;


        Color color = getItemColor(stack);

        // Рисуем подсветку
        highlightSlot(context, slot, color);
    }

    // Рисует подсветку для слота
    private void highlightSlot(class_332 context, class_1735 slot, Color baseColor) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();

        // Fill alpha is fixed at 80 and the border at 200, whatever alpha the base colour carries.
        Color fillColor = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 80);
        context.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, fillColor.getRGB());

        Color borderColor = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 200);

        // Four one-pixel strips run from one pixel before to one pixel after the 16-pixel square;
        // for a slot at 8, 18 the fill spans 8 to 24 and 18 to 34 and the top strip spans 7 to 25
        // and 17 to 18.
        context.method_25294(slot.field_7873 - 1, slot.field_7872 - 1, slot.field_7873 + 17, slot.field_7872, borderColor.getRGB());
        context.method_25294(slot.field_7873 - 1, slot.field_7872 + 16, slot.field_7873 + 17, slot.field_7872 + 17, borderColor.getRGB());
        context.method_25294(slot.field_7873 - 1, slot.field_7872 - 1, slot.field_7873, slot.field_7872 + 17, borderColor.getRGB());
        context.method_25294(slot.field_7873 + 16, slot.field_7872 - 1, slot.field_7873 + 17, slot.field_7872 + 17, borderColor.getRGB());

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // Обновление кэша контейнеров
    private void updateContainerCache() {
        // Clearing first drops containers that went out of range or lost their tracked items since
        // the last rebuild.
        containerCache.clear();

        class_2338 playerPos = mc.field_1724.method_24515();
        int radius = 32;
        // 32 / 16 + 1 gives 3, so chunks from three before to three after the current one on each
        // axis are visited, 49 in all.
        int chunkRadius = (radius / 16) + 1;

        // Shifting right by 4 floors toward negative infinity, so negative coordinates also land
        // in the right chunk, e.g. -1 becomes chunk -1.
        int playerChunkX = playerPos.method_10263() >> 4;
        int playerChunkZ = playerPos.method_10260() >> 4;

        for (int chunkX = playerChunkX - chunkRadius; chunkX <= playerChunkX + chunkRadius; chunkX++) {
            for (int chunkZ = playerChunkZ - chunkRadius; chunkZ <= playerChunkZ + chunkRadius; chunkZ++) {
                // Chunks for which method_12123 reports false are skipped before method_8497 is
                // asked for them.
                if (!mc.field_1687.method_2935().method_12123(chunkX, chunkZ)) continue;

                class_2818 chunk = mc.field_1687.method_8497(chunkX, chunkZ);
                Map<class_2338, class_2586> blockEntities = chunk.method_12214();

                for (Map.Entry<class_2338, class_2586> entry : blockEntities.entrySet()) {
                    class_2338 pos = entry.getKey();
                    class_2586 blockEntity = entry.getValue();

                    // The value is compared with radius * radius, 1024, and taken to the block
                    // centre, so only positions within 32 blocks are kept even inside the scanned
                    // chunks.
                    double distSq = mc.field_1724.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
                    if (distSq > radius * radius) continue;

                    List<class_1799> items = new ArrayList<>();

                    // Only class_2595 and class_2627 block entities are read, slot by slot from 0
                    // to method_5439() - 1; any other kind is skipped.
                    if (blockEntity instanceof class_2595 chest) {
                        for (int i = 0; i < chest.method_5439(); i++) {
                            items.add(chest.method_5438(i));
                        }
                    } else if (blockEntity instanceof class_2627 shulker) {
                        for (int i = 0; i < shulker.method_5439(); i++) {
                            items.add(shulker.method_5438(i));
                        }
                    } else {
                        continue;
                    }

                    // Color equality covers the RGB and alpha values, so items sharing a colour
                    // merge: 3 of a diamond item and 1 of another diamond item give one cyan entry
                    // of 4.
                    Map<Color, Integer> foundItems = new HashMap<>();
                    for (class_1799 stack : items) {
                        if (stack.method_7960()) continue;

                        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                        if (trackedItems.contains(itemId)) {
                            Color color = getItemColor(stack);
                            foundItems.put(color, foundItems.getOrDefault(color, 0) + stack.method_7947());
                        }
                    }

                    // Containers with no tracked item are not stored, so every cached entry has at
                    // least one colour.
                    if (!foundItems.isEmpty()) {
                        containerCache.put(pos, new ContainerCache(foundItems));
                    }
                }
            }
        }
    }

    // Рендеринг кэшированных контейнеров
    private void renderCachedContainers() {
        for (Map.Entry<class_2338, ContainerCache> entry : containerCache.entrySet()) {
            class_2338 pos = entry.getKey();
            ContainerCache cache = entry.getValue();

            for (Map.Entry<Color, Integer> colorEntry : cache.foundItems.entrySet()) {
                Color color = colorEntry.getKey();
                int count = colorEntry.getValue();

                // Alpha grows with the summed count and caps at 200: 1 item gives 85, 10 give 130,
                // 24 or more give 200.
                int alpha = Math.min(200, 80 + count * 5);
                Color glowColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);

                // The box covers the single block at pos, from its corner to one unit further on
                // each axis.
                float x1 = pos.method_10263();
                float y1 = pos.method_10264();
                float z1 = pos.method_10260();
                float x2 = x1 + 1.0f;
                float y2 = y1 + 1.0f;
                float z2 = z1 + 1.0f;

                // Each colour draws its own fill and opaque 1.5-wide outline over the same cube,
                // so a container with two colours gets two overlapping box pairs.
                boxRender.drawBox(x1, y1, z1, x2, y2, z2, 0, glowColor, BoxRender.Render.FILL, 0);

                boxRender.drawBox(x1, y1, z1, x2, y2, z2, 1.5f,
                        new Color(color.getRed(), color.getGreen(), color.getBlue(), 255),
                        BoxRender.Render.OUTLINE, 0);
            }
        }

        // setup3DRender runs once after all drawBox calls of this pass and only when something is
        // cached; it gets a new class_4587, not the event's matrices.
        if (!containerCache.isEmpty()) {
            boxRender.setup3DRender(new class_4587());
        }
    }

    // Цвет в зависимости от типа предмета
    private Color getItemColor(class_1799 stack) {
        // Checks run in order and the first substring match wins: an id with both diamond and iron
        // gets cyan, and any id containing totem or gold gets the same gold.
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

        if (itemId.contains("totem")) return new Color(255, 215, 0, 200); // Золотой
        if (itemId.contains("diamond")) return new Color(0, 255, 255, 200); // Голубой
        if (itemId.contains("emerald")) return new Color(0, 255, 0, 200); // Зелёный
        if (itemId.contains("netherite")) return new Color(128, 0, 128, 200); // Фиолетовый
        if (itemId.contains("golden") || itemId.contains("gold")) return new Color(255, 215, 0, 200); // Золотой
        if (itemId.contains("iron")) return new Color(192, 192, 192, 200); // Серебряный
        // Other ids take a hue from the low 16 bits of String.hashCode, which is fixed by the
        // language, so each id keeps its colour across runs; the int constructor makes it fully
        // opaque.
        float hue = (itemId.hashCode() & 0xFFFF) / 65535.0f;
        return new Color(Color.HSBtoRGB(hue, 0.8f, 1.0f));
    }

    // Добавление предмета в отслеживание
    public void addItem(String itemId) {
        // Adding a duplicate leaves the set as it was but still clears the cache, forces a rebuild
        // and sends the message.
        trackedItems.add(itemId);
        containerCache.clear();
        updateTicks = UPDATE_INTERVAL;

        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470("§a[ItemESP] §fДобавлен предмет: §e" + itemId), false);
        }
    }

    // Удаление предмета из отслеживания
    public void removeItem(String itemId) {
        // The cache is cleared only when the id was present; otherwise only the not-found message
        // is sent.
        if (trackedItems.remove(itemId)) {
            containerCache.clear();
            updateTicks = UPDATE_INTERVAL;

            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("§a[ItemESP] §fУдален предмет: §e" + itemId), false);
            }
        } else {
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("§c[ItemESP] §fПредмет не найден: §e" + itemId), false);
            }
        }
    }

    // Очистка всех предметов
    public void clearItems() {
        // The size is read before clearing so the message reports how many were removed; the
        // counter is left alone because the listener stops early on an empty set.
        int count = trackedItems.size();
        trackedItems.clear();
        containerCache.clear();

        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470("§a[ItemESP] §fОчищено предметов: §e" + count), false);
        }
    }

    // Получение списка предметов для автодополнения
    public List<String> getItemSuggestions(String partial) {
        List<String> suggestions = new ArrayList<>();
        // Matching is a case-insensitive substring test over every registered id, namespace
        // included, so an empty partial matches all ids.
        String lowerPartial = partial.toLowerCase();

        for (class_2960 id : class_7923.field_41178.method_10235()) {
            String itemId = id.toString();
            if (itemId.toLowerCase().contains(lowerPartial)) {
                suggestions.add(itemId);
            }
        }

        // Ids that start with the partial come first, then plain string order; with partial dia no
        // ids start with it, since they begin with their namespace, so the order is just
        // alphabetical.
        suggestions.sort((a, b) -> {
            boolean aStarts = a.toLowerCase().startsWith(lowerPartial);
            boolean bStarts = b.toLowerCase().startsWith(lowerPartial);

            if (aStarts && !bStarts) return -1;
            if (!aStarts && bStarts) return 1;

            return a.compareTo(b);
        });

        // At most ten results, returned as a subList view of the sorted list.
        return suggestions.subList(0, Math.min(10, suggestions.size()));
    }

    // Класс для кэширования информации о контейнере
    private static class ContainerCache {
        /**
         * Holds the colour-to-count map built in updateContainerCache; the reference is stored as
         * passed.
         */
        public final Map<Color, Integer> foundItems;

        public ContainerCache(Map<Color, Integer> foundItems) {
            this.foundItems = foundItems;
        }
    }
}
