/*
 * Records the tile render iterator's step into SkyIslandTiling's shared state and overrides its
 * three static tile-connection checks. The step is pushed after setStep returns and again as each
 * next call starts. The connection hooks can only force true; when voidCloudsConnect declines, the
 * original check decides.
 */
package com.jalbelor.aa4skyislands.mixin;

import com.jalbelor.aa4skyislands.SkyIslandTiling;

import folk.sisby.antique_atlas.TileTexture;
import folk.sisby.antique_atlas.gui.tiles.SubTileQuartet;
import folk.sisby.antique_atlas.gui.tiles.TileRenderIterator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <ol>
 * <li>Captures AA's current render step into {@link SkyIslandTiling} whenever
 * the iterator moves (see {@code setStep}/{@code next}), for use by
 * {@link SkyIslandTiling#pickVoidTexture}.</li>
 * <li>Makes tiles connect wherever {@link SkyIslandTiling#voidCloudsConnect}
 * says they should, leaving AA's own checks in place otherwise.</li>
 * </ol>
 */
@Mixin(TileRenderIterator.class)
public class TileRenderIteratorMixin {

    /**
     * Shadows the iterator's own step field, so the injected code reads the live value held by the
     * iterator.
     */
    @Shadow protected int step;

    @Inject(method = "setStep", at = @At("RETURN"))
    private void aa4sky$captureStep(int step, CallbackInfo ci) {
        // Reads the field rather than the step argument, so the value recorded is whatever setStep
        // left in the iterator.
        SkyIslandTiling.setRenderStep(this.step);
    }

    @Inject(method = "next", at = @At("HEAD"))
    private void aa4sky$captureStepOnNext(CallbackInfoReturnable<SubTileQuartet> cir) {
        // Captured at HEAD, so the stored value is the step in effect when this call to next
        // begins, before its body runs.
        SkyIslandTiling.setRenderStep(step);
    }

    @Inject(method = "tilesTo", at = @At("HEAD"), cancellable = true)
    private static void aa4sky$voidClouds(TileTexture tile, TileTexture to, CallbackInfoReturnable<Boolean> cir) {
        // The same voidCloudsConnect test is used unchanged for the general, horizontal and
        // vertical checks.
        if (SkyIslandTiling.voidCloudsConnect(tile, to)) cir.setReturnValue(true);
    }

    @Inject(method = "tilesToHorizontal", at = @At("HEAD"), cancellable = true)
    private static void aa4sky$voidCloudsH(TileTexture tile, TileTexture to, CallbackInfoReturnable<Boolean> cir) {
        if (SkyIslandTiling.voidCloudsConnect(tile, to)) cir.setReturnValue(true);
    }

    @Inject(method = "tilesToVertical", at = @At("HEAD"), cancellable = true)
    private static void aa4sky$voidCloudsV(TileTexture tile, TileTexture to, CallbackInfoReturnable<Boolean> cir) {
        if (SkyIslandTiling.voidCloudsConnect(tile, to)) cir.setReturnValue(true);
    }
}
