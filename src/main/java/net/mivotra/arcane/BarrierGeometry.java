/*
 * Works out where segments cross a barrier sphere and where holes open in it. A hole is an outline
 * in a 2D frame on the sphere's tangent plane at the hole point. cutConvex and the open overloads
 * build that frame the same way, so a face cut for display and a point tested for passage use the
 * same shape. Fracture outlines are cached by point and start tick, while shadow outlines are
 * recomputed from their age.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

/** Barrier geometry: sphere crossings, hole outlines and face cutting. */
public final class BarrierGeometry {

/** Points where the segment from→to meets the sphere surface. */
public static List<Vec3> crossings(Vec3 center, double r, Vec3 from, Vec3 to) {
// Solves |o + t·d|² = r² for t in [0,1]. For a centre at the origin with r=1 and a segment from
// (-2,0,0) to (2,0,0): qa=16, qb=-16, qc=3 and disc=64, so t=0.25 and t=0.75 give (-1,0,0) and
// then (1,0,0).
Vec3 o = from.m_82546_(center);
Vec3 d = to.m_82546_(from);
double qa = d.m_82556_();
// A zero-length segment has no direction to solve along, so it yields no crossings.
if (qa < 1.0E-12D) return List.of();
double qb = 2 * o.m_82526_(d);
double qc = o.m_82556_() - r * r;
double disc = qb * qb - 4 * qa * qc;
if (disc < 0) return List.of();
double s = Math.sqrt(disc);
List<Vec3> hits = new ArrayList<>();
for (double t : new double[] {(-qb - s) / (2 * qa), (-qb + s) / (2 * qa)}) {
if (t >= 0 && t <= 1) {
Vec3 pt = from.m_82549_(d.m_82490_(t));
// A tangent segment gives two equal roots, and the distance check keeps only one point.
if (hits.isEmpty() || pt.m_82557_(hits.get(0)) > 1.0E-8D) hits.add(pt);
}
}
return hits;
}

/** Server ticks a barrier stays closed: bosses always take 40, others scale with points. */
public static int repairTicks(double points, boolean boss) {
// A Rules.points value of 500 gives 40 ticks, 250 gives 120 and 0 gives 200.
return boss ? 40 : (int) Math.ceil(200 - 160 * Rules.points(points) / 500.0);
}

/** Pushes p back onto origin's side of the plane halfway between origin and other. */
public static Vec3 clip(Vec3 p, Vec3 origin, Vec3 other) {
Vec3 n = other.m_82546_(origin).m_82541_();
Vec3 q = origin.m_165921_(other, 0.5D);
// Signed distance of p past the bisector plane. With origin (0,0,0), other (4,0,0) and p (3,1,0),
// behind is 1 and the result is (2,1,0).
double behind = p.m_82546_(q).m_82526_(n);
return behind > 0 ? p.m_82546_(n.m_82490_(behind)) : p;
}

/** Shard outline in face-local coordinates. */
public static final double[][] SHARD = {
{-0.72, -0.65}, {0.05, -1.15}, {0.90, 0.10}, {0.25, 1.20}, {-0.55, 0.65}
};

/** Elliptical outline used for shadow holes. */
public static final double[][] SHADOW = shadowPolygon();

private static double[][] shadowPolygon() {
double[][] shape = new double[24][2];
for (int i = 0; i < shape.length; i++) {
double a = i * Math.PI / 12;
shape[i][0] = Math.cos(a) * .85;
shape[i][1] = Math.sin(a) * 1.1;
}
return shape;
}

/**
 * Insertion-ordered cache shared under the class lock. Lookups do not reorder it, so once 128
 * entries are held the oldest inserted one is evicted.
 */
private static final Map<Long, double[][]> fractures = new LinkedHashMap<>();

/** Deterministic fracture outline seeded by the point and start tick, cached. */
public static synchronized double[][] fracture(Vec3 point, long started) {
// The same point and tick give the same key and seed, so repeated cutFace and open calls see one
// identical outline.
long key = started * -7046029254386353131L + point.hashCode();
double[][] known = fractures.get(key);
if (known != null) return known;
Random r = new Random(key);
int sides = 9 + r.nextInt(9);
double start = r.nextDouble() * Math.PI * 2;
double[][] shape = new double[sides][2];
double[] gap = new double[sides];
double total = 0;
// The random angular gaps are divided by their total below, so the vertices make exactly one
// counterclockwise turn and the petals in cutFace keep the same winding.
for (int i = 0; i < sides; i++) total += gap[i] = .35 + r.nextDouble() * 1.4;
double a = start;
for (int i = 0; i < sides; i++) {
double radius = .52 + r.nextDouble() * .68;
shape[i][0] = Math.cos(a) * radius;
shape[i][1] = Math.sin(a) * radius * 1.05;
a += gap[i] / total * Math.PI * 2;
}
if (fractures.size() >= 128) fractures.remove(fractures.keySet().iterator().next());
fractures.put(key, shape);
return shape;
}

public static List<List<Vec3>> cutFace(List<Vec3> face, Vec3 point, double visualR,
Vec3 domainCenter, boolean shadow, long started) {
return cutFace(face, point, visualR, domainCenter, shadow, started, started);
}

public static List<List<Vec3>> cutFace(List<Vec3> face, Vec3 point, double visualR,
Vec3 domainCenter, boolean shadow, long started, double now) {
Vec3 centroid = Rules.centroid(face);
double radius = face.stream().mapToDouble(p -> p.m_82554_(centroid)).max().orElse(0);
// A face whose bounding sphere misses the hole by more than 1.3·visualR is returned unchanged.
if (centroid.m_82554_(point) > radius + visualR * 1.3D) return List.of(face);
double[][] shape = shadow ? shadowShape(now - started) : fracture(point, started);
List<List<Vec3>> pieces = List.of(face);
for (int i = 0; i < shape.length && !pieces.isEmpty(); i++) {
// Splits the possibly non-convex outline into convex triangles fanning out from the hole point.
// Removing each triangle in turn removes the whole outline, and cutting stops once nothing of the
// face is left.
double[][] petal = {{0, 0}, shape[i], shape[(i + 1) % shape.length]};
List<List<Vec3>> next = new ArrayList<>();
for (List<Vec3> piece : pieces) next.addAll(cutConvex(piece, point, visualR, domainCenter, petal));
pieces = next;
}
return pieces;
}

public static List<List<Vec3>> cutFace(List<Vec3> face, Vec3 point, double visualR, Vec3 domainCenter) {
return cutFace(face, point, visualR, domainCenter, false);
}

public static List<List<Vec3>> cutFace(List<Vec3> face, Vec3 point, double visualR,
Vec3 domainCenter, boolean shadow) {
// Both fixed outlines are convex, so a single cutConvex pass is enough, and SHADOW does not
// animate here.
return cutConvex(face, point, visualR, domainCenter, shadow ? SHADOW : SHARD);
}

private static List<List<Vec3>> cutConvex(List<Vec3> face, Vec3 point, double visualR,
Vec3 domainCenter, double[][] shape) {
// Faces whose vertices all lie well clear of the hole are kept whole when their bounds miss it.
double reach = visualR * visualR * 9;
if (face.stream().allMatch(p -> p.m_82557_(point) > reach)
&& face.stream().mapToDouble(p -> p.m_82557_(point)).min().orElse(0) > reach) {
Vec3 centroid = Rules.centroid(face);
double radius = face.stream().mapToDouble(p -> p.m_82554_(centroid)).max().orElse(0);
if (centroid.m_82554_(point) > radius + visualR * 1.3D) return List.of(face);
}
// In the local frame, normal points from the domain centre through the hole, across is horizontal
// and up completes the frame. Near the poles normal×Y vanishes, so the X axis is used instead.
Vec3 normal = point.m_82546_(domainCenter).m_82541_();
Vec3 across = normal.m_82537_(new Vec3(0, 1, 0)).m_82541_();
if (across.m_82556_() < .01D) across = new Vec3(1, 0, 0);
Vec3 up = across.m_82537_(normal).m_82541_();
List<List<Vec3>> primary = new ArrayList<>();
List<Vec3> rest = face;
// For each outline edge, the part of the face outside that edge is kept as a fragment and the rest
// is clipped further. After the last edge, what remains lies inside the outline and is dropped.
for (int i = 0; i < shape.length && !rest.isEmpty(); i++) {
double[] a = shape[i], b = shape[(i + 1) % shape.length];
// The edge direction turned a quarter left points inward for counterclockwise outlines. The plane
// value (p-point)·inward+offset is zero on the edge scaled by visualR.
Vec3 inward = across.m_82490_(-(b[1] - a[1])).m_82549_(up.m_82490_(b[0] - a[0]));
double offset = visualR * ((b[1] - a[1]) * a[0] - (b[0] - a[0]) * a[1]);
List<Vec3> outside = clipPlane(rest, point, inward, offset, false);
if (outside.size() >= 3) primary.add(outside);
rest = clipPlane(rest, point, inward, offset, true);
}
return primary;
}

/**
 * One Sutherland–Hodgman pass. With keep true it keeps the side where the plane value is at least
 * 0, and with false the side where it is at most 0. Vertices on the plane go to both sides.
 */
private static List<Vec3> clipPlane(List<Vec3> p, Vec3 point, Vec3 n, double offset, boolean keep) {
List<Vec3> out = new ArrayList<>();
if (p.isEmpty()) return out;
Vec3 previous = p.get(p.size() - 1);
double before = previous.m_82546_(point).m_82526_(n) + offset;
for (Vec3 current : p) {
double after = current.m_82546_(point).m_82526_(n) + offset;
boolean oldKept = keep ? before >= 0 : before <= 0;
boolean newKept = keep ? after >= 0 : after <= 0;
// Runs only when the signs differ, so before-after is never zero; before 2 and after -2 put the
// new vertex at the midpoint.
if (oldKept != newKept) out.add(previous.m_165921_(current, before / (before - after)));
if (newKept) out.add(current);
previous = current;
before = after;
}
return out;
}

public static boolean open(Vec3 point, Vec3 hole, double radius, Vec3 domainCenter) {
return open(point, hole, radius, domainCenter, false);
}

/** Whether point lies within the fixed convex hole outline around hole. */
public static boolean open(Vec3 point, Vec3 hole, double radius, Vec3 domainCenter, boolean shadow) {
Vec3 n = hole.m_82546_(domainCenter).m_82541_();
Vec3 across = n.m_82537_(new Vec3(0, 1, 0)).m_82541_();
if (across.m_82556_() < .01D) across = new Vec3(1, 0, 0);
Vec3 up = across.m_82537_(n).m_82541_();
Vec3 d = point.m_82546_(hole);
if (Math.abs(d.m_82526_(n)) > radius) return false;
double x = d.m_82526_(across) / radius, y = d.m_82526_(up) / radius;
double[][] vertices = shadow ? SHADOW : SHARD;
for (int i = 0; i < vertices.length; i++) {
double[] a = vertices[i], b = vertices[(i + 1) % vertices.length];
// A negative cross product puts the point to the right of a counterclockwise edge, which is
// outside the convex shape.
if ((b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]) < 0) return false;
}
return true;
}

