// Stand-in for the host: a player's 36 main slots (0 to 8 the hotbar), then 4 armour slots
// (36 feet to 39 head) and the offhand (40), all reachable by index.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    public static final int MAIN_SIZE = 36;
    private final ItemStack[] slots = new ItemStack[41];

    public Inventory() {
        m_6211_();
    }

    public int m_6643_() {
        return slots.length;
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    public void m_6211_() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /**
     * Adds the stack to the main slots, first onto matching stacks, then into free slots, up to
     * the item's stack size a slot. The stack's count drops by what went in; true when all did.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
                ItemStack present = slots[i];
                boolean fits = pass == 0 ? !present.m_41619_() && present.isSameItemSameTags(stack)
                        : present.m_41619_();
                if (!fits)
                    continue;
                int room = stack.getMaxStackSize() - present.getCount();
                int moved = Math.min(room, stack.getCount());
                if (moved <= 0)
                    continue;
                if (present.m_41619_()) {
                    ItemStack placed = stack.m_41777_();
                    placed.setCount(moved);
                    slots[i] = placed;
                } else {
                    present.setCount(present.getCount() + moved);
                }
                stack.setCount(stack.getCount() - moved);
            }
        }
        return stack.m_41619_();
    }

    /** Puts the whole stack in that slot when it is empty, or adds it to the same item there. */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_())
            return false;
        ItemStack present = slots[slot];
        if (present.m_41619_()) {
            slots[slot] = stack.m_41777_();
        } else if (present.isSameItemSameTags(stack)) {
            present.setCount(present.getCount() + stack.getCount());
        } else {
            return false;
        }
        stack.setCount(0);
        return true;
    }
}
