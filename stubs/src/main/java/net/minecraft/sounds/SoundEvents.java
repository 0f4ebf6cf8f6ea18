// Stand-in for Minecraft 1.20.1 (not served here): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "sound_event"));
    private static final ResourceLocation NOTE_BLOCK_BASS = ResourceLocation.fromNamespaceAndPath("minecraft", "block.note_block.bass");

    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, NOTE_BLOCK_BASS), new SoundEvent(NOTE_BLOCK_BASS));
    public static final SoundEvent f_12496_ = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "ui.toast.challenge_complete"));

    private SoundEvents() {
    }
}
