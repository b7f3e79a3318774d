package folk.sisby.antique_atlas;

import folk.sisby.surveyor.WorldSummary;

import it.unimi.dsi.fastutil.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for the atlas mod's WorldAtlasData: the tile texture of each chunk of a world. */
public class WorldAtlasData {
    public static final TileTexture UNEXPLORED = new TileTexture(ResourceLocation.fromNamespaceAndPath("antique_atlas", "clouds"));

    private final WorldSummary summary;

    public WorldAtlasData(WorldSummary summary) {
        this.summary = summary;
    }

    /** The unexplored filler for a chunk the terrain does not hold, else its provider's texture. */
    public TileTexture getTile(ChunkPos pos) {
        if (summary.terrain().get(pos) == null) {
            return UNEXPLORED;
        }
        Pair<TerrainTileProvider, TileElevation> tile = TerrainTiling.terrainToTile(summary, pos);
        return tile == null ? null : tile.left().getTexture(pos, tile.right());
    }
}
