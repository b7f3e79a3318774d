package net.minecraft.server.packs.repository;

/** Stand-in for Minecraft's PackSource. */
public enum PackSource {
    BUILT_IN
}
