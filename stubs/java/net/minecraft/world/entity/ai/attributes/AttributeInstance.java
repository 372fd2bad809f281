// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (1.20.1, SRG names): a base value and
// modifiers; value = (base + additions) x (1 + base multipliers) x each (1 + total multiplier), clamped by the attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.base = base; }
    public Attribute getAttribute() { return attribute; }
    public double m_22115_() { return base; }
    public void m_22100_(double value) { base = value; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void m_22120_(UUID id) { modifiers.remove(id); }
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }

    /**
     * Recomputes on every call, while Minecraft caches the value until the base or a modifier
     * changes; the results agree.
     */
    public double m_22135_() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1 + m.m_22218_();
        return attribute.sanitizeValue(result);
    }
}
