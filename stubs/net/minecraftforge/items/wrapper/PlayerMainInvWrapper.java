// Stand-in for Forge: a player's 36 main inventory slots as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * Implements IItemHandler directly, whereas Forge's class extends RangedWrapper over InvWrapper.
 */
public class PlayerMainInvWrapper implements IItemHandler {
    private final Inventory inventory;

    public PlayerMainInvWrapper(Inventory inventory) {
        this.inventory = inventory;
    }

    public int getSlots() {
        return Inventory.MAIN_SIZE;
    }

    public ItemStack getStackInSlot(int slot) {
        return inventory.m_8020_(slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        inventory.m_6836_(slot, stack);
    }
}
