package net.minecraft.server.packs.repository;

/** Stand-in for Minecraft's Pack: only its Position. */
public class Pack {
    public enum Position {
        TOP, BOTTOM
    }
}
