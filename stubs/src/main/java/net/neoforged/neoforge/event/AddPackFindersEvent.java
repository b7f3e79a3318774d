/*
 * addPackFinders keeps every call, even when its packType differs from getPackType; NeoForge adds
 * a pack only when the two match.
 */
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's AddPackFindersEvent: keeps each built-in pack that a listener adds. */
public class AddPackFindersEvent extends Event {
    public record AddedPack(ResourceLocation id, PackType type, Component title, PackSource source,
            boolean alwaysActive, Pack.Position position) {
    }

    public final List<AddedPack> packs = new ArrayList<>();
    private final PackType packType;

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component title,
            PackSource source, boolean alwaysActive, Pack.Position position) {
        packs.add(new AddedPack(packLocation, packType, title, source, alwaysActive, position));
    }
}
