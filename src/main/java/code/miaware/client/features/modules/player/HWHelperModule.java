/*
 * Binds four server items to keys and uses them on a key press. The key listener only marks an
 * ability as queued, and the per-tick update listener triggers at most one queued ability while no
 * swap is running. An item already in the hotbar is used at once by briefly switching the selected
 * slot. When auto swap is on, an item found only in the main inventory is moved into hotbar slot 8
 * by a timed state machine that opens the inventory, clicks, uses the item and swaps it back.
 * Fields targetInvSlot, pendingAbility, savedSelectedSlot and lastStateChange carry that sequence
 * across ticks, and a render listener draws the cooldown widget when its setting is on.
 */
package code.miaware.client.features.modules.player;

import code.miaware.api.event.EventListener;
import code.miaware.api.event.Listener;
import code.miaware.api.event.events.client.KeyEvent;
import code.miaware.api.event.events.player.other.UpdateEvent;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.module.Category;
import code.miaware.api.module.ModuleRegister;
import code.miaware.api.module.setting.BindSetting;
import code.miaware.api.module.setting.BooleanSetting;
import code.miaware.api.system.interfaces.QuickImports;
import code.miaware.client.ui.widget.overlay.HWCooldownsWidget;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_124;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_490;

@ModuleRegister(
   name = "HWHelper",
   category = Category.PLAYER,
   description = "Автоматическое использование HolyWorld предметов"
)
public class HWHelperModule extends code.miaware.api.module.Module implements QuickImports {
   @Getter
   private static final HWHelperModule instance = new HWHelperModule();
   /**
    * When false, an item found only outside the hotbar is reported with the not-found message
    * instead of being swapped in.
    */
   private final BooleanSetting autoSwap = new BooleanSetting("Авто перемещение в хотбар").value(true);
   @Getter
   private final BooleanSetting hwCooldowns = new BooleanSetting("HWCooldowns").value(false);
   /**
    * A value of -1 means unbound, and the key listener skips such binds.
    */
   private final BindSetting fireKey = new BindSetting("Взрывная штучка").value(-1);
   private final BindSetting stanKey = new BindSetting("Стан").value(-1);
   private final BindSetting trapKey = new BindSetting("Взрывная трапка").value(-1);
   private final BindSetting trapPurpleKey = new BindSetting("Трапка").value(-1);
   /**
    * Order matters: the tick listener triggers the first queued ability in this list, so earlier
    * entries win when several are queued in the same tick.
    */
   private final List<HWHelperModule.Ability> abilities = new ArrayList<>();
   private final HWCooldownsWidget cooldownsWidget = new HWCooldownsWidget();
   /**
    * Any state other than IDLE means a swap sequence owns the tick, and queued uses wait until it
    * ends.
    */
   private SwapState swapState = SwapState.IDLE;
   /**
    * Millisecond timestamp of the last state transition, used to measure the delays between swap
    * steps.
    */
   private long lastStateChange = 0L;
   /**
    * Main inventory index (9-35) of the item being swapped in, or -1 when idle.
    */
   private int targetInvSlot = -1;
   private int savedHotbarItem = -1;
   private int savedSelectedSlot = -1;
   private HWHelperModule.Ability pendingAbility = null;

   public HWHelperModule() {
      this.addSettings(this.autoSwap, this.hwCooldowns, this.fireKey, this.stanKey, this.trapKey, this.trapPurpleKey);
      // Each ability pairs a keyword matched against lowercased display names with an item used
      // only for the cooldown check, its bind, and its two chat messages.
      this.abilities.add(new HWHelperModule.Ability("взрывная штучка", class_1802.field_8814, this.fireKey, "Взрывная штучка не найдена!", "Заюзал взрывную штучку!"));
      this.abilities.add(new HWHelperModule.Ability("стан", class_1802.field_8137, this.stanKey, "Стан не найден!", "Заюзал стан!"));
      this.abilities.add(new HWHelperModule.Ability("взрывная трапка", class_1802.field_8662, this.trapKey, "Взрывная трапка не найдена!", "Заюзал взрывную трапку!"));
      this.abilities.add(new HWHelperModule.Ability("трапка", class_1802.field_8882, this.trapPurpleKey, "Трапка не найдена!", "Заюзал трапку!"));
   }

