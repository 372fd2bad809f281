/*
 * Computes where decorative motifs sit inside a domain view, and tests whether a point lies within
 * the view's sphere.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.phys.Vec3;

public final class VisualLayout {
    public record Motif(Vec3 center,Vec3 side,Vec3 up,double size,int alpha,long seed){}
    /**
     * Fire schools get 8 motifs 45° apart at 0.25–0.55 of the radius, and others get 6 motifs 60°
     * apart at 0.48. A motif is kept only if its distance plus 2.2 × size fits inside radius −
     * 0.3. For radius 10 and i = 0: distance ≈ 4.87, plus 1.54 gives 6.41 < 9.7, so it is kept.
     */
    static List<Motif> motifs(Network.View v,double t){var result=new ArrayList<Motif>(); int count=Set.of("fire","firedragon").contains(v.school())?8:6; for(int i=0;i<count;i++){ long seed=v.center().hashCode()*7919L+v.school().hashCode()*31L+i*137; boolean dense=Set.of("fire","firedragon").contains(v.school()); double angle=i*Math.PI/(dense?4:3); double range=v.radius()*(dense?.25+.10*(i%4):.48); var c=v.center().m_82520_(Math.cos(angle)*range,.8+(i%3)*v.radius()*.12,Math.sin(angle)*range); var side=new Vec3(Math.cos(angle+Math.PI/2),0,Math.sin(angle+Math.PI/2)); var up=new Vec3(0,1,0); var s=.7+(i%3)*.18; if(c.m_82554_(v.center())+s*2.2<v.radius()-.3) result.add(new Motif(c,side,up,s,175,seed)); } return result; }
    /**
     * The margin shrinks the radius, clamped at zero, and the squared comparison avoids a square
     * root.
     */
    static boolean contains(Network.View v,Vec3 p,double margin){ double r=Math.max(0,v.radius()-margin); return p.m_82557_(v.center())<=r*r; }
}
