/*
 * Builds one page of saved custom items in a chest menu and deletes the item a player clicks. open
 * fills the interior from the item manager's names in stored order, adds arrows at 45 and 53 when
 * there are neighbouring pages, a back barrier at 49 and panes on the empty border slots, then
 * keeps the built inventory. onInventoryClick acts only on clicks in that exact inventory; every
 * click that leaves the page first deactivates and unregisters this instance, then opens a fresh
 * menu object. onInventoryClose does the same cleanup when that inventory closes in any other way.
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
import org.oblevel.com.oblevel.models.CustomItem;
import org.oblevel.com.oblevel.utils.GUIManager;

/**
 * Paged 54-slot menu listing saved custom items; clicking one deletes it. Each instance is its own
 * listener, registered on construction and deactivated and unregistered when the player leaves it.
 */
public class DeleteItemsGUI implements Listener {

    private final Oblevel plugin;
    private final String title;
    /**
     * Zero-based; titles and lore show page + 1, so page 0 reads as "1".
     */
    private int page = 0;
    /**
     * The slot walk in open yields exactly 28 interior slots over rows 1 to 4, so this must match
     * it.
     */
    private final int itemsPerPage = 28; // 4 rows, 7 items per row (excluding borders)
    /**
     * Checked first in every click, so once it is false this instance ignores clicks even while it
     * is still registered.
     */
    private boolean isActive = true;
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;

    /**
     * Each page turn and each delete creates a new instance, which registers itself here and takes
     * over from the one that made it.
     */
    public DeleteItemsGUI(Oblevel plugin) {
        this.plugin = plugin;
        // Read once per instance, so a messages reload changes only menus built afterwards.
        this.title = plugin.getMessageManager().getMessage("gui.delete_title");
        GUIManager.registerGUIListener(plugin, this);
    }

    public void open(Player player) {
        open(player, 0);
    }

