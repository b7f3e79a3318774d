/*
 * Adjusts atlas tiles on sky-island worlds. terrainToTile turns a chunk's surveyed layer into
 * weighted votes per elevation and per biome or custom tile, and pickVoidTexture chooses a cloud
 * texture for an empty chunk from a hash of its coordinates. shouldApply and isSkyIslandWorld
 * decide whether the tweaks apply, using the config, the dimension and the world sea level. Cloud
 * placement depends only on chunk coordinates, so every chunk reaches the same answer without
 * shared data. The one mutable field is the static render step, and setRenderStep must update it
 * before picking so zoomed-out views get the LOD texture.
 */
package com.jalbelor.aa4skyislands;

import folk.sisby.antique_atlas.FeatureTiles;
import folk.sisby.antique_atlas.TerrainTileProvider;
import folk.sisby.antique_atlas.TerrainTiling;
import folk.sisby.antique_atlas.TileElevation;
import folk.sisby.antique_atlas.TileTexture;
import folk.sisby.surveyor.WorldSummary;
import folk.sisby.surveyor.terrain.ChunkSummary;
import folk.sisby.surveyor.terrain.LayerSummary;
import folk.sisby.surveyor.terrain.WorldTerrain;
import folk.sisby.surveyor.util.RegistryPalette;

import it.unimi.dsi.fastutil.Pair;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

public final class SkyIslandTiling {

    /**
     * Elevation is measured from this fixed level, not from the world's own sea level.
     */
    private static final int VANILLA_SEA_LEVEL = 63;
    /**
     * Top bound passed to toSingleLayer. Column heights are rebuilt by subtracting each recorded
     * depth from this value.
     */
    private static final int TOP_Y = 999;

    private static final ResourceLocation EMPTY_ID =
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_empty");

    /**
     * The variant index is a hash taken modulo this array's length, so adding an entry changes
     * every sparse choice.
     */
    private static final ResourceLocation[] SPARSE_IDS = new ResourceLocation[] {
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_sparse_1"),
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_sparse_2"),
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_sparse_3")
    };

    /**
     * Indexed by z parity * 2 + x parity, giving 0 nw, 1 ne, 2 sw, 3 se.
     */
    private static final ResourceLocation[] QUAD_IDS = new ResourceLocation[] {
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_2x2_nw"),
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_2x2_ne"),
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_2x2_sw"),
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_2x2_se")
    };

    private static final ResourceLocation LOD_ID =
            ResourceLocation.fromNamespaceAndPath(AA4SkyIslands.MOD_ID, "sky/cloud_2x2_lod");

    /** Current fold step (1 = normal, >1 = zoomed out). */
    private static int renderStep = 1;

    private SkyIslandTiling() {
    }

    public static boolean isVoidCloud(TileTexture texture) {
        if (texture == null) {
            return false;
        }
        ResourceLocation id = texture.id();
        // Matches any id in this mod's namespace whose path contains sky/cloud, which covers the
        // empty, sparse, quadrant and LOD textures.
        return AA4SkyIslands.MOD_ID.equals(id.getNamespace()) && id.getPath().contains("sky/cloud");
    }

    public static boolean voidCloudsConnect(TileTexture a, TileTexture b) {
        // If one side is null, they connect when the other side is a cloud. Two nulls give false,
        // and two non-nulls must both be clouds.
        if (a == null || b == null) {
            return isVoidCloud(a) || isVoidCloud(b);
        }
        return isVoidCloud(a) && isVoidCloud(b);
    }

    public static boolean isUnexploredFiller(TileTexture texture) {
        if (texture == null) {
            return false;
        }
        ResourceLocation id = texture.id();
        // Matches only the atlas's own unexplored filler, antique_atlas:clouds.
        return "antique_atlas".equals(id.getNamespace()) && "clouds".equals(id.getPath());
    }

    public static boolean shouldApply(WorldSummary summary) {
        if (!AA4SkyIslandsConfig.ENABLED.get()) {
            return false;
        }
        ResourceKey<Level> dim = summary.dimension();
        // Without a dimension key there is nothing to test, so the tweaks stay off.
        if (dim == null) {
            return false;
        }
        return isSkyIslandWorld(worldFor(summary), dim.location());
    }

