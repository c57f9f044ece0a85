// Stand-in for Minecraft's com.mojang.math.Axis (rotation helpers around the unit axes), written from the mod's calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XN = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(-1, 0, 0));
    Axis XP = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(1, 0, 0));
    Axis YN = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(0, -1, 0));
    Axis YP = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(0, 1, 0));
    Axis ZN = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(0, 0, -1));
    Axis ZP = angle -> new Quaternionf().rotationAxis(angle, new Vector3f(0, 0, 1));

    /** A rotation of {@code radians} around this axis. */
    Quaternionf rotation(float radians);
}
