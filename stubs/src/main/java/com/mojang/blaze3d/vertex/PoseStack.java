// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack: a real stack of transform matrices (no drawing).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.addLast(new Pose(new Matrix4f()));
    }

    public void translate(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose p = poseStack.getLast();
        p.pose.scale(x, y, z);
    }

    public void mulPose(Quaternionf quaternion) {
        poseStack.getLast().pose.rotate(quaternion);
    }

    public void pushPose() {
        poseStack.addLast(new Pose(new Matrix4f(poseStack.getLast().pose)));
    }

    public void popPose() {
        if (poseStack.size() <= 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poseStack.removeLast();
    }

    public Pose last() {
        return poseStack.getLast();
    }

    /**
     * Unlike the game's Pose, there is no normal matrix, so scale and mulPose change only the
     * position matrix.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }
    }
}
