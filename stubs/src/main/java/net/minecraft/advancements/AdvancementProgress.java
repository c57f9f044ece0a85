// Stand-in for net.minecraft.advancements.AdvancementProgress (Minecraft 1.21.1): a player's progress on one
// advancement. The real one tracks criteria; the stand-in only whether it is done.
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return this.done;
    }

    /** Stand-in only: marks the advancement completed (or not). */
    public void setDone(boolean done) {
        this.done = done;
    }
}
