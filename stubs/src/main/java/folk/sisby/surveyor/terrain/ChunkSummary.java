package folk.sisby.surveyor.terrain;

import java.util.BitSet;

/** Stand-in for the map framework's ChunkSummary: per column of the 16x16 chunk, its top block's Y, water depth, block and biome. */
public record ChunkSummary(BitSet exists, int[] tops, int[] waterDepths, int[] blocks, int[] biomes) {
    /** The top layer between minY and maxY (null for no bound), depths counted down from worldHeight. */
    public LayerSummary.Raw toSingleLayer(Integer minY, Integer maxY, int worldHeight) {
        BitSet shown = (BitSet) exists.clone();
        int[] depths = new int[tops.length];
        for (int i = 0; i < tops.length; i++) {
            depths[i] = worldHeight - tops[i];
            if ((minY != null && tops[i] < minY) || (maxY != null && tops[i] > maxY)) {
                shown.clear(i);
            }
        }
        return new LayerSummary.Raw(shown, depths, waterDepths, blocks, biomes);
    }
}
