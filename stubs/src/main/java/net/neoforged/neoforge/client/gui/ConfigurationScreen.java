package net.neoforged.neoforge.client.gui;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's ConfigurationScreen: prints each client setting's translated name and value. */
public class ConfigurationScreen extends Screen {
    private final ModContainer container;

    /**
     * Ignores the parent and, in init, prints values instead of building NeoForge's option list.
     */
    public ConfigurationScreen(ModContainer container, Screen parent) {
        this.container = container;
    }

    @Override
    public void init() {
        String lang = "assets/" + container.modId + "/lang/en_us.json";
        Map<?, ?> names = new Gson().fromJson(new InputStreamReader(
                ClassLoader.getSystemResourceAsStream(lang), StandardCharsets.UTF_8), Map.class);
        for (ModConfigSpec.ConfigValue<?> value : container.configs.get(ModConfig.Type.CLIENT).values) {
            System.out.println(names.get(value.translation) + " (" + value.name + "): " + value.get());
        }
    }
}
