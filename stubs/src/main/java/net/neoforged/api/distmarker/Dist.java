// Stand-in for net.neoforged.api.distmarker.Dist (NeoForge 21.1): the physical side.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
