/*
 * Walks the chest menus as players would, clicking slots and typing prompt answers, then checks
 * printed views, messages and items.yml. The cases cover the create flow with its display name,
 * single-use toggle and name check, the commands menu, paging saved items, two players working
 * their menus side by side, getting and deleting items from menus, and drags into plugin menus.
 */
package org.oblevel.com.oblevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The chest menus: create, commands, saved items, get items, delete items, and drags. */
class MenuTest extends ConsoleTestBase {

    /**
     * Looks only at the text after the last "[view] ", which is the view still open when the lines
     * ended.
     */
    private static boolean endsIn(String printed, String view) {
        return printed.substring(printed.lastIndexOf("[view] ")).startsWith("[view] " + view);
    }

    @Test
    void createItemTakesDisplayNameSingleUseAndAFreeName() throws IOException {
        // The create menu needs a held item.
        assertTrue(run("/oblevel", "click 10").contains("You must hold an item"));
        createItem("stone", "Rock", "say hi");

        // Sets, clears, cancels and sets again the display name at slot 30, toggles single use at
        // 34, then tries the taken name Rock.
        String out = run("hold diamond_sword", "/oblevel", "click 10", "click 30", "&cFancy", "click 30", "clear",
                "click 30", "cancel", "click 30", "&bShiny", "click 34", "click 29", "Rock");
        assertTrue(out.contains("Display name set to: Fancy") && out.contains("Display name cleared!"), out);
        assertTrue(out.contains("Operation cancelled."), out);
        assertTrue(out.contains("An item with that name already exists."), out);

        // The second pass saves with the display name and single use set before the rejected name;
        // in items.yml, "&b" appears as "§b".
        out = run("/oblevel", "click 10", "click 29", "Sword", "click 19", "say sword", "click 25");
        assertTrue(out.contains("Item Sword saved!") && out.contains("Single use: Yes"), out);
        String items = read("items.yml");
        assertTrue(items.contains("display-name: §bShiny") && items.contains("single-use: true"), items);
        // Slot 36 of the create menu goes back to the main menu.
        assertTrue(endsIn(run("/oblevel", "click 10", "click 36"), "ObleVel Menu"));
    }

    @Test
    void commandsMenuAddsRemovesListsTogglesSavesAndGoesBack() throws IOException {
        // The save at slot 25 refuses an empty command list and leaves the menu open, so the next
        // clicks continue there.
        assertTrue(run("hold stone", "/oblevel", "click 10", "click 29", "Rock", "click 25")
                .contains("Add at least one command before saving."));

        // Slot 21 followed by slot 0 removes the first command, "say one".
        String out = run("click 19", "say one", "click 19", "say two", "click 21", "click 0");
        assertTrue(out.contains("Command added: say two") && out.contains("Command removed: say one"), out);
        out = run("click 17", "click 24");
        assertTrue(out.contains("1. say two") && endsIn(out, "Manage Commands"), out);

        // Slot 22 toggles single use, and slot 25 saves and returns to the main menu.
        out = run("click 22", "click 25");
        assertTrue(out.contains("Single use: Yes") && endsIn(out, "ObleVel Menu"), out);
        String items = read("items.yml");
        assertTrue(items.contains("say two") && !items.contains("say one") && items.contains("single-use: true"), items);

        out = run("/oblevel", "click 10", "click 29", "Other", "view", "click 45");
        // Slot 4 shows the item being built under its new name, and slot 45 goes back.
        assertTrue(out.contains("4: STONE x1 \"Other\"") && endsIn(out, "ObleVel Menu"), out);
    }

    @Test
    void savedItemsPageBy28AndEditingOverwritesTheItem() throws IOException {
        StringBuilder yml = new StringBuilder("items:\n");
        // 29 items make two pages; item1 is an ARROW, so an arrow sits at slot 10 and must act as
        // an item, not a page button.
        for (int i = 1; i <= 29; i++) {
            yml.append("  item" + i + ":\n    item:\n      type: " + (i == 1 ? "ARROW" : "STONE") + "\n      lore: ['§7[DKCommandItem:item"
                    + i + "]']\n    commands: [say " + i + "]\n    single-use: false\n");
        }
        Files.writeString(dataFile("items.yml").toPath(), yml);
        // page buttons named in another language
        Files.writeString(dataFile("messages.yml").toPath(), read("messages.yml")
                .replace("« Previous Page", "« Anterior").replace("Next Page »", "Siguiente »"));
        // After the reload, the page buttons carry other names, so paging must not depend on them.
        run("/oblevel reload");

        String page = run("/oblevel", "click 12", "view");
        // Slots 10 to 43 hold items 1 to 28; the 29th is left for page 2, and an arrow sits at 53.
        assertTrue(page.contains("10: ARROW x1 [Name: item1,") && page.contains("43: STONE x1 [Name: item28,"), page);
        assertTrue(!page.contains("item29") && page.contains("53: ARROW"), page);
        page = run("click 53", "view");
        assertTrue(page.contains("Saved Items - Page 2") && page.contains("10: STONE x1 [Name: item29,"), page);

        // Alex on page 1 while Steve turns back from page 2: each pages from his own
        assertTrue(run("as Alex /oblevel", "as Alex click 12", "click 45").contains("[view] Saved Items - Page 1"));
        // Steve edits item1 from page 1 and adds a command; Alex's page, opened earlier, still
        // responds afterwards.
        String out = run("click 10", "click 19", "say extra", "click 25", "as Alex click 10");
        assertTrue(out.contains("Item item1 saved!") && endsIn(out, "Manage Commands"), out);
        String items = read("items.yml");
        assertTrue(items.contains("- say 1\n    - say extra"), items);
        // Split with limit -1 counts occurrences, so exactly one marker line for item1 survives
        // the edit.
        assertEquals(1, items.split("DKCommandItem:item1]", -1).length - 1, items);

        assertTrue(endsIn(run("/oblevel", "click 12", "click 49"), "ObleVel Menu"));
    }

