package folk.sisby.antique_atlas.reloader;

import folk.sisby.antique_atlas.TileTexture;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the atlas mod's TileTextures: the tile textures that the active client packs hold. */
public class TileTextures {
    private static final TileTextures INSTANCE = new TileTextures();
    private static final String TILES = "textures/atlas/tile/";

    private final Map<ResourceLocation, TileTexture> textures = new LinkedHashMap<>();

    public static TileTextures getInstance() {
        return INSTANCE;
    }

    public Map<ResourceLocation, TileTexture> getTextures() {
        return textures;
    }

    /** Loads each assets/namespace/textures/atlas/tile/path.png of a pack as namespace:path. */
    public void load(Path pack) throws IOException {
        try (Stream<Path> files = Files.walk(pack.resolve("assets"))) {
            files.map(file -> pack.relativize(file).toString().replace('\\', '/')).forEach(name -> {
                String[] parts = name.split("/", 3);
                if (parts.length == 3 && parts[2].startsWith(TILES) && name.endsWith(".png")) {
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                            parts[1], parts[2].substring(TILES.length(), parts[2].length() - 4));
                    textures.put(id, new TileTexture(id));
                }
            });
        }
    }
}
