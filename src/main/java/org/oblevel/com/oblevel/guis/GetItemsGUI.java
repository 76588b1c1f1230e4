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
import org.oblevel.com.oblevel.utils.SchedulerUtil;

/**
 * Paged 54-slot menu listing saved custom items; clicking one gives the player a single copy. Each
 * instance is its own listener, registered on construction and deactivated and unregistered when
 * the player leaves it.
 */
public class GetItemsGUI implements Listener {
    
    private final Oblevel plugin;
    private final String title;
    private int page = 0;
    /**
     * 28 = 4 inner rows x 7 inner columns, i.e. slots 10-16, 19-25, 28-34 and 37-43.
     */
    private final int itemsPerPage = 28; // 4 rows, 7 items per row (excluding borders)
    private boolean isActive = true; // Track if this GUI is currently active
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;
    
    public GetItemsGUI(Oblevel plugin) {
        this.plugin = plugin;
        this.title = plugin.getMessageManager().getMessage("gui.get_items_title");
        GUIManager.registerGUIListener(plugin, this);
    }
    
    public void open(Player player) {
        open(player, 0);
    }
    
    /**
     * The page is zero-based and the title shows page + 1. A page past the end of the list leaves
     * the item area empty, because endIndex is then no greater than startIndex.
     */
    public void open(Player player, int page) {
        this.page = page;
        
        Inventory inv = Bukkit.createInventory(null, 54,
            plugin.getMessageManager().getMessage("gui.get_items_page", "page", String.valueOf(page + 1)));
        
        List<String> itemList = new ArrayList<>(plugin.getItemManager().getItemNames());
        
        if (itemList.isEmpty()) {
            ItemStack noItems = new ItemStack(Material.BARRIER);
            ItemMeta noMeta = noItems.getItemMeta();
            noMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.no_items_available_name"));
            noMeta.setLore(plugin.getMessageManager().getMessageList("gui.no_items_available_lore"));
            noItems.setItemMeta(noMeta);
            inv.setItem(22, noItems);
        } else {
            // Example: 30 items on page 1 gives startIndex 28 and endIndex 30, so two items are
            // shown.
            int startIndex = page * itemsPerPage;
            int endIndex = Math.min(startIndex + itemsPerPage, itemList.size());
            
            // Add items to GUI (centered layout)
            int slot = 10; // Start at slot 10 (second row, first column inside the border)
            // An item whose lookup returns null is skipped without using up a slot.
            for (int i = startIndex; i < endIndex; i++) {
                String itemName = itemList.get(i);
                CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);
                
                if (customItem != null) {
                    // The clone is edited so the display lore and name never reach the stored item
                    // stack.
                    ItemStack displayItem = customItem.getItemStack().clone();
                    ItemMeta meta = displayItem.getItemMeta();
                    
                    if (meta != null) {
                        List<String> lore = new ArrayList<>();
                        
                        lore.add(plugin.getMessageManager().getMessage("gui.item_name_lore", "name", itemName));
                        lore.add(plugin.getMessageManager().getMessage("gui.item_commands_lore", "count", String.valueOf(customItem.getCommands().size())));
                        lore.add("");
                        
                        // Show commands list
                        List<String> commands = customItem.getCommands();
                        if (!commands.isEmpty()) {
                            lore.add(plugin.getMessageManager().getMessage("gui.item_commands_list_header"));
                            // Only the first two commands are listed; the rest are counted in the
                            // "more" line.
                            for (int j = 0; j < Math.min(commands.size(), 2); j++) {
                                String cmd = commands.get(j);
                                // Long commands are cut to 22 characters plus "...", so no listed
                                // command exceeds 25 characters.
                                if (cmd.length() > 25) {
                                    cmd = cmd.substring(0, 22) + "...";
                                }
                                lore.add(plugin.getMessageManager().getMessage("gui.item_commands_list_item", "command", cmd));
                            }
                            if (commands.size() > 2) {
                                lore.add(plugin.getMessageManager().getMessage("gui.item_commands_list_more", "count", String.valueOf(commands.size() - 2)));
                            }
                            lore.add("");
                        }
                        
                        lore.add(plugin.getMessageManager().getMessage("gui.click_to_get"));
                        lore.addAll(plugin.getMessageManager().getMessageList("gui.click_to_get_lore"));
                        
                        // Falls back to the item key when the stack has no custom display name.
                        meta.setDisplayName("§a§l[GET] " + (meta.hasDisplayName() ? meta.getDisplayName() : itemName));
                        meta.setLore(lore);
                        displayItem.setItemMeta(meta);
                    }
                    
                    inv.setItem(slot, displayItem);
                    
                    // Move to next slot (skip border columns)
                    slot++;
                    // Example: after slot 16 the slot becomes 17 (17 % 9 == 8), and +2 moves it to
                    // 19.
                    if (slot % 9 == 8) { // Skip slot 8, 17, 26, etc. (last column)
                        slot += 2; // Jump to next row, first column inside the border (skip slot 9, 18, 27, etc.)
                    }
                    
                    // After slot 43 the slot becomes 44, then 46, so filling stops before the
                    // bottom row. The 28-item page size reaches the same point.
                    if (slot >= 44) break; // Stop before last row
                }
            }
            
            // Navigation buttons
            if (page > 0) {
                ItemStack prevPage = new ItemStack(Material.ARROW);
                ItemMeta prevMeta = prevPage.getItemMeta();
                prevMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.previous_page_name"));
                // Total pages = (size - 1) / 28 + 1; e.g. 29 items give 2 pages. The list is
                // non-empty in this branch.
                prevMeta.setLore(Arrays.asList(plugin.getMessageManager().getMessage("gui.previous_page_lore", "current", String.valueOf(page + 1), "total", String.valueOf((itemList.size() - 1) / itemsPerPage + 1))));
                prevPage.setItemMeta(prevMeta);
                inv.setItem(45, prevPage);
            }
            
            // The next button appears only when items remain beyond this page.
            if (endIndex < itemList.size()) {
                ItemStack nextPage = new ItemStack(Material.ARROW);
                ItemMeta nextMeta = nextPage.getItemMeta();
                nextMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.next_page_name"));
                nextMeta.setLore(Arrays.asList(plugin.getMessageManager().getMessage("gui.next_page_lore", "next", String.valueOf(page + 2), "total", String.valueOf((itemList.size() - 1) / itemsPerPage + 1))));
                nextPage.setItemMeta(nextMeta);
                inv.setItem(53, nextPage);
            }
        }
        
