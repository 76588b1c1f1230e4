package org.oblevel.com.oblevel.managers;

import org.oblevel.com.oblevel.Oblevel;

/**
 * Keeps config.yml in the data folder, writing the default one when it is missing.
 */
public class ConfigManager {
    private final Oblevel plugin;

    public ConfigManager(Oblevel plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        reloadConfig();
    }

    public void reloadConfig() {
        plugin.reloadConfig();
    }

    /**
     * Milliseconds between two uses of the same item by one player.
     */
    public long getItemCooldown() {
        return plugin.getConfig().getLong("item-cooldown");
    }
}
