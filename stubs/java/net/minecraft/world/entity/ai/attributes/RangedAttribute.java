// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.RangedAttribute (1.20.1): an attribute clamped to min..max.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double min, max;
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max || defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Bad range for attribute " + descriptionId);
        this.min = min; this.max = max;
    }
    @Override public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }
}
