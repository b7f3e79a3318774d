package com.jalbelor.aa4skyislands.mixin;

import com.jalbelor.aa4skyislands.SkyIslandTiling;

import folk.sisby.antique_atlas.TerrainTileProvider;
import folk.sisby.antique_atlas.TileElevation;
import folk.sisby.antique_atlas.TileTexture;

import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Picks a void-cloud texture when an empty provider is asked for its texture,
 * falling back to the provider's own texture if none is picked.
 */
@Mixin(TerrainTileProvider.class)
public class TerrainTileProviderMixin {

    @Inject(method = "getTexture", at = @At("HEAD"), cancellable = true)
    private void aa4sky$pickVoid(ChunkPos pos, TileElevation elevation, CallbackInfoReturnable<TileTexture> cir) {
        // Casting through Object is needed since the mixin class is not a TerrainTileProvider at
        // compile time.
        TerrainTileProvider self = (TerrainTileProvider) (Object) this;
        // Either check failing leaves getTexture to run unchanged.
        if (!SkyIslandTiling.isEmptyProvider(self.id()) || !SkyIslandTiling.shouldPickVoidTextures()) return;

        TileTexture picked = SkyIslandTiling.pickVoidTexture(pos);
        // A null pick leaves the call uncancelled, so the provider's own texture is returned.
        if (picked != null) cir.setReturnValue(picked);
    }
}
