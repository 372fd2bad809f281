/*
 * Draws each network view's school glyphs as short line segments. They go either into a
 * BufferBuilder as prisms through EnergyGeometry.prism or, during photon, to a Sink callback.
 * render takes the view's motifs from VisualLayout.motifs and passes each through
 * SchoolMotion.animate. It may turn a motif to face something, skips faint ones, then switches on
 * the school name to build a shape from ring, diamond, rect, poly and line, all placed with at.
 * The static sink field is shared state: while it is set, every segment goes to it and the level
 * lookups for shadow, eldritch and fire motifs are skipped.
 */
package net.mivotra.arcane;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Comparator;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DomainStructures {

    /**
     * Receives both segment endpoints, the view colour, a width of 0.07 times the motif size and
     * the motif alpha.
     */
    interface Sink { void accept(Vec3 from, Vec3 to, int color, double width, int alpha); }
    /**
     * Non-null only while photon runs. line and render read it to choose the callback path over
     * the buffer path.
     */
    private static Sink sink;

    // Renders through the given sink instead of a buffer while it is set.
    static void photon(Network.View view, double time, Sink target) {
        sink = target;
        // render gets a null buffer and pose, so line relies on sink alone. The finally block
        // clears sink even if render throws, so later buffer renders do not keep feeding this
        // target.
        try { render(null, null, Vec3.f_82478_, view, time); } finally { sink = null; }
    }

    // Maps motif-local coordinates (side, up, normal) to world space.
    private static Vec3 at(VisualLayout.Motif m, double s, double u, double n) {
        // Each local coordinate is multiplied by m.size() before it scales its axis. So a local
        // offset of 1 reaches one motif size from the centre, and the third axis comes from side
        // and up.
        return m.center().m_82549_(m.side().m_82490_(s * m.size())).m_82549_(m.up().m_82490_(u * m.size()))
                .m_82549_(m.side().m_82537_(m.up()).m_82490_(n * m.size()));
    }

    private static void line(BufferBuilder buf, PoseStack pose, Vec3 camera, Network.View view,
            VisualLayout.Motif m, Vec3 a, Vec3 b) {
        // A segment is dropped whole, not clipped, unless both ends pass the containment test with
        // margin 0.18.
        if (!VisualLayout.contains(view, a, 0.18) || !VisualLayout.contains(view, b, 0.18)) return;
        // The sink width 0.07 × size is twice the 0.035 × size passed to prism. With neither a
        // sink nor a buffer, nothing is emitted.
        if (sink != null) sink.accept(a, b, view.color(), 0.07 * m.size(), m.alpha());
        else if (buf != null) EnergyGeometry.prism(buf, pose, a, b, 0.035 * m.size(), view.color(), m.alpha());
    }

    /**
     * Outlines the triangle a-b-c as three edges, a-b, b-c and c-a. No filled face is drawn.
     */
    private static void poly(BufferBuilder buf, PoseStack pose, Network.View view, VisualLayout.Motif m,
            Vec3 a, Vec3 b, Vec3 c) {
        line(buf, pose, Vec3.f_82478_, view, m, a, b);
        line(buf, pose, Vec3.f_82478_, view, m, b, c);
        line(buf, pose, Vec3.f_82478_, view, m, c, a);
    }

    private static void ring(BufferBuilder buf, PoseStack pose, Vec3 camera, Network.View view,
            VisualLayout.Motif m, double radius, double height) {
        // 40 steps of π/20 rad, or 9°, cover the full circle; at i = 39, a1 is 2π, which closes
        // the ring. Points lie in the side/normal plane at the given up offset.
        for (int i = 0; i < 40; i++) {
            double a0 = Math.PI * i / 20.0;
            double a1 = Math.PI * (i + 1) / 20.0;
            line(buf, pose, camera, view, m,
                    at(m, Math.cos(a0) * radius, height, Math.sin(a0) * radius),
                    at(m, Math.cos(a1) * radius, height, Math.sin(a1) * radius));
        }
    }

    private static void diamond(BufferBuilder buf, PoseStack pose, Vec3 camera, Network.View view,
            VisualLayout.Motif m) {
        // The apex is 1.4 up and the tip 0.8 down. Between them is a square equator of radius 0.65
        // with corners at quarter turns.
        Vec3 top = at(m, 0, 1.4, 0), bottom = at(m, 0, -0.8, 0);
        for (int i = 0; i < 4; i++) {
            double a0 = Math.PI * i / 2.0, a1 = Math.PI * (i + 1) / 2.0;
            Vec3 p = at(m, Math.cos(a0) * 0.65, 0, Math.sin(a0) * 0.65);
            Vec3 q = at(m, Math.cos(a1) * 0.65, 0, Math.sin(a1) * 0.65);
            // Each quarter adds an upper face top-p-q and a lower face bottom-q-p, wound in the
            // opposite order, then the two spine edges through p.
            poly(buf,pose,view,m,top,p,q); poly(buf,pose,view,m,bottom,q,p);
            line(buf,pose,camera,view,m,top,p); line(buf,pose,camera,view,m,p,bottom);
        }
    }

    private static void rect(BufferBuilder buf, PoseStack pose, Vec3 camera, Network.View view,
            VisualLayout.Motif m, double w, double h) {
        // Corners sit at ±w, ±h in the side/up plane. The rectangle is split along the a-c
        // diagonal into two triangles, then its four borders are drawn.
        Vec3 a = at(m,-w,-h,0), b = at(m,w,-h,0), c = at(m,w,h,0), d = at(m,-w,h,0);
        poly(buf,pose,view,m,a,b,c); poly(buf,pose,view,m,a,c,d);
        line(buf,pose,camera,view,m,a,b); line(buf,pose,camera,view,m,b,c);
        line(buf,pose,camera,view,m,c,d); line(buf,pose,camera,view,m,d,a);
    }

    static void render(BufferBuilder buf, PoseStack pose, Vec3 camera, Network.View view, double time) {
        // A view whose sphere() is false draws nothing.
        if (!view.sphere()) return;
        for (VisualLayout.Motif raw : VisualLayout.motifs(view, time)) {
            VisualLayout.Motif m = SchoolMotion.animate(view, raw, time);
            // Turning the motif toward an entity needs the client level, so it happens only on the
            // buffer path.
            if (sink == null && (view.school().equals("shadow") || view.school().equals("eldritch"))) {
                ClientLevel lvl = Minecraft.m_91087_().f_91073_;
                if (lvl != null) {
                    Vec3 p = m.center();
                    // Searches a box around the view centre grown by its radius. It keeps entities
                    // that pass the m_6084_ check and lie inside the view with zero margin, then
                    // takes the one closest to the motif centre.
                    Optional<LivingEntity> hit = lvl.m_6443_(LivingEntity.class,
                            new AABB(view.center(), view.center()).m_82400_(view.radius()),
                            e -> e.m_6084_() && VisualLayout.contains(view, e.m_20182_(), 0))
                            .stream().min(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(p)));
                    if (hit.isPresent()) {
                        // The normal points from the motif centre to the entity. side is derived
                        // from it and world up (0,1,0); when its squared length is under .01 the
                        // normal is near vertical, so the x axis is used instead.
                        Vec3 nrm = hit.get().m_146892_().m_82546_(p).m_82541_();
                        Vec3 side = nrm.m_82537_(new Vec3(0,1,0)).m_82541_();
                        if (side.m_82556_() < .01) side = new Vec3(1,0,0);
                        // The motif keeps its centre, size, alpha and seed. Only its frame turns,
                        // so the glyph faces the chosen entity.
                        m = new VisualLayout.Motif(p, side, side.m_82537_(nrm).m_82541_(), m.size(), m.alpha(), m.seed());
                    }
                }
            }
            if (view.school().equals("time")) {
                // On both paths, time motifs are aimed at a point 1.4 above the owner's position,
                // with the same fallback for side.
                Vec3 nrm = DomainRenderer.ownerPosition(view).m_82520_(0,1.4,0).m_82546_(m.center()).m_82541_();
                Vec3 side = nrm.m_82537_(new Vec3(0,1,0)).m_82541_();
                if (side.m_82556_() < .01) side = new Vec3(1,0,0);
                m = new VisualLayout.Motif(m.center(),side,side.m_82537_(nrm).m_82541_(),m.size(),m.alpha(),m.seed());
            }
            // Motifs with alpha below 8 are skipped, but only after the reorientation above has
            // run.
            if (m.alpha() < 8) continue;
            switch (view.school()) {
                case "lightning" -> {
                    // The seed plus floor(time / 4) keeps a bolt fixed for 4 time units; for
                    // example, time 0 to 3.99 gives one shape and time 4 re-rolls it.
                    Random r = new Random(m.seed() + (long)(time / 4));
                    Vec3 prev = at(m, -1, -0.7, 0);
                    // Seven points step 1/3.5 along side from -1 to 1, with random up and normal
                    // jitter. At i = 4 a fork goes to up .8, .35 further along side.
                    for (int i = 1; i <= 7; i++) {
                        Vec3 p = at(m, -1 + i / 3.5, (r.nextDouble() - .5) * 1.5, (r.nextDouble() - .5) * .4);
                        line(buf,pose,camera,view,m,prev,p);
                        if (i == 4) line(buf,pose,camera,view,m,p,at(m,p.m_82546_(m.center()).m_82526_(m.side())/m.size()+.35,.8,0));
                        prev = p;
                    }
                }
                case "fire","firedragon" -> {
                    // The single lane 0 puts the strand at side offset -0.38.
                    for (int lane = 0; lane < 1; lane++) {
                        for (int i = 0; i < 24; i++) {
                            double a = i / 24.0, b = (i + 1) / 24.0;
                            double base = time * (.035 + Math.floorMod(m.seed(),17)*.003);
                            // On the buffer path the motif is lifted to the ground height
                            // Ground.height finds, plus .35, plus up to 2 from a seeded rise
                            // cycle; for example, rise .5 gives g + 1.35. A NaN height leaves the
                            // motif where it is.
                            if (sink == null) {
                                ClientLevel lvl = Minecraft.m_91087_().f_91073_;
                                double g = Ground.height(lvl, m.center().f_82479_, m.center().f_82481_, view.center().f_82480_);
                                if (!Double.isNaN(g)) {
                                    double rise = (time*(.012+Math.floorMod(m.seed(),13)*.002)+Math.floorMod(m.seed(),19)*.05)%1;
                                    m = new VisualLayout.Motif(new Vec3(m.center().f_82479_,g+.35+rise*2.0,m.center().f_82481_),m.side(),m.up(),m.size(),m.alpha(),m.seed());
                                }
                            }
                            // The strand climbs from up -.5 to 1.5 over 24 steps and sways
                            // sideways by a sine of amplitude .2.
                            Vec3 p = at(m, (lane-1)*.38 + Math.sin(a*4+base)*.2, -.5+a*2, 0);
                            Vec3 q = at(m, (lane-1)*.38 + Math.sin(b*4+base)*.2, -.5+b*2, 0);
                            line(buf,pose,camera,view,m,p,q);
                        }
                    }
                }
                case "ice","icedragon" -> {
                    // Six flakes sit at angles i × 2.4 on a .9 by .8 ellipse. Each has six .22
                    // spokes, 60° apart, turning slowly with time.
                    for (int i = 0; i < 6; i++) {
                        double angle = time*.02+i*1.2;
                        double ox = Math.cos(i*2.4)*.9, oy = Math.sin(i*2.4)*.8;
                        for (int spoke = 0; spoke < 6; spoke++) {
                            double a = angle + spoke*Math.PI/3;
                            line(buf,pose,camera,view,m,at(m,ox,oy,0),at(m,ox+Math.cos(a)*.22,oy+Math.sin(a)*.22,0));
                        }
                    }
                }
                // A 24-step spiral rises from up -1 to 1 with radius t × .65. Every fourth point
                // adds a triangle reaching out to radius 1.1.
                case "wind" -> { Vec3 last = at(m,0,-1,0);
                    for (int i=1;i<=24;i++){double t=i/24.0,a=t*7+time*.025;Vec3 p=at(m,Math.sin(a)*t*.65,t*2-1,Math.cos(a)*t*.65);line(buf,pose,camera,view,m,last,p);if(i%4==0)poly(buf,pose,view,m,p,at(m,Math.sin(a)*1.1,t*2-.8,Math.cos(a)*1.1),last);last=p;} }
                // Uses the same spiral and triangles as wind.
                case "nature" -> { Vec3 last = at(m,0,-1,0);
                    for (int i=1;i<=24;i++){double t=i/24.0,a=t*7+time*.025;Vec3 p=at(m,Math.sin(a)*t*.65,t*2-1,Math.cos(a)*t*.65);line(buf,pose,camera,view,m,last,p);if(i%4==0)poly(buf,pose,view,m,p,at(m,Math.sin(a)*1.1,t*2-.8,Math.cos(a)*1.1),last);last=p;} }
                // Upper and lower arcs follow a half sine of height .5 × open across side -1 to 1.
                // A vertical slit sits at .025 along the normal.
                case "shadow","eldritch" -> { double open=SchoolMotion.eyeOpen(m.seed(),time);
                    for(int i=0;i<24;i++){double a=-1+i/12.0,b=-1+(i+1)/12.0,p=Math.sin((a+1)*Math.PI/2)*.5*open,q=Math.sin((b+1)*Math.PI/2)*.5*open;line(buf,pose,camera,view,m,at(m,a,p,0),at(m,b,q,0));line(buf,pose,camera,view,m,at(m,a,-p,0),at(m,b,-q,0));}
                    line(buf,pose,camera,view,m,at(m,0,-.3*open,.025),at(m,0,.3*open,.025)); }
                // Two rings, one of radius 1 at height 0 and one of radius .7 at height .1,
                // crossed by a vertical bar and a horizontal bar at .4.
                case "holy" -> { ring(buf,pose,camera,view,m,1,0); ring(buf,pose,camera,view,m,.7,.1); line(buf,pose,camera,view,m,at(m,0,-1,0),at(m,0,1.5,0)); line(buf,pose,camera,view,m,at(m,-.8,.4,0),at(m,.8,.4,0)); }
                // Four drops at side -.6, -.2, .2 and .6 fall from up .7 to -.6 as f cycles
                // through [0, 1), each out of phase by .27. Every drop is a four-edge outline.
                case "blood" -> { for(int i=0;i<4;i++){double f=(time*.025+i*.27)%1;double x=(i-1.5)*.4,y=.7-f*1.3;line(buf,pose,camera,view,m,at(m,x-.12,y,0),at(m,x,y-.3,0));line(buf,pose,camera,view,m,at(m,x,y-.3,0),at(m,x+.12,y,0));line(buf,pose,camera,view,m,at(m,x+.12,y,0),at(m,x,y+.12,0));line(buf,pose,camera,view,m,at(m,x,y+.12,0),at(m,x-.12,y,0));} }
                case "ender" -> { rect(buf,pose,camera,view,m,.75,1); diamond(buf,pose,camera,view,m); }
                case "geo" -> diamond(buf,pose,camera,view,m);
                case "cursed" -> { line(buf,pose,camera,view,m,at(m,0,-.5,.03),at(m,0,.6,.03)); line(buf,pose,camera,view,m,at(m,-.3,.2,.03),at(m,.3,.2,.03)); }
                case "spirit" -> { diamond(buf,pose,camera,view,m); ring(buf,pose,camera,view,m,.5,.75); }
                // A 1 × .7 rectangle with a centre spine and four ruled rows on each side. Two
                // triangles then turn around the spine, with seed % 9 as the starting phase.
                case "evocation" -> { rect(buf,pose,camera,view,m,1,.7); line(buf,pose,camera,view,m,at(m,0,-.7,0),at(m,0,.7,0)); for(int r=0;r<4;r++){double y=-.4+r*.27;line(buf,pose,camera,view,m,at(m,-.8,y,.05),at(m,-.2,y,.05));line(buf,pose,camera,view,m,at(m,.2,y,.05),at(m,.8,y,.05));} double spin=time*.07+m.seed()%9L; double cx=Math.cos(spin)*.8, cz=Math.sin(spin)*.55; poly(buf,pose,view,m,at(m,0,-.7,.06),at(m,cx,-.7,cz),at(m,cx,.7,cz)); poly(buf,pose,view,m,at(m,0,-.7,.06),at(m,cx,.7,cz),at(m,0,.7,.06)); }
                // Three rings of radius .45, .75 and 1.05 bob out of phase. Four arms slope from
                // the outer rim down to up -.7.
                case "aqua" -> { for(int sized=0;sized<3;sized++) ring(buf,pose,camera,view,m,.45+sized*.3,Math.sin(time*.07+sized)*.15); for(int arm=0;arm<4;arm++){double a=arm*Math.PI/2+time*.02;line(buf,pose,camera,view,m,at(m,Math.cos(a),0,Math.sin(a)),at(m,Math.cos(a)*.6,-.7,Math.sin(a)*.6));} }
                // A 48-segment dial with 12 ticks from radius .85 to 1. Two hands turn at seeded
                // fast and slow rates from seeded starting angles.
                case "time" -> { for(int i=0;i<48;i++){double a=i*Math.PI/24,b=(i+1)*Math.PI/24;line(buf,pose,camera,view,m,at(m,Math.cos(a),Math.sin(a),0),at(m,Math.cos(b),Math.sin(b),0));}
                    for(int hour=0;hour<12;hour++){double a=hour*Math.PI/6;line(buf,pose,camera,view,m,at(m,Math.cos(a)*.85,Math.sin(a)*.85,0),at(m,Math.cos(a),Math.sin(a),0));}
                    double fast=time*(.025+Math.floorMod(m.seed(),19)*.003)+Math.floorMod(m.seed(),37), slow=time*(.004+Math.floorMod(m.seed(),11)*.001)+Math.floorMod(m.seed(),23);
                    line(buf,pose,camera,view,m,m.center(),at(m,Math.cos(fast)*.8,Math.sin(fast)*.8,.02)); line(buf,pose,camera,view,m,m.center(),at(m,Math.cos(slow)*.55,Math.sin(slow)*.55,.03)); }
                case "symmetry" -> {
                    // A 64-segment circle whose wedges are outlined in one of two colours, split
                    // by the sign of cos(a). Each colour needs a copy of the view with the same
                    // centre, radius and school.
                    for(int i=0;i<64;i++){double a=i*Math.PI/32,b=(i+1)*Math.PI/32;line(buf,pose,camera,view,m,at(m,Math.cos(a),Math.sin(a),0),at(m,Math.cos(b),Math.sin(b),0));int col=Math.cos(a)<0?0xE9FFF5:0x083D2D;Network.View half=new Network.View(view.center(),view.radius(),col,true,false,view.school());poly(buf,pose,half,m,at(m,0,0,0),at(m,Math.cos(a),Math.sin(a),0),at(m,Math.cos(b),Math.sin(b),0));}
                    // Two half circles of radius .5, one centred at up .5 and one mirrored at -.5,
                    // form an S curve that divides the disc.
                    for(int i=0;i<32;i++){double a=-Math.PI/2+i*Math.PI/32,b=a+Math.PI/32;line(buf,pose,camera,view,m,at(m,Math.cos(a)*.5,.5+Math.sin(a)*.5,.03),at(m,Math.cos(b)*.5,.5+Math.sin(b)*.5,.03));line(buf,pose,camera,view,m,at(m,-Math.cos(a)*.5,-.5-Math.sin(a)*.5,.03),at(m,-Math.cos(b)*.5,-.5-Math.sin(b)*.5,.03));}
                    // Discs of radius .5 centred at up ±.5, each outlined in its own colour.
                    for(int sy:new int[]{-1,1})for(int i=0;i<32;i++){double a=i*Math.PI/16,b=(i+1)*Math.PI/16;Network.View hand=new Network.View(view.center(),view.radius(),sy==1?0xE9FFF5:0x083D2D,true,false,view.school());poly(buf,pose,hand,m,at(m,0,sy*.5,.04),at(m,Math.cos(a)*.5,sy*.5+Math.sin(a)*.5,.04),at(m,Math.cos(b)*.5,sy*.5+Math.sin(b)*.5,.04));}
                    // Small .12 dots at up ±.5 use the opposite colours to their discs.
                    for(int sy:new int[]{-1,1})for(int i=0;i<16;i++){double a=i*Math.PI/8,b=(i+1)*Math.PI/8;Network.View light=new Network.View(view.center(),view.radius(),sy==1?0x083D2D:0xE9FFF5,true,false,view.school());poly(buf,pose,light,m,at(m,0,sy*.5,.05),at(m,Math.cos(a)*.12,sy*.5+Math.sin(a)*.12,.05),at(m,Math.cos(b)*.12,sy*.5+Math.sin(b)*.12,.05));} }
                // Every 3 time units a seeded pick sets one of three colours and five dashes of
                // random start and length.
                case "unstable" -> { Random r=new Random(m.seed()+(long)(time/3)); int c=switch(r.nextInt(3)){case 0->0x9900FF;case 1->0x00FF33;default->0x191919;};Network.View v=new Network.View(view.center(),view.radius(),c,true,false,view.school()); for(int i=0;i<5;i++){double x=(r.nextDouble()*2-1),y=(r.nextDouble()*2-1);line(buf,pose,camera,v,m,at(m,x,y,0),at(m,x+.2+r.nextDouble()*.7,y,.02));} }
                // Any school not listed draws a unit ring and a diamond.
                default -> { ring(buf,pose,camera,view,m,1,0); diamond(buf,pose,camera,view,m); }
            }
        }
    }
}
