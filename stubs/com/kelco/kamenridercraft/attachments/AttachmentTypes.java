// Stand-in for Kamen Rider Craft: the ability data attached to players.
package com.kelco.kamenridercraft.attachments;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;

public class AttachmentTypes {
    public static final Supplier<AttachmentType<String>> USED_ABILITY = attachment(() -> "");
    public static final Supplier<AttachmentType<Integer>> ABILITY_TICK = attachment(() -> 0);
    public static final Supplier<AttachmentType<Integer>> ABILITY_COOLDOWN = attachment(() -> 0);

    private static <T> Supplier<AttachmentType<T>> attachment(Supplier<T> defaultValue) {
        AttachmentType<T> type = AttachmentType.builder(defaultValue).build();
        return () -> type;
    }
}
