package folk.sisby.surveyor.terrain;

import java.util.BitSet;

/** Stand-in for the map framework's LayerSummary: only its Raw column arrays, blocks and biomes as palette ids. */
public class LayerSummary {
    public record Raw(BitSet exists, int[] depths, int[] waterDepths, int[] blocks, int[] biomes) {
    }
}
