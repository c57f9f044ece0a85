// Stand-in for net.neoforged.fml.util.ObfuscationReflectionHelper (NeoForge 21.1): reflective access to
// fields by their (Mojang) name.
package net.neoforged.fml.util;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    /**
     * Unlike NeoForge, null or empty arguments are not checked first; their failure comes out
     * wrapped in UnableToFindFieldException.
     */
    public static <T> Field findField(Class<? super T> clazz, String fieldName) {
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f;
        } catch (Exception e) {
            throw new UnableToFindFieldException(e);
        }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        private UnableToFindFieldException(Exception cause) {
            super(cause);
        }
    }
}
