package folk.sisby.antique_atlas;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the atlas mod's TileTexture: a tile texture by id. */
public record TileTexture(ResourceLocation id) {
}