    /**
     * Checks run in order: disabled config, End or Nether gives false; no world gives true; sea
     * level below the threshold gives true; otherwise only a sea level of 60 to 64 gives true.
     */
    public static boolean isSkyIslandWorld(@Nullable Level world, @Nullable ResourceLocation dimension) {
        if (!AA4SkyIslandsConfig.ENABLED.get()) {
            return false;
        }
        ResourceLocation dim = dimension;
        if (dim == null && world != null) {
            dim = world.dimension().location();
        }
        if (dim != null && (Level.END.location().equals(dim) || Level.NETHER.location().equals(dim))) {
            return false;
        }
        // With no world to read a sea level from, any dimension other than the End or the Nether
        // is accepted, including an unknown one.
        if (world == null) {
            return true;
        }

        int seaLevel = world.getSeaLevel();
        if (seaLevel < AA4SkyIslandsConfig.SEA_LEVEL_THRESHOLD.get()) {
            return true;
        }

        return seaLevel >= 60 && seaLevel <= 64;
    }

    public static boolean shouldPickVoidTextures() {
        // With no client level loaded, both arguments are null, so this returns true whenever the
        // config is enabled.
        Level world = Minecraft.getInstance().level;
        return isSkyIslandWorld(world, world != null ? world.dimension().location() : null);
    }

    public static boolean isEmptyProvider(ResourceLocation prov) {
        // A null id gives false; otherwise the id must equal the atlas empty feature or have a
        // path containing feature/empty.
        return prov != null && (FeatureTiles.EMPTY.equals(prov) || prov.getPath().contains("feature/empty"));
    }

    public static void setRenderStep(int step) {
        // Clamps 0 and negative steps to 1, so the zoom test in pickVoidTexture can stay a plain
        // renderStep > 1.
        renderStep = Math.max(1, step);
    }

    /**
     * Returns null only when the base empty cloud texture isn't loaded. Otherwise it tries a big
     * cloud (the LOD texture when zoomed out, else its quadrant), then a sparse cloud, then plain
     * empty, falling through whenever a texture is missing.
     */
    @Nullable
    public static TileTexture pickVoidTexture(ChunkPos chunkPos) {
        TileTexture empty = lookup(EMPTY_ID);
        if (empty == null) {
            return null;
        }

        int cx = chunkPos.x;
        int cz = chunkPos.z;

        // Big clouds: one seed per 2x2 group. At wider fold steps, use the LOD
        // texture instead of the per-tile quadrants.
        int groupX = Math.floorDiv(cx, 2);
        // floorDiv groups negative chunks correctly: chunks -2 and -1 share group -1, and chunks 0
        // and 1 share group 0.
        int groupZ = Math.floorDiv(cz, 2);
        if (isBigCloudGroup(groupX, groupZ)) {
            if (renderStep > 1) {
                TileTexture lod = lookup(LOD_ID);
                if (lod != null) {
                    return lod;
                }
            }
            // Example: chunk (5, 2) has x parity 1 and z parity 0, so the index is 1, the ne
            // quadrant.
            int quadIndex = (cz & 1) * 2 + (cx & 1);
            TileTexture big = lookup(QUAD_IDS[quadIndex]);
            if (big != null) {
                return big;
            }
        }

        // Sparse clouds: isolated single tiles, variant picked from an offset hash.
        if (isIsolatedSparse(cx, cz)) {
            // Offsetting the coordinates gives a hash separate from the one that decided
            // placement. floorMod keeps the index in 0..2 even when the hash is negative.
            int vi = Math.floorMod(hash(cx + 19, cz + 41), SPARSE_IDS.length);
            TileTexture sparse = lookup(SPARSE_IDS[vi]);
            if (sparse != null) {
                return sparse;
            }
        }

        return empty;
    }

    /** Even-aligned 2x2 groups whose hash is divisible by 18 host a big cloud spanning four tiles. */
    private static boolean isBigCloudGroup(int groupX, int groupZ) {
        // Only groups with both indices even can host a big cloud, so two big clouds never touch.
        // floorMod keeps negative hashes in the range 0..17.
        return (groupX & 1) == 0 && (groupZ & 1) == 0
                && Math.floorMod(hash(groupX, groupZ), 18) == 0;
    }

    private static boolean isBigCloudTile(int cx, int cz) {
        // Example: chunk (-3, 4) belongs to group (-2, 2).
        return isBigCloudGroup(Math.floorDiv(cx, 2), Math.floorDiv(cz, 2));
    }

