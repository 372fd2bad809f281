/*
 * Spawns school-themed particles inside nearby domain spheres on the client, using the views last
 * received in ClientState. The tick listener picks random points in each sphere, type chooses a
 * particle per school, and blood first tries a Particle Rain drop made through reflection before
 * falling back to Iron's particles. Each particle that gets created is passed to bind, so
 * BoundedParticle instances are tied to their view. The reflective constructor and its data object
 * are cached in static fields after the first success, and a single failure turns the rain path
 * off for the rest of the session.
 */
package net.mivotra.arcane;

import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class NativeSchoolEffects {
	/**
	 * Cached by rain on its first successful setup and reused for every later drop; rainData is
	 * the shared ParticleData handed to each instance.
	 */
	private static Constructor<?> rainConstructor;
	private static Object rainData;
	/**
	 * Set once any reflective step fails, so rain returns null at once instead of retrying the
	 * lookups on every tick.
	 */
	private static boolean rainDisabled;
	/**
	 * Only tick is attached, and it goes on the Forge event bus rather than the bus passed in.
	 */
	static void register(IEventBus bus){MinecraftForge.EVENT_BUS.addListener(NativeSchoolEffects::tick);}
	/**
	 * Uses the registered type only when it is a SimpleParticleType, which can be used as options
	 * by itself; any other result, including no entry, yields the fallback.
	 */
	private static ParticleOptions optional(String id, ParticleOptions fallback){var type=ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation(id));return type instanceof SimpleParticleType simple?simple:fallback;}
	private static ParticleOptions type(Network.View v){
		return switch(v.school()){
			// Fire picks soul fire when the blue byte of the color exceeds the red byte, as with
			// 0x3366FF (255 > 51), and embers otherwise.
			case "fire","firedragon"->(v.color()&255)>(v.color()>>16&255)?ParticleRegistry.SOUL_FIRE_PARTICLE.get():ParticleRegistry.EMBER_PARTICLE.get();
			case "ice","icedragon"->ParticleRegistry.SNOWFLAKE_PARTICLE.get();
			case "lightning"->ParticleRegistry.ELECTRICITY_PARTICLE.get();
			case "nature"->ParticleRegistry.FIREFLY_PARTICLE.get();
			case "ender"->ParticleRegistry.UNSTABLE_ENDER_PARTICLE.get();
			case "cursed"->optional("cursed_school:curse_spark",ParticleRegistry.WISP_PARTICLE.get());
			case "unstable"->optional("bielgg_spells:glitch_particle",ParticleRegistry.WISP_PARTICLE.get());
			case "wind"->optional("wind_spellbooks:feather",ParticleRegistry.WISP_PARTICLE.get());
			case "blood"->ParticleRegistry.BLOOD_PARTICLE.get();
			case "holy"->ParticleRegistry.CLEANSE_PARTICLE.get();
			case "spirit"->ParticleRegistry.SOUL_FIRE_PARTICLE.get();
			default->ParticleRegistry.WISP_PARTICLE.get();
		};
	}
	/**
	 * Particles that are not BoundedParticle are left unbound.
	 */
	private static void bind(Particle particle,Network.View view){if(particle instanceof BoundedParticle bounded)bounded.arcane$bind(view);}
	/**
	 * Builds the Particle Rain data and constructor once by reflection, and adds the bound drop to
	 * the engine, as createParticle adds its own. Returns null when the mod is absent or an
	 * earlier attempt failed, and the caller then falls back.
	 */
	private static Particle rain(Network.View view,Vec3 p){
		if(rainDisabled||!ModList.get().isLoaded("particlerain"))return null;
		try{
			// If this block throws partway, rainConstructor stays null, but rainDisabled prevents
			// a retry.
			if(rainConstructor==null){
				var cls=Class.forName("pigcart.particlerain.config.ParticleData");
				rainData=cls.getConstructor().newInstance();
				cls.getField("gravity").set(rainData,0.45F);
				cls.getField("windStrength").set(rainData,0F);
				cls.getField("stormWindStrength").set(rainData,0F);
				cls.getField("rotationAmount").set(rainData,0F);
				cls.getField("lifetime").set(rainData,35);
				cls.getField("size").set(rainData,0.45F);
				cls.getField("opacity").set(rainData,0.65F);
				cls.getField("spriteLocations").set(rainData,new ArrayList<>(List.of("particlerain:rain_0","particlerain:rain_1","particlerain:rain_2","particlerain:rain_3")));
				cls.getField("tintType").set(rainData,Class.forName("pigcart.particlerain.config.ParticleData$TintType").getField("CUSTOM").get(null));
				cls.getField("customTint").set(rainData,new Color(185,8,28));
				cls.getField("rotationType").set(rainData,Class.forName("pigcart.particlerain.config.ParticleData$RotationType").getField("RELATIVE_VELOCITY").get(null));
				rainConstructor=Class.forName("pigcart.particlerain.particle.CustomParticle").getConstructor(ClientLevel.class,double.class,double.class,double.class,cls);
			}
			Particle particle=(Particle)rainConstructor.newInstance(Minecraft.m_91087_().f_91073_,p.f_82479_,p.f_82480_,p.f_82481_,rainData);
			// The color floats equal the customTint above divided by 255, for example 185/255 ≈
			// 0.73.
			particle.m_172260_(0,-0.45,0);particle.m_107253_(0.73F,0.03F,0.11F);particle.m_107257_(35);bind(particle,view);Minecraft.m_91087_().f_91061_.m_107344_(particle);return particle;
		}catch(ReflectiveOperationException | LinkageError error){
			rainDisabled=true;LogUtils.getLogger().warn("Particle Rain blood adapter unavailable; using Iron's blood particles",error);return null;
		}
	}
	private static void tick(TickEvent.ClientTickEvent e){
		var mc=Minecraft.m_91087_();
		// Work runs only at the end phase, on every fifth tick of the level's counter, and only
		// while the last snapshot is under 2000 ms old, so a stale view list stops spawning
		// particles.
		if(e.phase!=TickEvent.Phase.END||mc.f_91073_==null||mc.f_91073_.m_46467_()%5!=0||System.currentTimeMillis()-ClientState.received>2000)return;
		// At most 16 particles are attempted per run across all views.
		int budget=16;Vec3 camera=mc.f_91063_.m_109153_().m_90583_();
		for(var v:ClientState.views){
			// Only sphere views within radius + 48 of the camera are used, compared by squared
			// distance; a radius of 16 skips centers 64 or more blocks away.
			if(!v.sphere()||v.center().m_82557_(camera)>=Math.pow(v.radius()+48,2)||budget<=0)continue;
			// The budget drops on every attempt, including points rejected below, so at most two
			// attempts go to each view and eight views at most receive particles.
			for(int i=0;i<2&&budget-->0;i++){
				// Taking the square root of the random value spreads points evenly over a disc of
				// 0.75 × radius. Blood starts at 0.8 × the dome height above that point: with R =
				// 10 and r = 6, that is √64 × 0.8 = 6.4. Other schools get a random height of up
				// to 0.35 × R.
				double angle=mc.f_91073_.f_46441_.m_188500_()*Math.PI*2,radius=Math.sqrt(mc.f_91073_.f_46441_.m_188500_())*v.radius()*.75,height=v.school().equals("blood")?Math.sqrt(v.radius()*v.radius()-radius*radius)*.8:mc.f_91073_.f_46441_.m_188500_()*v.radius()*.35;
				Vec3 p=v.center().m_82520_(Math.cos(angle)*radius,height,Math.sin(angle)*radius);
				// VisualLayout.contains decides, with margin .3, whether the point can be used; a
				// rejected point still spends budget.
				if(!VisualLayout.contains(v,p,.3))continue;
				Particle particle=v.school().equals("blood")?rain(v,p):null;
				// Fallback particles come from the engine; blood falls at 0.45 per tick, and other
				// schools drift up at 0.015.
				if(particle==null)particle=mc.f_91061_.m_107370_(type(v),p.f_82479_,p.f_82480_,p.f_82481_,0,v.school().equals("blood")?-.45:.015,0);
				// Lifetime is capped at 35 ticks, and blood's downward speed is applied again
				// after creation. Both paths have already added the particle to the engine.
				if(particle!=null){bind(particle,v);particle.m_107257_(Math.min(particle.m_107273_(),35));if(v.school().equals("blood"))particle.m_172260_(0,-.45,0);}
			}
		}
	}
}
