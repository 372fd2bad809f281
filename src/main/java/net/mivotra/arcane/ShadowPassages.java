/*
 * Keeps one passage session per caster UUID in an unsynchronized static map. target finds a
 * barrier crossing the caster touches, and begin stores a session for it. maintain runs each cast
 * tick to take one mana and re-place the session's Hole in the domain's hole list. close removes
 * the session and its hole, while sweep and clear drop sessions whose caster, domain or cast is no
 * longer valid.
 */
package net.mivotra.arcane;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ShadowPassages {
    /**
     * REACH is compared squared against the hitbox-to-anchor distance in nearby. RADIUS is passed
     * as the hole size.
     */
    static final double REACH = 1.5, RADIUS = 2.1;
    record Target(Engine.Domain domain,Vec3 point) {}
    /**
     * started is fixed when the session is created and reused for every replacement hole. lastTick
     * guards against draining twice in one tick, and opening holds the hole that is swapped out on
     * the next tick.
     */
    static final class Session { final LivingEntity caster; final Engine.Domain domain; final Vec3 point; final MagicData magic; final int level; final long started; long lastTick = Long.MIN_VALUE; Engine.Hole opening; Session(LivingEntity caster,Target target,int level,MagicData magic){this.caster=caster;domain=target.domain;point=target.point;this.level=level;this.magic=magic;started=Engine.now(caster);} }
    static final Map<UUID,Session> sessions = new HashMap<>();
    // nearest barrier crossing along the look ray that touches the caster and is not blocked
    static Target target(LivingEntity caster) {
        // The ray is max(3, height + 1) blocks long, so a 1.8-tall player still gets 3. The
        // contact test compares squared distance to 0.65² = 0.4225.
        if (caster.m_9236_().f_46443_) return null; Vec3 eye=caster.m_146892_(); Vec3 end=eye.m_82549_(caster.m_20154_().m_82490_(Math.max(3,caster.m_20206_()+1))); Target best=null; double nearest=Double.POSITIVE_INFINITY;
        // The crossing must lie within 0.65 blocks of the hitbox. It is kept only if no collider
        // block sits in front of it, with a 0.01 tolerance.
        for(Engine.Domain d:Engine.domains) if(d.level==caster.m_9236_()&&!d.broken&&Engine.now(caster)<d.end) for(Vec3 r:BarrierGeometry.crossings(d.center,d.radius,eye,end)){ double ds=eye.m_82557_(r); if(ds<nearest&&contactDistance(caster,r)<=.65*.65){ BlockHitResult block=caster.m_9236_().m_45547_(new ClipContext(eye,r,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,caster)); if(block.m_6662_()==HitResult.Type.MISS||block.m_82450_().m_82557_(eye)+.01>=ds){best=new Target(d,r);nearest=ds;} } }
        // Null when no live, unbroken domain in this level has a qualifying crossing.
        return best;
    }
    /**
     * Closing any earlier session first means a recast never leaves a stale hole. A session is
     * stored only when a target exists and at least 1 mana remains.
     */
    static void begin(LivingEntity caster,int level,MagicData magic){ close(caster); Target t=target(caster); if(t!=null&&magic.getMana()>=1) sessions.put(caster.m_20148_(),new Session(caster,t,level,magic)); }
    // squared distance from the point to the caster's bounding box
    static double contactDistance(LivingEntity caster,Vec3 point){ AABB b=caster.m_20191_(); double x=Math.max(b.f_82288_,Math.min(b.f_82291_,point.f_82479_)), y=Math.max(b.f_82289_,Math.min(b.f_82292_,point.f_82480_)), z=Math.max(b.f_82290_,Math.min(b.f_82293_,point.f_82481_)); return point.m_82557_(new Vec3(x,y,z)); }
    /**
     * With REACH 1.5 the squared limit is 2.25, so moving the hitbox more than 1.5 blocks from the
     * anchor point ends the channel.
     */
    static boolean nearby(LivingEntity caster,Vec3 point){ return contactDistance(caster,point)<=REACH*REACH; }
    /**
     * A missing session stops the cast at level 1. The lastTick check makes a second call in the
     * same tick a no-op. Mana is synced to players every 5th tick or on reaching zero. The
     * previous hole is removed before the count check, so the channel stops only when 64 other
     * holes already exist. Each new hole gets now + 3 as its fourth argument.
     */
    static void maintain(LivingEntity caster,MagicData magic){ Session s=sessions.get(caster.m_20148_()); if(s==null){stop(caster,magic,1);return;} long now=Engine.now(caster); if(s.lastTick==now)return; if(!caster.m_6084_()||caster.m_9236_()!=s.domain.level||s.domain.broken||!Engine.domains.contains(s.domain)||now>=s.domain.end||!nearby(caster,s.point)||magic.getMana()<1){stop(caster,magic,s.level);return;} s.lastTick=now; magic.setMana(magic.getMana()-1); if(caster instanceof ServerPlayer p&&(now%5==0||magic.getMana()<1)) PacketDistributor.sendToPlayer(p,new SyncManaPacket(magic)); if(s.opening!=null)s.domain.holes.remove(s.opening); if(s.domain.holes.size()>=64){stop(caster,magic,s.level);return;} s.opening=new Engine.Hole(s.point,RADIUS,s.started,now+3,Vec3.f_82478_,true); s.domain.holes.add(s.opening); }
    /**
     * Ends the cast as cancelled through the spell's completion hook, which calls close in turn.
     */
    static void stop(LivingEntity caster,MagicData magic,int level){ ArcaneMod.SHADOW_INVADE.get().onServerCastComplete(caster.m_9236_(),level,caster,magic,true); }
    static void close(LivingEntity caster){ Session s=sessions.remove(caster.m_20148_()); if(s!=null&&s.opening!=null)s.domain.holes.remove(s.opening); }
    /**
     * Iterates over a copy because close removes entries from the map. A session is also ended
     * when the caster has switched to a different spell.
     */
    static void sweep(){ for(Session s:List.copyOf(sessions.values())) if(!s.caster.m_6084_()||s.caster.m_213877_()||s.caster.m_9236_()!=s.domain.level||!Engine.domains.contains(s.domain)||s.domain.broken||!s.magic.isCasting()||!s.magic.getCastingSpellId().equals("arcane_manifestation:shadow_invade")) close(s.caster); }
    /**
     * Closing each session first removes its hole from its domain before the map is emptied.
     */
    static void clear(){ for(Session s:List.copyOf(sessions.values())) close(s.caster); sessions.clear(); }
}
