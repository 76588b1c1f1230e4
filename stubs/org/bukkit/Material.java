// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, STICK, BLAZE_ROD, DIAMOND_SWORD, APPLE,
    EMERALD, CHEST, REDSTONE_BLOCK, HOPPER, BOOK, GRAY_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE,
    NAME_TAG, PAPER, COMMAND_BLOCK, LIME_DYE, GRAY_DYE, ARROW, REDSTONE, DIAMOND, BARRIER;

    /** Whether a player can place it as a block. */
    public boolean isBlock() {
        return this == STONE || this == DIRT || this == CHEST || this == REDSTONE_BLOCK || this == HOPPER
                || this == COMMAND_BLOCK || this == BARRIER || this.name().endsWith("_GLASS_PANE");
    }
}
