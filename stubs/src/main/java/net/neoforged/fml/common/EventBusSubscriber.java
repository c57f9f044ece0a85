// Stand-in for net.neoforged.fml.common.EventBusSubscriber (NeoForge 21.1): the loader registers the class's
// static @SubscribeEvent methods (mod-bus events on the mod bus, the others on NeoForge.EVENT_BUS).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The sides to register on. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    String modid() default "";
}
