/*
 * Starts the mod once, then checks what it registers, which worlds it treats as sky-island worlds,
 * how its config reshapes chunk tiles, which cloud texture each empty chunk gets, and how atlas
 * lookups and render iteration change in a sky world. The tests share static state: the client
 * level, the config values, the render step and the TileTextures map. Each test begins with a
 * fresh sky-island overworld as its client level. Afterwards the config values and the render step
 * go back to the values the tests expect.
 */
package com.jalbelor.aa4skyislands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import folk.sisby.antique_atlas.FeatureTiles;
import folk.sisby.antique_atlas.TerrainTileProvider;
import folk.sisby.antique_atlas.TerrainTiling;
import folk.sisby.antique_atlas.TileTexture;
import folk.sisby.antique_atlas.WorldAtlasData;
import folk.sisby.antique_atlas.gui.tiles.TileRenderIterator;
import folk.sisby.antique_atlas.reloader.TileTextures;
import folk.sisby.surveyor.WorldSummary;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubhost.Host;

/** Starts the mod as the stand-in host does, with its mixins applied by the agent, and drives the atlas. */
class SkyIslandsTest {
    /** Group 0,0 always holds a big cloud, so chunk 0,0 is its north-west quadrant. */
    private static final ChunkPos BIG_CLOUD_NW = new ChunkPos(0, 0);

    /**
     * Runs once, so the started mod and the active client pack are shared by every test.
     */
    @BeforeAll
    static void start() throws Exception {
        Host.start();
        Host.activate(Host.packs(PackType.CLIENT_RESOURCES).get(0));
    }

    @BeforeEach
    void skyLevel() {
        // Tests that expect clouds rely on this sky-island default, and a test that swaps the
        // level still gets a fresh one next time.
        Minecraft.getInstance().level = new Level(Level.OVERWORLD, -255);
    }

    @AfterEach
    void reset() {
        // Config values are static and are changed in the middle of tests, so they are put back
        // here even when a test fails.
        AA4SkyIslandsConfig.ENABLED.set(true);
        AA4SkyIslandsConfig.FLATTEN_ELEVATION.set(true);
        AA4SkyIslandsConfig.PREFER_SURFACE.set(true);
        AA4SkyIslandsConfig.MIN_SURFACE_Y.set(64);
        SkyIslandTiling.setRenderStep(1);
    }

