// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Loaded plugins and the event handlers of their listeners. */
public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler settings) {
    }

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Registers every public @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, settings));
            }
        }
    }

    public void unregisterAll(Listener listener) {
        handlers.removeIf(handler -> handler.listener() == listener);
    }

    /**
     * Calls the handlers from LOWEST to MONITOR, over a copy of the list, so handlers may register
     * and unregister listeners. A cancelled event skips the handlers that ignore cancelled ones.
     */
    public void callEvent(Event event) {
        List<Handler> snapshot = new ArrayList<>(handlers);
        snapshot.sort(Comparator.comparing(handler -> handler.settings().priority()));
        for (Handler handler : snapshot) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || (handler.settings().ignoreCancelled() && event instanceof Cancellable cancellable
                            && cancellable.isCancelled())) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                server.report("Could not pass " + event.getClass().getSimpleName() + " to "
                        + handler.listener().getClass().getSimpleName(), e);
            }
        }
    }
}
