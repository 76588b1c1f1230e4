/*
 * Uses given copies of saved items and checks the results: placeholder filling and the cooldown,
 * the permission check, single-use copies being used up, the answers for deleted or command-less
 * definitions, and blocked placing.
 */
package org.oblevel.com.oblevel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** Right-clicking saved items, and placing them. */
class ItemUseTest extends ConsoleTestBase {

    @Test
    void usingAnItemRunsItsCommandsWithPlaceholdersThenWaitsForTheCooldown() {
        createItem("stick", "Wand", "tp %player% %X% %y% %z% %world% %player_uuid% %health% %food% %level% %player_name%");
        String uuid = Bukkit.getPlayer("Steve").getUniqueId().toString();

        String out = run("hold air", "/oblevel give Steve Wand", "use");
        // The capital %X% is replaced like the lowercase %y%; each placeholder appears in order in
        // the command the console ran.
        assertTrue(out.contains("console ran: tp Steve 0 64 0 world " + uuid + " 20.0 20 0 Steve"), out);
        assertTrue(out.contains("1 command(s) executed."), out);

        // A second use inside the cooldown runs nothing.
        out = run("use");
        assertTrue(out.contains("Please wait") && !out.contains("console ran"), out);
        out = run("perm oblevel.use false", "use");
        assertTrue(out.contains("You don't have permission to use this item.") && !out.contains("console ran"), out);
    }

    @Test
    void singleUseItemsAreUsedUpAndMissingDefinitionsAreAnswered() throws IOException {
        // Slot 34 turns on single use before the name prompt at 29.
        run("hold stick", "/oblevel", "click 10", "click 34", "click 29", "Once", "click 19", "say once", "click 25");

        String out = run("hold air", "/oblevel give Steve Once", "/oblevel give Steve Once", "use", "inv");
        assertTrue(out.contains("consumed") && out.contains("console ran: say once"), out);
        // The two copies were stacked, so one use leaves STICK x1.
        assertTrue(out.contains("0: STICK x1"), out);
        out = run("use", "inv");
        assertTrue(out.contains("console ran: say once") && !out.contains("0: STICK"), out);

        // The copy still carries the marker for Once, but the definition is gone.
        out = run("/oblevel give Steve Once", "/oblevel delete Once", "use");
        assertTrue(out.contains("This item no longer exists."), out);

        // A hand-written definition with an empty command list and single use on; after reload,
        // using it is refused and no copy is consumed.
        Files.writeString(dataFile("items.yml").toPath(), "items:\n  Empty:\n    item:\n      type: STICK\n"
                + "      lore: ['§7[DKCommandItem:Empty]']\n    commands: []\n    single-use: true\n");
        out = run("/oblevel reload", "hold air", "/oblevel give Steve Empty", "use", "inv");
        assertTrue(out.contains("This item has no commands.") && out.contains("0: STICK x1"), out);
    }

    @Test
    void savedItemCannotBePlacedWhileDefined() {
        createItem("stone", "Rock", "say hi");

        String out = run("hold air", "/oblevel give Steve Rock", "place");
        assertTrue(out.contains("You can't place this item.") && out.contains("place: cancelled"), out);
        // Once the item is deleted, the same stack can be placed.
        assertFalse(run("/oblevel delete Rock", "place").contains("place: cancelled"));
    }
}
