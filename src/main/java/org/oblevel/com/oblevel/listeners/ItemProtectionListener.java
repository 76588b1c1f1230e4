package org.oblevel.com.oblevel.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.oblevel.com.oblevel.Oblevel;

public class ItemProtectionListener implements Listener {
    private final Oblevel plugin;
    
    public ItemProtectionListener(Oblevel plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Não faz nada atualmente; itens customizados podem ser jogados normalmente.
     * 
     * @param event O evento de item ser jogado
     */
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // Por enquanto, permitiremos o drop normalmente
    }
    
    /**
     * Previne que itens customizados sejam colocados em blocos no mundo.
     * Os itens não podem ser colocados no ambiente.
     * 
     * @param event O evento de colocar bloco
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        if (plugin.getItemManager().isCustomItem(item)) {
            // Check if this is a registered custom item by getting its name
            String itemName = plugin.getItemManager().getCustomItemName(item);
            // Placement is blocked only while the item's name is still registered; a tagged item
            // whose definition was removed can be placed.
            if (itemName != null && plugin.getItemManager().itemExists(itemName)) {
                event.setCancelled(true);
                // Sent on every blocked attempt.
                event.getPlayer().sendMessage(plugin.getMessageManager().getMessage("items.cannot_place"));
            }
        }
    }
}
