/*
 * Dispatches /oblevel: with no arguments a permitted player gets the main GUI, otherwise the
 * lower-cased first argument picks reload, give, list or delete. Each of these branches checks
 * oblevel.admin first, then its argument count, then works through the plugin's ItemManager. Every
 * outcome is reported with a MessageManager key plus name and value arguments. onCommand returns
 * true on every path, so Bukkit never prints the command's usage text.
 */
package org.oblevel.com.oblevel.commands;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.oblevel.com.oblevel.Oblevel;
import org.oblevel.com.oblevel.guis.MainGUI;
import org.oblevel.com.oblevel.models.CustomItem;

/**
 * Handles /oblevel. With no arguments it opens the main GUI; otherwise it runs reload,
 * give, list or delete. Every path needs oblevel.admin.
 */
public class ObleVelCommand implements CommandExecutor {

    private final Oblevel plugin;

    public ObleVelCommand(Oblevel plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The player check runs before the permission check, so the console gets only_players even
        // if it holds oblevel.admin.
        if (args.length == 0) {
            // Open main GUI
            if (!(sender instanceof Player player)) {
                sender.sendMessage(plugin.getMessageManager().getMessage("general.only_players"));
                return true;
            }

            if (!player.hasPermission("oblevel.admin")) {
                player.sendMessage(plugin.getMessageManager().getMessage("general.no_permission"));
                return true;
            }

            new MainGUI(plugin).open(player);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive, so RELOAD matches reload; the player
        // and item arguments keep their case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "reload":
                if (!sender.hasPermission("oblevel.admin")) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("general.no_permission"));
                    return true;
                }
                // The reload runs before the reply is built, so plugin_reloaded is read from the
                // freshly reloaded messages.
                plugin.reloadPlugin();
                sender.sendMessage(plugin.getMessageManager().getMessage("general.plugin_reloaded"));
                return true;

            case "give":
                if (!sender.hasPermission("oblevel.admin")) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("general.no_permission"));
                    return true;
                }

                // Expects give, then a player, then an item; any arguments past the third are
                // ignored.
                if (args.length < 3) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.give_usage"));
                    return true;
                }

                String playerName = args[1];
                String itemName = args[2];

                // Bukkit.getPlayer searches online players only, so an offline name ends with
                // player_not_found.
                Player target = Bukkit.getPlayer(playerName);
                if (target == null) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.player_not_found"));
                    return true;
                }

                CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);
                if (customItem == null) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.item_not_found"));
                    return true;
                }

                // Working on a clone keeps setAmount off the stack that getItemStack returned; a
                // stored amount of 5 still hands out exactly 1.
                ItemStack itemStack = customItem.getItemStack().clone();
                itemStack.setAmount(1); // Always give 1 item

                // Check if inventory is full
                if (target.getInventory().firstEmpty() == -1) {
                    // Inventory full, drop at player's feet
                    target.getWorld().dropItem(target.getLocation(), itemStack);
                    // Sent only in the full-inventory case; item_received below goes to the target
                    // in both cases.
                    target.sendMessage(plugin.getMessageManager().getMessage("commands.inventory_full_drop"));
                } else {
                    // Add to inventory
                    target.getInventory().addItem(itemStack);
                }

                // itemName is passed under the name item, exactly as typed in the command.
                target.sendMessage(plugin.getMessageManager().getMessage("commands.item_received",
                        "item", itemName));

                // Reports the name as the sender typed it, not the target's own name.
                sender.sendMessage(plugin.getMessageManager().getMessage("commands.item_given",
                        "item", itemName, "player", playerName));
                return true;

            case "list":
                if (!sender.hasPermission("oblevel.admin")) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("general.no_permission"));
                    return true;
                }

                // The header shows the set size; each line then shows an item's name and its
                // command count, so an item holding 3 commands shows 3.
                Set<String> itemNames = plugin.getItemManager().getItemNames();
                if (itemNames.isEmpty()) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.no_items_found"));
                } else {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.items_list_header",
                            "count", String.valueOf(itemNames.size())));

                    for (String name : itemNames) {
                        CustomItem item = plugin.getItemManager().getCustomItem(name);
                        sender.sendMessage(plugin.getMessageManager().getMessage("commands.items_list_item",
                                "name", name, "commands", String.valueOf(item.getCommands().size())));
                    }
                }
                return true;

            case "delete":
                if (!sender.hasPermission("oblevel.admin")) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("general.no_permission"));
                    return true;
                }

                if (args.length < 2) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.delete_usage"));
                    return true;
                }

                String deleteItemName = args[1];
                // Checking existence first means an unknown name gets item_not_found and never
                // reaches deleteItem.
                if (!plugin.getItemManager().itemExists(deleteItemName)) {
                    sender.sendMessage(plugin.getMessageManager().getMessage("commands.item_not_found"));
                    return true;
                }

                plugin.getItemManager().deleteItem(deleteItemName);
                sender.sendMessage(plugin.getMessageManager().getMessage("commands.item_deleted",
                        "item", deleteItemName));
                return true;

            // Unknown subcommands reach here without a permission check and receive only
            // invalid_command.
            default:
                sender.sendMessage(plugin.getMessageManager().getMessage("commands.invalid_command"));
                return true;
        }
    }
}
