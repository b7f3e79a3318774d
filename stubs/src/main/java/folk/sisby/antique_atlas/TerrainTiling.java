package folk.sisby.antique_atlas;

import folk.sisby.surveyor.WorldSummary;
import folk.sisby.surveyor.terrain.ChunkSummary;
import folk.sisby.surveyor.terrain.LayerSummary;
import folk.sisby.surveyor.util.RegistryPalette;

import it.unimi.dsi.fastutil.Pair;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for the atlas mod's TerrainTiling: votes per column for a chunk's provider and elevation. */
public final class TerrainTiling {
    public static final List<ResourceLocation> CUSTOM_TILES = List.of(
            FeatureTiles.EMPTY, FeatureTiles.WATER, FeatureTiles.SWAMP_WATER, FeatureTiles.ICE, FeatureTiles.TILE_LAVA);
    private static final int SEA_LEVEL = 63;
    private static final int TOP_Y = 320;
    private static final int EMPTY_PRIORITY = 16;

    public static boolean isSwamp(Registry<Biome> registry, Biome biome) {
        return registry.getKey(biome).getPath().contains("swamp");
    }

    public static int priorityForBiome(Registry<Biome> registry, Biome biome) {
        String path = registry.getKey(biome).getPath();
        return path.contains("ocean") || path.contains("river") ? 4 : 1;
    }

    /** The cell with the most votes; rows are elevations, then one row for tiles without elevation. */
    public static Pair<TerrainTileProvider, TileElevation> frequencyToTexture(
            int[][] possibleTiles, Registry<Biome> registry, RegistryPalette.ValueView<Biome> biomes) {
        int bestRow = 0;
        int bestColumn = 0;
        for (int row = 0; row < possibleTiles.length; row++) {
            for (int column = 0; column < possibleTiles[row].length; column++) {
                if (possibleTiles[row][column] > possibleTiles[bestRow][bestColumn]) {
                    bestRow = row;
                    bestColumn = column;
                }
            }
        }
        if (possibleTiles[bestRow][bestColumn] == 0) {
            return null;
        }
        TileElevation elevation = bestRow < TileElevation.values().length ? TileElevation.values()[bestRow] : null;
        return Pair.of(new TerrainTileProvider(bestColumn < biomes.size()
                ? registry.getKey(biomes.byId(bestColumn))
                : CUSTOM_TILES.get(bestColumn - biomes.size())), elevation);
    }

    public static Pair<TerrainTileProvider, TileElevation> terrainToTile(WorldSummary world, ChunkPos pos) {
        ChunkSummary chunk = world.terrain().get(pos);
        if (chunk == null) {
            return null;
        }
        LayerSummary.Raw layer = chunk.toSingleLayer(null, null, TOP_Y);
        RegistryPalette.ValueView<Biome> biomes = world.terrain().getBiomePalette(pos);
        RegistryPalette.ValueView<Block> blocks = world.terrain().getBlockPalette(pos);
        int[][] possibleTiles = new int[TileElevation.values().length + 1][biomes.size() + CUSTOM_TILES.size()];
        for (int i = 0; i < layer.depths().length; i++) {
            if (!layer.exists().get(i)) {
                vote(possibleTiles, biomes, FeatureTiles.EMPTY, EMPTY_PRIORITY);
                continue;
            }
            Biome biome = biomes.byId(layer.biomes()[i]);
            Block block = blocks.byId(layer.blocks()[i]);
            if (layer.waterDepths()[i] > 0) {
                vote(possibleTiles, biomes, isSwamp(biomes.registry(), biome) ? FeatureTiles.SWAMP_WATER : FeatureTiles.WATER, 4);
            } else if (block == Blocks.ICE) {
                vote(possibleTiles, biomes, FeatureTiles.ICE, 3);
            } else if (block == Blocks.LAVA) {
                vote(possibleTiles, biomes, FeatureTiles.TILE_LAVA, 6);
            }
            int height = TOP_Y - layer.depths()[i] + layer.waterDepths()[i];
            possibleTiles[TileElevation.fromBlocksAboveSea(height - SEA_LEVEL).ordinal()][layer.biomes()[i]] +=
                    priorityForBiome(biomes.registry(), biome);
        }
        return frequencyToTexture(possibleTiles, biomes.registry(), biomes);
    }

    private static void vote(int[][] possibleTiles, RegistryPalette.ValueView<Biome> biomes, ResourceLocation feature, int votes) {
        possibleTiles[possibleTiles.length - 1][biomes.size() + CUSTOM_TILES.indexOf(feature)] += votes;
    }
}
