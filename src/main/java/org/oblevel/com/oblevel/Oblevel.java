/*
 * Bootstraps the plugin: onEnable builds the config, message and item managers, attaches the
 * /oblevel executor and three event listeners, and starts chat input handling. The command and
 * each listener receive this plugin object and reach the managers through its getters. onDisable
 * clears GUI listener and chat input state through static calls. reloadPlugin reruns the three
 * managers' loaders in the order the managers were built.
 */
package org.oblevel.com.oblevel;

import org.bukkit.plugin.java.JavaPlugin;
import org.oblevel.com.oblevel.commands.ObleVelCommand;
import org.oblevel.com.oblevel.listeners.GUIProtectionListener;
import org.oblevel.com.oblevel.listeners.ItemProtectionListener;
import org.oblevel.com.oblevel.listeners.ItemUseListener;
import org.oblevel.com.oblevel.managers.ConfigManager;
import org.oblevel.com.oblevel.managers.ItemManager;
import org.oblevel.com.oblevel.managers.MessageManager;
import org.oblevel.com.oblevel.utils.ChatInputManager;
import org.oblevel.com.oblevel.utils.GUIManager;

public final class Oblevel extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared in onDisable, so getInstance returns null before
     * enable and after disable.
     */
    private static Oblevel instance;
    private ConfigManager configManager;
    private ItemManager itemManager;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so anything those constructors reach through
        // getInstance already sees this plugin.
        instance = this;

        // Initialize managers
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        itemManager = new ItemManager(this);

        // Register commands
        getCommand("oblevel").setExecutor(new ObleVelCommand(this));

        // Register event listeners
        getServer().getPluginManager().registerEvents(new ItemUseListener(this), this);
        getServer().getPluginManager().registerEvents(new ItemProtectionListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIProtectionListener(this), this);

        // Initialize chat input manager
        new ChatInputManager(this);

        getLogger().info("ObleVel enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Both calls are static, so the state they clear belongs to the classes rather than to
        // this plugin object.
        GUIManager.unregisterAllGUIListeners();
        ChatInputManager.clearAll();
        instance = null;
        getLogger().info("ObleVel disabled!");
    }

    public static Oblevel getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * Uses the same order as onEnable and keeps the same manager objects, so the command and
     * listeners need no re-registering.
     */
    public void reloadPlugin() {
        configManager.reloadConfig();
        messageManager.reload();
        itemManager.loadItems();
        getLogger().info("Plugin reloaded successfully!");
    }
}
