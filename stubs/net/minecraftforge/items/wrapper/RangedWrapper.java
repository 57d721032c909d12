// Stand-in for Forge: the slots from min (included) to max (left out) of another handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class RangedWrapper implements IItemHandler {
    private final IItemHandler handler;
    private final int min;
    private final int max;

    public RangedWrapper(IItemHandler handler, int min, int max) {
        this.handler = handler;
        this.min = min;
        this.max = max;
    }

    public int getSlots() {
        return max - min;
    }

    public ItemStack getStackInSlot(int slot) {
        return handler.getStackInSlot(min + slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        handler.setStackInSlot(min + slot, stack);
    }
}
