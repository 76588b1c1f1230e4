package org.oblevel.com.oblevel.guis;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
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
import org.oblevel.com.oblevel.utils.SchedulerUtil;

/**
 * One chest menu for editing an item's command list and single-use flag. Each instance registers
 * itself as a listener when it is built and tells its own events apart from others by view title
 * and by the view it opened. So every instance still registered sees every inventory event and must
 * drop the ones that are not its own.
 */
public class CommandsGUI implements Listener {

    private final Oblevel plugin;
    private String title;
    private final String itemName;
    private final ItemStack baseItem;
    private final List<String> commands;
    private final boolean isEditing; // Indica si estamos editando un item existente
    private boolean singleUse;
    private boolean isActive = true; // Para evitar procesar eventos después de ser desregistrado
    /** The view this instance opened; any other view, another player's too, is not its own. */
    private Inventory inventory;

    /**
     * Per-player save lock shared by all instances. A player is added on a DIAMOND click and
     * removed 20 ticks later, so repeated save clicks in that window are ignored even when they
     * reach a newer instance.
     */
    private static final Set<UUID> savingPlayers = ConcurrentHashMap.newKeySet();

    /**
     * New item: the command list starts empty, and neither single use nor editing is set.
     */
    public CommandsGUI(Oblevel plugin, String itemName, ItemStack baseItem) {
        this.plugin = plugin;
        this.title = plugin.getMessageManager().getMessage("gui.commands_title");
        this.itemName = itemName;
        this.baseItem = baseItem;
        this.commands = new ArrayList<>();
        this.isEditing = false;
        this.singleUse = false;

        GUIManager.registerGUIListener(plugin, this);
    }

    public CommandsGUI(Oblevel plugin, String itemName, ItemStack baseItem, boolean singleUse) {
        this.plugin = plugin;
        this.title = plugin.getMessageManager().getMessage("gui.commands_title");
        this.itemName = itemName;
        this.baseItem = baseItem;
        this.commands = new ArrayList<>();
        this.isEditing = false;
        this.singleUse = singleUse;

        GUIManager.registerGUIListener(plugin, this);
    }

    /**
     * The existing commands are copied, so commands added or removed here do not change the
     * caller's list. singleUse starts off and isEditing is set.
     */
    public CommandsGUI(Oblevel plugin, String itemName, ItemStack baseItem, List<String> existingCommands) {
        this.plugin = plugin;
        this.title = plugin.getMessageManager().getMessage("gui.commands_title");
        this.itemName = itemName;
        this.baseItem = baseItem;
        this.commands = new ArrayList<>(existingCommands); // Copia los comandos existentes
        this.isEditing = true; // Estamos editando, no creando
        this.singleUse = false;

        GUIManager.registerGUIListener(plugin, this);
    }

    public CommandsGUI(Oblevel plugin, String itemName, ItemStack baseItem, List<String> existingCommands, boolean singleUse, boolean isEditing) {
        this.plugin = plugin;
        this.title = plugin.getMessageManager().getMessage("gui.commands_title");
        this.itemName = itemName;
        this.baseItem = baseItem;
        this.commands = new ArrayList<>(existingCommands);
        this.isEditing = isEditing;
        this.singleUse = singleUse;

        GUIManager.registerGUIListener(plugin, this);
    }

    /**
     * Opens the menu, reopening it a tick later if a view with a matching title is already open.
     */
    public void open(Player player) {
        if (player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
            String currentTitle = player.getOpenInventory().getTitle();
            // The startsWith test also matches titles that begin with this title. An open copy of
            // this menu is closed first and the new one opens a tick later so the close is handled
            // before the reopen.
            if (currentTitle.equals(title) || currentTitle.startsWith(title)) {
                player.closeInventory();
                // The one-tick delay puts the reopen after the close. The online check skips the
                // reopen if the player left in that tick.
                SchedulerUtil.runTaskLater(plugin, player, () -> {
                    if (player.isOnline()) {
                        openInventory(player);
                    }
                }, 1L);
                return;
            }
        }
        openInventory(player);
    }

