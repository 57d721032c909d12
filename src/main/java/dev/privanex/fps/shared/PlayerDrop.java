/*
 * Keeps drop state in two places: the static DROPPING map of player id to ticks since the drop
 * began, and a DATA_KEY compound in persistent data holding the chest item to give back. drop
 * writes both, and tick advances counts and ends drops through finishDrop. The login, logout,
 * respawn and death hooks keep the two in step, with the persistent data being what onLogin reads
 * back.
 */
package dev.privanex.fps.shared;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Tracks players that are dropping into the arena. Teleports them high above
 * it and equips a temporary Drop Elytra; once they land (or otherwise stop
 * falling) the elytra is removed and their previous chest item is restored.
 */
public final class PlayerDrop {
    private static final double DROP_HEIGHT = 500.0;
    private static final double SPREAD_FRACTION = 0.8;
    /**
     * Landing checks begin on the 20th tick call after a drop or login, because the count starts
     * at 0 and tick adds 1 before comparing.
     */
    private static final int GRACE_TICKS = 20;

    private static final String DATA_KEY = "BattleRoyaleDrop";
    private static final String ELYTRA_MARKER = "BattleRoyaleDropElytra";

    /**
     * Shared static state; clear empties it without touching any saved chest data.
     */
    private static final Map<UUID, Integer> DROPPING = new HashMap<>();

    private PlayerDrop() {}

    public static boolean isDropping(ServerPlayer player) {
        return DROPPING.containsKey(player.m_20148_());
    }

    public static void clear() {
        DROPPING.clear();
    }

    /** Drops the player in at a random spot above the given arena. */
    public static void drop(ServerLevel level, ServerPlayer player, double centerX, double centerZ, double borderSize) {
        // Ending an earlier drop first gives back its saved chest item; otherwise the elytra worn
        // now would be saved as the previous chest item.
        if (isDropping(player)) {
            finishDrop(player);
        }

        RandomSource random = level.m_213780_();
        // The spot lies in a square of side 80% of borderSize. With borderSize 200 the radius is
        // 80, so x and z land within 80 of the center if the random values fall in [0, 1).
        double radius = borderSize / 2.0 * SPREAD_FRACTION;
        double x = centerX + (random.m_188500_() * 2.0 - 1.0) * radius;
        double z = centerZ + (random.m_188500_() * 2.0 - 1.0) * radius;

        player.m_8127_();
        player.m_8999_(level, x, DROP_HEIGHT, z, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0.0F;

        CompoundTag dropData = new CompoundTag();
        // A copy of the current chest item is saved under DATA_KEY in persistent data, which is
        // what onLogin later checks to resume tracking.
        dropData.m_128365_("PreviousChest", player.m_6844_(EquipmentSlot.CHEST).m_41777_().m_41739_(new CompoundTag()));
        player.getPersistentData().m_128365_(DATA_KEY, dropData);

        player.m_8061_(EquipmentSlot.CHEST, createDropElytra());

        DROPPING.put(player.m_20148_(), 0);

        player.m_213846_(Component.m_237113_("Press jump while falling to open your elytra!")
                .m_130940_(ChatFormatting.AQUA));
    }

    public static void tick(MinecraftServer server) {
        if (DROPPING.isEmpty()) {
            return;
        }

        // Iterating over a copy lets finishDrop remove entries mid-loop.
        for (UUID id : List.copyOf(DROPPING.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            // Players not found, or failing the status check, keep their entry and count unchanged
            // until a later tick.
            if (player == null || !player.m_6084_()) {
                continue;
            }

            int ticks = DROPPING.merge(id, 1, Integer::sum);
            if (ticks < GRACE_TICKS) {
                continue;
            }
            if (player.m_20096_() || player.m_20069_() || player.m_20077_() || player.m_20159_()
                    || player.m_5833_()) {
                finishDrop(player);
            }
        }
    }

    public static void finishDrop(ServerPlayer player) {
        DROPPING.remove(player.m_20148_());
        // Marked elytras are removed before the chest slot is tested, so if one was in that slot,
        // the saved item can go straight back there.
        removeDropElytras(player);

        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128441_(DATA_KEY)) {
            ItemStack previous = readPreviousChest(persistent);
            persistent.m_128473_(DATA_KEY);
            if (!previous.m_41619_()) {
                if (player.m_6844_(EquipmentSlot.CHEST).m_41619_()) {
                    player.m_8061_(EquipmentSlot.CHEST, previous);
                } else if (!player.m_150109_().m_36054_(previous)) {
                    player.m_36176_(previous, false);
                }
            }
        }

        player.f_19789_ = 0.0F;
    }

    public static void onLogin(ServerPlayer player) {
        if (player.getPersistentData().m_128441_(DATA_KEY)) {
            // Saved data means an unfinished drop; tracking resumes with the count back at 0, so
            // the grace period starts again.
            DROPPING.put(player.m_20148_(), 0);
        } else {
            removeDropElytras(player);
        }
    }

    public static void onLogout(ServerPlayer player) {
        DROPPING.remove(player.m_20148_());
    }

    public static void onRespawn(ServerPlayer player) {
        if (!isDropping(player)) {
            removeDropElytras(player);
        }
    }

    /**
     * On death, the drop elytra is removed, the saved chest item is dropped into the world instead
     * of being re-equipped, and tracking stops.
     */
    public static void onDeath(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(DATA_KEY)) {
            return;
        }
        ItemStack previous = readPreviousChest(persistent);
        // Removing the data before handing out the item means a later finishDrop or onLogin finds
        // nothing to give back a second time.
        persistent.m_128473_(DATA_KEY);
        DROPPING.remove(player.m_20148_());
        removeDropElytras(player);
        if (!previous.m_41619_()) {
            player.m_7197_(previous, true, false);
        }
    }

    private static ItemStack readPreviousChest(CompoundTag persistent) {
        return ItemStack.m_41712_(persistent.m_128469_(DATA_KEY).m_128469_("PreviousChest"));
    }

    private static ItemStack createDropElytra() {
        ItemStack elytra = new ItemStack(Items.f_42741_);
        elytra.m_41663_(Enchantments.f_44975_, 1);
        elytra.m_41663_(Enchantments.f_44963_, 1);
        // The marker tag is what isDropElytra checks, so unmarked stacks of the same item are
        // never removed.
        elytra.m_41784_().m_128379_("Unbreakable", true);
        elytra.m_41784_().m_128379_(ELYTRA_MARKER, true);
        elytra.m_41714_(Component.m_237113_("Drop Elytra").m_130940_(ChatFormatting.AQUA));
        return elytra;
    }

    private static boolean isDropElytra(ItemStack stack) {
        return stack.m_150930_(Items.f_42741_)
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(ELYTRA_MARKER);
    }

    private static void removeDropElytras(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (isDropElytra(inventory.m_8020_(i))) {
                inventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
        if (isDropElytra(player.f_36096_.m_142621_())) {
            player.f_36096_.m_142503_(ItemStack.f_41583_);
        }
    }
}
