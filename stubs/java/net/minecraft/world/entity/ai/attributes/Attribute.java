// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (1.20.1): an attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;
    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }
    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return value; }
    public boolean isClientSyncable() { return syncable; }
    public Attribute m_22084_(boolean syncable) { this.syncable = syncable; return this; }
}
