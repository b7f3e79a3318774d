package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for NeoForge's ModConfigSpec: named values with a translation key, a default and, for ints, a range. */
public class ModConfigSpec {
    public final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String translation;

        /**
         * Here the key stays for every later define, while NeoForge applies it to the next value
         * only.
         */
        public Builder translation(String key) {
            translation = key;
            return this;
        }

        /**
         * Drops the comment, which NeoForge keeps for the config file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            BooleanValue value = new BooleanValue(name, translation, defaultValue);
            values.add(value);
            return value;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(name, translation, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        public final String name;
        public final String translation;
        private T value;

        ConfigValue(String name, String translation, T value) {
            this.name = name;
            this.translation = translation;
            this.value = value;
        }

        /**
         * Gives the value at once, while NeoForge throws before the config loads.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, String translation, boolean value) {
            super(name, translation, value);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String name, String translation, int value, int min, int max) {
            super(name, translation, value);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) {
            if (value < min || value > max) {
                throw new IllegalArgumentException(name + " must be in " + min + ".." + max + ", not " + value);
            }
            super.set(value);
        }
    }
}
