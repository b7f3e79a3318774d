package folk.sisby.surveyor;

import folk.sisby.surveyor.terrain.WorldTerrain;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for the map framework's WorldSummary: a dimension, its level if loaded, and its terrain. */
public record WorldSummary(ResourceKey<Level> dimension, Level world, WorldTerrain terrain) {
}
