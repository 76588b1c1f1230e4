// Stand-in for the Bukkit API (see stubs/ in the README): not the real server, only what ObleVel calls.
package org.bukkit.event;

/** Something that happened on the server, handed to the listeners that take its type. */
public abstract class Event {
    private boolean cancelled;

    /** Only events that a plugin may cancel expose this through Cancellable. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
