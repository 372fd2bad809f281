/*
 * Carries domain visuals and the clash HUD from server to client over one SimpleChannel. On the
 * server, sync builds a Snapshot of View and Link records plus a Hud for each player. On the
 * client, the decoders check every count and hand the results to ClientState on the main thread.
 * Each decode must read fields in exactly the order its encode writes them. init must register
 * both message ids before sync sends anything.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Network {
    /**
     * Describes one visual shape. The shorter constructors fill in strength 1, empty hole, rival
     * and opponent lists, phase "", progress 0, owner new UUID(0,0) and school "".
     */
    public record View(Vec3 center,double radius,int color,boolean sphere,boolean water,String school,String phase,double progress,UUID owner,List<Aperture> holes,List<Vec3> rivals,double strength,List<Pressure> opponents){
        public View(Vec3 center,double radius,int color,boolean sphere,boolean water,String school,String phase,double progress,UUID owner,List<Aperture> holes,List<Vec3> rivals){
            this(center,radius,color,sphere,water,school,phase,progress,owner,holes,rivals,1,List.of());
        }
        public View(Vec3 center,double radius,int color,boolean sphere,boolean water,String school,String phase,double progress,UUID owner){
            this(center,radius,color,sphere,water,school,phase,progress,owner,List.of(),List.of());
        }
        public View(Vec3 center,double radius,int color,boolean sphere,boolean water,String school){this(center,radius,color,sphere,water,school,"",0,new UUID(0,0));}
        public View(Vec3 center,double radius,int color,boolean sphere,boolean water){this(center,radius,color,sphere,water,"");}
    }
    /**
     * An opposing caster's center, radius, color and pressure value, used in a view's opponents
     * list.
     */
    public record Pressure(Vec3 center,double radius,int color,double strength){}
    /**
     * In sync, a is an anchor above an entity and b is the centroid of the clash, with colors
     * running from the anchor's own color to the averaged color.
     */
    public record Link(Vec3 a,Vec3 b,int colorA,int colorB){}
    public record Snapshot(List<View> views,List<Link> links){
        /**
         * Writes a view count, then each view's fields in record order with its hole, rival and
         * opponent lists each prefixed by a count, then a link count and the links. School is
         * limited to 64 characters and phase to 32.
         */
        static void encode(Snapshot m,FriendlyByteBuf b){b.m_130130_(m.views.size());for(View v:m.views){b.writeDouble(v.center.f_82479_);b.writeDouble(v.center.f_82480_);b.writeDouble(v.center.f_82481_);b.writeDouble(v.radius);b.writeInt(v.color);b.writeBoolean(v.sphere);b.writeBoolean(v.water);b.m_130072_(v.school,64);b.m_130072_(v.phase,32);b.writeDouble(v.progress);b.m_130077_(v.owner);b.m_130130_(v.holes.size());for(Aperture h:v.holes){vector(b,h.center);b.writeDouble(h.radius);b.writeLong(h.started);b.writeLong(h.end);vector(b,h.direction);b.writeBoolean(h.shadow);}b.m_130130_(v.rivals.size());for(Vec3 r:v.rivals)vector(b,r);b.writeDouble(v.strength);b.m_130130_(v.opponents.size());for(Pressure o:v.opponents){vector(b,o.center);b.writeDouble(o.radius);b.writeInt(o.color);b.writeDouble(o.strength);}}b.m_130130_(m.links.size());for(Link l:m.links){vector(b,l.a);vector(b,l.b);b.writeInt(l.colorA);b.writeInt(l.colorB);}}
        /**
         * Java evaluates constructor arguments left to right, so the inline reads of Aperture,
         * Pressure and Link follow the encoded order. View and link counts outside 0..4096, and
         * per-view lists above 64, throw before anything is allocated; the lists stored in each
         * View are immutable copies.
         */
        static Snapshot decode(FriendlyByteBuf b){int s=b.m_130242_();if(s<0||s>4096)throw new IllegalArgumentException("Invalid domain count");List<View> out=new ArrayList<>();for(int i=0;i<s;i++){Vec3 c=new Vec3(b.readDouble(),b.readDouble(),b.readDouble());double r=b.readDouble();int color=b.readInt();boolean sphere=b.readBoolean(),water=b.readBoolean();String school=b.m_130136_(64),phase=b.m_130136_(32);double progress=b.readDouble();UUID owner=b.m_130259_();int h=count(b,64);List<Aperture> holes=new ArrayList<>();for(int j=0;j<h;j++)holes.add(new Aperture(vector(b),b.readDouble(),b.readLong(),b.readLong(),vector(b),b.readBoolean()));int rc=count(b,64);List<Vec3> rivals=new ArrayList<>();for(int j=0;j<rc;j++)rivals.add(vector(b));double strength=b.readDouble();int oc=count(b,64);List<Pressure> opponents=new ArrayList<>();for(int j=0;j<oc;j++)opponents.add(new Pressure(vector(b),b.readDouble(),b.readInt(),b.readDouble()));out.add(new View(c,r,color,sphere,water,school,phase,progress,owner,List.copyOf(holes),List.copyOf(rivals),strength,List.copyOf(opponents)));}int l=b.m_130242_();if(l<0||l>4096)throw new IllegalArgumentException("Invalid energy link count");List<Link> links=new ArrayList<>();for(int i=0;i<l;i++)links.add(new Link(vector(b),vector(b),b.readInt(),b.readInt()));return new Snapshot(out,links);}
        /**
         * The lists go to ClientState.accept as queued work, and the packet is then marked
         * handled.
         */
        static void handle(Snapshot m,Supplier<NetworkEvent.Context> s){var c=s.get();c.enqueueWork(()->ClientState.accept(m.views,m.links));c.setPacketHandled(true);}
    }
    /**
     * A hole with a start tick, an end tick, a direction and a shadow flag; the short constructors
     * use 0 for both ticks, the zero vector and false.
     */
    public record Aperture(Vec3 center,double radius,long started,long end,Vec3 direction,boolean shadow){
        public Aperture(Vec3 center,double radius,long started,long end,Vec3 direction){this(center,radius,started,end,direction,false);}
        public Aperture(Vec3 center,double radius){this(center,radius,0,0,Vec3.f_82478_,false);}
    }
    private static final class ChannelHolder {
        /**
         * Created on the first use of the holder class; both sides accept only the exact version
         * "13", so a peer reporting any other string is refused.
         */
        private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(ArcaneMod.ID, "domains"), () -> "13", v -> "13".equals(v), v -> "13".equals(v));
    }
    public record HudRow(String name,int color,double current,double maximum,boolean defeated,String detail,String status){}
    public record Hud(String phase,double seconds,double totalSeconds,List<HudRow> rows){
        /**
         * Zero seconds, no phase and no rows.
         */
        public static final Hud EMPTY=new Hud("",0,0,List.of());
        /**
         * Row texts are cut by shortText first, so they fit the 256-character limit they are
         * written with.
         */
        static void encode(Hud m,FriendlyByteBuf b){b.m_130072_(m.phase,64);b.writeDouble(m.seconds);b.writeDouble(m.totalSeconds);b.m_130130_(m.rows.size());for(HudRow r:m.rows){b.m_130072_(shortText(r.name),256);b.writeInt(r.color);b.writeDouble(r.current);b.writeDouble(r.maximum);b.writeBoolean(r.defeated);b.m_130072_(shortText(r.detail),256);b.m_130072_(shortText(r.status),256);}}
        /**
         * A row count outside 0..256 throws; the rows come back as an immutable list.
         */
        static Hud decode(FriendlyByteBuf b){String phase=b.m_130136_(64);double sec=b.readDouble(),total=b.readDouble();int count=b.m_130242_();if(count<0||count>256)throw new IllegalArgumentException("Invalid clash HUD row count");List<HudRow> rows=new ArrayList<>();for(int i=0;i<count;i++)rows.add(new HudRow(b.m_130136_(256),b.readInt(),b.readDouble(),b.readDouble(),b.readBoolean(),b.m_130136_(256),b.m_130136_(256)));return new Hud(phase,sec,total,List.copyOf(rows));}
        /**
         * A 300-character name keeps its first 256 characters; shorter text is returned unchanged.
         */
        static String shortText(String text){return text.length()<=256?text:text.substring(0,256);}
        static void handle(Hud m,Supplier<NetworkEvent.Context> s){var c=s.get();c.enqueueWork(()->ClientState.acceptHud(m));c.setPacketHandled(true);}
    }
    /**
     * Reads a count prefix and throws when it is negative or above maxAllowed; decode passes 64
     * for each per-view list.
     */
    static int count(FriendlyByteBuf b,int maxAllowed){int size=b.m_130242_();if(size<0||size>maxAllowed)throw new IllegalArgumentException("Invalid geometry count");return size;}
    /**
     * Writes x, y and z as three doubles, the layout the reader below expects.
     */
    static void vector(FriendlyByteBuf b,Vec3 v){b.writeDouble(v.f_82479_);b.writeDouble(v.f_82480_);b.writeDouble(v.f_82481_);}
    static Vec3 vector(FriendlyByteBuf b){return new Vec3(b.readDouble(),b.readDouble(),b.readDouble());}
    /**
     * Snapshot uses id 0 and Hud uses id 1, both sent from server to client; these ids and the
     * version string must match between the two sides.
     */
    public static void init(){
        ChannelHolder.CHANNEL.messageBuilder(Snapshot.class,0,NetworkDirection.PLAY_TO_CLIENT)
            .encoder(Snapshot::encode).decoder(Snapshot::decode).consumerMainThread(Snapshot::handle).add();
        ChannelHolder.CHANNEL.messageBuilder(Hud.class,1,NetworkDirection.PLAY_TO_CLIENT)
            .encoder(Hud::encode).decoder(Hud::decode).consumerMainThread(Hud::handle).add();
    }
    /**
     * Dead or eliminated casters get 0. In mana mode, which applies when mobs were processed or
     * every caster is a player, a player's pressure is their mana, floored at 0. Otherwise each
     * rival the cast beats in Rules.mobCompare adds 2 to a base of 1, and the value ramps linearly
     * from 1 to that advantage over bossClashSeconds.
     */
    static double pressure(Engine.Clash clash,Engine.Cast cast){
        if(!cast.entity.m_6084_()||clash.eliminated.contains(cast.entity.m_20148_()))return 0;
        boolean mana=clash.mobProcessed||clash.casters.stream().allMatch(c->c.entity instanceof Player);
        if(mana&&cast.entity instanceof Player)return Math.max(0.0F,Engine.mana(cast.entity));
        double advantage=1;
        for(Engine.Cast other:clash.casters){
            if(other==cast)continue;
            int comparison=Rules.mobCompare(Engine.stats(cast.entity),Engine.stats(other.entity));
            if(comparison>0)advantage+=2;
        }
        // Seconds become ticks at 20 per second, and growth is capped at 1. If the cast beats two
        // rivals (advantage 5) and half the time has passed, the result is 1 + 4 × 0.5 = 3.
        double growth=Math.min(1,(Engine.now(cast.entity)-clash.started)/(20.0*Settings.INSTANCE.bossClashSeconds));
        return 1+(advantage-1)*growth;
    }
    /**
     * Sends each player one snapshot holding only the domains, casts, clashes, formations and
     * links in that player's level, and its clash HUD.
     */
    static void sync(MinecraftServer server){
        // One Snapshot and one Hud are built and sent for each online player.
        for(ServerPlayer player:server.m_6846_().m_11314_()){
            List<View> views=new ArrayList<>();
            List<Link> links=new ArrayList<>();
            // Levels are compared by reference, so only domains in the player's current level are
            // included.
            for(var d:Engine.domains)if(d.level==player.m_9236_()){
                var attackers=Engine.casts.stream().filter(c->c.overwrite==d&&c.entity.m_6084_()).toList();
                // The attacker with the highest raw value becomes the lead, whose progress and
                // Pressure the domain view shows.
                var lead=attackers.stream().max(Comparator.comparingDouble(c->c.raw)).orElse(null);
                // Progress is the elapsed share of the lead's started..ready window: with started
                // 100, ready 200 and now 150, it is 0.5 before clamping.
                double progress=lead==null?0:FluidVisuals.clamp((double)(Engine.now(lead.entity)-lead.started)/(lead.ready-lead.started));
                // The domain itself is the sphere view. Its phase is "overwrite" while it is being
                // attacked, its strength is its rawPoints, and it lists at most 64 holes, which
                // matches the cap in decode.
                views.add(new View(d.center,d.radius,d.color,true,false,d.school.key,lead==null?"domain":"overwrite",progress,d.owner.m_20148_(),d.holes.stream().limit(64).map(h->new Aperture(h.center(),h.radius(),h.started(),h.end(),h.direction(),h.shadow())).toList(),List.of(),d.rawPoints,lead==null?List.of():List.of(new Pressure(lead.center,d.radius,Engine.color(lead),lead.raw))));
                for(var c:attackers){
                    double phase=FluidVisuals.clamp((double)(Engine.now(c.entity)-c.started)/(c.ready-c.started));
                    // Each attacker adds a non-sphere ripple over the domain, whose progress
                    // blends its phase with the Rules.overwrite result for its raw value against
                    // the domain's rawPoints.
                    views.add(new View(d.center,d.radius,Engine.color(c),false,c.water,c.school.key,"overwrite_ripple",FluidVisuals.overwriteBlend(phase,Rules.overwrite(c.raw,d.rawPoints)),c.entity.m_20148_(),List.of(),List.of(),1,List.of()));
                }
            }
            // Casts that are not overwriting a domain show a "casting" preview whose radius comes
            // from previewRadius at the current tick.
            for(var c:Engine.casts)if(c.level==player.m_9236_()&&c.overwrite==null)views.add(new View(c.center,Engine.previewRadius(c,Engine.now(c.entity)),Engine.color(c),false,c.water,c.school.key,"casting",0,c.entity.m_20148_()));
            // Each clash caster lists up to 64 rivals, both as centers and as Pressure entries, so
            // decode's 64 cap holds. A boss uses bossRadius and other casters use Rules.radius of
            // their raw value.
            for(var cl:Engine.clashes)for(var c:cl.casters)if(c.level==player.m_9236_())views.add(new View(c.center,c.boss?Settings.INSTANCE.bossRadius:Rules.radius(c.raw),Engine.color(c),false,c.water,c.school.key,"clash",0,c.entity.m_20148_(),List.of(),cl.casters.stream().filter(r->r!=c).limit(64).map(r->r.center).toList(),pressure(cl,c),cl.casters.stream().filter(r->r!=c).limit(64).map(r->new Pressure(r.center,r.boss?Settings.INSTANCE.bossRadius:Rules.radius(r.raw),Engine.color(r),pressure(cl,r))).toList()));
            for(var c:Engine.formations)if(c.level==player.m_9236_()){
                boolean take=c.takeoverStarted>0;
                // A takeover fills over 10 ticks; an ordinary formation's progress comes from
                // Rules.formationProgress and formationTicks.
                double p=take?FluidVisuals.clamp((Engine.now(c.entity)-c.takeoverStarted)/10.0):Rules.formationProgress(c.ready,Engine.now(c.entity),Settings.INSTANCE.formationTicks);
                views.add(new View(c.center,c.boss?Settings.INSTANCE.bossRadius:Rules.radius(c.raw),Engine.color(c),false,c.water,c.school.key,take?"takeover":"formation",p,c.entity.m_20148_(),List.of(),List.of(),1,take?c.takeover:List.of()));
            }
            for(var clash:Engine.clashes){
                // Only live, non-eliminated casters in this player's level take part in links.
                var participants=clash.casters.stream().filter(c->c.level==player.m_9236_()&&c.entity.m_6084_()&&!clash.eliminated.contains(c.entity.m_20148_())).toList();
                List<Link> matchLinks=new ArrayList<>();
                // Anchors sit one block above each entity; b is a placeholder that is replaced by
                // the centroid below.
                for(var c:participants)matchLinks.add(new Link(c.entity.m_20182_().m_82520_(0,1,0),Vec3.f_82478_,Engine.color(c),Engine.color(c)));
                for(LivingEntity b:clash.bosses) if(b.m_6084_()&&b.m_9236_()==player.m_9236_()) matchLinks.add(new Link(b.m_20182_().m_82520_(0,1,0),Vec3.f_82478_,0xEEEEEE,0xEEEEEE));
                // A clash needs at least two anchors, counting bosses, to draw any links.
                if(matchLinks.size()<2)continue;
                Vec3 center=Rules.centroid(matchLinks.stream().map(Link::a).toList());
                int red=0,green=0,blue=0;for(var e:matchLinks){red+=e.colorA>>16&255;green+=e.colorA>>8&255;blue+=e.colorA&255;}
                // Channels are averaged with integer division: 0xFF0000 and 0x0000FF give 127 red
                // and 127 blue, 0x7F007F.
                int combined=(red/matchLinks.size()<<16)|(green/matchLinks.size()<<8)|(blue/matchLinks.size());
                // Only the first 12 anchors get a link, each running to the shared centroid.
                for(var link:matchLinks.stream().limit(12).toList())links.add(new Link(link.a,center,link.colorA,combined));
            }
            // Both packets go only to this player, and the Hud is built by ClashDisplay.forPlayer.
            ChannelHolder.CHANNEL.send(PacketDistributor.PLAYER.with(()->player),new Snapshot(views,links));
            ChannelHolder.CHANNEL.send(PacketDistributor.PLAYER.with(()->player),ClashDisplay.forPlayer(player));
        }
    }
}
