/*
 * Built from only a dimension and a sea level, unlike Minecraft's abstract Level.
 */
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Level (the client level too): its dimension and sea level. */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final int seaLevel;

    public Level(ResourceKey<Level> dimension, int seaLevel) {
        this.dimension = dimension;
        this.seaLevel = seaLevel;
    }

    private static ResourceKey<Level> key(String path) {
        return new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getSeaLevel() {
        return seaLevel;
    }
}
