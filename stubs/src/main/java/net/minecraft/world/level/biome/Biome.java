package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's Biome: its id lives in a Registry. */
public class Biome {
}
