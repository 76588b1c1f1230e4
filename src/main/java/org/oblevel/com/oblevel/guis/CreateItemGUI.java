/*
 * Builds a five-row chest menu from the item a player holds and turns clicks on its buttons into
 * the steps of creating a named item: chat prompts for an item name and an optional display name,
 * a single-use toggle, and a way back to the main menu. Each instance registers itself as a
 * listener when built, opens at most one view, and stops handling events once that view closes or
 * a button hands the player on. The single-use flag and display name live in static maps keyed by
 * player UUID, so they carry over when a button reopens the menu through a fresh instance, while
 * the base item is kept per instance. Naming the item clears that shared state and passes the
 * item, name and flag to CommandsGUI.
 */
package org.oblevel.com.oblevel.guis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import org.oblevel.com.oblevel.utils.ChatInputManager;
import org.oblevel.com.oblevel.utils.GUIManager;

public class CreateItemGUI implements Listener {

    private final Oblevel plugin;
    private String title;
    /**
     * Per-instance copy of the held item, reduced to one, keyed by the Player object; set by open
     * and read when the name tag is clicked.
     */
    private final Map<Player, ItemStack> playerItems = new HashMap<>();
    /**
     * Static so the toggle survives the fresh instance that each toggle click opens; an absent
     * entry counts as false, and cancel, naming or the back button remove it.
     */
    private static final Map<UUID, Boolean> playerSingleUse = new ConcurrentHashMap<>();
    /**
     * Static for the same reason as the single-use map; holds the name with '&' already turned
     * into '§', and an absent entry shows as None.
     */
    private static final Map<UUID, String> playerDisplayNames = new ConcurrentHashMap<>();
    /**
     * Turns false whenever this instance unregisters, so the drag and click handlers ignore any
     * event that still reaches it.
     */
    private boolean isActive = true;
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;

    /**
     * Registering here means every instance must either open a view, whose close unregisters it,
     * or unregister itself, as open does when the hand is empty.
     */
    public CreateItemGUI(Oblevel plugin) {
        this.plugin = plugin;
        // Drag and click events are matched against this text, either exactly or as a prefix of
        // the view title.
        this.title = plugin.getMessageManager().getMessage("gui.create_title");
        GUIManager.registerGUIListener(plugin, this);
    }

