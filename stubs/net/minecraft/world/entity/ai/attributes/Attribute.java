// Stand-in for the host: a living entity's attribute, such as max health.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
