package org.oblevel.com.oblevel.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.oblevel.com.oblevel.Oblevel;

/**
 * Keeps the listeners of the open menus, one a menu; each menu unregisters its own when its view
 * closes, so the menus of other players stay live.
 */
public class GUIManager {

    // 该集合用于存储所有活跃的“全局GUI监听器”实例
    // 使用 IdentityHashMap 确保基于对象的引用进行管理，而不是基于 equals()
    private static final Set<Listener> activeGUIListeners = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * 注册一个新的“全局GUI监听器”实例。
     * Listeners registered before stay: they may belong to another player's open menu.
     *
     * @param plugin   主插件实例
     * @param listener 要注册的新GUI监听器实例
     */
    public static synchronized void registerGUIListener(Oblevel plugin, Listener listener) {
        plugin.getServer().getPluginManager().registerEvents(listener, plugin); // 注册新监听器
        activeGUIListeners.add(listener); // 将新监听器添加到活跃集合中
    }

    /**
     * 注销一个特定的“全局GUI监听器”实例。
     *
     * @param listener 要注销的GUI监听器实例
     */
    public static synchronized void unregisterGUIListener(Listener listener) {
        // Also removes handlers of a listener that was never in the set.
        HandlerList.unregisterAll(listener); // 注销该监听器的所有事件处理
        activeGUIListeners.remove(listener); // 从活跃集合中移除
    }

    /**
     * 注销所有当前活跃的“全局GUI监听器”实例。
     */
    public static synchronized void unregisterAllGUIListeners() {
        for (Listener listener : new HashSet<>(activeGUIListeners)) { // 迭代副本
            HandlerList.unregisterAll(listener); // 逐一注销所有监听器
        }
        activeGUIListeners.clear(); // 清空集合
    }
}
