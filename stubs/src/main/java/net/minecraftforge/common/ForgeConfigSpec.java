// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: a TOML config spec built by keys, defaults, ranges and comments.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file (created when absent), puts back the default of every missing, wrong or out-of-range
     * value, writes the comments and saves it.
     */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                Object read = config.get(value.path);
                // A missing, mistyped or out-of-range value goes back to its default, where Forge
                // clamps an out-of-range number to the nearest bound: a 15 read for a 0 ~ 10 range
                // is reset here to the default, while Forge would write 10.
                if (read == null || !value.validator.test(read)) {
                    read = value.defaultValue;
                }
                config.set(value.path, read);
                value.cached = value.normalize(read);
                if (!value.comment.isEmpty()) config.setComment(value.path, " " + value.comment);
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comments = new ArrayList<>();

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            comments.add(comment);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V value) {
            value.path = new ArrayList<>(currentPath);
            value.path.add(value.key);
            value.comment = String.join("\n ", comments);
            comments.clear();
            values.add(value);
            return value;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, defaultValue, o -> o instanceof Boolean));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            comment("Range: " + min + " ~ " + max);
            return add(new IntValue(key, defaultValue, o -> o instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            comment("Range: " + min + " ~ " + max);
            return add(new DoubleValue(key, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // A list with any failing element is replaced whole by the default, whereas Forge's
            // correction removes just the failing elements.
            return add(new ConfigValue<>(key, defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        final String key;
        private final T defaultValue;
        private final Predicate<Object> validator;
        List<String> path;
        String comment;
        private Object cached;

        ConfigValue(String key, T defaultValue, Predicate<Object> validator) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        Object normalize(Object read) {
            return read;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (cached == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return (T) cached;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, Boolean defaultValue, Predicate<Object> validator) {
            super(key, defaultValue, validator);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String key, Integer defaultValue, Predicate<Object> validator) {
            super(key, defaultValue, validator);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String key, Double defaultValue, Predicate<Object> validator) {
            super(key, defaultValue, validator);
        }

        @Override
        Object normalize(Object read) {
            return ((Number) read).doubleValue();
        }
    }
}