   @Override
   public void onEvent() {
      // Queues only while field_1755 is null, and only for events with action 1 on a matching
      // bound key; the actual use is deferred to the tick listener.
      EventListener key = KeyEvent.getInstance().subscribe(new Listener<>(event -> {
         if (mc.field_1724 != null) {
            if (mc.field_1755 == null) {
               for (HWHelperModule.Ability ability : this.abilities) {
                  int bindKey = ability.getBindSetting().getValue();
                  if (bindKey != -1 && event.key() == bindKey && event.action() == 1) {
                     ability.queueUse();
                  }
               }
            }
         }
      }));
      EventListener tick = UpdateEvent.getInstance().subscribe(new Listener<>(event -> {
         if (mc.field_1724 != null) {
            // Queued flags stay set during a swap, so a press made mid-sequence fires after the
            // machine returns to IDLE.
            if (this.swapState != SwapState.IDLE) {
               this.handleSwapStateMachine();
            } else {
               for (HWHelperModule.Ability ability : this.abilities) {
                  if (ability.consumeQueuedUse()) {
                     this.triggerAbility(ability);
                     // Stops after one trigger so that a swap started here is not overwritten by
                     // another ability in the same tick.
                     break;
                  }
               }
            }
         }
      }));
      EventListener render = Render2DEvent.getInstance().subscribe(new Listener<>(event -> {
         if (this.hwCooldowns.getValue()) {
            this.cooldownsWidget.render(event.matrixStack());
         }
      }));
      this.addEvents(new EventListener[]{key, tick, render});
   }

   @Override
   public void onDisable() {
      // Clears queued presses so they do not fire when the module is enabled again.
      for (HWHelperModule.Ability ability : this.abilities) {
         ability.reset();
      }

      this.swapState = SwapState.IDLE;
      super.onDisable();
   }

