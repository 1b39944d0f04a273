// Stand-in for NeoForge 21.1: a kind of data attached to an entity, with its default.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }
    public T defaultValue() { return defaultValue.get(); }

    /**
     * Unlike NeoForge's builder, this one has no serialize or copyOnDeath options.
     */
    public static class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(defaultValue); }
    }
}