        // Back button
        ItemStack backItem = new ItemStack(Material.BARRIER);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.back_name"));
        backMeta.setLore(plugin.getMessageManager().getMessageList("gui.back_lore"));
        backItem.setItemMeta(backMeta);
        // The back button is placed before the border fill, which only writes empty slots, so it
        // stays at 49.
        inv.setItem(49, backItem);
        
        // Fill borders with green glass
        ItemStack border = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.setDisplayName(" ");
        border.setItemMeta(borderMeta);
        
        // Fill top and bottom rows
        for (int i = 0; i < 9; i++) {
            // Only empty slots are filled, so the arrows at 45 and 53 and the back button at 49
            // are kept.
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 45) == null) inv.setItem(i + 45, border);
        }
        
        // Fill left and right columns
        for (int i = 0; i < 54; i += 9) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 8) == null) inv.setItem(i + 8, border);
        }
        
        inventory = inv;
        player.openInventory(inv);
    }
    
    /**
     * Reacts to its own view, whose title equals or starts with the get_items_title message.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isActive) return; // Don't process events if this GUI is not active
        
        String viewTitle = event.getView().getTitle();
        // Must match exact title or be the current page view (to allow navigation)
        // Reject if it's a different GUI (different title)
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            return;
        }
        if (event.getView().getTopInventory() != inventory) return;
        
        // Cancelled before any other check so nothing, including border panes, can be taken from
        // the view.
        event.setCancelled(true);
        // Clicks in the player's own inventory are no buttons.
        if (event.getRawSlot() >= 54) return;
        
        if (!(event.getWhoClicked() instanceof Player player)) return;
        
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            return;
        }
        
        ItemStack clicked = event.getCurrentItem();
        
        // A barrier is both the back button and the empty-list placeholder at slot 22; either one
        // returns to the main menu.
        if (clicked.getType() == Material.BARRIER) {
            // Back button
            player.closeInventory();
            // Deactivated and unregistered before the next menu opens, so this instance ignores
            // clicks in the new view.
            isActive = false;
            GUIManager.unregisterGUIListener(this);
            new MainGUI(plugin).open(player);
            return;
        } else if (clicked.getType() == Material.ARROW && (event.getRawSlot() == 45 || event.getRawSlot() == 53)) {
            // Navigation buttons; an arrow among the items is an item
            if (!clicked.hasItemMeta()) return;
            
            // Deactivate this GUI while navigating
            isActive = false;
            GUIManager.unregisterGUIListener(this);
            
            // The direction is read from the slot, whatever the configured button names say.
            if (event.getRawSlot() == 45) {
                // Each page is a fresh instance; this instance's page field gives the base number.
                new GetItemsGUI(plugin).open(player, page - 1);
            } else {
                new GetItemsGUI(plugin).open(player, page + 1);
            }
            return;
        }
        
        // Clicked on an item - give it to player
        if (clicked.hasItemMeta() && clicked.getItemMeta().hasLore()) {
            List<String> lore = clicked.getItemMeta().getLore();
            
            // Extract item name from lore
            for (String line : lore) {
                String itemName = null;
                // Name line (Portuguese or English label); the value follows the white color code
                if (line.contains("Nome:") || line.contains("Name:")) {
                    String[] parts = line.split("§f"); // Split by white color code
                    if (parts.length > 1) {
                        itemName = parts[1].trim();
                    }
                }
                // Alternative: check for gray text followed by white text pattern
                if (itemName == null && line.contains("§7") && line.contains("§f")) {
                    String plainLine = line.replace("§7", "").replace("§f", "").trim();
                    if (plainLine.contains("Nome:") || plainLine.contains("Name:")) {
                        String[] parts = plainLine.split(":");
                        if (parts.length > 1) {
                            itemName = parts[1].trim();
                        }
                    }
                }
                
                // The first lore line that yields a name with a saved item ends the handler. A
                // name with no saved item lets the scan continue.
                if (itemName != null && !itemName.isEmpty()) {
                    final String finalItemName = itemName;
                    CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);
                    if (customItem != null) {
                        ItemStack itemToGive = customItem.getItemStack().clone();
                        // The amount is forced to 1 whatever the stored stack size is.
                        itemToGive.setAmount(1); // Always give 1 item
                        
                        // Close GUI and deactivate
                        isActive = false;
                        GUIManager.unregisterGUIListener(this);
                        player.closeInventory();
                        
                        // Give item to player
                        SchedulerUtil.runTask(plugin, player, () -> {
                            // firstEmpty() returns -1 when no slot is empty; the item is then
                            // dropped at the player's feet.
                            if (player.getInventory().firstEmpty() == -1) {
                                // Inventory full - drop at feet
                                player.getWorld().dropItem(player.getLocation(), itemToGive);
                                player.sendMessage(plugin.getMessageManager().getMessage("gui.inventory_full"));
                            } else {
                                player.getInventory().addItem(itemToGive);
                            }
                            // The confirmation is sent whether the item was added or dropped.
                            player.sendMessage(plugin.getMessageManager().getMessage("gui.item_got", "item", finalItemName));
                        });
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
