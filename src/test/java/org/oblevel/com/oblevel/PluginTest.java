/*
 * Checks the plugin's life cycle through the console harness of ConsoleTestBase, whose run returns
 * the printed output of the lines it is given. Enabling writes config.yml and messages.yml.
 * Disabling leaves no menu or prompt handling behind. The main menu requires the admin node and a
 * player sender. Reload reads config, messages and items again.
 */
package org.oblevel.com.oblevel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Enable and disable, the main menu, reload and unknown subcommands. */
class PluginTest extends ConsoleTestBase {

    @Test
    void enablesFromPluginYmlAndDisableDropsMenusAndPrompts() {
        assertTrue(dataFile("config.yml").exists());
        assertTrue(dataFile("messages.yml").exists());
        // a pending display-name prompt, then the main menu open
        run("hold stone", "/oblevel", "click 10", "click 30", "/oblevel");

        // After stop, the click on slot 10 and the chat line must come out as plain server output,
        // showing that neither the menu nor the pending prompt still takes them.
        assertTrue(stop().contains("ObleVel disabled!"));
        assertTrue(run("click 10").contains("click 10: PICKUP_ALL"));
        assertTrue(run("hello").contains("<Steve> hello"));
    }

    @Test
    void mainMenuNeedsAdminAndShowsButtonsAndItemCount() {
        createItem("stone", "Rock", "say hi");

        String menu = run("/oblevel", "view");
        assertTrue(menu.contains("[view] ObleVel Menu"), menu);
        // Each entry is a slot and material pair expected in the printed menu.
        for (String button : new String[] {"10: EMERALD", "12: CHEST", "14: REDSTONE_BLOCK", "16: HOPPER", "40: BOOK"}) {
            assertTrue(menu.contains(button), button);
        }
        // Counts the one item made at the start of the test.
        assertTrue(menu.contains("Saved items: 1"), menu);

        // The console runs the command itself and must be refused as a non-player.
        assertTrue(run("console oblevel").contains("to console: Only players can use this command."));
        // A node set on the player wins over its plugin.yml default, so false denies even an op;
        // the menu must then not open.
        String denied = run("perm oblevel.admin false", "/oblevel");
        assertTrue(denied.contains("You don't have permission") && !denied.contains("[view]"), denied);
    }

    @Test
    void reloadReadsConfigMessagesAndItemsAgain() throws IOException {
        createItem("stone", "Rock", "say hi");
        Files.writeString(dataFile("config.yml").toPath(), "item-cooldown: 0\n");
        String messages = read("messages.yml").replace("Unknown subcommand", "No such subcommand")
                .replaceAll("  plugin_reloaded: .*\n", "");
        Files.writeString(dataFile("messages.yml").toPath(), messages);
        Files.writeString(dataFile("items.yml").toPath(), read("items.yml").replace("say hi", "say changed"));

        assertTrue(run("/oblevel reload").contains("Missing message: general.plugin_reloaded"));
        assertTrue(run("/oblevel foo").contains("No such subcommand"));
        // both uses run the command read back, as the cooldown is now 0
        String used = run("hold air", "/oblevel give Steve Rock", "use", "use");
        // An earlier first index than last index means the changed command ran at least twice.
        assertTrue(used.indexOf("console ran: say changed") < used.lastIndexOf("console ran: say changed"), used);
    }

    @Test
    void unknownSubcommandIsAnswered() {
        assertTrue(run("/oblevel foo").contains("Unknown subcommand"));
    }
}
