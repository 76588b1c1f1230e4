// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An online player with an inventory, an open view and a cursor. */
public class Player implements CommandSender, HumanEntity {
    private final Server server;
    private final String name;
    private final World world;
    private final Location location;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    /** The player's own view while no menu is open. */
    private final InventoryView craftingView = new InventoryView(new Inventory(5, "Crafting"), inventory, "Crafting");
    private InventoryView openView = craftingView;
    private ItemStack cursor;
    private boolean online = true;

    public Player(Server server, String name, World world, Location location, boolean op) {
        this.server = server;
        this.name = name;
        this.world = world;
        this.location = location;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    public double getHealth() {
        return 20.0;
    }

    public int getFoodLevel() {
        return 20;
    }

    public int getLevel() {
        return 0;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** A menu that is open is closed first, with its close event. */
    public void openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(top, inventory, top.getTitle());
        server.print("[view] " + top.getTitle());
    }

    /** Back to the player's own view; a menu that was open gets its close event. */
    public void closeInventory() {
        InventoryView closed = openView;
        openView = craftingView;
        if (closed != craftingView) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** A node set for this player wins over its default in plugin.yml. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.permissionDefault(node, op);
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public void sendMessage(String message) {
        server.print("to " + name + ": " + message);
    }
}
