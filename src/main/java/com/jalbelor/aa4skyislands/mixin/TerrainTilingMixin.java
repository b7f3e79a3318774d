/*
 * Runs at the head of Antique Atlas's static terrainToTile, consulting SkyIslandTiling before any
 * of the original tiling code runs. A non-null pair from SkyIslandTiling becomes the return value
 * and cancels the original method.
 */
package com.jalbelor.aa4skyislands.mixin;

import com.jalbelor.aa4skyislands.SkyIslandTiling;

import folk.sisby.antique_atlas.TerrainTileProvider;
import folk.sisby.antique_atlas.TerrainTiling;
import folk.sisby.antique_atlas.TileElevation;
import folk.sisby.surveyor.WorldSummary;

import it.unimi.dsi.fastutil.Pair;

import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link SkyIslandTiling} supply the provider and elevation for a chunk when
 * it applies to the world summary; otherwise AA's own tiling runs.
 */
@Mixin(TerrainTiling.class)
public class TerrainTilingMixin {

    @Inject(method = "terrainToTile", at = @At("HEAD"), cancellable = true)
    private static void aa4sky$skyIslandTiles(
            WorldSummary summary, ChunkPos pos,
            CallbackInfoReturnable<Pair<TerrainTileProvider, TileElevation>> cir) {
        if (!SkyIslandTiling.shouldApply(summary)) return;

        Pair<TerrainTileProvider, TileElevation> result = SkyIslandTiling.terrainToTile(summary, pos);
        // A null result leaves the callback uncancelled, so the original method still computes the
        // pair, even for a summary that shouldApply accepted.
        if (result != null) cir.setReturnValue(result);
    }
}
