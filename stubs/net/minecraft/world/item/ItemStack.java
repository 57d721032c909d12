// Stand-in for the host: a count of an item with optional NBT.
package net.minecraft.world.item;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    public Item getItem() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == Items.f_41852_ || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return getItem() == other;
    }

    public boolean isSameItemSameTags(ItemStack other) {
        return item == other.item && java.util.Objects.equals(tag, other.tag);
    }

    public boolean m_41782_() {
        // An empty tag still counts here; the game also needs the tag to hold at least one entry.
        return tag != null && !m_41619_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null)
            tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_())
            return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** Adds an enchantment to the "Enchantments" list: {id, lvl}. */
    public void m_41663_(Enchantment enchantment, int level) {
        ListTag list = m_41784_().m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.putString("id", enchantment.id());
        entry.m_128365_("lvl", new ShortTag((short) level));
        list.add(entry);
        m_41784_().m_128365_("Enchantments", list);
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        // Stores the name as plain text; the game stores it as a JSON text component.
        display.putString("Name", name.getString());
        m_41784_().m_128365_("display", display);
        return this;
    }

    /** Writes id, Count and (when present) tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.putString("id", getItem().getId().toString());
        out.m_128365_("Count", new ByteTag((byte) getCount()));
        if (tag != null)
            out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public CompoundTag serializeNBT() {
        return m_41739_(new CompoundTag());
    }

    /** The stack a compound written by m_41739_ holds; an unknown id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.getString("id"));
        Item item = id == null ? Items.f_41852_ : ForgeRegistries.ITEMS.getValue(id);
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10))
            stack.tag = in.m_128469_("tag").m_6426_();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    @Override
    public String toString() {
        return getItem().getId() + " x" + getCount() + (tag == null ? "" : " " + tag);
    }
}
