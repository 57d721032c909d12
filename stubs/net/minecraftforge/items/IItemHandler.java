// Stand-in for Forge: slots that stacks can be inserted into.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    /** Inserts as much of the stack as fits that slot; returns what did not fit. */
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_())
            return stack;
        ItemStack present = getStackInSlot(slot);
        if (!present.m_41619_() && !present.isSameItemSameTags(stack))
            return stack;
        int moved = Math.min(stack.getMaxStackSize() - present.getCount(), stack.getCount());
        if (moved <= 0)
            return stack;
        if (!simulate) {
            ItemStack placed = stack.m_41777_();
            placed.setCount(present.getCount() + moved);
            setStackInSlot(slot, placed);
        }
        if (moved == stack.getCount())
            return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        rest.setCount(stack.getCount() - moved);
        return rest;
    }
}
