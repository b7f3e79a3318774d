package folk.sisby.antique_atlas;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for the atlas mod's TerrainTileProvider: names its texture by its id and the elevation, if any. */
public class TerrainTileProvider {
    private final ResourceLocation id;

    public TerrainTileProvider(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    public TileTexture getTexture(ChunkPos pos, TileElevation elevation) {
        return new TileTexture(elevation == null ? id : ResourceLocation.fromNamespaceAndPath(
                id.getNamespace(), id.getPath() + "/" + elevation.name().toLowerCase(Locale.ROOT)));
    }
}
