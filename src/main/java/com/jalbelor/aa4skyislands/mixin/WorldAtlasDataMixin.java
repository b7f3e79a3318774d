package com.jalbelor.aa4skyislands.mixin;

import com.jalbelor.aa4skyislands.SkyIslandTiling;

import folk.sisby.antique_atlas.TileTexture;
import folk.sisby.antique_atlas.WorldAtlasData;

import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces filler textures on the way out of AA's tile lookup:
 * <ul>
 * <li><b>Unexplored filler dropped:</b> replaced with null (transparent).</li>
 * <li><b>Void cloud:</b> replaced with the void texture picked for the chunk,
 * if one is picked.</li>
 * </ul>
 */
@Mixin(WorldAtlasData.class)
public class WorldAtlasDataMixin {

    /**
     * The full descriptor selects the ChunkPos overload, and injecting at RETURN lets AA's result
     * be inspected and replaced.
     */
    @Inject(method = "getTile(Lnet/minecraft/world/level/ChunkPos;)Lfolk/sisby/antique_atlas/TileTexture;",
            at = @At("RETURN"), cancellable = true)
    private void aa4sky$voidAndUnexplored(ChunkPos pos, CallbackInfoReturnable<TileTexture> cir) {
        // When void textures are not picked, unexplored filler is kept too.
        if (!SkyIslandTiling.shouldPickVoidTextures()) return;

        TileTexture tex = cir.getReturnValue();

        if (SkyIslandTiling.isUnexploredFiller(tex)) {
            cir.setReturnValue(null);
        } else if (SkyIslandTiling.isVoidCloud(tex)) {
            TileTexture picked = SkyIslandTiling.pickVoidTexture(pos);
            // With no pick, the void cloud texture is returned as AA produced it.
            if (picked != null) cir.setReturnValue(picked);
        }
    }
}
