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
import org.oblevel.com.oblevel.models.CustomItem;
import org.oblevel.com.oblevel.utils.GUIManager;

/**
 * GUI interface for viewing saved items
 * 
 * This class implements the GUI for viewing all saved custom items.
 * It shows up to 28 items per page inside a bordered 54-slot inventory
 * and adds pagination buttons when there are more items.
 */
public class ViewItemsGUI implements Listener {
    private final Oblevel plugin;
    private final String title;
    private int page = 0;
    /**
     * 28 is four rows of seven inner slots (rows 1 to 4, columns 1 to 7) of the 6×9 inventory.
     */
    private final int itemsPerPage = 28;
    
    // State management for GUI
    private boolean isActive = true;
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;
    
    /**
     * Constructor that initializes the GUI and registers itself
     * 
     * @param plugin The main plugin instance
     */
    public ViewItemsGUI(Oblevel plugin) {
        this.plugin = plugin;
        // Base title without the page suffix; clicks are matched by this prefix. Every instance
        // registers itself as a listener here, so each must be unregistered once its view is
        // replaced.
        this.title = plugin.getMessageManager().getMessage("gui.view_items_title");
        
        // Register this GUI with the GUI Manager
        GUIManager.registerGUIListener(plugin, this);
    }
    
    /**
     * Opens the GUI for a player starting from page 0
     * 
     * @param player The player to open the GUI for
     */
    public void open(Player player) {
        open(player, 0);
    }
    
