// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (1.20.1, SRG names): named values; missing ones read as 0/false.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Only stored longs read back; Minecraft's reads any stored number.
     */
    public long m_128454_(String key) { return values.get(key) instanceof Long l ? l : 0L; }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128473_(String key) { values.remove(key); }
    public boolean contains(String key) { return values.containsKey(key); }
}
