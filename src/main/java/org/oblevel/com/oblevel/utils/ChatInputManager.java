/*
 * Captures a player's next chat line and hands it to a one-shot callback instead of broadcasting
 * it. waitForInput stores the callback by player UUID in a static map that every instance shares.
 * The chat handler removes it, cancels the event and runs it through a scheduled task. Quitting,
 * cancelInput and clearAll discard pending callbacks. The constructor must run so the handlers are
 * registered.
 */
package org.oblevel.com.oblevel.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.oblevel.com.oblevel.Oblevel;

public class ChatInputManager implements Listener {
    /**
     * A concurrent map is used because AsyncPlayerChatEvent may fire off the main thread while
     * prompts are set from other threads.
     */
    private static final Map<UUID, Consumer<String>> waitingPlayers = new ConcurrentHashMap<>();

    public ChatInputManager(Oblevel plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public static void waitForInput(Player player, Consumer<String> callback) {
        UUID playerId = player.getUniqueId();
        if (waitingPlayers.containsKey(playerId)) {
            // Player is already waiting for input, ignore the new request
            return;
        }

        waitingPlayers.put(playerId, callback);
        Oblevel plugin = Oblevel.getInstance();
        // A fixed hint is sent when no plugin instance is available, so the player is still told
        // how to cancel.
        if (plugin != null) {
            player.sendMessage(plugin.getMessageManager().getMessage("general.cancel_hint"));
        } else {
            player.sendMessage("§7Type 'cancel' to cancel the operation.");
        }
    }

    public static void cancelInput(Player player) {
        waitingPlayers.remove(player.getUniqueId());
    }

    public static boolean isWaitingForInput(Player player) {
        return waitingPlayers.containsKey(player.getUniqueId());
    }

    public static void clearAll() {
        waitingPlayers.clear();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        // Removed before the callback is scheduled, so the callback can call waitForInput again to
        // chain prompts; a prompt cancelled meanwhile leaves null, and the line goes to chat.
        Consumer<String> callback = waitingPlayers.remove(player.getUniqueId());
        // The callback is also null for players with no prompt, so their chat passes through
        // unchanged.
        if (callback != null) {
            event.setCancelled(true);
            String message = event.getMessage();
            
            // Execute callback synchronously
            SchedulerUtil.runTask(Oblevel.getInstance(), player, () -> 
                callback.accept(message)
            );
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // A quitting player's prompt is dropped so the map keeps no callbacks for offline players,
        // and a rejoin starts with no prompt.
        waitingPlayers.remove(event.getPlayer().getUniqueId());
    }
}
