package net.neoforged.fml.config;

/** Stand-in for NeoForge's ModConfig: only its Type. */
public class ModConfig {
    public enum Type {
        CLIENT
    }
}
