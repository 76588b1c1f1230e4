// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    /** Items lying on the ground, as "x y z: item". */
    public final List<String> dropped = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItem(Location location, ItemStack item) {
        dropped.add(location + ": " + item);
    }
}
