// Stand-in for net.minecraft.locale.Language (Minecraft 1.21.1): the current translation table.
// The stand-in's table is en_us only: every assets/<namespace>/lang/en_us.json found on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public abstract class Language {
    private static volatile Language instance;

    /**
     * Builds the table lazily on first call from every namespace's en_us.json on the class path,
     * Minecraft's first and the others in name order, whereas the game's default table holds only
     * Minecraft's own en_us strings until the client installs its languages.
     */
    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                l = instance;
            }
        }
        return l;
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return this.getOrDefault(key, key);
    }

    /** The text as styled code points, section-sign codes applied (left to right only). */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        // Collects every styled code point once here, unlike the game's sequence, which walks the
        // text afresh each time it is visited.
        final List<Style> styles = new ArrayList<>();
        final List<Integer> codePoints = new ArrayList<>();
        final List<Integer> indices = new ArrayList<>();
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (index, style, codePoint) -> {
            indices.add(index);
            styles.add(style);
            codePoints.add(codePoint);
            return true;
        });
        if (codePoints.isEmpty()) {
            return FormattedCharSequence.EMPTY;
        }
        return sink -> {
            for (int i = 0; i < codePoints.size(); i++) {
                if (!sink.accept(indices.get(i), styles.get(i), codePoints.get(i))) {
                    return false;
                }
            }
            return true;
        };
    }

    // ---- stand-in loading ----

    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        // minecraft first, so a mod's own file wins for a key both define.
        List<String> namespaces = new ArrayList<>(findNamespaces(loader));
        if (namespaces.remove("minecraft")) {
            namespaces.add(0, "minecraft");
        }
        for (String ns : namespaces) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            // Values are stored as written, whereas the game's loader rewrites
                            // unsupported format specifiers into plain string ones.
                            table.put(e.getKey(), e.getValue().getAsString());
                        }
                    } catch (RuntimeException | IOException e) {
                        System.err.println("[lang] could not read " + url + ": " + e);
                    }
                }
            } catch (IOException e) {
                System.err.println("[lang] could not list assets/" + ns + ": " + e);
            }
        }
        final Map<String, String> storage = Collections.unmodifiableMap(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return storage.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return storage.containsKey(key);
            }
        };
    }

    /** Namespaces that have assets/<ns>/lang/en_us.json in some class-path root (folder or jar). */
    private static Set<String> findNamespaces(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry).toAbsolutePath());
            }
        }
        try {
            Enumeration<URL> urls = loader.getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try {
                    if ("file".equals(url.getProtocol())) {
                        roots.add(Paths.get(url.toURI()).getParent());
                    } else if ("jar".equals(url.getProtocol())) {
                        URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                        roots.add(Paths.get(jar.toURI()));
                    }
                } catch (URISyntaxException | IOException | ClassCastException ignored) {
                    // not a root we can list
                }
            }
        } catch (IOException ignored) {
            // only the class path entries then
        }
        Set<String> namespaces = new TreeSet<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (Files.isDirectory(assets)) {
                    try (Stream<Path> dirs = Files.list(assets)) {
                        dirs.filter(d -> Files.isRegularFile(d.resolve("lang").resolve("en_us.json")))
                                .forEach(d -> namespaces.add(d.getFileName().toString()));
                    } catch (IOException ignored) {
                        // unreadable folder
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        String[] parts = name.split("/");
                        if (parts.length == 4 && parts[0].equals("assets") && parts[2].equals("lang") && parts[3].equals("en_us.json")) {
                            namespaces.add(parts[1]);
                        }
                    }
                } catch (IOException ignored) {
                    // unreadable jar
                }
            }
        }
        return namespaces;
    }
}
