// Stand-in for a Minecraft server (see stubs/ in the README): a console program with one online player (and a second on `as`).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plugin from plugin.yml as a server does, then takes one line at a time for the player
 * or the console. After each line, time moves on tick by tick until no task is pending.
 */
public class ConsoleServer {
    static final String HELP = "Lines: /<command> [args] | console <command> | hold <MATERIAL> [amount] | fill <MATERIAL>"
            + " | click <raw slot> [shift] | drag <raw slot>... | close | use | place | perm <node> <true|false> | view | inv"
            + " | as <player> <line> | stop | anything else is chat";

    private final Server server;
    private Player player;
    private final JavaPlugin plugin;

    /** Starts the server in the folder root (plugins/ lies in it) with one online op. */
    public ConsoleServer(File root, String playerName, PrintStream out) throws Exception {
        server = new Server(out);
        Bukkit.setServer(server);
        World world = new World("world");
        player = new Player(server, playerName, world, new Location(0.5, 64, 0.5), true);
        server.addPlayer(player);
        plugin = loadPlugin(new File(root, "plugins"));
    }

    @SuppressWarnings("unchecked")
    private JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin loaded = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        loaded.init(server, name, new File(pluginsFolder, name));
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        commands.forEach((command, settings) -> server.addCommand(
                new PluginCommand(command, settings == null ? null : (String) settings.get("usage"))));
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        permissions.forEach((node, settings) -> server.setPermissionDefault(node, String.valueOf(settings.get("default"))));
        server.getPluginManager().addPlugin(loaded);
        server.print("[INFO] Enabling " + name + " v" + description.get("version"));
        loaded.onEnable();
        return loaded;
    }

    /** Runs one input line, then lets the pending tasks run. */
    public void handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (line.startsWith("/")) {
                server.dispatchCommand(player, line.substring(1));
            } else {
                switch (words[0]) {
                    case "console" -> server.dispatchCommand(server.getConsoleSender(), line.trim().substring(7).trim());
                    case "hold" -> player.getInventory().setItemInMainHand(new ItemStack(material(words[1]),
                            words.length > 2 ? Integer.parseInt(words[2]) : 1));
                    case "fill" -> fill(material(words[1]));
                    case "click" -> click(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("shift"));
                    case "drag" -> drag(Arrays.stream(words).skip(1).map(Integer::valueOf).toList());
                    case "close" -> player.closeInventory();
                    case "use" -> use();
                    case "place" -> place();
                    case "perm" -> player.setPermission(words[1], Boolean.parseBoolean(words[2]));
                    case "view" -> printView();
                    case "inv" -> printInventory();
                    case "as" -> as(words[1], line.trim().split(" +", 3)[2]);
                    case "help" -> server.print(HELP);
                    default -> chat(line);
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("Bad line (" + e.getMessage() + "). " + HELP);
        }
        // Time moves on only here, after each line, until no task is left. A real server ticks on
        // its own about twenty times a second, whether or not input arrives.
        while (server.getScheduler().hasPendingTasks()) {
            server.getScheduler().tick();
        }
    }

    /** Runs a line as another online op, who joins on first use. */
    private void as(String name, String line) {
        Player self = player;
        player = server.getPlayer(name);
        if (player == null) {
            player = new Player(server, name, self.getWorld(), new Location(0.5, 64, 0.5), true);
            server.addPlayer(player);
        }
        try {
            handle(line);
        } finally {
            player = self;
        }
    }

    /** The player quits and the plugin is disabled. */
    public void stop() {
        // Only the current player quits here. When a real server shuts down, it also fires a quit
        // event for every other online player, such as those who joined through as.
        call(new PlayerQuitEvent(player));
        player.setOnline(false);
        server.print("[INFO] Disabling " + plugin.getName());
        plugin.onDisable();
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void fill(Material material) {
        Inventory inventory = player.getInventory();
        for (int slot = inventory.firstEmpty(); slot != -1; slot = inventory.firstEmpty()) {
            inventory.setItem(slot, new ItemStack(material));
        }
    }

    /** A left click picks up or puts down; a shift-click moves the stack to the other inventory. */
    private void click(int rawSlot, boolean shift) {
        InventoryView view = player.getOpenInventory();
        Inventory clicked = view.getInventory(rawSlot);
        int slot = view.convertSlot(rawSlot);
        ItemStack current = clicked == null ? null : clicked.getItem(slot);
        ItemStack cursor = player.getItemOnCursor();
        // A real server would give NOTHING when both the slot and the cursor are empty. It would
        // also stack a cursor onto a similar stack, where this code swaps the two.
        InventoryAction action = shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY
                : cursor == null ? InventoryAction.PICKUP_ALL
                : current == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        if (call(new InventoryClickEvent(view, rawSlot, action, player)).isCancelled()) {
            server.print("click " + rawSlot + ": cancelled");
            return;
        }
        server.print("click " + rawSlot + ": " + action);
        if (clicked == null) {
            return;
        }
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            Inventory other = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            if (current != null && other.firstEmpty() != -1) {
                other.addItem(current);
                clicked.setItem(slot, null);
            }
        } else {
            player.setItemOnCursor(current);
            clicked.setItem(slot, cursor);
        }
    }

    /** A right-drag: one of the cursor's stack into each empty slot, while it lasts. */
    private void drag(List<Integer> rawSlots) {
        InventoryView view = player.getOpenInventory();
        Set<Integer> slots = new LinkedHashSet<>(rawSlots);
        if (call(new InventoryDragEvent(view, slots)).isCancelled()) {
            server.print("drag: cancelled");
            return;
        }
        server.print("drag: allowed");
        ItemStack cursor = player.getItemOnCursor();
        for (int rawSlot : slots) {
            Inventory inventory = view.getInventory(rawSlot);
            // Only empty slots take an item here. A real right-drag also adds one item to any slot
            // that holds a similar stack.
            if (cursor == null || inventory == null || inventory.getItem(view.convertSlot(rawSlot)) != null) {
                continue;
            }
            ItemStack one = cursor.clone();
            one.setAmount(1);
            inventory.setItem(view.convertSlot(rawSlot), one);
            cursor.setAmount(cursor.getAmount() - 1);
            if (cursor.getAmount() == 0) {
                cursor = null;
            }
        }
        player.setItemOnCursor(cursor);
    }

    private void use() {
        ItemStack hand = player.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                hand.getType() == Material.AIR ? null : hand, EquipmentSlot.HAND);
        server.print("use: " + (call(event).isCancelled() ? "cancelled" : "allowed"));
    }

    private void place() {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!hand.getType().isBlock()) {
            server.print("place: " + hand.getType() + " is not a block");
            return;
        }
        if (call(new BlockPlaceEvent(player, hand)).isCancelled()) {
            server.print("place: cancelled");
            return;
        }
        // No block is set in the world here, unlike a real server; only the held stack shrinks by
        // one.
        hand.setAmount(hand.getAmount() - 1);
        if (hand.getAmount() == 0) {
            player.getInventory().setItemInMainHand(null);
        }
        server.print("place: placed " + hand.getType());
    }

    private void chat(String message) {
        // This prints the line as typed, not the event's format and message. A handler that
        // changes the message has no effect here, unlike on a real server.
        if (!call(new AsyncPlayerChatEvent(player, message)).isCancelled()) {
            server.print("<" + player.getName() + "> " + message);
        }
    }

    private void printView() {
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        server.print("view: " + view.getTitle() + " (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) {
                server.print("  " + slot + ": " + top.getItem(slot));
            }
        }
    }

    private void printInventory() {
        Inventory inventory = player.getInventory();
        server.print("inventory (main hand is slot 0):");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("  " + slot + ": " + inventory.getItem(slot));
            }
        }
        player.getWorld().dropped.forEach(item -> server.print("  dropped at " + item));
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ConsoleServer console = new ConsoleServer(new File("."), args.length > 0 ? args[0] : "Steve", out);
        out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                console.handle(line);
            }
        }
        console.stop();
    }
}
