package folk.sisby.antique_atlas.gui.tiles;

import folk.sisby.antique_atlas.TileTexture;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for the atlas mod's SubTileQuartet: a tile and whether it connects to its right and lower neighbours. */
public record SubTileQuartet(ChunkPos pos, TileTexture tile, boolean right, boolean down) {
}
