/*
 * Drives /oblevel give, list and delete through the console server, checking the answers to sender
 * and receiver, the copy placed in the inventory, and items.yml on disk.
 */
package org.oblevel.com.oblevel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** /oblevel give, list and delete. */
class CommandTest extends ConsoleTestBase {

    @Test
    void giveHandsOneCopyOrDropsItWhenFull() {
        createItem("stone", "Rock", "say hi");

        String given = run("/oblevel give Steve Rock", "inv");
        assertTrue(given.contains("You received Rock.") && given.contains("Gave Rock to Steve."), given);
        // The given copy carries the marker lore line that names Rock.
        assertTrue(given.contains("1: STONE x1 [[DKCommandItem:Rock]]"), given);

        // With every slot filled with dirt, the copy falls at the player's position, 0 64 0.
        String dropped = run("fill dirt", "/oblevel give Steve Rock", "inv");
        assertTrue(dropped.contains("inventory is full") && dropped.contains("dropped at 0 64 0: STONE x1"), dropped);

        // A missing argument, an unknown player and an unknown item each get their own answer.
        assertTrue(run("/oblevel give Steve").contains("Usage: /oblevel give <player> <item>"));
        assertTrue(run("/oblevel give Alex Rock").contains("That player was not found"));
        assertTrue(run("/oblevel give Steve Nope").contains("No saved item has that name."));
    }

    @Test
    void listShowsCountAndCommandsPerItem() {
        assertTrue(run("/oblevel list").contains("No custom items are saved yet."));
        createItem("stone", "Rock", "say hi");

        String list = run("/oblevel list");
        // With its one command "say hi", the line reads "(1 commands)".
        assertTrue(list.contains("Saved items (1):") && list.contains("- Rock (1 commands)"), list);
    }

    @Test
    void deleteRemovesTheItemFromItemsYml() throws IOException {
        createItem("stone", "Rock", "say hi");
        // Saving writes items.yml at once, so the file can be read right after createItem.
        assertTrue(read("items.yml").contains("Rock"));

        assertTrue(run("/oblevel delete").contains("Usage: /oblevel delete <item>"));
        assertTrue(run("/oblevel delete Nope").contains("No saved item has that name."));
        assertTrue(run("/oblevel delete Rock").contains("Item Rock has been deleted."));
        // The delete rewrites the file without the entry.
        assertFalse(read("items.yml").contains("Rock"));
    }
}
