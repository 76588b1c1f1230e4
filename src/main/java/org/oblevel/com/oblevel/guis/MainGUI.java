package org.oblevel.com.oblevel.guis;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.oblevel.com.oblevel.Oblevel;
import org.oblevel.com.oblevel.utils.GUIManager;

/**
 * Main menu in a 54-slot view. The buttons sit at 10, 12, 14 and 16 and the info book at 40,
 * inside a gray border. It registers itself as a listener on construction.
 */
public class MainGUI implements Listener {
    
    private final Oblevel plugin;
    private String title;
    private boolean isActive = true; // Track if this GUI is currently active
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;
    
    public MainGUI(Oblevel plugin) {
        this.plugin = plugin;
        this.title = plugin.getMessageManager().getMessage("gui.main_title");
        GUIManager.registerGUIListener(plugin, this);
    }
    
    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, title);
        
        // Create Item Button
        ItemStack createItem = new ItemStack(Material.EMERALD);
        ItemMeta createMeta = createItem.getItemMeta();
        createMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.create_item_name"));
        createMeta.setLore(plugin.getMessageManager().getMessageList("gui.create_item_lore"));
        createItem.setItemMeta(createMeta);
        inv.setItem(10, createItem);
        
        // View Saved Items Button
        ItemStack viewItems = new ItemStack(Material.CHEST);
        ItemMeta viewMeta = viewItems.getItemMeta();
        viewMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.saved_items_name"));
        viewMeta.setLore(plugin.getMessageManager().getMessageList("gui.saved_items_lore"));
        viewItems.setItemMeta(viewMeta);
        inv.setItem(12, viewItems);
        
        // Delete Items Button
        ItemStack deleteItems = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta deleteMeta = deleteItems.getItemMeta();
        deleteMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.delete_items_name"));
        deleteMeta.setLore(plugin.getMessageManager().getMessageList("gui.delete_items_lore"));
        deleteItems.setItemMeta(deleteMeta);
        inv.setItem(14, deleteItems);
        
        // Get Items Button
        ItemStack getItems = new ItemStack(Material.HOPPER);
        ItemMeta getMeta = getItems.getItemMeta();
        getMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.get_items_name"));
        getMeta.setLore(plugin.getMessageManager().getMessageList("gui.get_items_lore"));
        getItems.setItemMeta(getMeta);
        inv.setItem(16, getItems);
        
        // Info Button
        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.info_name"));
        List<String> infoLore = plugin.getMessageManager().getMessageList("gui.info_lore");
        // Update lore with current item count
        for (int i = 0; i < infoLore.size(); i++) {
            // {count} becomes the current number of saved items. set() here requires
            // getMessageList to return a modifiable list.
            infoLore.set(i, infoLore.get(i).replace("{count}", String.valueOf(plugin.getItemManager().getItemNames().size())));
        }
        infoMeta.setLore(infoLore);
        info.setItemMeta(infoMeta);
        inv.setItem(40, info);
        
        // Fill borders
        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.setDisplayName(" ");
        border.setItemMeta(borderMeta);
        
        // Fill top and bottom rows
        for (int i = 0; i < 9; i++) {
            // Border slots are overwritten without checking. They only cover rows 0 and 5 and
            // columns 0 and 8, so the buttons are never hit.
            inv.setItem(i, border);
            inv.setItem(i + 45, border);
        }
        
        // Fill left and right columns
        for (int i = 0; i < 54; i += 9) {
            inv.setItem(i, border);
            inv.setItem(i + 8, border);
        }
        
        inventory = inv;
        player.openInventory(inv);
    }
    
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!isActive) return; // Don't process events if this GUI is not active
        if (!event.getView().getTitle().equals(title)) return;
        event.setCancelled(true);
        
        // Additional check: if dragging into the GUI slots, also cancel
        if (event.getRawSlots().stream().anyMatch(slot -> slot < 54)) {
            event.setCancelled(true);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isActive) return; // Don't process events if this GUI is not active
        
        String viewTitle = event.getView().getTitle();
        // Reject if it's a different GUI (different title)
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            return;
        }
        if (event.getView().getTopInventory() != inventory) return;
        
        // Cancel the event at the highest priority to prevent any item movement
        event.setCancelled(true);
        
        int rawSlot = event.getRawSlot();
        // In a 54-slot view, raw slots 54 and up are the player's inventory.
        if (rawSlot >= 54) return; // Don't process clicks in player inventory
        
        // Only process clicks in top inventory (our GUI)
        if (event.getClickedInventory() != null && event.getClickedInventory().equals(event.getWhoClicked().getInventory())) {
            return; // Don't allow interaction with player inventory
        }
        
        // Only process clicks in top inventory slots (0-53)
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(event.getView().getTopInventory())) {
            return;
        }
        
        // Additional check: ensure slot is within our GUI range
        if (rawSlot < 0 || rawSlot >= 54) {
            return;
        }
        
        // Block shift+click and other quick-move attempts
        if (event.getAction().toString().contains("MOVE_TO_OTHER_INVENTORY") || 
            event.getAction().toString().contains("COLLECT_TO_CURSOR") ||
            event.getAction().toString().contains("HOTBAR") ||
            event.getAction().toString().contains("SWAP")) {
            return;
        }
        
        if (!(event.getWhoClicked() instanceof Player player)) return;
        
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            return;
        }
        
        ItemStack clicked = event.getCurrentItem();
        
        // Only the four button materials act; border panes and the info book do nothing.
        switch (clicked.getType()) {
            case EMERALD -> {
                // Each branch deactivates and unregisters this instance before the next menu
                // opens, so that menu's clicks are not handled here.
                player.closeInventory();
                isActive = false;
                GUIManager.unregisterGUIListener(this);
                new CreateItemGUI(plugin).open(player);
            }
            case CHEST -> {
                player.closeInventory();
                isActive = false;
                GUIManager.unregisterGUIListener(this);
                new ViewItemsGUI(plugin).open(player);
            }
            case REDSTONE_BLOCK -> {
                player.closeInventory();
                isActive = false;
                GUIManager.unregisterGUIListener(this);
                new DeleteItemsGUI(plugin).open(player);
            }
            case HOPPER -> {
                player.closeInventory();
                isActive = false;
                GUIManager.unregisterGUIListener(this);
                new GetItemsGUI(plugin).open(player);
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
