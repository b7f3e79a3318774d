package folk.sisby.antique_atlas.gui.tiles;

import folk.sisby.antique_atlas.TileTexture;
import folk.sisby.antique_atlas.WorldAtlasData;

import java.util.Iterator;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for the atlas mod's TileRenderIterator: walks the chunks of an area, step chunks at a time. */
public class TileRenderIterator implements Iterator<SubTileQuartet> {
    protected int step = 1;
    private final WorldAtlasData data;
    private final int width;
    private final int height;
    private int x;
    private int z;

    public TileRenderIterator(WorldAtlasData data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public boolean hasNext() {
        return z < height;
    }

    @Override
    public SubTileQuartet next() {
        ChunkPos pos = new ChunkPos(x, z);
        TileTexture tile = data.getTile(pos);
        SubTileQuartet quartet = new SubTileQuartet(pos, tile,
                tilesToHorizontal(tile, data.getTile(new ChunkPos(x + step, z))),
                tilesToVertical(tile, data.getTile(new ChunkPos(x, z + step))));
        x += step;
        if (x >= width) {
            x = 0;
            z += step;
        }
        return quartet;
    }

    /** The atlas's own rule: equal textures connect. */
    public static boolean tilesTo(TileTexture tile, TileTexture to) {
        return tile != null && tile.equals(to);
    }

    public static boolean tilesToHorizontal(TileTexture tile, TileTexture to) {
        return tilesTo(tile, to);
    }

    public static boolean tilesToVertical(TileTexture tile, TileTexture to) {
        return tilesTo(tile, to);
    }
}
