/*
 * Shows an item's pending commands as paper buttons in a chest view and removes a clicked command
 * from this instance's own copy of the list. After a removal it opens a fresh instance holding the
 * remaining commands, and when none remain it goes to CommandsGUI instead. The back arrow also
 * goes to CommandsGUI, passing the current list along with itemName, baseItem, singleUse and
 * isEditing unchanged. Clicks are handled only while isActive is set and only when the view's top
 * inventory is the one this instance opened.
 */
package org.oblevel.com.oblevel.guis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.oblevel.com.oblevel.Oblevel;
import org.oblevel.com.oblevel.utils.GUIManager;

public class RemoveCommandGUI implements Listener {
    
    private final Oblevel plugin;
    private final String title;
    private final String itemName;
    private final ItemStack baseItem;
    private final List<String> commands;
    private final boolean singleUse;
    private final boolean isEditing;
    private boolean isActive = true; // Track if this GUI is currently active
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;
    
    public RemoveCommandGUI(Oblevel plugin, String itemName, ItemStack baseItem, List<String> commands, boolean singleUse, boolean isEditing) {
        this.plugin = plugin;
        this.title = "§c§lRemove Command - " + itemName;
        this.itemName = itemName;
        this.baseItem = baseItem;
        // Copied so that removing a command here leaves the caller's list untouched; the changed
        // copy reaches other code only when it is passed to the next GUI.
        this.commands = new ArrayList<>(commands);
        this.singleUse = singleUse;
        this.isEditing = isEditing;
        // Registered on construction, so each path that leaves this view unregisters the instance
        // before or as the next GUI opens.
        GUIManager.registerGUIListener(plugin, this);
    }
    
    public void open(Player player) {
        // Create inventory with enough space for commands plus the back button
        int size = Math.min(54, Math.max(18, ((commands.size() + 9) / 9) * 9));
        Inventory gui = Bukkit.createInventory(null, size, title);
        
        // Add commands, as many as fit before the back button
        for (int i = 0; i < Math.min(commands.size(), size - 1); i++) {
            String command = commands.get(i);
            
            ItemStack commandItem = new ItemStack(Material.PAPER);
            ItemMeta meta = commandItem.getItemMeta();
            meta.setDisplayName("§c§lRemove Command " + (i + 1));
            
            List<String> lore = new ArrayList<>();
            lore.add("§7Command: §f" + command);
            lore.add("");
            lore.add("§e▶ Click to remove this command");
            meta.setLore(lore);
            
            commandItem.setItemMeta(meta);
            // Slot i holds command i, and the click handler uses this to map a clicked slot back
            // to a list index.
            gui.setItem(i, commandItem);
        }
        
        // Back button
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName("§7« Back");
        backMeta.setLore(Arrays.asList("§7Return to command editing"));
        backItem.setItemMeta(backMeta);
        gui.setItem(size - 1, backItem);
        // Fill remaining slots
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        
        // Starts at the command count, so it fills nothing when the commands already reach the
        // back slot.
        for (int i = commands.size(); i < size - 1; i++) {
            gui.setItem(i, filler);
        }
        
        inventory = gui;
        player.openInventory(gui);
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isActive) return; // Don't process events if this GUI is not active
        // The title embeds the item name, so views for other items are rejected here, and the
        // identity check below separates two views that share a title.
        if (!event.getView().getTitle().equals(title)) return;
        if (event.getView().getTopInventory() != inventory) return;
        
        event.setCancelled(true);
        // Clicks in the player's own inventory are no buttons.
        if (event.getRawSlot() >= inventory.getSize()) return;
        
        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();
        
        // Filler panes carry meta too, but they match neither case below, so clicking one does
        // nothing.
        if (clicked == null || !clicked.hasItemMeta()) return;
        
        switch (clicked.getType()) {
            case PAPER: // Remove command
                // Raw slot, so clicks in the player's own inventory never match a command index
                int slot = event.getRawSlot();
                if (slot < commands.size()) {
                    // Removes the command from the copy and shifts later commands down one index;
                    // the rebuilt view then derives its slots from the new order.
                    String removedCommand = commands.remove(slot);
                    player.sendMessage("§cCommand removed: §f" + removedCommand);
                    
                    // If no commands left, go back to command editing
                    if (commands.isEmpty()) {
                        player.closeInventory();
                        player.sendMessage("§eAll commands removed! Returning to editing...");
                        isActive = false;
                        GUIManager.unregisterGUIListener(this);
                        new CommandsGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
                    } else {
                        // Refresh this GUI
                        isActive = false;
                        GUIManager.unregisterGUIListener(this);
                        new RemoveCommandGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
                    }
                }
                break;
            case ARROW: // Back
                player.closeInventory();
                isActive = false;
                GUIManager.unregisterGUIListener(this);
                // Any removals made so far travel back to CommandsGUI in commands.
                new CommandsGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
                break;
        }
    }

    /** Closed by Escape, the server or another view opening: this instance stops listening. */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Compared by identity, so closing another instance's view, even one with the same title,
        // leaves this instance registered.
        if (event.getInventory() == inventory) {
            isActive = false;
            GUIManager.unregisterGUIListener(this);
        }
    }
}
