package org.oblevel.com.oblevel.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.oblevel.com.oblevel.Oblevel;
import org.oblevel.com.oblevel.models.CustomItem;
import org.oblevel.com.oblevel.utils.SchedulerUtil;

/**
 * Listener responsible for handling item use and command execution
 * 
 * This class handles when players interact with custom items and executes
 * the assigned commands. It includes validation for permissions, cooldowns,
 * and single-use items. Commands are executed with variable replacement
 * for placeholders like %player% and %world%. If PlaceholderAPI is available,
 * it will also process those placeholders.
 */
public class ItemUseListener implements Listener {
    private final Oblevel plugin;
    // Map to track player cooldowns for items
    // UUID -> (ItemName -> LastUseTime)
    private final Map<UUID, Map<String, Long>> playerCooldowns;
    
    /**
     * Constructor that initializes the listener
     * 
     * @param plugin The main plugin instance
     */
    public ItemUseListener(Oblevel plugin) {
        this.plugin = plugin;
        // Cooldowns are kept only in memory, keyed by player UUID and then item name, and are
        // reset when this listener is recreated.
        this.playerCooldowns = new HashMap<>();
    }
    
    /**
     * Event handler for player interactions
     * 
     * @param event The player interact event
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Check if this is the main hand event to avoid duplicating
        if (event.getHand() != org.bukkit.inventory.EquipmentSlot.HAND) return;
        
        // Off-hand interactions were dropped above, so a custom item held only in the off hand
        // never triggers.
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        
        // Check if the action is right-click air or right-click block
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        // Only proceed if there's actually an item in hand
        if (item == null) return;
        
        // Check if this item is a custom item from our plugin
        if (!plugin.getItemManager().isCustomItem(item)) {
            // This doesn't appear to be a custom item, don't apply any special behavior
            return;
        }
        
        // Check if player has permission to use items
        if (!player.hasPermission("oblevel.use")) {
            // The event is not cancelled on this path or the two below, so the normal item
            // interaction still happens.
            player.sendMessage(plugin.getMessageManager().getMessage("items.no_permission_use"));
            return;
        }
        
        // Get item name
        String itemName = plugin.getItemManager().getCustomItemName(item);
        // A custom item whose name cannot be read is ignored silently.
        if (itemName == null) {
            return;
        }
        
        CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);
        if (customItem == null) {
            // The item carries a name whose definition no longer exists.
            player.sendMessage(plugin.getMessageManager().getMessage("items.item_no_longer_exists"));
            return;
        }
        
        // Cancel the event to prevent normal item use
        event.setCancelled(true);
        
        // Check cooldown for non-single-use items
        if (!customItem.isSingleUse()) {
            // Single-use items skip cooldowns entirely.
            UUID playerId = player.getUniqueId();
            // A fresh map is stored back below, so a player's first use creates their entry.
            Map<String, Long> itemCooldowns = playerCooldowns.getOrDefault(playerId, new HashMap<>());
            
            if (itemCooldowns.containsKey(itemName)) {
                long lastUse = itemCooldowns.get(itemName);
                long currentTime = System.currentTimeMillis();
                long cooldownTime = customItem.getCooldownTime(); // Get configured cooldown time
                
                // Cooldown is in milliseconds; a cooldown of 0 never blocks.
                if (currentTime - lastUse < cooldownTime) {
                    // Whole seconds, rounded down: 2500 ms remaining shows 2.
                    long remainingTime = (cooldownTime - (currentTime - lastUse)) / 1000;
                    player.sendMessage(plugin.getMessageManager().getMessage("items.cooldown_wait", "time", String.valueOf(remainingTime)));
                    return;
                }
            }
            
            // Update last use time
            itemCooldowns.put(itemName, System.currentTimeMillis());
            // The use is recorded before the empty-commands check, so an item with no commands
            // still starts its cooldown.
            playerCooldowns.put(playerId, itemCooldowns);
        }
        
        // Execute commands
        List<String> commands = customItem.getCommands();
        // Checked before consumption, so a single-use item with no commands is not used up.
        if (commands.isEmpty()) {
            player.sendMessage(plugin.getMessageManager().getMessage("items.no_commands"));
            return;
        }
        
        // Notify player about item use and consumption
        player.sendMessage(plugin.getMessageManager().getMessage("items.using_item", "item", itemName));
        
        // Remove item from inventory BEFORE executing commands for single-use items
        if (customItem.isSingleUse()) {
            // Remove the item from main hand immediately
            ItemStack itemInHand = player.getInventory().getItemInMainHand();
            // Takes one from the main-hand stack; the HAND check above makes that the stack that
            // was used. This happens before any command runs, so the item is used up even if
            // commands fail.
            if (itemInHand != null && itemInHand.getAmount() > 1) {
                itemInHand.setAmount(itemInHand.getAmount() - 1);
            } else {
                player.getInventory().setItemInMainHand(null); // Remove the item completely
            }
            player.sendMessage(plugin.getMessageManager().getMessage("items.single_use_consumed"));
        }
        
        // Pre-process all commands with variable replacement
        List<String> processedCommands = new ArrayList<>();
        for (String command : commands) {
            // Placeholders are resolved now, at click time, not when the scheduled task runs.
            processedCommands.add(processCommand(command, player));
        }
        
        // Schedule execution of all processed commands
        SchedulerUtil.runTask(plugin, player, () -> {
            // Execute commands directly (without delay)
            for (String processedCommand : processedCommands) {
                // Each command runs as the console, with console permissions. A failure is
                // reported and the remaining commands still run. The final count includes failed
                // commands.
                try {
                    // Run the command as the console
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), processedCommand);
                } catch (Exception e) {
                    // Notify the player about any command execution errors
                    player.sendMessage(plugin.getMessageManager().getMessage("items.command_error", "command", processedCommand));
                    plugin.getLogger().warning("Error executing command '" + processedCommand + "' from item '" + 
                            itemName + "': " + e.getMessage());
                    e.printStackTrace();
                }
            }
            
            // Notify player that the commands were executed
            player.sendMessage(plugin.getMessageManager().getMessage("items.commands_executed", "count", String.valueOf(processedCommands.size())));
        });
    }
    
    /**
     * Processes a command by replacing variables with actual values
     * 
     * @param command The original command with placeholders
     * @param player The player executing the command
     * @return The processed command with replaced placeholders
     */
    private String processCommand(String command, Player player) {
        // Replacements are case-insensitive regexes. %player% cannot match inside %player_name%,
        // because its closing % must follow "player" directly.
        String processed = command;
        
        // Replace built-in placeholders (case-insensitive)
        processed = processed.replaceAll("(?i)%player%", player.getName());
        processed = processed.replaceAll("(?i)%player_name%", player.getName());
        processed = processed.replaceAll("(?i)%player_uuid%", player.getUniqueId().toString());
        processed = processed.replaceAll("(?i)%world%", player.getWorld().getName());
        processed = processed.replaceAll("(?i)%x%", String.valueOf(player.getLocation().getBlockX()));
        processed = processed.replaceAll("(?i)%y%", String.valueOf(player.getLocation().getBlockY()));
        processed = processed.replaceAll("(?i)%z%", String.valueOf(player.getLocation().getBlockZ()));
        // Health is a double, so it appears as e.g. 20.0.
        processed = processed.replaceAll("(?i)%health%", String.valueOf(player.getHealth()));
        processed = processed.replaceAll("(?i)%food%", String.valueOf(player.getFoodLevel()));
        processed = processed.replaceAll("(?i)%level%", String.valueOf(player.getLevel()));
        
        // If PlaceholderAPI is available, process those placeholders too
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                // Loaded by reflection, so PlaceholderAPI is needed only at runtime and only when
                // installed.
                Class<?> papiClass = Class.forName("me.clip.placeholderapi.PlaceholderAPI");
                java.lang.reflect.Method setPlaceholders = papiClass.getMethod("setPlaceholders", Player.class, String.class);
                processed = (String) setPlaceholders.invoke(null, player, processed);
            } catch (Exception e) {
                // On failure the string keeps the built-in replacements only.
                plugin.getLogger().warning("Error processing PlaceholderAPI: " + e.getMessage());
            }
        }
        
        return processed;
    }
}
