// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of the player's open view. */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final InventoryAction action;
    private final HumanEntity whoClicked;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action, HumanEntity whoClicked) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.action = action;
        this.whoClicked = whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    /** The top inventory below its size, else the player's; null outside the view. */
    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(view.convertSlot(rawSlot));
    }

    public ItemStack getCursor() {
        return whoClicked.getItemOnCursor();
    }
}
