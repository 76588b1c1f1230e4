package org.oblevel.com.oblevel.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.oblevel.com.oblevel.Oblevel;

/**
 * Reads messages.yml from the data folder, writing the default one when it is missing.
 */
public class MessageManager {
    private final Oblevel plugin;
    private FileConfiguration messages;

    public MessageManager(Oblevel plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    /**
     * The coloured message, with each {name} of the pairs (name, value, ...) replaced by its value.
     */
    public String getMessage(String key, String... placeholders) {
        String message = messages.getString(key);
        if (message == null) {
            return missing(key);
        }
        message = color(message);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return message;
    }

    /**
     * A new, modifiable list of the coloured lines.
     */
    public List<String> getMessageList(String key) {
        List<String> lines = new ArrayList<>();
        if (!messages.isList(key)) {
            lines.add(missing(key));
            return lines;
        }
        for (String line : messages.getStringList(key)) {
            lines.add(color(line));
        }
        return lines;
    }

    private String color(String text) {
        return text.replace('&', '§');
    }

    private String missing(String key) {
        return "§cMissing message: " + key;
    }
}
