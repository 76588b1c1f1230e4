// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.inventory;

/**
 * A top inventory over the player's. Raw slots count the top first; then the player's slots 9 to 35
 * and last the hotbar, 0 to 8.
 */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final String title;

    public InventoryView(Inventory top, Inventory bottom, String title) {
        this.top = top;
        this.bottom = bottom;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    /** The inventory a raw slot lies in, or null outside the view. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + 36) {
            return null;
        }
        return rawSlot < top.getSize() ? top : bottom;
    }

    /** The slot index within the inventory that the raw slot lies in. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }
}