    private void openInventory(Player player) {
        // 54 slots is six rows. In this view, raw slots 0 to 53 are this menu and 54 and up are
        // the player's own inventory.
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Item del jugador en el centro superior
        ItemStack displayItem = baseItem.clone();
        ItemMeta displayMeta = displayItem.getItemMeta();
        if (displayMeta != null) {
            List<String> existingLore = displayMeta.hasLore() ? new ArrayList<>(displayMeta.getLore()) : new ArrayList<>();

            // Filtrar líneas existentes de comandos anteriores
            existingLore.removeIf(line -> line.contains("§7[DKCommandItem:"));

            // Usar mensajes configurables
            displayMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.item_display_name", "item", itemName));

            List<String> lore = new ArrayList<>();
            List<String> baseLore = plugin.getMessageManager().getMessageList("gui.item_display_lore");

            // Procesar cada línea del lore base
            String singleUseStatus = singleUse 
                ? plugin.getMessageManager().getMessage("gui.item_display_single_use_active")
                : plugin.getMessageManager().getMessage("gui.item_display_single_use_inactive");

            for (String line : baseLore) {
                // Only the first placeholder kind found in a line is replaced. A line holding both
                // {count} and {status} gets only {count} filled.
                if (line.contains("{count}")) {
                    lore.add(line.replace("{count}", String.valueOf(commands.size())));
                } else if (line.contains("{status}")) {
                    lore.add(line.replace("{status}", singleUseStatus));
                } else if (line.contains("{commands_list}")) {
                    // Reemplazar por lista de comandos si hay comandos
                    continue; // No agregar esta línea
                } else {
                    lore.add(line);
                }
            }

            // Agregar lista de comandos
            if (!commands.isEmpty()) {
                lore.add(plugin.getMessageManager().getMessage("gui.commands_list_header"));
                // At most five commands are listed. With 8 commands, five lines are shown and the
                // "more" line gets a count of 3.
                for (int i = 0; i < Math.min(commands.size(), 5); i++) {
                    lore.add(plugin.getMessageManager().getMessage("gui.commands_list_item", "command", commands.get(i)));
                }
                if (commands.size() > 5) {
                    lore.add(plugin.getMessageManager().getMessage("gui.commands_list_more", "count", String.valueOf(commands.size() - 5)));
                }
            }

            displayMeta.setLore(lore);
            displayItem.setItemMeta(displayMeta);
        }
        inv.setItem(4, displayItem);

        // Botón añadir comando
        ItemStack addCommand = new ItemStack(Material.EMERALD);
        ItemMeta addMeta = addCommand.getItemMeta();
        addMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.add_command_name"));
        addMeta.setLore(plugin.getMessageManager().getMessageList("gui.add_command_lore"));
        addCommand.setItemMeta(addMeta);
        inv.setItem(19, addCommand);

        // Botón quitar comando
        ItemStack removeCommand = new ItemStack(Material.REDSTONE);
        ItemMeta removeMeta = removeCommand.getItemMeta();
        removeMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.remove_command_name"));
        List<String> removeLore = plugin.getMessageManager().getMessageList("gui.remove_command_lore");
        String removeStatus = commands.isEmpty() 
            ? plugin.getMessageManager().getMessage("gui.remove_command_unavailable")
            : plugin.getMessageManager().getMessage("gui.remove_command_available");

        // Reemplazar placeholder {status} en el lore
        for (int i = 0; i < removeLore.size(); i++) {
            removeLore.set(i, removeLore.get(i).replace("{status}", removeStatus));
        }
        removeMeta.setLore(removeLore);
        removeCommand.setItemMeta(removeMeta);
        inv.setItem(21, removeCommand);

        // Botón ver comandos
        ItemStack listCommands = new ItemStack(Material.BOOK);
        ItemMeta listMeta = listCommands.getItemMeta();
        listMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.list_commands_name"));
        listMeta.setLore(plugin.getMessageManager().getMessageList("gui.list_commands_lore"));
        listCommands.setItemMeta(listMeta);
        inv.setItem(24, listCommands);

        // Botón toggle single use
        ItemStack toggleSingleUse = new ItemStack(singleUse ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta toggleMeta = toggleSingleUse.getItemMeta();
        toggleMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.toggle_single_use_name"));

        List<String> toggleLore = plugin.getMessageManager().getMessageList("gui.toggle_single_use_lore");
        String toggleStatus = singleUse 
            ? plugin.getMessageManager().getMessage("gui.item_display_single_use_active")
            : plugin.getMessageManager().getMessage("gui.item_display_single_use_inactive");
        String toggleAction = singleUse 
            ? plugin.getMessageManager().getMessage("gui.toggle_single_use_action_disable")
            : plugin.getMessageManager().getMessage("gui.toggle_single_use_action_enable");

        // Reemplazar placeholders
        for (int i = 0; i < toggleLore.size(); i++) {
            toggleLore.set(i, toggleLore.get(i)
                .replace("{status}", toggleStatus)
                .replace("{action}", toggleAction));
        }

        toggleMeta.setLore(toggleLore);
        toggleSingleUse.setItemMeta(toggleMeta);
        inv.setItem(22, toggleSingleUse);

        // Botón guardar item
        ItemStack saveItem = new ItemStack(Material.DIAMOND);
        ItemMeta saveMeta = saveItem.getItemMeta();
        saveMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.save_item_name"));
        List<String> saveLore = plugin.getMessageManager().getMessageList("gui.save_item_lore");
        String saveStatus = commands.isEmpty() 
            ? plugin.getMessageManager().getMessage("gui.save_item_unavailable")
            : plugin.getMessageManager().getMessage("gui.save_item_available");

        // Reemplazar placeholder {status} en el lore
        for (int i = 0; i < saveLore.size(); i++) {
            saveLore.set(i, saveLore.get(i).replace("{status}", saveStatus));
        }
        saveMeta.setLore(saveLore);
        saveItem.setItemMeta(saveMeta);
        inv.setItem(25, saveItem);

        // Botón volver
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(plugin.getMessageManager().getMessage("gui.back_name"));
        backMeta.setLore(plugin.getMessageManager().getMessageList("gui.back_lore"));
        backItem.setItemMeta(backMeta);
        inv.setItem(45, backItem);

        // Bordes decorativos
        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        // A single-space name hides the pane's default item name when hovered.
        borderMeta.setDisplayName(" ");
        border.setItemMeta(borderMeta);

        // Only empty slots are filled, so the item at 4 and the back button at 45 are kept.
        for (int i = 0; i < 9; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 45) == null) inv.setItem(i + 45, border);
        }
        for (int i = 0; i < 54; i += 9) {
            if (inv.getItem(i) == null) inv.setItem(i, border);
            if (inv.getItem(i + 8) == null) inv.setItem(i + 8, border);
        }

