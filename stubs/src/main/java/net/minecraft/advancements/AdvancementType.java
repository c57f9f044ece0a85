// Stand-in for net.minecraft.advancements.AdvancementType (Minecraft 1.21.1): the kind of an advancement.
package net.minecraft.advancements;

public enum AdvancementType {
    TASK,
    CHALLENGE,
    GOAL
}
