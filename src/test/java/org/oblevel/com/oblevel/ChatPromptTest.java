/*
 * Checks that a chat prompt takes the player's next line, and that typing cancel or quitting ends
 * the prompt so later lines reach chat again.
 */
package org.oblevel.com.oblevel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.Test;

/** Chat prompts take the next chat line of the player. */
class ChatPromptTest extends ConsoleTestBase {

    @Test
    void promptTakesTheNextLineAndCancelOrQuitEndsIt() {
        // Slot 29 asks for the name, so "Rock" is taken as the answer, is never broadcast, and the
        // commands menu opens.
        String out = run("hold stone", "/oblevel", "click 10", "click 29", "Rock");
        assertTrue(out.contains("[view] Manage Commands") && !out.contains("<Steve> Rock"), out);

        out = run("click 19", "cancel", "hello");
        assertTrue(out.contains("Operation cancelled.") && out.contains("<Steve> hello"), out);
        assertFalse(out.contains("Command added"), out);

        run("click 19");
        // Quitting with a command prompt open must end it; otherwise "say later" would be taken as
        // a command.
        Bukkit.getServer().getPluginManager().callEvent(new PlayerQuitEvent(Bukkit.getPlayer("Steve")));
        assertTrue(run("say later").contains("<Steve> say later"));
    }
}
