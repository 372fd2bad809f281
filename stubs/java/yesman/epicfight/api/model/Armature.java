// Stand-in for Epic Fight's Armature: a model's joints, each with its current pose matrix.
package yesman.epicfight.api.model;

import java.util.Arrays;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final OpenMatrix4f[] joints;

    /** jointCount joints, all at identity. */
    public Armature(int jointCount) {
        joints = new OpenMatrix4f[jointCount];
        Arrays.setAll(joints, i -> new OpenMatrix4f());
    }

    // host-only
    public int getJointNumber() { return joints.length; }
    public OpenMatrix4f getJoint(int index) { return joints[index]; }
    /** The joint matrices, as passed to the layers. */
    public OpenMatrix4f[] getPoseMatrices() { return joints.clone(); }
}