    /**
     * Opens the GUI for a player at a specific page
     * 
     * @param player The player to open the GUI for
     * @param page The page to display
     */
    public void open(Player player, int page) {
        // Kept so pagination clicks can open the neighbouring page. Not range-checked: a page past
        // the last item shows an empty grid and no next button.
        this.page = page;
        
        // Shown 1-based, so page 0 reads "Page 1".
        String pageText = " - Page " + (page + 1);
        Inventory inv = Bukkit.createInventory(null, 54, title + pageText);
        
        // Copied for index access; page contents follow the set's iteration order.
        List<String> itemList = new ArrayList<>(plugin.getItemManager().getItemNames());
        
        if (!itemList.isEmpty()) {
            // Add items for the current page
            int startIndex = page * itemsPerPage;
            // Example: 30 items on page 1 gives start 28 and end 30, so two items.
            int endIndex = Math.min(startIndex + itemsPerPage, itemList.size());
            
            // Add items to the available slots (10-43, skipping border columns)
            int slot = 10;
            for (int i = startIndex; i < endIndex; i++) {
                String itemName = itemList.get(i);
                CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);
                // A name with no stored item is skipped without advancing slot, so the next item
                // takes that slot.
                if (customItem != null) {
                    // Cloned so the lore written below changes only the display copy, not the
                    // stored stack.
                    ItemStack displayItem = customItem.getItemStack().clone();
                    
                    // Update lore with item information
                    ItemMeta meta = displayItem.getItemMeta();
                    if (meta != null) {
                        List<String> lore = new ArrayList<>();
                        lore.add(plugin.getMessageManager().getMessage("gui.item_name_lore", "name", itemName));
                        lore.add(plugin.getMessageManager().getMessage("gui.item_commands_lore", "count", String.valueOf(customItem.getCommands().size())));
                        lore.add("");
                        lore.add(plugin.getMessageManager().getMessage("gui.item_commands_list_header"));
                        
                        // Show commands (limit to first 3)
                        List<String> commands = customItem.getCommands();
                        for (int j = 0; j < Math.min(commands.size(), 3); j++) {
                            String cmd = commands.get(j);
                            // Cuts to 27 characters plus "...", so a long command always shows as
                            // exactly 30 characters.
                            if (cmd.length() > 30) {
                                cmd = cmd.substring(0, 27) + "...";
                            }
                            lore.add(plugin.getMessageManager().getMessage("gui.item_commands_list_item", "command", cmd));
                        }
                        
                        // Example: 5 commands shows the first 3 and a "more" line with count 2.
                        if (commands.size() > 3) {
                            lore.add(plugin.getMessageManager().getMessage("gui.item_commands_list_more", "count", String.valueOf(commands.size() - 3)));
                        }
                        
                        // Add a clear indication that this item is editable
                        lore.add("");
                        lore.add("§eClick to edit!");
                        
                        meta.setLore(lore);
                        displayItem.setItemMeta(meta);
                    }
                    
                    // Items fill slots 10-16, 19-25, 28-34 and 37-43, leaving the outer ring for
                    // the border.
                    inv.setItem(slot, displayItem);
                    
                    // Move to next slot
                    slot++;
                    
                    // Skip to next row if we've reached the end of the row
                    if (slot % 9 == 8) {
                        // Example: 16 becomes 17, and 17 % 9 == 8, so jump to 19, past right
                        // column 17 and left column 18. After 43 the slot reaches 44, jumps to 46
                        // and the loop breaks.
                        slot += 2; // Skip the next border column
                    }
                    
                    // Stop if we've reached the end of the inventory
                    if (slot >= 44) break;
                }
            }
            
            // Previous Page button
            if (page > 0) {
                ItemStack prevPage = new ItemStack(Material.ARROW);
                ItemMeta prevMeta = prevPage.getItemMeta();
                prevMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.previous_page_name"));
                // Total pages is (size - 1) / 28 + 1: 28 items give 1 page, 29 give 2.
                prevMeta.setLore(Arrays.asList(plugin.getMessageManager().getMessage("gui.previous_page_lore", "current", String.valueOf(page+1), "total", String.valueOf((itemList.size()-1)/itemsPerPage+1))));
                prevPage.setItemMeta(prevMeta);
                inv.setItem(45, prevPage);
            }
            
            // Next Page button
            if (endIndex < itemList.size()) {
                ItemStack nextPage = new ItemStack(Material.ARROW);
                ItemMeta nextMeta = nextPage.getItemMeta();
                nextMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.next_page_name"));
                nextMeta.setLore(Arrays.asList(plugin.getMessageManager().getMessage("gui.next_page_lore", "next", String.valueOf(page+2), "total", String.valueOf((itemList.size()-1)/itemsPerPage+1))));
                nextPage.setItemMeta(nextMeta);
                inv.setItem(53, nextPage);
            }
        } else {
            // No items message
            ItemStack noItems = new ItemStack(Material.BARRIER);
            ItemMeta noMeta = noItems.getItemMeta();
            noMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.no_items_available_name"));
            noMeta.setLore(plugin.getMessageManager().getMessageList("gui.no_items_available_lore"));
            noItems.setItemMeta(noMeta);
            // The placeholder is also a BARRIER, so clicking it acts like the back button.
            inv.setItem(22, noItems);
        }
        
        // Add back button
        ItemStack backItem = new ItemStack(Material.BARRIER);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.back_name"));
        backMeta.setLore(plugin.getMessageManager().getMessageList("gui.back_lore"));
        backItem.setItemMeta(backMeta);
        inv.setItem(49, backItem);
        
        // Add decorative border
        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.setDisplayName(" ");
        border.setItemMeta(borderMeta);
        
        // Add border to top and bottom rows
        for (int i = 0; i < 9; i++) {
            // Border goes only into empty slots and is drawn after the buttons, so slots 45, 49
            // and 53 keep their buttons.
            if (inv.getItem(i) == null) {
                inv.setItem(i, border);
            }
            if (inv.getItem(i + 45) == null) {
                inv.setItem(i + 45, border);
            }
        }
        
        // Add border to side columns
        for (int i = 0; i < 54; i += 9) {
            // i walks 0, 9, ..., 45; i + 8 is the right column, ending at 53.
            if (inv.getItem(i) == null) {
                inv.setItem(i, border);
            }
            if (inv.getItem(i + 8) == null) {
                inv.setItem(i + 8, border);
            }
        }
        