public static boolean open(Vec3 point, Vec3 hole, double radius, Vec3 domainCenter, boolean shadow, long started) {
return open(point, hole, radius, domainCenter, shadow, started, started);
}

/** Whether point lies within the fracture or animated shadow outline around face. */
public static boolean open(Vec3 point, Vec3 face, double reach, Vec3 domainCenter, boolean shadow,
long started, double now) {
Vec3 n = face.m_82546_(domainCenter).m_82541_();
Vec3 across = n.m_82537_(new Vec3(0, 1, 0)).m_82541_();
if (across.m_82556_() < .01D) across = new Vec3(1, 0, 0);
Vec3 up = across.m_82537_(n).m_82541_();
Vec3 d = point.m_82546_(face);
if (Math.abs(d.m_82526_(n)) > reach) return false;
return insidePolygon(d.m_82526_(across) / reach, d.m_82526_(up) / reach,
shadow ? shadowShape(now - started) : fracture(face, started));
}

public static boolean open(Vec3 point, Vec3 hole, double reach) {
return point.m_82557_(hole) <= reach * reach;
}

/** Radial wobble of the shadow outline over time. */
public static double shadowReach(double angle, double age) {
// Three harmonics drift at different rates, and their sum stays between .66 and 1.08.
return .87 + .08 * Math.sin(angle * 3 + age * .045)
+ .09 * Math.sin(angle * 5 - age * .027)
+ .04 * Math.sin(angle * 7 + age * .061);
}

