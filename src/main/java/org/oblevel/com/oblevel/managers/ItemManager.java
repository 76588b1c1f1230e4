/*
 * Keeps saved custom items in memory, keyed by name, and mirrors them to items.yml in the data
 * folder. loadItems rebuilds the map from the file, while saveItem and deleteItem change the map
 * and then rewrite the whole file. Each saved stack gets a marker lore line with its name, which
 * getCustomItemName reads back to link a stack in play to its definition.
 */
package org.oblevel.com.oblevel.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.oblevel.com.oblevel.Oblevel;
import org.oblevel.com.oblevel.models.CustomItem;

/**
 * Holds the saved items in the order they were saved and keeps items.yml in step with them.
 */
public class ItemManager {
    /**
     * A saved stack carries this lore line, followed by its name and "]".
     */
    private static final String MARKER = "§7[DKCommandItem:";

    private final Oblevel plugin;
    private final File file;
    /**
     * Insertion order gives the order in menus and in the written file; saving an existing name
     * again keeps its place.
     */
    private final Map<String, CustomItem> items = new LinkedHashMap<>();

    public ItemManager(Oblevel plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "items.yml");
        loadItems();
    }

    public void loadItems() {
        // Cleared first, so a name removed from the file does not survive a reload.
        items.clear();
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("items");
        if (section == null) {
            return;
        }
        for (String name : section.getKeys(false)) {
            ItemStack itemStack = section.getItemStack(name + ".item");
            if (itemStack == null) {
                plugin.getLogger().warning("Item '" + name + "' in items.yml has no item and was skipped.");
                continue;
            }
            // Each item takes the cooldown current at load time, so a changed config reaches an
            // item only on reload or when it is saved again.
            items.put(name, new CustomItem(itemStack, section.getStringList(name + ".commands"),
                    section.getBoolean(name + ".single-use"), plugin.getConfigManager().getItemCooldown()));
        }
    }

    /**
     * Stores a marked copy of the stack, replacing an item of the same name, and writes items.yml.
     */
    public void saveItem(String name, ItemStack itemStack, List<String> commands, boolean singleUse) {
        ItemStack marked = itemStack.clone();
        ItemMeta meta = marked.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        // Drops any older marker, so a stack that is saved again carries exactly one marker line.
        lore.removeIf(line -> line.startsWith(MARKER));
        lore.add(MARKER + name + "]");
        meta.setLore(lore);
        marked.setItemMeta(meta);
        items.put(name, new CustomItem(marked, new ArrayList<>(commands), singleUse,
                plugin.getConfigManager().getItemCooldown()));
        save();
    }

    public void deleteItem(String name) {
        items.remove(name);
        save();
    }

    /**
     * Built fresh from the map rather than from the loaded file, so deleted names disappear from
     * items.yml.
     */
    private void save() {
        YamlConfiguration config = new YamlConfiguration();
        items.forEach((name, item) -> {
            config.set("items." + name + ".item", item.getItemStack());
            config.set("items." + name + ".commands", item.getCommands());
            config.set("items." + name + ".single-use", item.isSingleUse());
        });
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only logged; the map keeps the change, so memory and file differ
            // until the next successful save.
            plugin.getLogger().severe("Could not save items.yml: " + e.getMessage());
        }
    }

    /**
     * Null when no item has this name.
     */
    public CustomItem getCustomItem(String name) {
        return items.get(name);
    }

    public boolean itemExists(String name) {
        return items.containsKey(name);
    }

    public Set<String> getItemNames() {
        // A live view of the map's keys; callers that index into it should copy it, as the delete
        // menu does.
        return items.keySet();
    }

    public boolean isCustomItem(ItemStack item) {
        return getCustomItemName(item) != null;
    }

    /**
     * The name in the stack's marker line, or null when it has none.
     */
    public String getCustomItemName(ItemStack item) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasLore()) {
            return null;
        }
        for (String line : item.getItemMeta().getLore()) {
            // The first line with both the marker prefix and a closing "]" wins; for
            // "§7[DKCommandItem:Rock]" the text between the marker and the last character is
            // "Rock".
            if (line.startsWith(MARKER) && line.endsWith("]")) {
                return line.substring(MARKER.length(), line.length() - 1);
            }
        }
        return null;
    }
}
