/*
 * Client-only mod entry point. The constructor registers the client config spec and a config
 * screen built from it, then subscribes a listener on the mod event bus. During client resource
 * pack discovery, that listener adds the cloud resource pack bundled in the mod.
 */
package com.jalbelor.aa4skyislands;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = AA4SkyIslands.MOD_ID, dist = Dist.CLIENT)
public class AA4SkyIslands {
    public static final String MOD_ID = "aa4_sky_islands";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public AA4SkyIslands(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, AA4SkyIslandsConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(this::onAddPackFinders);
    }

    private void onAddPackFinders(AddPackFindersEvent event) {
        // Pack finders also fire for server data packs, so this early return keeps the cloud
        // textures out of data pack discovery.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        // Registers the folder inside the mod jar as a built-in pack. The true flag makes it
        // always active, and Position.TOP places it above other packs, so its textures win over
        // lower ones.
        event.addPackFinders(
                ResourceLocation.fromNamespaceAndPath(MOD_ID, "resourcepacks/aa4_sky_clouds"),
                PackType.CLIENT_RESOURCES,
                Component.literal("AA4 Sky Islands Clouds"),
                PackSource.BUILT_IN,
                true,
                Pack.Position.TOP);
    }
}
