// Stand-in for Iron's Spellbooks' mod class: registers its attributes, schools, spells, effects, particles and entities on its mod
// bus, gives players its attributes, and each server tick counts spell cooldowns down and runs players' continuous casts.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";

    /**
     * Only these six registers go on the mod bus, whereas Iron's own mod class also registers its
     * items, blocks and more there.
     */
    public IronsSpellbooks() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        SpellRegistry.SPELLS.register(bus);
        SchoolRegistry.SCHOOLS.register(bus);
        AttributeRegistry.ATTRIBUTES.register(bus);
        MobEffectRegistry.EFFECTS.register(bus);
        ParticleRegistry.PARTICLE_TYPES.register(bus);
        EntityRegistry.ENTITIES.register(bus);
        bus.addListener(this::attributes);
        MinecraftForge.EVENT_BUS.addListener(this::tick);
    }

    private void attributes(EntityAttributeModificationEvent event) {
        for (var attribute : AttributeRegistry.ATTRIBUTES.getEntries()) event.add(EntityType.f_20532_, attribute.get());
    }

    private void tick(TickEvent.ServerTickEvent event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (event.phase != TickEvent.Phase.START || server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Level level = player.m_9236_();
            MagicData data = MagicData.getPlayerMagicData(player);
            data.getPlayerCooldowns().tick();
            AbstractSpell spell = data.getCastingSpell();
            if (spell == null) continue;
            spell.onServerCastTick(level, data.getCastingSpellLevel(), player, data);
            if (data.getCastingSpell() == spell && data.tickCast() <= 0) spell.onServerCastComplete(level, data.getCastingSpellLevel(), player, data, false);
        }
    }
}