        inventory = inv;
        player.openInventory(inv);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!isActive) return;
        String viewTitle = event.getView().getTitle();
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            // Views with another title that still contain "Commands" are cancelled here as well.
            // This means any active instance also blocks item moves in those menus.
            if (viewTitle.contains("Manage Commands") || viewTitle.contains("Commands")) {
                event.setCancelled(true);
            }
            return;
        }

        // Cancelar siempre el arrastre si ocurre en nuestro inventario GUI
        event.setCancelled(true);

        // Verificar si alguna de las ranuras afectadas está en el inventario GUI
        for (int slot : event.getRawSlots()) {
            if (slot < 54) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!isActive) return;
        String viewTitle = event.getView().getTitle();
        if (!viewTitle.equals(title) && !viewTitle.startsWith(title)) {
            if (viewTitle.contains("Manage Commands") || viewTitle.contains("Commands")) {
                event.setCancelled(true);
            }
            return;
        }
        if (event.getView().getTopInventory() != inventory) return;

        // ===== PROTECCIÓN ANTI-DUPLICACIÓN =====
        // Cancelar todos los eventos de la GUI completa independientemente del slot
        event.setCancelled(true);

        // Prevenir clicks en slots fuera del rango del inventario
        int rawSlot = event.getRawSlot();
        String action = event.getAction().toString();

        // Prevenir clicks fuera del inventario visible
        if (rawSlot >= 54) {
            event.setCancelled(true);
            return;
        }

        // Verificar que el clic sea realmente en el inventario GUI y no en el inventario del jugador por la tecla shift
        if (event.getClickedInventory() == null || event.getClickedInventory().equals(event.getWhoClicked().getInventory())) {
            event.setCancelled(true);
            return;
        }

        // Asegurar que el inventario clickeado sea el inventario GUI (top inventory)
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(event.getView().getTopInventory())) {
            event.setCancelled(true);
            return;
        }

        // Verificar que el slot clickeado existe en nuestro inventario
        if (rawSlot < 0 || rawSlot >= 54) {
            event.setCancelled(true);
            return;
        }

        if (!(event.getWhoClicked() instanceof Player player)) {
            event.setCancelled(true);
            return;
        }

        // Clicks on empty slots, and on the item shown at 4 whatever its material, do nothing.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR || rawSlot == 4) {
            event.setCancelled(true);
            return;
        }

        ItemStack clicked = event.getCurrentItem();

        // Cancelación inmediata antes de cualquier procesamiento
        event.setCancelled(true);

        // Verificar que no hay items en el cursor que puedan causar problemas (doble check)
        if (event.getCursor() != null && event.getCursor().getType() != Material.AIR) {
            event.setCancelled(true);
            return;
        }

        // Prevenir acciones de arrastre/colocación que puedan ser explotadas (refuerzo)
        if (action.contains("PICKUP") || action.contains("PLACE") || action.contains("SWAP") ||
            action.contains("HOTBAR") || action.contains("MOVE_TO_OTHER_INVENTORY") ||
            action.contains("COLLECT_TO_CURSOR")) {
            event.setCancelled(true);
        }

        // Buttons are told apart only by material. Each button needs a distinct material that
        // matches one case here, and changing a button's material means changing its case too.
        switch (clicked.getType()) {
            case EMERALD -> {
                // Añadir comando
                if (ChatInputManager.isWaitingForInput(player)) return;

                player.closeInventory();
                player.sendMessage(plugin.getMessageManager().getMessage("create.enter_command"));
                player.sendMessage(plugin.getMessageManager().getMessage("create.command_example"));
                player.sendMessage(plugin.getMessageManager().getMessage("create.command_placeholder_hint"));

                // The reply is added as typed. Only "cancelar" or "cancel", in any letter case,
                // aborts without adding anything.
                ChatInputManager.waitForInput(player, message -> {
                    if (message.equalsIgnoreCase("cancelar") || message.equalsIgnoreCase("cancel")) {
                        player.sendMessage(plugin.getMessageManager().getMessage("general.operation_cancelled"));
                        SchedulerUtil.runTaskLater(plugin, player, () -> {
                            if (player.isOnline()) {
                                // A new menu is built with a copy of the current list and flags.
                                // The 3-tick delay moves the reopen off the chat event onto a
                                // scheduled task.
                                new CommandsGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
                            }
                        }, 3L);
                        return;
                    }

                    commands.add(message);
                    player.sendMessage(plugin.getMessageManager().getMessage("create.command_added", "command", message));

                    SchedulerUtil.runTaskLater(plugin, player, () -> {
                        if (player.isOnline()) {
                            new CommandsGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
                        }
                    }, 3L);
                });
            }
            case REDSTONE -> {
                // With no commands there is nothing to remove, so the menu stays open and only a
                // message is sent.
                if (commands.isEmpty()) {
                    player.sendMessage(plugin.getMessageManager().getMessage("create.no_commands_to_remove"));
                    return;
                }

                player.closeInventory();

                // IMPORTANTE: Desregistrar el listener antes de abrir la nueva GUI
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                new RemoveCommandGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
            }
            case BOOK -> {
                player.closeInventory();

                if (commands.isEmpty()) {
                    player.sendMessage(plugin.getMessageManager().getMessage("create.no_commands_added"));
                } else {
                    player.sendMessage(plugin.getMessageManager().getMessage("create.commands_list_header", "item", itemName));
                    for (int i = 0; i < commands.size(); i++) {
                        player.sendMessage("§7" + (i + 1) + ". §f" + commands.get(i));
                    }
                }

                // Desregistrar listener temporalmente y reabrir después de 3 segundos
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                // 60 ticks is about three seconds, which leaves time to read the command list in
                // chat before the menu comes back.
                SchedulerUtil.runTaskLater(plugin, player, () -> {
                    if (player.isOnline()) {
                        new CommandsGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
                    }
                }, 60L);
            }
            case LIME_DYE, GRAY_DYE -> {
                // The flag is flipped on this instance before the new menu is built from it, so
                // the new menu shows the new state.
                singleUse = !singleUse;
                String status = singleUse 
                    ? plugin.getMessageManager().getMessage("create.single_use_enabled")
                    : plugin.getMessageManager().getMessage("create.single_use_disabled");
                player.sendMessage(plugin.getMessageManager().getMessage("create.single_use_toggled", "status", status));

                // Desregistrar listener antes de abrir nueva GUI
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                new CommandsGUI(plugin, itemName, baseItem, commands, singleUse, isEditing).open(player);
            }
            case DIAMOND -> {
                // Saving needs at least one command. The lock is not taken here, so later clicks
                // are still handled.
                if (commands.isEmpty()) {
                    player.sendMessage(plugin.getMessageManager().getMessage("create.must_add_command"));
                    return;
                }

                // lock de guardado por-jugador
                UUID playerId = player.getUniqueId();
                // Set.add returns false when the player is already in the set, so only the first
                // click in the lock window gets past this point.
                if (!savingPlayers.add(playerId)) {
                    // ya se está guardando, ignorar clicks repetidos
                    return;
                }

                // Desregistrar el GUI inmediatamente para evitar clicks duplicados
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                // The save uses the current command list and flag before the menu closes and the
                // confirmation messages are sent.
                plugin.getItemManager().saveItem(itemName, baseItem, commands, singleUse);

                player.closeInventory();
                player.sendMessage(plugin.getMessageManager().getMessage("create.item_saved", "item", itemName));
                player.sendMessage(plugin.getMessageManager().getMessage("create.item_saved_commands", "count", String.valueOf(commands.size())));
                String singleUseStatus = singleUse 
                    ? plugin.getMessageManager().getMessage("create.single_use_active")
                    : plugin.getMessageManager().getMessage("create.single_use_inactive");
                player.sendMessage(plugin.getMessageManager().getMessage("create.item_saved_single_use", "status", singleUseStatus));

                // Volver al menú principal después de guardar
                new MainGUI(plugin).open(player);

                // Pequeño cooldown para evitar duplicados por clicks muy rápidos
                SchedulerUtil.runTaskLater(plugin, player, () -> savingPlayers.remove(playerId), 20L);
            }
            case ARROW -> {
                player.closeInventory();
                isActive = false;
                GUIManager.unregisterGUIListener(this);

                // Editing returns to the item list, and creating returns to the main menu.
                if (isEditing) {
                    // Si estamos editando, volver a la lista de items
                    new ViewItemsGUI(plugin).open(player);
                } else {
                    // Si estamos creando, volver al menú principal
                    new MainGUI(plugin).open(player);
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