    /** True if this tile or any of its eight neighbours belongs to a big cloud. */
    private static boolean nearBigCloud(int cx, int cz) {
        // Scans the 3x3 block including the tile itself and stops at the first big-cloud tile.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (isBigCloudTile(cx + dx, cz + dz)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Keep-out spacing (Chebyshev distance) between any two sparse clouds. */
    private static final int SPARSE_KEEPOUT = 2;
    /** Hash percentile below which an eligible tile is a sparse-cloud candidate. */
    private static final int SPARSE_CHANCE = 40;

    /**
     * Deterministic sparse cloud with a keep-out radius. A tile is a sparse
     * center iff (a) it is eligible (not near a big cloud), (b) its hash is below a
     * fixed chance, and (c) it outranks every other candidate within the keep-out
     * radius (higher hash, ties broken by position). Each chunk applies the same
     * rule independently, so the decision is consistent everywhere.
     */
    private static boolean isIsolatedSparse(int cx, int cz) {
        // Tiles touching a big cloud can never be sparse centers, so sparse clouds stay clear of
        // big-cloud edges.
        if (nearBigCloud(cx, cz)) {
            return false;
        }
        int h = hash(cx, cz);
        // Only hashes whose floorMod 100 falls in 0..39 pass.
        if (Math.floorMod(h, 100) >= SPARSE_CHANCE) {
            return false; // not a sparse cloud center
        }
        // Scans the 5x5 square, up to 24 neighbours, and applies the same eligibility and chance
        // tests to each, so only real candidates can outrank this tile.
        for (int dz = -SPARSE_KEEPOUT; dz <= SPARSE_KEEPOUT; dz++) {
            for (int dx = -SPARSE_KEEPOUT; dx <= SPARSE_KEEPOUT; dx++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                int nx = cx + dx;
                int nz = cz + dz;
                if (nearBigCloud(nx, nz)) {
                    continue; // blocked tile can't host a competing center
                }
                int nh = hash(nx, nz);
                if (Math.floorMod(nh, 100) >= SPARSE_CHANCE) {
                    continue; // not a center
                }
                // Compare by hash, tie-break by scan position
                if (nh > h || (nh == h && (nz > cz || (nz == cz && nx > cx)))) {
                    // Ranking uses the raw signed hash, not the percentile. On a tie, the tile
                    // with the larger z, then the larger x, wins.
                    return false; // outranked by a nearby eligible center
                }
            }
        }
        // Of any two candidates within Chebyshev distance 2, one always strictly outranks the
        // other, so no two sparse centers end up that close.
        return true;
    }

    /**
     * Builds a vote table with one row per elevation plus an extra row for custom tiles that have
     * no elevation. Its columns are the palette biomes followed by the atlas custom tiles, and the
     * atlas picks the winner. Returns null when the terrain, the chunk or its layer is absent.
     */
    @Nullable
    public static Pair<TerrainTileProvider, TileElevation> terrainToTile(WorldSummary summary, ChunkPos pos) {
        // Offset of the empty tile inside the custom-tile block of columns.
        int empty = TerrainTiling.CUSTOM_TILES.indexOf(FeatureTiles.EMPTY);
        int emptyPriority = AA4SkyIslandsConfig.EMPTY_PRIORITY.get();
        boolean flattenElevation = AA4SkyIslandsConfig.FLATTEN_ELEVATION.get();
        boolean preferSurface = AA4SkyIslandsConfig.PREFER_SURFACE.get();
        int minSurfaceY = AA4SkyIslandsConfig.MIN_SURFACE_Y.get();

        WorldTerrain wt = summary.terrain();
        if (wt == null) {
            return null;
        }
        ChunkSummary chunk = wt.get(pos);
        if (chunk == null) {
            return null;
        }

        LayerSummary.Raw lith = chunk.toSingleLayer(null, null, TOP_Y);
        if (lith == null) {
            return null;
        }

        RegistryPalette.ValueView<Biome> biomes = wt.getBiomePalette(pos);
        RegistryPalette.ValueView<Block> blocks = wt.getBlockPalette(pos);
        Registry<Biome> biomeReg = biomes.registry();

        int elevCount = TileElevation.values().length;
        // The row one past the last TileElevation ordinal holds water, ice, lava and empty votes.
        int emptyElev = elevCount;
        int biomeSize = biomes.size();
        // Biome columns come first, indexed by palette id, and custom tiles start at offset
        // biomeSize.
        int biomeTileSize = biomeSize + TerrainTiling.CUSTOM_TILES.size();
        int[][] possibleTiles = new int[elevCount + 1][biomeTileSize];
        int emptyCount = 0;
        boolean hasSurface = false;

        for (int i = 0; i < lith.depths().length; i++) {
            // A missing column, an unresolved block or biome, and a too-low surface each only
            // raise emptyCount.
            if (!lith.exists().get(i)) {
                emptyCount++;
                continue;
            }
            // Water depth is added back, so a water column counts at its top surface. Example:
            // depth 935 with 3 water gives 999 - 935 + 3 = 67.
            int height = TOP_Y - lith.depths()[i] + lith.waterDepths()[i];
            Block block = blocks.byId(lith.blocks()[i]);
            Biome biome = biomes.byId(lith.biomes()[i]);
            if (block == null || biome == null) {
                emptyCount++;
                continue;
            }

            // Example: with minSurfaceY 64, a surface at 60 counts as empty sky.
            if (height < minSurfaceY) {
                emptyCount++;
                continue;
            }

            hasSurface = true;

            // Water, ice and lava add 4, 3 and 6 to their custom tile on top of the biome vote
            // below, not in place of it.
            if (lith.waterDepths()[i] > 0) {
                possibleTiles[emptyElev][biomeSize + TerrainTiling.CUSTOM_TILES.indexOf(
                        TerrainTiling.isSwamp(biomeReg, biome) ? FeatureTiles.SWAMP_WATER : FeatureTiles.WATER)] += 4;
            } else if (block == Blocks.ICE) {
                possibleTiles[emptyElev][biomeSize + TerrainTiling.CUSTOM_TILES.indexOf(FeatureTiles.ICE)] += 3;
            } else if (block == Blocks.LAVA) {
                possibleTiles[emptyElev][biomeSize + TerrainTiling.CUSTOM_TILES.indexOf(FeatureTiles.TILE_LAVA)] += 6;
            }

            // With flattening on, every surface column votes valley. Otherwise height 100 gives 37
            // blocks above the fixed level.
            TileElevation elev = flattenElevation
                    ? TileElevation.VALLEY
                    : TileElevation.fromBlocksAboveSea(height - VANILLA_SEA_LEVEL);
            // The biome vote lands in the column equal to the palette id, weighted by the atlas
            // biome priority.
            possibleTiles[elev.ordinal()][lith.biomes()[i]] += TerrainTiling.priorityForBiome(biomeReg, biome);
        }

        // With preferSurface on, one surface column removes the empty vote. Otherwise empty gets
        // the count times its weight, and the count is at least 1: 200 columns at weight 2 gives
        // 400, and 0 columns gives 2.
        if (!hasSurface || !preferSurface) {
            possibleTiles[emptyElev][biomeSize + empty] += Math.max(1, emptyCount) * emptyPriority;
        }

        return TerrainTiling.frequencyToTexture(possibleTiles, biomeReg, biomes);
    }

    @Nullable
    private static TileTexture lookup(ResourceLocation id) {
        // Looks up the atlas texture map by reflection on every call. An exact id match wins;
        // otherwise the first entry in the map's iteration order whose path matches, in any
        // namespace, is returned. Any reflection failure ends in null.
        try {
            Class<?> textures = Class.forName("folk.sisby.antique_atlas.reloader.TileTextures");
            Object loader = textures.getMethod("getInstance").invoke(null);
            @SuppressWarnings("unchecked")
            Map<ResourceLocation, TileTexture> map =
                    (Map<ResourceLocation, TileTexture>) textures.getMethod("getTextures").invoke(loader);
            TileTexture found = map.get(id);
            if (found != null) {
                return found;
            }
            for (Map.Entry<ResourceLocation, TileTexture> e : map.entrySet()) {
                if (e.getKey().getPath().equals(id.getPath())) {
                    return e.getValue();
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }

    private static int hash(int x, int z) {
        // The int coordinates are widened to long, mixed with multiply, xor and shift steps, and
        // truncated to the low 32 bits. The result depends only on x and z, so cloud layout never
        // changes between calls.
        long h = x * 0x9E3779B97F4A7C15L;
        h ^= z * 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        h *= 0x94D049BB133111EBL;
        h ^= h >>> 29;
        return (int) h;
    }

    @Nullable
    private static Level worldFor(WorldSummary summary) {
        // Prefers the summary's own world. Otherwise the client level is used only if it is in the
        // same dimension; a null result makes isSkyIslandWorld fall back to the dimension-only
        // rules.
        Level level = summary.world();
        if (level != null) {
            return level;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null
                && minecraft.level.dimension().equals(summary.dimension())) {
            return minecraft.level;
        }
        return null;
    }

}
