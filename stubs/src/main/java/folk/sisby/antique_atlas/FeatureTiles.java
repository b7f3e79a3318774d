package folk.sisby.antique_atlas;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the atlas mod's FeatureTiles: the ids of the feature tile providers. */
public final class FeatureTiles {
    public static final ResourceLocation EMPTY = id("empty");
    public static final ResourceLocation WATER = id("water");
    public static final ResourceLocation SWAMP_WATER = id("swamp_water");
    public static final ResourceLocation ICE = id("ice");
    public static final ResourceLocation TILE_LAVA = id("lava");

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("antique_atlas", "feature/" + name);
    }
}
