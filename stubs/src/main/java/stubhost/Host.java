package stubhost;

import folk.sisby.antique_atlas.WorldAtlasData;
import folk.sisby.antique_atlas.gui.tiles.SubTileQuartet;
import folk.sisby.antique_atlas.gui.tiles.TileRenderIterator;
import folk.sisby.antique_atlas.reloader.TileTextures;
import folk.sisby.surveyor.WorldSummary;
import folk.sisby.surveyor.terrain.ChunkSummary;
import folk.sisby.surveyor.terrain.WorldTerrain;
import folk.sisby.surveyor.util.RegistryPalette;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Stand-in host for NeoForge and the Minecraft client, run with the agent so the mixins apply: starts the mod, adds
 * its packs, applies settings, opens its config screen and draws a map through the atlas. See README.md.
 */
public final class Host {
    public static final Registry<Biome> BIOMES = new Registry<>();
    public static final Biome PLAINS = BIOMES.register(ResourceLocation.parse("plains"), new Biome());
    public static final Biome SWAMP = BIOMES.register(ResourceLocation.parse("swamp"), new Biome());
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static ModContainer container;

    public static void main(String[] args) throws Exception {
        start();
        for (PackType type : PackType.values()) {
            for (AddPackFindersEvent.AddedPack pack : packs(type)) {
                System.out.println("pack added for " + type + ": " + pack);
                if (type == PackType.CLIENT_RESOURCES) {
                    activate(pack);
                }
            }
        }
        String dimension = "overworld";
        int seaLevel = -255;
        for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
            String[] option = arg.split("=", 2);
            try {
                if (option[0].equals("dimension")) {
                    dimension = option[1];
                } else if (option[0].equals("seaLevel")) {
                    seaLevel = Integer.parseInt(option[1]);
                } else {
                    set(option[0], option[1]);
                }
            } catch (RuntimeException e) {
                System.err.println("refused " + arg + ": " + e.getMessage());
            }
        }
        ((IConfigScreenFactory) container.extensionPoints.get(IConfigScreenFactory.class)).createScreen(container, null).init();
        Level level = new Level(new ResourceKey<>(ResourceLocation.parse(dimension)), seaLevel);
        Minecraft.getInstance().level = level;
        List<String> rows = Files.readAllLines(Path.of(args[0]));
        WorldAtlasData data = new WorldAtlasData(world(level.dimension(), rows));
        int width = rows.stream().mapToInt(String::length).max().orElse(0);
        for (int step = 1; step <= 2; step++) {
            System.out.println("step " + step + ": x z texture connects-right connects-down");
            TileRenderIterator tiles = new TileRenderIterator(data, width, rows.size());
            tiles.setStep(step);
            while (tiles.hasNext()) {
                SubTileQuartet tile = tiles.next();
                System.out.println(tile.pos().x + " " + tile.pos().z + " " + (tile.tile() == null ? "none" : tile.tile().id())
                        + " " + tile.right() + " " + tile.down());
            }
        }
    }

    /** As FML does: constructs each @Mod class meant for the client with the mod bus and its container. */
    public static void start() throws Exception {
        Path root = resource("META-INF/neoforge.mods.toml").getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace(".class", "");
                // @Mod classes are found by searching each class file's bytes for the annotation's
                // descriptor, whereas FML reads the annotation data it gathers when scanning mod
                // files.
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
                Class<?> type = Class.forName(name);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                    container = new ModContainer(mod.value());
                    // Only a public constructor taking exactly an IEventBus and then a
                    // ModContainer is accepted, and getConstructor throws otherwise; NeoForge's
                    // mod container also accepts other parameter sets, such as one that adds the
                    // Dist.
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, container);
                }
            }
        }
    }

    public static List<AddPackFindersEvent.AddedPack> packs(PackType type) {
        return MOD_BUS.post(new AddPackFindersEvent(type)).packs;
    }

    /** Finds a built-in pack on the class path and loads its tile textures. */
    public static void activate(AddPackFindersEvent.AddedPack pack) throws Exception {
        // The pack is found on the class path by its id's path alone, whereas NeoForge looks that
        // path up in the mod file named by the id's namespace.
        TileTextures.getInstance().load(resource(pack.id().getPath() + "/pack.mcmeta").getParent());
    }

    private static Path resource(String name) throws Exception {
        return Path.of(ClassLoader.getSystemResource(name).toURI());
    }

    public static void set(String name, String value) {
        for (ModConfigSpec.ConfigValue<?> setting : container.configs.get(ModConfig.Type.CLIENT).values) {
            if (setting.name.equals(name)) {
                if (setting instanceof ModConfigSpec.IntValue intValue) {
                    intValue.set(Integer.parseInt(value));
                } else {
                    ((ModConfigSpec.BooleanValue) setting).set(Boolean.parseBoolean(value));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no such setting");
    }

    /** A world from map rows, one character a chunk as README.md tells; a rim's north-west half is empty sky. */
    public static WorldSummary world(ResourceKey<Level> dimension, List<String> rows) {
        Map<ChunkPos, ChunkSummary> chunks = new HashMap<>();
        for (int z = 0; z < rows.size(); z++) {
            for (int x = 0; x < rows.get(z).length(); x++) {
                char c = rows.get(z).charAt(x);
                if (".phwilsr".indexOf(c) < 0) {
                    continue;
                }
                boolean lake = c == 'w' || c == 's';
                BitSet exists = new BitSet();
                int[] tops = new int[256];
                int[] water = new int[256];
                int[] blocks = new int[256];
                int[] biomes = new int[256];
                for (int i = 0; i < 256; i++) {
                    exists.set(i, c != '.' && (c != 'r' || i % 16 + i / 16 >= 16));
                    tops[i] = c == 'h' ? 150 : lake ? 66 : 70;
                    water[i] = lake ? 4 : 0;
                    blocks[i] = c == 'i' ? 1 : c == 'l' ? 2 : 0;
                    biomes[i] = c == 's' ? 1 : 0;
                }
                chunks.put(new ChunkPos(x, z), new ChunkSummary(exists, tops, water, blocks, biomes));
            }
        }
        return new WorldSummary(dimension, null, new WorldTerrain(chunks, new RegistryPalette.ValueView<>(BIOMES, List.of(PLAINS, SWAMP)),
                new RegistryPalette.ValueView<>(null, List.of(Blocks.GRASS_BLOCK, Blocks.ICE, Blocks.LAVA))));
    }
}
