package net.minecraft.world.level.block;

/** Stand-in for Minecraft's Blocks: the few the mod and the stand-in host use. */
public final class Blocks {
    public static final Block GRASS_BLOCK = new Block();
    public static final Block ICE = new Block();
    public static final Block LAVA = new Block();
}
