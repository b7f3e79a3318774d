package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft's Screen: init runs when the screen is shown. */
public class Screen {
    public void init() {
    }
}
