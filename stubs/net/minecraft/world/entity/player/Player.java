// Stand-in for the host: a player entity, whose equipment lives in its inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public AbstractContainerMenu f_36096_ = new AbstractContainerMenu();

    protected Player(ServerLevel level, double x, double y, double z, GameProfile profile) {
        super("player", level, x, y, z);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    @Override
    public String getScoreboardName() {
        return profile.getName();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    public abstract void m_213846_(Component message);

    public abstract void m_5661_(Component message, boolean actionBar);

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            // Always slot 0 here; in the game the main hand is the selected hotbar slot.
            case MAINHAND -> 0;
            case OFFHAND -> 40;
            default -> Inventory.MAIN_SIZE + slot.armorIndex();
        };
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(slotIndex(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(slotIndex(slot), stack);
    }

    /** Drops a copy of the stack at the player's feet as an item entity. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return m_7197_(stack, false, includeThrowerName);
    }

    public ItemEntity m_7197_(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        // Ignores both flags and leaves the copy at the feet without motion; the game throws it
        // from near eye height with a pickup delay.
        if (stack.m_41619_())
            return null;
        ItemEntity entity = new ItemEntity(serverLevel(), x, y, z, stack.m_41777_());
        serverLevel().addEntity(entity);
        return entity;
    }
}
