// Stand-in for net.minecraft.nbt.NumericTag (Minecraft 1.21.1): the common base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    /**
     * The game adds more getters.
     */
    public abstract long getAsLong();

    public abstract byte getAsByte();

    @Override
    public String toString() {
        return this.getAsString();
    }
}
