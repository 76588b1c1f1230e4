// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Slots that hold copies of what is put in them; getItem hands out the stored stack itself. */
public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Fills similar stacks up to 64 first, then empty slots; what does not fit is lost. */
    public void addItem(ItemStack item) {
        int left = item.getAmount();
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i] != null && slots[i].isSimilar(item)) {
                int moved = Math.max(0, Math.min(left, 64 - slots[i].getAmount()));
                slots[i].setAmount(slots[i].getAmount() + moved);
                left -= moved;
            }
        }
        for (int i = firstEmpty(); left > 0 && i != -1; i = firstEmpty()) {
            slots[i] = item.clone();
            slots[i].setAmount(Math.min(left, 64));
            left -= slots[i].getAmount();
        }
    }
}
