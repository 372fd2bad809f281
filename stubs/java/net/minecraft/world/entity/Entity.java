// Stand-in for Minecraft's net.minecraft.world.entity.Entity (1.20.1, SRG names where the mod uses them): position, velocity,
// size, id, level, removal, rotation, team and persistent data. Each tick it moves by its velocity.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.f_82478_, delta = Vec3.f_82478_;
    public double f_19854_, f_19855_, f_19856_;
    public int f_19797_;
    private UUID uuid = UUID.randomUUID();
    private boolean removed, invisible;
    private float yRot, xRot;
    private Component customName;
    private Team team;
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> m_6095_() { return type; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID id) { uuid = id; }
    public Vec3 m_20182_() { return position; }
    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }
    /** Places the entity as if it had always been there, old position included. */
    public void moveTo(double x, double y, double z) { m_6034_(x, y, z); f_19854_ = x; f_19855_ = y; f_19856_ = z; }
    public Vec3 m_20184_() { return delta; }
    public void m_20256_(Vec3 v) { delta = v; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }
    public float getEyeHeight() { return m_20206_() * 0.85f; }
    public Vec3 m_146892_() { return position.m_82520_(0, getEyeHeight(), 0); }
    public Vec3 m_20154_() {
        double pitch = xRot * Math.PI / 180, yaw = -yRot * Math.PI / 180;
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public AABB m_20191_() { double w = m_20205_() / 2; return new AABB(position.f_82479_ - w, position.f_82480_, position.f_82481_ - w, position.f_82479_ + w, position.f_82480_ + m_20206_(), position.f_82481_ + w); }
    /**
     * Looks up the fluid at its block on each call; Minecraft's reads a flag its tick updates.
     */
    public boolean m_20069_() { return level.m_6425_(BlockPos.m_274446_(position)).m_205070_(FluidTags.f_13131_); }
    public boolean m_20145_() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.getName()); }
    public void setCustomName(Component name) { customName = name; }
    public Team m_5647_() { return team; }
    public void setTeam(Team team) { this.team = team; }
    public boolean m_7307_(Entity other) { return team != null && team == other.m_5647_(); }
    public CompoundTag getPersistentData() { return persistentData; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel server ? server.getServer() : null; }
    public int getPermissionLevel() { return 0; }
    public CommandSourceStack m_20203_() { return new CommandSourceStack(m_20194_(), this, m_7755_().getString(), getPermissionLevel()); }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; level.removeEntity(this); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** One tick: moves by the current velocity. */
    public void tick() { if (delta.m_82556_() > 0) m_6034_(position.f_82479_ + delta.f_82479_, position.f_82480_ + delta.f_82480_, position.f_82481_ + delta.f_82481_); }

    /** Moves the entity into another level unless a listener cancels the travel; returns whether it moved. */
    public boolean changeDimension(ServerLevel destination) {
        // Moves this same object; for non-players Minecraft's makes a new entity in the
        // destination and removes this one.
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) return false;
        level.removeEntity(this);
        destination.addFreshEntity(this);
        return true;
    }
}
