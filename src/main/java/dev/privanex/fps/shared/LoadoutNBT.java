package dev.privanex.fps.shared;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Weapon tags built here use the "AmmoCount" key and an "Attachments" compound with "Scope" and
 * "Stock" entries.
 */
public class LoadoutNBT {

    /**
     * The loadedX methods set the weapon's AmmoCount on the given tag (or a new one), overwriting any previous amount.
     */
    public static CompoundTag loadedAssaultRifle(Optional<CompoundTag> nbt) {
        // Optional.orElse builds the new tag even when one is given; a given tag is changed in
        // place and returned, not copied.
        CompoundTag tag = nbt.orElse(new CompoundTag());
        tag.m_128405_("AmmoCount", 40);
        return tag;
    }

    public static CompoundTag loadedPistol(Optional<CompoundTag> nbt) {
        CompoundTag tag = nbt.orElse(new CompoundTag());
        tag.m_128405_("AmmoCount", 16);
        return tag;
    }

    public static CompoundTag loadedMiniGun(Optional<CompoundTag> nbt) {
        CompoundTag tag = nbt.orElse(new CompoundTag());
        tag.m_128405_("AmmoCount", 100);
        return tag;
    }

    public static CompoundTag loadedHeavyRifle(Optional<CompoundTag> nbt) {
        CompoundTag tag = nbt.orElse(new CompoundTag());
        tag.m_128405_("AmmoCount", 4);
        return tag;
    }

    public static CompoundTag loadedShotgun(Optional<CompoundTag> nbt) {
        CompoundTag tag = nbt.orElse(new CompoundTag());
        tag.m_128405_("AmmoCount", 8);
        return tag;
    }

    public static CompoundTag loadedBazooka(Optional<CompoundTag> nbt) {
        CompoundTag tag = nbt.orElse(new CompoundTag());
        tag.m_128405_("AmmoCount", 1);
        return tag;
    }

    /**
     * Changes the passed tag in place and returns that same tag, so calls can be chained.
     */
    public static CompoundTag addMediumScope(CompoundTag tag) {
        return addMediumScope(Optional.of(tag));
    }


    public static CompoundTag addShortScope(CompoundTag tag) {
        return addShortScope(Optional.of(tag));
    }

    /**
     * Set the short scope as the "Scope" attachment on the given tag (or a new one).
     */
    public static CompoundTag addShortScope(Optional<CompoundTag> originalTag) {
        CompoundTag tag = originalTag.orElse(new CompoundTag());
        // Step 1: Get the existing "Attachments" sub-tag if it exists
        CompoundTag attachments = tag.m_128469_("Attachments");
        // Step 2: Define your short scope
        CompoundTag shortScope = NBTifyItem("cgm:short_scope");
        // Step 3: Add your key and the new shortScope to the attachments
        attachments.m_128365_("Scope", shortScope);
        // Step 4: Put the updated "Attachments" back into the main tag
        tag.m_128365_("Attachments", attachments); // This method automatically handles overwriting the existing key
        return tag;
    }

    /**
     * Set the medium scope as the "Scope" attachment on the given tag (or a new one).
     */
    public static CompoundTag addMediumScope(Optional<CompoundTag> originalTag) {
        CompoundTag tag = originalTag.orElse(new CompoundTag());
        // Step 1: Get the existing "Attachments" sub-tag if it exists
        CompoundTag attachments = tag.m_128469_("Attachments");
        // Step 2: Define your medium scope
        CompoundTag mediumScope = NBTifyItem("cgm:medium_scope");
        // Step 3: Add your key and the new mediumScope to the attachments
        attachments.m_128365_("Scope", mediumScope);
        // Step 4: Put the updated "Attachments" back into the main tag
        tag.m_128365_("Attachments", attachments); // This method automatically handles overwriting the existing key
        return tag;
    }

    public static CompoundTag addLongScope(CompoundTag tag) {
        return addLongScope(Optional.of(tag));
    }

    /**
     * Set the long scope as the "Scope" attachment on the given tag (or a new one).
     */
    public static CompoundTag addLongScope(Optional<CompoundTag> originalTag) {
        CompoundTag tag = originalTag.orElse(new CompoundTag());
        // Step 1: Get the existing "Attachments" sub-tag if it exists
        CompoundTag attachments = tag.m_128469_("Attachments");
        // Step 2: Define your long scope
        CompoundTag longScope = NBTifyItem("cgm:long_scope");
        // Step 3: Add your key and the new longScope to the attachments
        attachments.m_128365_("Scope", longScope);
        // Step 4: Put the updated "Attachments" back into the main tag
        tag.m_128365_("Attachments", attachments); // This method automatically handles overwriting the existing key
        return tag;
    }

    public static CompoundTag addTacticalStock(CompoundTag tag) {
        return addTacticalStock(Optional.of(tag));
    }

    /**
     * Set the tactical stock as the "Stock" attachment on the given tag (or a new one).
     */
    public static CompoundTag addTacticalStock(Optional<CompoundTag> originalTag) {
        CompoundTag tag = originalTag.orElse(new CompoundTag());
        // Step 1: Get the existing "Attachments" sub-tag if it exists
        CompoundTag attachments = tag.m_128469_("Attachments");
        // Step 2: Define your tactical stock
        CompoundTag tacticalStock = NBTifyItem("cgm:tactical_stock");
        // Step 3: Add your key and the new tacticalStock to the attachments
        attachments.m_128365_("Stock", tacticalStock);
        // Step 4: Put the updated "Attachments" back into the main tag
        tag.m_128365_("Attachments", attachments); // This method automatically handles overwriting the existing key
        return tag;
    }

    /**
     * Convert a string item name into a compound NBT tag.
     *
     * @param name the name of the attachment (e.g. "cgm:medium_scope")
     * @return a CompoundTag holding the item and its count of 1.
     */
    public static CompoundTag NBTifyItem(String name) {
        // The id is passed to the registry lookup without the existence check that Loadout.give
        // makes.
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(name)), 1);
        return stack.serializeNBT();
    }
}