        inventory = inv;
        player.openInventory(inv);
    }
    
    /**
     * Event handler for inventory clicks
     * 
     * @param event The inventory click event
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Check if GUI is still active
        if (!isActive) {
            return;
        }
        
        // Prefix match, since the open view's title carries the " - Page N" suffix.
        String viewTitle = event.getView().getTitle();
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            return;
        }
        if (event.getView().getTopInventory() != inventory) return;
        
        // Every click in this view is cancelled, including the player's own inventory, before any
        // other check.
        event.setCancelled(true);
        // Clicks in the player's own inventory are no buttons.
        if (event.getRawSlot() >= 54) return;
        
        if (!(event.getWhoClicked() instanceof Player player)) return;
        
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;
        
        ItemStack clicked = event.getCurrentItem();
        
        // Handle back button
        if (clicked.getType() == Material.BARRIER) {
            // Deactivated and unregistered before the next GUI opens: the next page uses the same
            // title prefix, and this instance would otherwise also react to its clicks.
            player.closeInventory();
            // Mark as inactive before opening new GUI
            isActive = false;
            // Unregister this GUI before opening new one
            GUIManager.unregisterGUIListener(this);
            new MainGUI(plugin).open(player);
            return;
        }
        
        // Handle pagination: the arrows at 45 and 53; an arrow among the items is an item
        if (clicked.getType() == Material.ARROW && (event.getRawSlot() == 45 || event.getRawSlot() == 53)) {
            if (!clicked.hasItemMeta()) return;
            
            // Mark as inactive before opening new GUI
            isActive = false;
            // Unregister this GUI before opening new one
            GUIManager.unregisterGUIListener(this);
            
            // Direction is read from the slot, whatever the configured button names say. The
            // previous button exists only when page > 0, so page - 1 is never negative here.
            if (event.getRawSlot() == 45) {
                new ViewItemsGUI(plugin).open(player, page - 1);
            } else {
                new ViewItemsGUI(plugin).open(player, page + 1);
            }
            return;
        }
        
        // Handle item click for editing
        if (clicked.hasItemMeta() && clicked.getItemMeta().hasLore()) {
            List<String> lore = clicked.getItemMeta().getLore();
            
            // Try to extract the item name from the lore in any language
            for (String line : lore) {
                // The name comes back from lore. The line must contain "Name:" or "Nome:", and the
                // name is the text after the first §f, up to any later §f.
                String itemName = null;
                
                // Check for different language formats
                if (line.contains("Nome:") || line.contains("Name:")) {
                    // Extract name from line with format like: §7Nome: §fItemName
                    String[] parts = line.split("§f");
                    if (parts.length > 1) {
                        itemName = parts[1].trim();
                    }
                }
                
                // If we couldn't find a name with the above method, try another approach
                if (itemName == null && line.contains("§7") && line.contains("§f")) {
                    // Remove color codes and check for language-specific patterns
                    String plainLine = line.replace("§7", "").replace("§f", "").trim();
                    // Split on ':' keeps only the text between the first and second colon, so a
                    // name containing ':' is cut short.
                    if (plainLine.contains("Nome:") || plainLine.contains("Name:")) {
                        String[] parts = plainLine.split(":");
                        if (parts.length > 1) {
                            itemName = parts[1].trim();
                        }
                    }
                }
                
                // If we found an item name, check if it exists and open the edit GUI
                if (itemName != null && !itemName.isEmpty()) {
                    // The name must still be registered; otherwise the loop moves on and the click
                    // does nothing.
                    CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);
                    if (customItem != null) {
                        // Close current inventory and mark as inactive
                        player.closeInventory();
                        isActive = false;
                        
                        // Unregister this GUI before opening new one
                        GUIManager.unregisterGUIListener(this);
                        
                        // Open commands GUI for editing the selected item
                        new CommandsGUI(
                            plugin, 
                            itemName, 
                            customItem.getItemStack(), 
                            customItem.getCommands(), 
                            customItem.isSingleUse(), 
                            true
                        ).open(player);
                        return;
                    }
                }
            }
        }
    }

    /** Closed by Escape, the server or another view opening: this instance stops listening. */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory() == inventory) {
            isActive = false;
            GUIManager.unregisterGUIListener(this);
        }
    }
}