public static double[][] shadowShape(double age) {
double[][] shape = new double[48][2];
for (int i = 0; i < shape.length; i++) {
double angle = i * Math.PI / 24;
double reach = shadowReach(angle, age);
shape[i][0] = Math.cos(angle) * .85 * reach;
shape[i][1] = Math.sin(angle) * 1.1 * reach;
}
return shape;
}

public static boolean insidePolygon(double x, double y, double[][] shape) {
boolean inside = false;
for (int i = 0, j = shape.length - 1; i < shape.length; j = i++) {
double[] a = shape[i], b = shape[j];
double side = (b[0] - a[0]) * (y - a[1]) - (b[1] - a[1]) * (x - a[0]);
if (Math.abs(side) < 1.0E-9D && x >= Math.min(a[0], b[0]) - 1.0E-9D && x <= Math.max(a[0], b[0]) + 1.0E-9D
&& y >= Math.min(a[1], b[1]) - 1.0E-9D && y <= Math.max(a[1], b[1]) + 1.0E-9D) return true;
// Even-odd ray cast toward +x. Because the edge straddles y, b[1]-a[1] is never zero.
if ((a[1] > y) != (b[1] > y) && x < (b[0] - a[0]) * (y - a[1]) / (b[1] - a[1]) + a[0]) inside = !inside;
}
return inside;
}
}