    @Test
    void startRegistersSettingsScreenAndClientPackOnly() {
        assertEquals(AA4SkyIslandsConfig.SPEC, Host.container.configs.get(ModConfig.Type.CLIENT));
        assertInstanceOf(ConfigurationScreen.class, ((IConfigScreenFactory) Host.container.extensionPoints
                .get(IConfigScreenFactory.class)).createScreen(Host.container, null));
        assertEquals("[AddedPack[id=aa4_sky_islands:resourcepacks/aa4_sky_clouds, type=CLIENT_RESOURCES, "
                + "title=Component[text=AA4 Sky Islands Clouds], source=BUILT_IN, alwaysActive=true, position=TOP]]",
                Host.packs(PackType.CLIENT_RESOURCES).toString());
        assertTrue(Host.packs(PackType.SERVER_DATA).isEmpty());
        // The count of nine holds only while cloudPicks puts back the texture it removes from this
        // shared map.
        assertEquals(9, TileTextures.getInstance().getTextures().size());
        Map<?, ?> names = new Gson().fromJson(new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("assets/aa4_sky_islands/lang/en_us.json")), Map.class);
        // Each of the six settings needs an en_us name under its translation key, and a miss
        // reports the setting's name.
        assertEquals(6, AA4SkyIslandsConfig.SPEC.values.size());
        for (ModConfigSpec.ConfigValue<?> setting : AA4SkyIslandsConfig.SPEC.values) {
            assertNotNull(names.get(setting.translation), setting.name);
        }
    }

    @Test
    void worldDetection() {
        // Only the overworld passes, and not by one threshold: sea levels 31 and 63 pass while 32
        // and 100 fail.
        assertFalse(SkyIslandTiling.isSkyIslandWorld(new Level(Level.END, -255), null));
        assertFalse(SkyIslandTiling.isSkyIslandWorld(null, Level.NETHER.location()));
        assertTrue(SkyIslandTiling.isSkyIslandWorld(new Level(Level.OVERWORLD, 31), null));
        assertFalse(SkyIslandTiling.isSkyIslandWorld(new Level(Level.OVERWORLD, 32), null));
        assertTrue(SkyIslandTiling.isSkyIslandWorld(new Level(Level.OVERWORLD, 63), null));
        assertFalse(SkyIslandTiling.isSkyIslandWorld(new Level(Level.OVERWORLD, 100), null));
        assertFalse(SkyIslandTiling.shouldApply(new WorldSummary(null, null, null)));
        // With no client level, void textures are picked only while the mod is enabled.
        Minecraft.getInstance().level = null;
        assertTrue(SkyIslandTiling.shouldPickVoidTextures());
        AA4SkyIslandsConfig.ENABLED.set(false);
        assertFalse(SkyIslandTiling.shouldPickVoidTextures());
    }

    private static String tile(WorldSummary world, int x) {
        var tile = TerrainTiling.terrainToTile(world, new ChunkPos(x, 0));
        // Renders a tile as its provider id and elevation, so a feature tile without elevation
        // reads as "id null".
        return tile.left().id() + " " + tile.right();
    }

    @Test
    void islandTiling() {
        WorldSummary world = Host.world(Level.OVERWORLD, List.of("phrwsil."));
        String[] expected = {"minecraft:plains VALLEY", "minecraft:plains VALLEY", "minecraft:plains VALLEY",
            FeatureTiles.WATER + " null", FeatureTiles.SWAMP_WATER + " null", FeatureTiles.ICE + " null",
            FeatureTiles.TILE_LAVA + " null", FeatureTiles.EMPTY + " null"};
        for (int x = 0; x < expected.length; x++) {
            assertEquals(expected[x], tile(world, x));
        }
        // TerrainTiling gives PEAK once height minus 63 is 64 or more, as (127 - 63) / 16 = 4, and
        // the Nether chunk keeps it.
        assertEquals("minecraft:plains PEAK", tile(Host.world(Level.NETHER, List.of("h")), 0));
        // Each setting stays changed for the later lines, so chunk 2 is read with flattening and
        // surface preference both off, and chunk 0 with all three changed.
        AA4SkyIslandsConfig.FLATTEN_ELEVATION.set(false);
        assertEquals("minecraft:plains PEAK", tile(world, 1));
        AA4SkyIslandsConfig.PREFER_SURFACE.set(false);
        assertEquals(FeatureTiles.EMPTY + " null", tile(world, 2));
        AA4SkyIslandsConfig.MIN_SURFACE_Y.set(71);
        assertEquals(FeatureTiles.EMPTY + " null", tile(world, 0));
    }

    private static String cloud(int x, int z) {
        // getTexture alone returns the provider id for a null elevation, so any sky/ path comes
        // from the mod's changes.
        return new TerrainTileProvider(FeatureTiles.EMPTY).getTexture(new ChunkPos(x, z), null).id().getPath();
    }

    @Test
    void cloudPicks() {
        String[] quadrants = {"nw", "ne", "sw", "se"};
        int big = 0;
        int sparse = 0;
        for (int z = 0; z < 64; z++) {
            for (int x = 0; x < 64; x++) {
                String cloud = cloud(x, z);
                if (cloud.startsWith("sky/cloud_2x2_")) {
                    big++;
                    // The quadrant follows coordinate parity: x = 3, z = 2 gives 0 * 2 + 1 = 1,
                    // which is ne. Both parity neighbours must be big-cloud pieces too.
                    assertEquals("sky/cloud_2x2_" + quadrants[(z & 1) * 2 + (x & 1)], cloud);
                    assertTrue(cloud(x ^ 1, z).startsWith("sky/cloud_2x2_") && cloud(x, z ^ 1).startsWith("sky/cloud_2x2_"));
                } else if (cloud.startsWith("sky/cloud_sparse_")) {
                    sparse++;
                    // i % 3 - 1 and i / 3 - 1 walk the 3x3 block around the chunk. i = 4 is the
                    // chunk itself, and the other eight must be empty sky.
                    for (int i = 0; i < 9; i++) {
                        assertTrue(i == 4 || cloud(x + i % 3 - 1, z + i / 3 - 1).equals("sky/cloud_empty"), x + "," + z);
                    }
                } else {
                    assertEquals("sky/cloud_empty", cloud);
                }
            }
        }
        assertTrue(big > 0 && sparse > 0);
        Map<ResourceLocation, TileTexture> textures = TileTextures.getInstance().getTextures();
        // Without the cloud_empty texture, chunk 5,5 falls back to the plain empty id, and the
        // entry is put back for later tests.
        TileTexture plain = textures.remove(ResourceLocation.fromNamespaceAndPath("aa4_sky_islands", "sky/cloud_empty"));
        assertEquals(FeatureTiles.EMPTY.getPath(), cloud(5, 5));
        textures.put(plain.id(), plain);
    }

    @Test
    void atlasLookupDropsUnexploredFillerInSkyWorldsOnly() {
        // getTile depends on the client level at call time, so this atlas answers differently
        // after the swap below.
        WorldAtlasData atlas = new WorldAtlasData(Host.world(Level.OVERWORLD, List.of(".")));
        // Chunk 1,0 is absent from the terrain, where WorldAtlasData would give UNEXPLORED, but in
        // a sky world it gives null.
        assertNull(atlas.getTile(new ChunkPos(1, 0)));
        assertEquals("sky/cloud_2x2_nw", atlas.getTile(BIG_CLOUD_NW).id().getPath());
        Minecraft.getInstance().level = new Level(Level.OVERWORLD, 100);
        assertEquals(WorldAtlasData.UNEXPLORED, atlas.getTile(new ChunkPos(1, 0)));
        assertEquals(FeatureTiles.EMPTY, atlas.getTile(BIG_CLOUD_NW).id());
    }

    @Test
    void renderIterationRecordsStepAndConnectsClouds() {
        WorldAtlasData atlas = new WorldAtlasData(Host.world(Level.OVERWORLD, List.of("..pp?.?", ".")));
        // At step 2 the first tile, chunk 0,0, gets the lod cloud instead of its quadrant.
        TileRenderIterator zoomedOut = new TileRenderIterator(atlas, 7, 2);
        zoomedOut.setStep(2);
        assertEquals("sky/cloud_2x2_lod", zoomedOut.next().tile().id().getPath());
        // Height 1 means chunks 0 to 6 are visited once, and after chunk 0 here six right-down
        // pairs remain.
        TileRenderIterator tiles = new TileRenderIterator(atlas, 7, 1);
        assertEquals("sky/cloud_2x2_nw", tiles.next().tile().id().getPath());
        StringBuilder connections = new StringBuilder();
        while (tiles.hasNext()) {
            var tile = tiles.next();
            connections.append(tile.right() ? 1 : 0).append(tile.down() ? 1 : 0).append(' ');
        }
        // From chunk 1: cloud-plains, plains-plains by the atlas's rule, plains-none, none-cloud, cloud-none, none-none.
        assertEquals("01 10 00 10 11 00 ", connections.toString());
    }
}