    public void open(Player player) {
        UUID playerId = player.getUniqueId();
        ItemStack handItem = player.getInventory().getItemInMainHand();
        // Null or AIR both mean an empty main hand.
        if (handItem == null || handItem.getType() == Material.AIR) {
            player.sendMessage(plugin.getMessageManager().getMessage("create.must_hold_item"));
            // No view opens, so no close event will unregister this instance.
            isActive = false;
            GUIManager.unregisterGUIListener(this);
            return;
        }

        // The stored base is a one-count copy: holding 16 diamonds stores 1 diamond, while the
        // display copy below keeps the full stack so {amount} in its lore reads 16.
        ItemStack baseItem = handItem.clone();
        baseItem.setAmount(1);
        playerItems.put(player, baseItem);

        Inventory inv = Bukkit.createInventory(null, 45, title);

        ItemStack displayItem = handItem.clone();
        ItemMeta displayMeta = displayItem.getItemMeta();
        if (displayMeta != null) {
            displayMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.base_item_name"));
            List<String> baseLore = plugin.getMessageManager().getMessageList("gui.base_item_lore");
            // Fills the placeholders in place on the list returned for this key before it is set
            // as lore.
            for (int i = 0; i < baseLore.size(); i++) {
                baseLore.set(i, baseLore.get(i).replace("{material}", handItem.getType().name())
                                            .replace("{amount}", String.valueOf(handItem.getAmount())));
            }
            displayMeta.setLore(baseLore);
            displayItem.setItemMeta(displayMeta);
        }
        inv.setItem(13, displayItem);

        ItemStack nameItem = new ItemStack(Material.NAME_TAG);
        ItemMeta nameMeta = nameItem.getItemMeta();
        nameMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.define_name_name"));
        nameMeta.setLore(plugin.getMessageManager().getMessageList("gui.define_name_lore"));
        nameItem.setItemMeta(nameMeta);
        inv.setItem(29, nameItem);

        // Display name option
        ItemStack displayNameItem = new ItemStack(Material.PAPER);
        ItemMeta displayNameMeta = displayNameItem.getItemMeta();
        displayNameMeta.setDisplayName("§e§lSet Custom Display Name");
        List<String> displayNameLore = new ArrayList<>();
        displayNameLore.add("§7Set a custom display name");
        displayNameLore.add("§7for the item (optional)");
        displayNameLore.add("");
        // Reads the shared map, so a name set through the paper prompt shows here after the menu
        // reopens.
        if (playerDisplayNames.containsKey(playerId)) {
            displayNameLore.add("§7Current: §f" + playerDisplayNames.get(playerId));
        } else {
            displayNameLore.add("§7Current: §cNone");
        }
        displayNameLore.add("");
        displayNameLore.add("§eClick to set!");
        displayNameMeta.setLore(displayNameLore);
        displayNameItem.setItemMeta(displayNameMeta);
        inv.setItem(30, displayNameItem);

        ItemStack commandItem = new ItemStack(Material.COMMAND_BLOCK);
        ItemMeta commandMeta = commandItem.getItemMeta();
        commandMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.add_commands_name"));
        commandMeta.setLore(plugin.getMessageManager().getMessageList("gui.add_commands_lore"));
        commandItem.setItemMeta(commandMeta);
        inv.setItem(32, commandItem);

        // A player who never toggled gets false, so the gray dye and disabled texts.
        boolean singleUse = playerSingleUse.getOrDefault(playerId, false);
        ItemStack singleUseItem = new ItemStack(singleUse ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta singleUseMeta = singleUseItem.getItemMeta();
        singleUseMeta.setDisplayName(singleUse ? plugin.getMessageManager().getMessage("gui.single_use_enabled_name") : plugin.getMessageManager().getMessage("gui.single_use_disabled_name"));
        List<String> singleUseLore = plugin.getMessageManager().getMessageList("gui.single_use_lore");
        String status = singleUse ? plugin.getMessageManager().getMessage("gui.single_use_status_enabled") : plugin.getMessageManager().getMessage("gui.single_use_status_disabled");
        for (int i = 0; i < singleUseLore.size(); i++) {
            singleUseLore.set(i, singleUseLore.get(i).replace("{status}", status));
        }
        singleUseMeta.setLore(singleUseLore);
        singleUseItem.setItemMeta(singleUseMeta);
        inv.setItem(34, singleUseItem);

        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.back_name"));
        backMeta.setLore(plugin.getMessageManager().getMessageList("gui.back_lore"));
        backItem.setItemMeta(backMeta);
        inv.setItem(36, backItem);

        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        borderMeta.setDisplayName(" ");
        border.setItemMeta(borderMeta);

        // This covers the top row (0-8) and the bottom row (36-44), keeping the back button at 36.
        for (int i = 0; i < 9; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 36) == null) inv.setItem(i + 36, border);
        }
        // Steps 0, 9, 18, 27, 36 fill the left column and 8, 17, 26, 35, 44 the right; only empty
        // slots are filled, so buttons already placed stay.
        for (int i = 0; i < 45; i += 9) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 8) == null) inv.setItem(i + 8, border);
        }

        // Kept so the click and close handlers can tell this view from others by identity, not
        // just by title.
        inventory = inv;
        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!isActive) return; // No procesar si está cerrado

        String viewTitle = event.getView().getTitle();
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            return;
        }
        // Every drag in a view with a matching title is cancelled, whichever inventory its slots
        // fall in.
        event.setCancelled(true);
        for (int slot : event.getRawSlots()) {
            if (slot < 45) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isActive) return; // No procesar si el GUI ha sido cerrado

        String viewTitle = event.getView().getTitle();

        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            return;
        }
        // A title match alone would also catch another player's menu served by a different
        // instance.
        if (event.getView().getTopInventory() != inventory) return;

        event.setCancelled(true);

        int rawSlot = event.getRawSlot();

        // Raw slots 0 to 44 are the menu's 45 slots; higher ones belong to the player's own
        // inventory, where the click is already cancelled and nothing more happens.
        if (rawSlot >= 45) {
            return;
        }

        // Ignorar clicks en el inventario del jugador
        if (event.getClickedInventory() != null && event.getClickedInventory().equals(event.getWhoClicked().getInventory())) {
            return;
        }

        // Solo procesar clicks en el inventario superior (GUI)
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(event.getView().getTopInventory())) {
            return;
        }

        if (rawSlot < 0 || rawSlot >= 45) {
            return;
        }

        // Shift-moves, collects, hotbar swaps and other swaps are cancelled above and trigger no
        // button.
        if (event.getAction().toString().contains("MOVE_TO_OTHER_INVENTORY") ||
            event.getAction().toString().contains("COLLECT_TO_CURSOR") ||
            event.getAction().toString().contains("HOTBAR") ||
            event.getAction().toString().contains("SWAP")) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        // The base item at 13 is no button, whatever its material.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR || rawSlot == 13) {
            return;
        }

        ItemStack clicked = event.getCurrentItem();

        // Buttons are told apart by material; the glass border matches no case and does nothing.
        switch (clicked.getType()) {
            case NAME_TAG:
                // A prompt already pending for this player makes the click do nothing.
                if (ChatInputManager.isWaitingForInput(player)) {
                    return;
                }

                if (playerItems.containsKey(player) && playerItems.get(player) != null) {
                    // Closing fires the close handler for this view before the listener is removed
                    // explicitly.
                    player.closeInventory();

                    // Marcar el GUI como inactivo y desregistrar listeners
                    isActive = false;
                    GUIManager.unregisterGUIListener(this);

                    player.sendMessage(plugin.getMessageManager().getMessage("create.enter_name"));

                    // Values are copied at click time; the callback uses these copies, and the
                    // maps are cleared before CommandsGUI opens.
                    final ItemStack savedBaseItem = playerItems.get(player).clone();
                    final boolean savedSingleUse = playerSingleUse.getOrDefault(player.getUniqueId(), false);
                    final String savedDisplayName = playerDisplayNames.get(player.getUniqueId());

                    ChatInputManager.waitForInput(player, input -> {
                        // Either word, in any case, ends creation and drops the player's pending
                        // state without reopening a menu.
                        if (input.equalsIgnoreCase("cancelar") || input.equalsIgnoreCase("cancel")) {
                            player.sendMessage(plugin.getMessageManager().getMessage("general.operation_cancelled"));
                            playerItems.remove(player);
                            playerSingleUse.remove(player.getUniqueId());
                            playerDisplayNames.remove(player.getUniqueId());
                            return;
                        }

                        // A name already in use only sends a message and the callback ends; no
                        // menu reopens.
                        if (plugin.getItemManager().itemExists(input)) {
                            player.sendMessage(plugin.getMessageManager().getMessage("create.name_already_exists"));
                            return;
                        }

                        // Apply display name if set
                        ItemStack finalItem = savedBaseItem.clone();
                        // A null or empty saved name leaves the base item's own meta unchanged.
                        if (savedDisplayName != null && !savedDisplayName.isEmpty()) {
                            ItemMeta meta = finalItem.getItemMeta();
                            if (meta != null) {
                                meta.setDisplayName(savedDisplayName);
                                finalItem.setItemMeta(meta);
                            }
                        }

                        playerItems.remove(player);
                        playerSingleUse.remove(player.getUniqueId());
                        playerDisplayNames.remove(player.getUniqueId());

                        // The final item carries the display name, while the typed input becomes
                        // the item's name for CommandsGUI.
                        new CommandsGUI(plugin, input, finalItem, savedSingleUse).open(player);
                    });
                } else {
                    // Reached when this instance has no base item stored for the player.
                    player.sendMessage("§cError: Base item not found. Please reopen the GUI.");
                    player.closeInventory();
                }
                break;

            case PAPER:
                if (ChatInputManager.isWaitingForInput(player)) {
                    return;
                }

                player.closeInventory();

                // A new GUI is opened after the input, so this one must stop listening
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                player.sendMessage("§aType the custom display name in chat:");
                player.sendMessage("§7Use color codes with & (e.g., &c&lRed Bold)");
                player.sendMessage("§7Type 'cancel' to cancel or 'clear' to remove display name");

                // Both cancel and a finished input reopen the menu through a new instance, which
                // reads the main hand again; an empty hand then gets the must-hold message
                // instead.
                ChatInputManager.waitForInput(player, input -> {
                    if (input.equalsIgnoreCase("cancel") || input.equalsIgnoreCase("cancelar")) {
                        player.sendMessage(plugin.getMessageManager().getMessage("general.operation_cancelled"));
                        new CreateItemGUI(plugin).open(player);
                        return;
                    }

                    // "clear" or "limpar" removes the stored name, so the menu shows None again.
                    if (input.equalsIgnoreCase("clear") || input.equalsIgnoreCase("limpar")) {
                        playerDisplayNames.remove(player.getUniqueId());
                        player.sendMessage("§aDisplay name cleared!");
                    } else {
                        // Apply color codes
                        String coloredName = input.replace('&', '§');
                        // Typing "&c&lRed" stores "§c&lRed" with both ampersands replaced, shown
                        // in red bold.
                        playerDisplayNames.put(player.getUniqueId(), coloredName);
                        player.sendMessage("§aDisplay name set to: " + coloredName);
                    }

                    new CreateItemGUI(plugin).open(player);
                });
                break;

            // Commands are added later, in CommandsGUI after naming, so this button only sends a
            // message.
            case COMMAND_BLOCK:
                player.sendMessage(plugin.getMessageManager().getMessage("create.must_define_name"));
                break;

            case LIME_DYE:
            case GRAY_DYE:
                // A toggle from no entry reads false, stores true, and the reopened menu shows the
                // lime dye with the enabled texts.
                boolean currentSingleUse = playerSingleUse.getOrDefault(player.getUniqueId(), false);
                playerSingleUse.put(player.getUniqueId(), !currentSingleUse);

                // Marcar el GUI como inactivo y desregistrar listeners antes de reabrir
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                // Reabrir el GUI
                new CreateItemGUI(plugin).open(player);
                break;

            case ARROW:
                // Going back drops the base item, the single-use flag and the display name before
                // the main menu opens.
                player.closeInventory();
                playerItems.remove(player);
                playerSingleUse.remove(player.getUniqueId());
                playerDisplayNames.remove(player.getUniqueId());
                isActive = false;
                GUIManager.unregisterGUIListener(this);
                new MainGUI(plugin).open(player);
                break;
        }
    }

    /** Closed by Escape, the server or another view opening: this instance stops listening. */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Only the close of this instance's own view counts; closes of other views, even with the
        // same title, are ignored.
        if (event.getInventory() == inventory) {
            isActive = false;
            GUIManager.unregisterGUIListener(this);
        }
    }
}
