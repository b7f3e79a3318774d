/*
 * Declares the client config. One builder defines six values, each with a translation key, a
 * comment and a default, and the integers also get allowed ranges. The built spec is kept in SPEC
 * so the mod entry point can register it. The tiling code reads each value through get() every
 * time it runs.
 */
package com.jalbelor.aa4skyislands;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AA4SkyIslandsConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.IntValue SEA_LEVEL_THRESHOLD;
    public static final ModConfigSpec.BooleanValue FLATTEN_ELEVATION;
    public static final ModConfigSpec.BooleanValue PREFER_SURFACE;
    public static final ModConfigSpec.IntValue MIN_SURFACE_Y;
    public static final ModConfigSpec.IntValue EMPTY_PRIORITY;

    static {
        // Every value must be defined on this builder before build() is called, which is why SPEC
        // is assigned last.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        ENABLED = builder.translation("aa4_sky_islands.configuration.enabled")
                .comment("Apply sky-island atlas tweaks when the world sea level is below the threshold.")
                .define("enabled", true);

        // The tiling code tests with a strict less-than, so a sea level equal to this threshold
        // does not pass that test.
        SEA_LEVEL_THRESHOLD = builder.translation("aa4_sky_islands.configuration.seaLevelThreshold")
                .comment("Activate when world sea level is below this value. Aero Islands uses -255. "
                        + "The End and Nether are never patched.")
                .defineInRange("seaLevelThreshold", 32, -512, 320);

        FLATTEN_ELEVATION = builder.translation("aa4_sky_islands.configuration.flattenElevation")
                .comment("Use valley/ground biome tiles instead of peak/hill tiles for floating islands.")
                .define("flattenElevation", true);

        // When true, a chunk with even one surface column gets no empty-air vote at all.
        PREFER_SURFACE = builder.translation("aa4_sky_islands.configuration.preferSurface")
                .comment("If a chunk has any land or water, ignore empty-air votes so island rims keep "
                        + "biome tiles and autotile edges.")
                .define("preferSurface", true);

        // Compared with each column's rebuilt surface height in the tiling code. A column whose
        // surface is below this value counts as empty.
        MIN_SURFACE_Y = builder.translation("aa4_sky_islands.configuration.minSurfaceY")
                .comment("Columns below this Y are treated as empty sky.")
                .defineInRange("minSurfaceY", 64, -64, 320);

        // The minimum of 1 keeps the empty vote positive. It is multiplied by the empty column
        // count, which is itself raised to at least 1.
        EMPTY_PRIORITY = builder.translation("aa4_sky_islands.configuration.emptyPriority")
                .comment("Vote weight for empty/air columns in fully empty chunks. Antique Atlas 4 defaults to 16.")
                .defineInRange("emptyPriority", 1, 1, 16);

        SPEC = builder.build();
    }

    private AA4SkyIslandsConfig() {
    }
}