    @Test
    void twoPlayersEachWorkTheirOwnMenus() throws IOException {
        // Both players open the create menu before either names an item, so each base item must
        // stay with its own session.
        run("hold stone", "/oblevel", "click 10", "as Alex hold diamond", "as Alex /oblevel", "as Alex click 10");
        String out = run("as Alex click 29", "click 29", "Rock", "as Alex Gem");
        assertFalse(out.contains("Base item not found"), out);
        out = run("click 19", "as Alex click 19", "say rock", "as Alex say gem", "click 25", "as Alex click 25");
        assertTrue(out.contains("to Steve: Item Rock saved!") && out.contains("to Alex: Item Gem saved!"), out);
        String items = read("items.yml");
        // Rock was saved before Gem, and the file keeps that save order.
        assertTrue(items.indexOf("say rock") < items.indexOf("Gem") && items.indexOf("Gem") < items.indexOf("say gem"), items);

        // Slot 16 opens Get Items, and slot 10 takes its first entry, Rock, for each player.
        out = run("click 16", "as Alex click 16", "click 10", "as Alex click 10");
        assertTrue(out.contains("to Steve: You received Rock.") && out.contains("to Alex: You received Rock."), out);
        // Exactly two receipts, so neither click is handled twice.
        assertEquals(2, out.split("You received").length - 1, out);

        // both edit Rock and remove its command, each in his own menus
        out = run("/oblevel", "as Alex /oblevel", "click 12", "as Alex click 12", "click 10", "as Alex click 10",
                "click 21", "as Alex click 21", "click 0", "as Alex click 0");
        assertTrue(out.contains("to Steve: Command removed: say rock") && out.contains("to Alex: Command removed: say rock"), out);
        // No menu click comes through as a plain pickup.
        assertFalse(out.contains(": PICKUP"), out);
    }

    @Test
    void getItemsGivesOneCopyOrDropsIt() {
        createItem("stone", "Rock", "say hi");

        String out = run("/oblevel", "click 16", "click 10", "inv");
        assertTrue(out.contains("[view] Get Items - Page 1") && out.contains("You received Rock."), out);
        assertTrue(out.contains("1: STONE x1 [[DKCommandItem:Rock]]"), out);

        out = run("fill dirt", "/oblevel", "click 16", "click 10", "inv");
        // With a full inventory, the copy drops at 0 64 0.
        assertTrue(out.contains("inventory is full") && out.contains("dropped at 0 64 0: STONE x1"), out);

        assertTrue(endsIn(run("/oblevel", "click 16", "click 49"), "ObleVel Menu"));
    }

    @Test
    void deleteItemsRemovesTheClickedItem() throws IOException {
        createItem("stone", "Rock", "say hi");

        // Slot 14 opens the delete menu; after the delete, the rebuilt page shows the no-items
        // barrier at 22.
        String out = run("/oblevel", "click 14", "view", "click 10", "view");
        assertTrue(out.contains("[view] Delete Items - Page 1") && out.contains("Item Rock has been deleted."), out);
        assertTrue(out.contains("22: BARRIER"), out);
        assertFalse(read("items.yml").contains("Rock"));

        // The back button at 49 works on the page rebuilt after the delete.
        assertTrue(endsIn(run("click 49"), "ObleVel Menu"));
    }

    @Test
    void dragsIntoPluginMenusAreCancelled() {
        // A drag with no plugin menu open is allowed; in the main, delete and get menus it is
        // cancelled.
        assertTrue(run("drag 10").contains("drag: allowed"));
        assertTrue(run("/oblevel", "drag 20").contains("drag: cancelled"));
        assertTrue(run("/oblevel", "click 14", "drag 20").contains("drag: cancelled"));
        assertTrue(run("/oblevel", "click 16", "drag 20").contains("drag: cancelled"));
    }
}
