package org.oblevel.com.oblevel.models;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * A saved item: its marked stack, the console commands it runs and how it may be used.
 */
public class CustomItem {
    private final ItemStack itemStack;
    private final List<String> commands;
    private final boolean singleUse;
    private final long cooldownTime;

    public CustomItem(ItemStack itemStack, List<String> commands, boolean singleUse, long cooldownTime) {
        this.itemStack = itemStack;
        this.commands = commands;
        this.singleUse = singleUse;
        this.cooldownTime = cooldownTime;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<String> getCommands() {
        return commands;
    }

    public boolean isSingleUse() {
        return singleUse;
    }

    /**
     * Milliseconds between two uses by one player, from config.yml.
     */
    public long getCooldownTime() {
        return cooldownTime;
    }
}
