// Stand-in only (no real NeoForge class): loads mods from the class path as NeoForge does. Finds the roots
// (folders or jars) holding META-INF/neoforge.mods.toml, constructs their @Mod classes with (IEventBus modBus,
// ModContainer container), registers their @EventBusSubscriber classes (mod-bus events on the mod bus, the
// others on NeoForge.EVENT_BUS), then posts RegisterPayloadHandlersEvent and, on a client,
// FMLClientSetupEvent on the mod bus.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class StandInModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private static volatile Dist dist;
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final List<Object> MODS = new CopyOnWriteArrayList<>();
    private static final List<ModConfig> CONFIGS = new CopyOnWriteArrayList<>();
    private static final List<Class<?>> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    private StandInModLoader() {
    }

    /** The constructed @Mod instances, in construction order. */
    public static List<Object> mods() {
        return Collections.unmodifiableList(MODS);
    }

    /** The registered configs, in registration order. */
    public static List<ModConfig> configs() {
        return Collections.unmodifiableList(CONFIGS);
    }

    /** Called by ModContainer.registerConfig. */
    public static void addConfig(ModConfig config) {
        CONFIGS.add(config);
    }

    /**
     * Unlike NeoForge, which loads mods once per launch, this can run again: the lists, containers
     * and network registry are cleared and a fresh mod bus is built on each call.
     */
    public static synchronized void load(Dist side) {
        dist = side;
        MODS.clear();
        CONFIGS.clear();
        SUBSCRIBERS.clear();
        CONTAINERS.clear();
        NetworkRegistry.clear();
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = StandInModLoader.class.getClassLoader();
        }
        List<Class<?>> classes = new ArrayList<>();
        // Ids read from mods.toml get containers before any class is looked at, so the subscriber
        // modid check below also accepts a mod that has no @Mod class.
        for (Path root : findModRoots(loader)) {
            for (String modId : readModIds(root)) {
                CONTAINERS.putIfAbsent(modId, new ModContainer(modId));
            }
            for (String name : listClasses(root)) {
                try {
                    // Passing false loads the class without running its static initialisers, so
                    // scanning the class path runs no mod code.
                    classes.add(Class.forName(name, false, loader));
                } catch (Throwable t) {
                    // a class that cannot be loaded here (e.g. needs something absent) is no entry point
                }
            }
        }

        // Mod classes: the ones for both sides first, then the side-only ones.
        List<Class<?>> modClasses = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = annotation(c, Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(side)) {
                modClasses.add(c);
            }
        }
        // List.sort is stable, so within each group classes keep the per-root name order that
        // listClasses produced.
        modClasses.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length == 2 ? 0 : 1,
                b.getAnnotation(Mod.class).dist().length == 2 ? 0 : 1));
        for (Class<?> c : modClasses) {
            String modId = c.getAnnotation(Mod.class).value();
            ModContainer container = CONTAINERS.computeIfAbsent(modId, ModContainer::new);
            MODS.add(construct(c, bus, container, side));
        }

        for (Class<?> c : classes) {
            EventBusSubscriber sub = annotation(c, EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(side)) {
                continue;
            }
            if (!sub.modid().isEmpty() && !CONTAINERS.containsKey(sub.modid())) {
                continue;
            }
            register(c, bus);
            SUBSCRIBERS.add(c);
        }

        // Only these two events are posted; NeoForge's other lifecycle events, such as common
        // setup and registry events, never fire here.
        bus.post(new RegisterPayloadHandlersEvent());
        if (side == Dist.CLIENT) {
            bus.post(new FMLClientSetupEvent());
        }
    }

    private static <A extends java.lang.annotation.Annotation> A annotation(Class<?> c, Class<A> type) {
        try {
            return c.getAnnotation(type);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object construct(Class<?> c, IEventBus bus, ModContainer container, Dist side) {
        try {
            // The first declared constructor whose every parameter is IEventBus, ModContainer or
            // Dist is used; a no-argument constructor also qualifies.
            for (Constructor<?> ctor : c.getDeclaredConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                Object[] args = new Object[params.length];
                boolean ok = true;
                for (int i = 0; i < params.length && ok; i++) {
                    if (params[i] == IEventBus.class) {
                        args[i] = bus;
                    } else if (params[i] == ModContainer.class) {
                        args[i] = container;
                    } else if (params[i] == Dist.class) {
                        args[i] = side;
                    } else {
                        ok = false;
                    }
                }
                if (ok) {
                    ctor.setAccessible(true);
                    return ctor.newInstance(args);
                }
            }
            throw new IllegalStateException("No usable constructor in @Mod class " + c.getName());
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to construct mod class " + c.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod class " + c.getName(), e);
        }
    }

    /** Each static @SubscribeEvent method: mod-bus events on the mod bus, the others on the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void register(Class<?> c, IEventBus bus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) {
                continue;
            }
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " of @EventBusSubscriber class must be static with one Event parameter");
            }
            Class eventType = m.getParameterTypes()[0];
            m.setAccessible(true);
            Consumer<Event> listener = event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException re) {
                        throw re;
                    }
                    if (cause instanceof Error err) {
                        throw err;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            };
            IEventBus target = IModBusEvent.class.isAssignableFrom(eventType) ? bus : NeoForge.EVENT_BUS;
            target.addListener(se.priority(), se.receiveCanceled(), eventType, listener);
        }
    }

    private static List<Path> findModRoots(ClassLoader loader) {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(MODS_TOML);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try {
                    Path root;
                    if ("jar".equals(url.getProtocol())) {
                        root = Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
                    } else {
                        // A folder URL ends in root/META-INF/neoforge.mods.toml, so two parent
                        // steps give the root; a jar URL yields the jar file itself.
                        root = Paths.get(url.toURI()).getParent().getParent();
                    }
                    if (!roots.contains(root)) {
                        roots.add(root);
                    }
                } catch (Exception e) {
                    System.err.println("[loader] cannot use mod root " + url + ": " + e);
                }
            }
        } catch (IOException e) {
            System.err.println("[loader] cannot search the class path: " + e);
        }
        return roots;
    }

    private static List<String> readModIds(Path root) {
        List<String> ids = new ArrayList<>();
        String text;
        try {
            if (Files.isDirectory(root)) {
                text = Files.readString(root.resolve(MODS_TOML), StandardCharsets.UTF_8);
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    JarEntry entry = jar.getJarEntry(MODS_TOML);
                    try (Reader r = new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)) {
                        StringBuilder sb = new StringBuilder();
                        char[] buf = new char[4096];
                        int n;
                        while ((n = r.read(buf)) > 0) {
                            sb.append(buf, 0, n);
                        }
                        text = sb.toString();
                    }
                }
            }
        } catch (IOException e) {
            return ids;
        }
        try {
            Object mods = TomlFormat.instance().createParser().parse(text).get("mods");
            if (mods instanceof List<?> list) {
                for (Object o : list) {
                    if (o instanceof Config c && c.get("modId") != null) {
                        ids.add(c.get("modId").toString());
                    }
                }
            }
        } catch (RuntimeException e) {
            // not valid TOML (e.g. unexpanded ${...} properties): read the modId lines directly
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            while (m.find()) {
                ids.add(m.group(1));
            }
        }
        return ids;
    }

    private static List<String> listClasses(Path root) {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(className(root.relativize(p).toString().replace('\\', '/'))));
            } catch (IOException e) {
                System.err.println("[loader] cannot list " + root + ": " + e);
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.endsWith(".class")) {
                        names.add(className(name));
                    }
                }
            } catch (IOException e) {
                System.err.println("[loader] cannot list " + root + ": " + e);
            }
        }
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        Collections.sort(names);
        return names;
    }

    private static String className(String path) {
        // For example com/example/Foo$Bar.class becomes com.example.Foo$Bar, the binary name
        // Class.forName expects.
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
