package net.minecraft.client;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client: the one instance and its current level. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
