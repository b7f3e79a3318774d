package folk.sisby.antique_atlas;

/** Stand-in for the atlas mod's TileElevation: height bands, 16 blocks each, from VALLEY up. */
public enum TileElevation {
    VALLEY, LOW, MID, HIGH, PEAK;

    public static TileElevation fromBlocksAboveSea(int blocks) {
        return values()[Math.max(0, Math.min(values().length - 1, blocks / 16))];
    }
}