    /**
     * The page is used as given, not clamped; the arrow handler only steps to a neighbour that
     * showed an arrow.
     */
    public void open(Player player, int page) {
        this.page = page;

        Inventory inv = Bukkit.createInventory(null, 54,
            plugin.getMessageManager().getMessage("gui.delete_page", "page", String.valueOf(page + 1)));

        // A copy of the manager's live key set, so indexes stay fixed while the page is filled.
        List<String> itemList = new ArrayList<>(plugin.getItemManager().getItemNames());

        if (itemList.isEmpty()) {
            ItemStack noItems = new ItemStack(Material.BARRIER);
            ItemMeta noMeta = noItems.getItemMeta();
            noMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.no_items_available_name"));
            noMeta.setLore(plugin.getMessageManager().getMessageList("gui.no_items_available_lore"));
            noItems.setItemMeta(noMeta);
            // The middle of the grid; since it is a barrier, clicking it also leads back to the
            // main menu.
            inv.setItem(22, noItems);
        } else {
            // With 29 items, page 0 covers indexes 0 to 27, and page 1 starts at 28 with endIndex
            // min(56, 29) = 29, so it holds only the 29th item.
            int startIndex = page * itemsPerPage;
            int endIndex = Math.min(startIndex + itemsPerPage, itemList.size());

            // Slots 10-16, 19-25, 28-34 and 37-43, inside the border
            int slot = 10;
            for (int i = startIndex; i < endIndex; i++) {
                String itemName = itemList.get(i);
                CustomItem customItem = plugin.getItemManager().getCustomItem(itemName);

                // The clone keeps the added lore off the stored stack.
                ItemStack displayItem = customItem.getItemStack().clone();
                ItemMeta meta = displayItem.getItemMeta();
                meta.setLore(Arrays.asList(
                    plugin.getMessageManager().getMessage("gui.item_name_lore", "name", itemName),
                    plugin.getMessageManager().getMessage("gui.item_commands_lore", "count", String.valueOf(customItem.getCommands().size())),
                    "",
                    plugin.getMessageManager().getMessage("gui.click_to_delete")));
                displayItem.setItemMeta(meta);
                inv.setItem(slot, displayItem);

                slot++;
                // After slot 16 the counter is 17, and 17 % 9 == 8, so it jumps to 19, the first
                // interior slot of the next row.
                if (slot % 9 == 8) { // Skip the right and left border columns
                    slot += 2;
                }
            }

            // Integer ceiling: 28 items give 27 / 28 + 1 = 1 page, and 29 give 28 / 28 + 1 = 2.
            // This branch runs only with at least one item, so the count is never 0.
            String total = String.valueOf((itemList.size() - 1) / itemsPerPage + 1);
            if (page > 0) {
                ItemStack prevPage = new ItemStack(Material.ARROW);
                ItemMeta prevMeta = prevPage.getItemMeta();
                prevMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.previous_page_name"));
                prevMeta.setLore(Arrays.asList(plugin.getMessageManager().getMessage("gui.previous_page_lore", "current", String.valueOf(page + 1), "total", total)));
                prevPage.setItemMeta(prevMeta);
                inv.setItem(45, prevPage);
            }
            // With 29 items, page 0 ends at 28 < 29, so a next arrow is shown.
            if (endIndex < itemList.size()) {
                ItemStack nextPage = new ItemStack(Material.ARROW);
                ItemMeta nextMeta = nextPage.getItemMeta();
                nextMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.next_page_name"));
                nextMeta.setLore(Arrays.asList(plugin.getMessageManager().getMessage("gui.next_page_lore", "next", String.valueOf(page + 2), "total", total)));
                nextPage.setItemMeta(nextMeta);
                inv.setItem(53, nextPage);
            }
        }

        // Set before the border loop so slot 49 is not covered by a pane.
        ItemStack backItem = new ItemStack(Material.BARRIER);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.back_name"));
        backMeta.setLore(plugin.getMessageManager().getMessageList("gui.back_lore"));
        backItem.setItemMeta(backMeta);
        inv.setItem(49, backItem);

        ItemStack border = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.setDisplayName(" ");
        border.setItemMeta(borderMeta);

        // Only empty slots are filled, so the arrows and the back button are kept
        for (int i = 0; i < 9; i++) {
            // Rows 0 and 5, slots 0 to 8 and 45 to 53.
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 45) == null) inv.setItem(i + 45, border);
        }
        // i takes 0, 9, ..., 45, so i and i + 8 are the left and right columns of each row.
        for (int i = 0; i < 54; i += 9) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 8) == null) inv.setItem(i + 8, border);
        }

        // Kept for the identity checks in both handlers; another view with the same title is a
        // different object.
        inventory = inv;
        player.openInventory(inv);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isActive) return;

        String viewTitle = event.getView().getTitle();
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            return;
        }
        // Ties clicks to the view this instance built, so another player on the same page is
        // handled by his own instance.
        if (event.getView().getTopInventory() != inventory) return;
        // Cancelled before the slot check, so while this menu is open, clicks in the lower
        // inventory move nothing either.
        event.setCancelled(true);
        // Clicks in the player's own inventory are no buttons.
        if (event.getRawSlot() >= 54) return;

        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack clicked = event.getCurrentItem();
        // Border panes pass this check because they carry a meta with a blank name; they stop at
        // the lore check below.
        if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()) {
            return;
        }

        // Any barrier leads back, both the one at 49 and the no-items marker at 22.
        if (clicked.getType() == Material.BARRIER) {
            player.closeInventory();
            isActive = false;
            GUIManager.unregisterGUIListener(this);
            new MainGUI(plugin).open(player);
            return;
        }

        // The arrows at 45 and 53 turn the page; an arrow among the items is an item
        if (clicked.getType() == Material.ARROW && (event.getRawSlot() == 45 || event.getRawSlot() == 53)) {
            // Unregistered before the next instance registers, so only the new one handles this
            // player's next click.
            isActive = false;
            GUIManager.unregisterGUIListener(this);
            if (event.getRawSlot() == 45) {
                new DeleteItemsGUI(plugin).open(player, page - 1);
            } else {
                new DeleteItemsGUI(plugin).open(player, page + 1);
            }
            return;
        }

        // The first lore line is the name line; the name follows its first §f
        List<String> lore = clicked.getItemMeta().getLore();
        // A limit of 2 keeps any later §f inside the name; a line without §f gives one part, and
        // the click is ignored.
        String[] parts = lore == null ? new String[0] : lore.get(0).split("§f", 2);
        // A name that is not saved, or a lore from an unrelated stack, ends here and nothing is
        // deleted.
        if (parts.length < 2 || !plugin.getItemManager().itemExists(parts[1].trim())) {
            return;
        }
        String itemName = parts[1].trim();

        isActive = false;
        GUIManager.unregisterGUIListener(this);
        // deleteItem rewrites items.yml at once; the menu opened after it starts again at page 0
        // with the remaining items.
        plugin.getItemManager().deleteItem(itemName);
        player.sendMessage(plugin.getMessageManager().getMessage("commands.item_deleted", "item", itemName));
        new DeleteItemsGUI(plugin).open(player);
    }

    /** Closed by Escape, the server or another view opening: this instance stops listening. */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // This compares identity, not the title, so closing another player's menu does not stop
        // this instance.
        if (event.getInventory() == inventory) {
            isActive = false;
            GUIManager.unregisterGUIListener(this);
        }
    }
}
