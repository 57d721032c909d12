// Stand-in for the host: an entity with health, attributes, effects and equipment; damage and
// death post Forge's living events.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.create();
    private float health;

    public LivingEntity(String kind, ServerLevel level, double x, double y, double z) {
        super(kind, level, x, y, z);
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        // Creates any missing attribute here; the game returns null for an attribute the entity
        // lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22115_();
    }

    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, m_21233_()));
    }

    public boolean m_21224_() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces any running effect of that kind; the game merges the two and keeps the stronger
        // or longer one.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** Whether this damage never applies (a player in creative or spectator). */
    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /**
     * Posts LivingAttackEvent, then LivingHurtEvent (either may cancel), takes the health and dies
     * at 0.
     */
    public boolean hurt(DamageSource source, float amount) {
        // No armour, resistance or damage cooldown here; the game reduces damage and ignores hits
        // soon after one lands.
        if (!m_6084_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))
                || isInvulnerableTo(source))
            return false;
        LivingHurtEvent event = new LivingHurtEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event))
            return false;
        m_21153_(health - event.getAmount());
        if (health <= 0)
            die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless it is cancelled the entity is dead from then on. */
    public void die(DamageSource source) {
        health = 0;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // Restores 1 health on a cancelled death; the game leaves health as it is, so the
            // listener has to set it.
            health = 1;
            return;
        }
        onDeath(source);
    }

    protected void onDeath(DamageSource source) {
        // Removes the entity at once; the game plays a death animation first.
        m_146870_();
    }

    /** One tick of effects: regeneration heals every (50 >> amplifier) ticks; durations count down. */
    public void tickEffects() {
        if (!m_6084_())
            return;
        effects.values().removeIf(effect -> {
            if (effect.getEffect() == MobEffects.f_19605_
                    && effect.m_19557_() % Math.max(1, 50 >> effect.m_19564_()) == 0)
                m_21153_(health + 1);
            return !effect.tick();
        });
    }
}
