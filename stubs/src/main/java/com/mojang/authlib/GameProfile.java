// Stand-in for com.mojang.authlib.GameProfile (authlib): a player's id and name.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

/**
 * Unlike authlib's class, this stub keeps no property map, so profiles carry no skin or other
 * signed properties.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = Objects.requireNonNull(id, "Profile ID must not be null");
        this.name = Objects.requireNonNull(name, "Profile name must not be null");
    }

    public UUID getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GameProfile p && p.id.equals(this.id) && p.name.equals(this.name);
    }

    @Override
    public int hashCode() {
        return 31 * this.id.hashCode() + this.name.hashCode();
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + this.id + ", name=" + this.name + "]";
    }
}
