package folk.sisby.surveyor.terrain;

import folk.sisby.surveyor.util.RegistryPalette;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/** Stand-in for the map framework's WorldTerrain: the summaries of the explored chunks, with one palette for all. */
public record WorldTerrain(Map<ChunkPos, ChunkSummary> chunks, RegistryPalette.ValueView<Biome> biomes,
        RegistryPalette.ValueView<Block> blocks) {
    public ChunkSummary get(ChunkPos pos) {
        return chunks.get(pos);
    }

    public RegistryPalette.ValueView<Biome> getBiomePalette(ChunkPos pos) {
        return biomes;
    }

    public RegistryPalette.ValueView<Block> getBlockPalette(ChunkPos pos) {
        return blocks;
    }
}
