// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server: its players, commands, permissions, events and scheduler. */
public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public Server(PrintStream out) {
        this.out = out;
    }

    /** Prints one line of what happens on the server, with the colour codes stripped. */
    public void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    /** Reports an error of the plugin as a server logs it, and goes on. */
    public void report(String what, Throwable error) {
        Throwable cause = error.getCause() != null ? error.getCause() : error;
        print("[SEVERE] " + what + ": " + cause);
        cause.printStackTrace();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    /** Only online players are found. */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void setPermissionDefault(String node, String value) {
        permissionDefaults.put(node, value);
    }

    /** The default of a node from plugin.yml: true, false, op or not op; an unknown node is op only. */
    public boolean permissionDefault(String node, boolean op) {
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
    }

    /** Runs a plugin command; the stand-in has no vanilla commands, so the console only prints others. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            if (sender == console) {
                print("console ran: " + commandLine);
            } else {
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
            }
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            report("Unhandled exception executing /" + commandLine, e);
            return false;
        }
    }
}
