// Stand-in for net.neoforged.neoforge.common.ModConfigSpec (NeoForge 21.1): a config built with a Builder
// (push/pop sections, comment, define, defineInRange). Values read their loaded value, or the default when the
// file has none, a wrong type or an out-of-range value.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    @Override
    public void standInLoad(UnmodifiableConfig config) {
        for (ConfigValue<?> value : this.values) {
            value.load(config);
        }
    }

    @Override
    public CommentedConfig standInDefaults() {
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> value : this.values) {
            config.set(value.getPath(), value.getDefault());
            if (value.comment != null) {
                config.setComment(value.getPath(), " " + value.comment.replace("\n", "\n "));
            }
        }
        return config;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /**
         * A pending comment is not attached to the section here but waits for the next defined
         * value; NeoForge's push gives it to the section.
         */
        public Builder push(String path) {
            this.currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            return this.pop(1);
        }

        public Builder pop(int count) {
            if (count > this.currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + this.currentPath);
            }
            for (int i = 0; i < count; i++) {
                this.currentPath.remove(this.currentPath.size() - 1);
            }
            return this;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(this.currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = this.comment;
            this.comment = null;
            this.values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return this.add(new BooleanValue(this.path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return this.add(new IntValue(this.path(path), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!this.currentPath.isEmpty()) {
                throw new IllegalArgumentException("Cannot build a config with unclosed sections: " + this.currentPath);
            }
            return new ModConfigSpec(new ArrayList<>(this.values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = Collections.unmodifiableList(path);
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() {
            return this.path;
        }

        @Override
        public T get() {
            // Gives the default until a valid value has been loaded, whereas NeoForge's get throws
            // IllegalStateException when read before the config is loaded.
            return this.value != null ? this.value : this.defaultValue;
        }

        public T getDefault() {
            return this.defaultValue;
        }

        /** Converts a valid raw value from the file to the value type. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        /**
         * An invalid entry only falls back to the default for reads and prints a line; NeoForge
         * corrects the entry to its default and writes the fixed file back.
         */
        void load(UnmodifiableConfig config) {
            Object raw = config == null ? null : config.get(this.path);
            if (raw != null && this.validator.test(raw)) {
                this.value = this.convert(raw);
            } else {
                if (raw != null) {
                    System.err.println("[config] " + String.join(".", this.path) + " = " + raw
                            + " is not valid, using the default " + this.defaultValue);
                }
                this.value = null;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }
}
