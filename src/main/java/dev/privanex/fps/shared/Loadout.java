/*
 * Equips a player with a full kit for one of four classes: team-colored leather armor, then a
 * shared base of assault rifle, pistol, ammo and attachments. After that come the class's own
 * weapon and ammo, and finally fixed items in hotbar indices 5 to 8. Weapon NBT such as ammo count
 * and attachments comes from LoadoutNBT. Weapons go through give, which adds them wherever the
 * inventory has room. Ammo and attachments go through giveOutsideHotbar, which fills only the main
 * inventory past the hotbar. Unknown item ids are logged and skipped instead of failing the whole
 * kit.
 */
package dev.privanex.fps.shared;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;
import net.minecraftforge.items.wrapper.RangedWrapper;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public final class Loadout {
    private static final Logger LOGGER = LogUtils.getLogger();

    private Loadout() {
    }

    public enum LoadoutClass {
        MACHINE,
        SNIPER,
        BOMBER,
        CLOSE_COMBAT
    }

    public static void giveLoadout(ServerPlayer player, LoadoutClass loadoutClass) {
        // Armor and the base kit are added before the class items, so the rifle and pistol claim
        // free slots first.
        giveTeamArmor(player);
        giveBaseLoadout(player);

        // TODO: Make judgments based on viewport position before selecting the scope
        switch (loadoutClass) {
            case MACHINE -> giveMachineClassLoadout(player);
            case SNIPER -> giveSniperClassLoadout(player);
            case BOMBER -> giveBomberClassLoadout(player);
            case CLOSE_COMBAT -> giveCloseCombatClassLoadout(player);
        }

        // This runs last because it writes hotbar indices 5 to 8 directly, replacing whatever the
        // earlier give calls put there.
        giveTouchUps(player);
    }

    // Equip team-colored leather armor; if the chest slot is taken, the chestplate goes to the inventory or is dropped
    private static void giveTeamArmor(ServerPlayer player) {
        // A null color leaves every armor piece undyed; see createLeatherArmor.
        Integer armorColor = TeamColors.getTeamColor(player.m_5647_());
        player.m_8061_(EquipmentSlot.HEAD, createLeatherArmor(Items.f_42407_, armorColor));
        player.m_8061_(EquipmentSlot.LEGS, createLeatherArmor(Items.f_42462_, armorColor));
        player.m_8061_(EquipmentSlot.FEET, createLeatherArmor(Items.f_42463_, armorColor));

        ItemStack chestplate = createLeatherArmor(Items.f_42408_, armorColor);
        ItemStack currentChest = player.m_6844_(EquipmentSlot.CHEST);

        if (currentChest.m_41619_()) {
            player.m_8061_(EquipmentSlot.CHEST, chestplate);
        } else if (!player.m_150109_().m_36054_(chestplate) && !player.m_9236_().m_5776_()) {
            player.m_36176_(chestplate, false);
        }
    }

    // Create dyed leather armor with the given color
    private static ItemStack createLeatherArmor(Item item, Integer color) {
        ItemStack stack = new ItemStack(item);
        // Items that are not dyeable leather, or a null color, return the plain stack.
        if (color != null && item instanceof DyeableLeatherItem dyeable) {
            dyeable.m_41115_(stack, color);
        }

        return stack;
    }

    // Give the base loadout shared by every class
    private static void giveBaseLoadout(ServerPlayer player) {
        // HashMap iteration order decides which of the two weapons is added first, and so which
        // free slot each lands in.
        HashMap<String, CompoundTag> baseItems = new HashMap<>() {{
            // The tag is built inside-out: AmmoCount 40 first, then the "Scope" attachment, then
            // the "Stock" attachment, all on the same CompoundTag.
            put("cgm:assault_rifle", LoadoutNBT.addTacticalStock(LoadoutNBT.addMediumScope(LoadoutNBT.loadedAssaultRifle(Optional.empty()))));
            put("cgm:pistol", LoadoutNBT.loadedPistol(Optional.empty()));
        }};

        for (String itemId : baseItems.keySet()) {
            give(player, itemId, 1, false, baseItems.get(itemId));
        }

        final String[] baseOutsideHotbar = new String[]{
                "cgm:basic_bullet",
                "cgm:advanced_bullet",
        };

        for (String itemId : baseOutsideHotbar) {
            // A count larger than one slot can hold is spread over later slots by the insert loop
            // in giveOutsideHotbar.
            giveOutsideHotbar(player, itemId, 256, false);
        }

        final String[] baseAttachments = new String[]{
                "cgm:short_scope",
                "cgm:medium_scope",
                "cgm:long_scope",
                "cgm:silencer",
                "cgm:light_grip",
                "cgm:tactical_stock",
                "cgm:weighted_stock",
        };

        for (String itemId : baseAttachments) {
            // canDrop is false for every item here, so anything that finds no free slot is
            // discarded, not dropped.
            giveOutsideHotbar(player, itemId, 1, false);
        }
    }

    // Give stragglers and touch ups
    private static void giveTouchUps(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        RandomSource random = player.m_217043_();

        // Set lethals
        Item randomThrowable = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(
                random.m_188503_(3) == 0 ? "cgm:stun_grenade" : "cgm:grenade"));
        // A draw of 0 against a bound of 3 chooses stun grenades; any other result gives regular
        // grenades, eight of them in index 5.
        inventory.m_36040_(5, new ItemStack(randomThrowable, 8));

        // Fixed items for the remaining hotbar slots
        inventory.m_36040_(6, new ItemStack(Items.f_42390_));

        // One full stack of 64 goes into index 7; a larger count would not survive saving.
        inventory.m_36040_(7, new ItemStack(Items.f_41996_, 64));

        inventory.m_36040_(8, new ItemStack(Items.f_42409_));
    }

    // Load and give the team's machine gunner loadout
    public static void giveMachineClassLoadout(ServerPlayer player) {
        HashMap<String, CompoundTag> machineClassItems = new HashMap<>() {{
            put("cgm:mini_gun", LoadoutNBT.loadedMiniGun(Optional.empty()));
        }};

        for (String itemId : machineClassItems.keySet()) {
            give(player, itemId, 1, false, machineClassItems.get(itemId));
        }

        final String[] machineClassOutsideHotbar = new String[]{
                "cgm:basic_bullet",
        };

        for (String itemId : machineClassOutsideHotbar) {
            giveOutsideHotbar(player, itemId, 128, false);
        }
    }

    // Load and give the team's sniper loadout
    public static void giveSniperClassLoadout(ServerPlayer player) {
        HashMap<String, CompoundTag> sniperClassItems = new HashMap<>() {{
            put("cgm:heavy_rifle", LoadoutNBT.addLongScope(LoadoutNBT.loadedHeavyRifle(Optional.empty())));
        }};

        for (String itemId : sniperClassItems.keySet()) {
            give(player, itemId, 1, false, sniperClassItems.get(itemId));
        }
    }

    // Load and give the team's close combat loadout
    public static void giveCloseCombatClassLoadout(ServerPlayer player) {
        HashMap<String, CompoundTag> closeCombatClassItems = new HashMap<>() {{
            put("cgm:shotgun", LoadoutNBT.loadedShotgun(Optional.empty()));
            // The sword gets an empty tag, so it carries no ammo count or attachments.
            put("minecraft:diamond_sword", new CompoundTag());
        }};

        for (String itemId : closeCombatClassItems.keySet()) {
            give(player, itemId, 1, false, closeCombatClassItems.get(itemId));
        }

        final String[] closeCombatClassOutsideHotbar = new String[]{
                "cgm:shell",
        };

        for (String itemId : closeCombatClassOutsideHotbar) {
            giveOutsideHotbar(player, itemId, 64, false);
        }
    }

    // Load and give the team's bomber loadout
    public static void giveBomberClassLoadout(ServerPlayer player) {
        HashMap<String, CompoundTag> bomberClassItems = new HashMap<>() {{
            put("cgm:bazooka", LoadoutNBT.loadedBazooka(Optional.empty()));
        }};

        for (String itemId : bomberClassItems.keySet()) {
            give(player, itemId, 1, false, bomberClassItems.get(itemId));
        }

        final String[] bomberClassOutsideHotbar = new String[]{
                "cgm:missile",
        };

        for (String itemId : bomberClassOutsideHotbar) {
            // Twenty missiles are added next to the single loaded round that loadedBazooka sets.
            giveOutsideHotbar(player, itemId, 20, false);
        }
    }

    // Give the player an item
    private static void give(ServerPlayer player, String itemId, int count, boolean canDrop) {
        // Forwards an empty Optional so the stack is created with no NBT.
        give(player, itemId, count, canDrop, Optional.empty());
    }

    // Give the player an item with NBT
    private static void give(ServerPlayer player, String itemId, int count, boolean canDrop, CompoundTag tag) {
        give(player, itemId, count, canDrop, Optional.of(tag));
    }

    /**
     * The common path for both give overloads: resolve the id, build the stack, attach the
     * optional tag, then try the inventory.
     */
    private static void give(ServerPlayer player, String itemId, int count, boolean canDrop, Optional<CompoundTag> tag) {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        // A null id from parsing and a registry miss are both handled by the check below.
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        // The registry's fallback item Items.f_41852_ is treated the same as a missing item, so a
        // typo in an id does not hand out that item.
        if (item == null || item == Items.f_41852_) {
            LOGGER.warn("Loadout item '{}' does not exist; skipping", itemId);
            return;
        }

        Inventory inventory = player.m_150109_();
        ItemStack stack = new ItemStack(item, count);
        // The map's CompoundTag is attached to the stack as it is, not rebuilt.
        if (tag.isPresent()) stack.m_41751_(tag.get());

        // Try to add the stack to the player's inventory
        if (!inventory.m_36054_(stack) && canDrop && !player.m_9236_().m_5776_()) {
            // Drop the items if it failed to add an item stack
            player.m_36176_(stack, false);
        }
    }

    // TODO: Find a better way to do this.
    // Place an item into the player's main inventory, excluding the hotbar
    private static void giveOutsideHotbar(ServerPlayer player, String itemId, int count, boolean canDrop) {
        Inventory inventory = player.m_150109_();
        // Forge's RangedWrapper exposes main-inventory indices 9 up to but not including 36, which
        // is the 27 slots after the hotbar's 0 to 8.
        RangedWrapper wrapper = new RangedWrapper(new PlayerMainInvWrapper(inventory), 9, 36);
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);

        if (item == null || item == Items.f_41852_) {
            LOGGER.warn("Loadout item '{}' does not exist; skipping", itemId);
            return;
        }

        ItemStack stack = new ItemStack(item, count);
        // Only the copy is passed to the insert loop, which keeps the stack built above as it was.
        ItemStack remainder = stack.m_41777_();

        for (int i = 0; i < wrapper.getSlots(); i++) {
            // insertItem with simulate false returns what did not fit. For example, 256 bullets
            // into slots that each take 64 leave 192, then 128, then 64, and the loop ends as soon
            // as the remainder is empty.
            remainder = wrapper.insertItem(i, remainder, false);
            if (remainder.m_41619_()) {
                return;
            }
        }

        // A leftover with canDrop false, as every caller here passes, is discarded without
        // logging.
        if (!remainder.m_41619_() && canDrop && !player.m_9236_().m_5776_()) {
            player.m_36176_(remainder, false);
        }
    }
}