   /**
    * Advances at most one step per call, and waiting states do nothing until now minus
    * lastStateChange reaches their delay. Minimum timing after OPEN_INVENTORY runs: 100 ms before
    * the click swap, 100 ms before closing and using, 200 ms before reopening, 100 ms before
    * swapping back, then 100 ms more on a background thread before closing, about 600 ms in total.
    */
   private void handleSwapStateMachine() {
      long now = System.currentTimeMillis();
      switch (this.swapState) {
         case OPEN_INVENTORY:
            mc.method_1507(new class_490(mc.field_1724));
            this.swapState = SwapState.WAIT_INVENTORY_OPEN;
            this.lastStateChange = now;
            break;
         case WAIT_INVENTORY_OPEN:
            if (now - this.lastStateChange >= 100L) {
               this.swapState = SwapState.SWAP_TO_HOTBAR;
               this.lastStateChange = now;
            }
            break;
         case SWAP_TO_HOTBAR:
            this.savedHotbarItem = 8;
            // The target hotbar slot is fixed at 8 whatever it held; the click swap exchanges the
            // two stacks, so slot 8's previous item lands in the inventory slot.
            this.swapInventoryToHotbar(this.targetInvSlot, 8);
            this.swapState = SwapState.CLOSE_AND_USE;
            this.lastStateChange = now;
            break;
         case CLOSE_AND_USE:
            if (now - this.lastStateChange >= 100L) {
               mc.method_1507(null);
               // The selection is saved after closing the screen and before switching to 8, so the
               // use call acts on the swapped-in item.
               this.savedSelectedSlot = mc.field_1724.method_31548().field_7545;
               mc.field_1724.method_31548().field_7545 = 8;
               mc.method_1583();
               if (this.pendingAbility != null) {
                  this.print(this.pendingAbility.getSuccessMessage());
               }

               this.swapState = SwapState.SWAP_BACK;
               this.lastStateChange = now;
            }
            break;
         case SWAP_BACK:
            if (now - this.lastStateChange >= 200L) {
               // Reopens the inventory so the reverse swap is clicked with the screen open, just
               // as the first swap was.
               mc.method_1507(new class_490(mc.field_1724));
               this.swapState = SwapState.RESTORE_SLOT;
               this.lastStateChange = now;
            }
            break;
         case RESTORE_SLOT:
            if (now - this.lastStateChange >= 100L) {
               // Reverse of the first swap: hotbar 8 maps to handler slot 44, so
               // swapInventoryToHotbar(8, 12) picks up 44, clicks 12, then puts the held stack
               // back at 44.
               this.swapInventoryToHotbar(8, this.targetInvSlot);
               int slotToRestore = this.savedSelectedSlot;
               // Closing the screen and restoring the selection happen 100 ms later through
               // mc.execute, so the sleep runs off the tick and the changes run on the client
               // thread.
               new Thread(() -> {
                  try {
                     Thread.sleep(100L);
                     mc.execute(() -> {
                        mc.method_1507(null);
                        if (slotToRestore != -1) {
                           mc.field_1724.method_31548().field_7545 = slotToRestore;
                        }
                     });
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }).start();
               // The state becomes IDLE right away while the delayed close is still pending, so
               // the next tick may already start another ability.
               this.swapState = SwapState.IDLE;
               this.targetInvSlot = -1;
               this.savedHotbarItem = -1;
               this.savedSelectedSlot = -1;
               this.pendingAbility = null;
            }
            break;
         default:
            break;
      }
   }

   private void triggerAbility(HWHelperModule.Ability ability) {
      if (mc.field_1724 == null || mc.field_1761 == null) {
         return;
      }

      // Returns silently when the cooldown check on the ability's item stack is true, so a press
      // during cooldown prints nothing.
      if (mc.field_1724.method_7357().method_7904(ability.getItem().method_7854())) {
         return;
      }

      // The hotbar is searched first, so a direct use needs no inventory clicks.
      int hotbarSlot = this.findItemInHotbar(ability.getInventoryKeyword());
      if (hotbarSlot != -1) {
         this.useItem(hotbarSlot);
         this.print(ability.getSuccessMessage());
         return;
      }

      int targetSlot = this.findItemInInventory(ability.getInventoryKeyword());
      if (targetSlot == -1) {
         this.print(ability.getNotFoundMessage());
         return;
      }

      // Only records the target and moves to OPEN_INVENTORY; all clicks happen on later ticks in
      // handleSwapStateMachine.
      if (this.autoSwap.getValue()) {
         this.targetInvSlot = targetSlot;
         this.pendingAbility = ability;
         this.swapState = SwapState.OPEN_INVENTORY;
         this.lastStateChange = System.currentTimeMillis();
      } else {
         this.print(ability.getNotFoundMessage());
      }
   }

   /**
    * Scans indices 0-8 and returns the first match, comparing the display name after it passes
    * through class_124.method_539 and is lowercased.
    */
   private int findItemInHotbar(String keyword) {
      if (mc.field_1724 == null) {
         return -1;
      }

      for (int i = 0; i < 9; i++) {
         class_1799 stack = mc.field_1724.method_31548().method_5438(i);
         if (!stack.method_7960()) {
            String itemName = class_124.method_539(stack.method_7964().getString());
            if (itemName != null) {
               String lowerItemName = itemName.toLowerCase();
               System.out.println("[HWHelper DEBUG] Проверяем: '" + itemName + "' (lower: '" + lowerItemName + "') для keyword: '" + keyword + "'");
               if (this.matchesKeyword(lowerItemName, keyword)) {
                  System.out.println("[HWHelper] Найден предмет в хотбаре: '" + itemName + "' для keyword: '" + keyword + "'");
                  return i;
               }
            }
         }
      }

      return -1;
   }

   /**
    * Same scan over main inventory indices 9-35, returning the first matching index, or -1 when
    * nothing matches or there is no player.
    */
   private int findItemInInventory(String keyword) {
      if (mc.field_1724 == null) {
         return -1;
      }

      for (int i = 9; i < 36; i++) {
         class_1799 stack = mc.field_1724.method_31548().method_5438(i);
         if (!stack.method_7960()) {
            String itemName = class_124.method_539(stack.method_7964().getString());
            if (itemName != null) {
               String lowerItemName = itemName.toLowerCase();
               System.out.println("[HWHelper DEBUG] Проверяем: '" + itemName + "' (lower: '" + lowerItemName + "') для keyword: '" + keyword + "'");
               if (this.matchesKeyword(lowerItemName, keyword)) {
                  System.out.println("[HWHelper] Найден предмет в инвентаре: '" + itemName + "' для keyword: '" + keyword + "'");
                  return i;
               }
            }
         }
      }

      return -1;
   }

   /**
    * Keeps the two trap abilities apart: a name containing both 'взрывная' and 'трапка' matches
    * only the first keyword, while 'трапка' requires the name to lack 'взрывная'; the name arrives
    * already lowercased.
    */
   private boolean matchesKeyword(String itemName, String keyword) {
      if (keyword.equals("взрывная трапка")) {
         return itemName.contains("взрывная") && itemName.contains("трапка");
      } else if (keyword.equals("трапка")) {
         return itemName.contains("трапка") && !itemName.contains("взрывная");
      } else if (keyword.equals("взрывная штучка")) {
         return itemName.contains("взрывная штучка");
      } else {
         return itemName.contains(keyword);
      }
   }

   /**
    * Returns the first empty index 0-8, or -1.
    */
   private int findEmptyHotbarSlot() {
      if (mc.field_1724 == null) {
         return -1;
      }

      for (int i = 0; i < 9; i++) {
         class_1799 stack = mc.field_1724.method_31548().method_5438(i);
         if (stack.method_7960()) {
            return i;
         }
      }

      return -1;
   }

   private void swapInventoryToHotbar(int inventorySlot, int hotbarSlot) {
      if (mc.field_1724 == null || mc.field_1761 == null) {
         return;
      }

      // hotbar slots 0-8 sit at 36-44 in the player screen handler
      int from = inventorySlot < 9 ? inventorySlot + 36 : inventorySlot;
      int to = hotbarSlot < 9 ? hotbarSlot + 36 : hotbarSlot;

      // Three pickup clicks on window 0: take the source stack, click the target to exchange it
      // with what was there, then place the held stack on the source. For inventory 12 and hotbar
      // 8 this clicks 12, 44, 12.
      mc.field_1761.method_2906(0, from, 0, class_1713.field_7790, mc.field_1724);
      mc.field_1761.method_2906(0, to, 0, class_1713.field_7790, mc.field_1724);
      mc.field_1761.method_2906(0, from, 0, class_1713.field_7790, mc.field_1724);
   }

   private void useItem(int slot) {
      if (mc.field_1724 == null || mc.field_1761 == null) {
         return;
      }

      // Switches the selected slot, calls use, and restores the old selection 100 ms later on the
      // client thread.
      this.savedSelectedSlot = mc.field_1724.method_31548().field_7545;
      mc.field_1724.method_31548().field_7545 = slot;

      mc.method_1583();

      int slotToRestore = this.savedSelectedSlot;
      new Thread(() -> {
         try {
            Thread.sleep(100L);
            mc.execute(() -> {
               if (mc.field_1724 != null && slotToRestore != -1) {
                  mc.field_1724.method_31548().field_7545 = slotToRestore;
               }
            });
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }).start();
   }

   /**
    * Holds one ability's configuration plus a one-shot queued flag that the key listener sets and
    * the tick listener clears.
    */
   private static class Ability {
      private final String inventoryKeyword;
      private final class_1792 item;
      private final BindSetting bindSetting;
      private final String notFoundMessage;
      private final String successMessage;
      private boolean queuedUse;

      private Ability(String inventoryKeyword, class_1792 item, BindSetting bindSetting, String notFoundMessage, String successMessage) {
         this.inventoryKeyword = inventoryKeyword;
         this.item = item;
         this.bindSetting = bindSetting;
         this.notFoundMessage = notFoundMessage;
         this.successMessage = successMessage;
      }

      public String getInventoryKeyword() {
         return this.inventoryKeyword;
      }

      public class_1792 getItem() {
         return this.item;
      }

      public BindSetting getBindSetting() {
         return this.bindSetting;
      }

      public String getNotFoundMessage() {
         return this.notFoundMessage;
      }

      public String getSuccessMessage() {
         return this.successMessage;
      }

      public void queueUse() {
         this.queuedUse = true;
      }

      /**
       * Returns true at most once per queueUse call, so several presses before the next tick
       * collapse into one use.
       */
      public boolean consumeQueuedUse() {
         if (!this.queuedUse) {
            return false;
         } else {
            this.queuedUse = false;
            return true;
         }
      }

      public void reset() {
         this.queuedUse = false;
      }
   }

   /**
    * Steps of the swap sequence in the order handleSwapStateMachine moves through them, from
    * OPEN_INVENTORY to RESTORE_SLOT and back to IDLE.
    */
   private static enum SwapState {
      IDLE,
      OPEN_INVENTORY,
      WAIT_INVENTORY_OPEN,
      SWAP_TO_HOTBAR,
      CLOSE_AND_USE,
      SWAP_BACK,
      RESTORE_SLOT;
   }
}
