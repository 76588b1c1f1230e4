package org.oblevel.com.oblevel.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.oblevel.com.oblevel.Oblevel;

/**
 * Cancels item drags in any view whose title is recognised as one of this plugin's GUIs.
 */
public class GUIProtectionListener implements Listener {
    private final Oblevel plugin;
    
    public GUIProtectionListener(Oblevel plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Não aplica nenhuma regra atualmente.
     * 
     * @param event O evento de clique no inventario
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
    }
    
    /**
     * Previne arrastar itens dentro dos GUIs do plugin.
     * 
     * Qualquer arrastar em um GUI do plugin é cancelado.
     * 
     * @param event O evento de arrastar no inventario
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryDrag(InventoryDragEvent event) {
        // HIGHEST with ignoreCancelled false, so this runs even for drags already cancelled
        // elsewhere.
        String title = event.getView().getTitle();
        if (isOurGUI(title)) {
            // Sempre cancelar se houver qualquer movimento relacionado ao GUI
            event.setCancelled(true);
            
            // Verificar se estamos arrastando qualquer item para dentro do GUI do plugin
            for (int slot : event.getRawSlots()) {
                if (slot < 54) { // Slot está no GUI do plugin
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }
    
    private boolean isOurGUI(String title) {
        // Views with no title are never treated as plugin GUIs.
        if (title == null) return false;
        
        // Check for all current GUI types
        String mainTitle = plugin.getMessageManager().getMessage("gui.main_title");
        String createTitle = plugin.getMessageManager().getMessage("gui.create_title");
        String commandsTitle = plugin.getMessageManager().getMessage("gui.commands_title");
        String deleteTitle = plugin.getMessageManager().getMessage("gui.delete_title");
        String getItemsTitle = plugin.getMessageManager().getMessage("gui.get_items_title");
        String viewItemsTitle = plugin.getMessageManager().getMessage("gui.view_items_title");
        
        // Prefix matches allow suffixes such as page numbers. Any title containing one of the
        // English phrases below also counts as a plugin GUI, whatever the configured messages say.
        return title.equals(mainTitle) || title.startsWith(mainTitle) ||
               title.equals(createTitle) || title.startsWith(createTitle) ||
               title.equals(commandsTitle) || title.startsWith(commandsTitle) ||
               title.equals(deleteTitle) || title.startsWith(deleteTitle) ||
               title.equals(getItemsTitle) || title.startsWith(getItemsTitle) ||
               title.equals(viewItemsTitle) || title.startsWith(viewItemsTitle) ||
               // Fallback for partial matches
               title.contains("Manage Commands") ||
               title.contains("Create Custom Item") ||
               title.contains("Delete Items") ||
               title.contains("Get Items") ||
               title.contains("Saved Items");
    }
}
