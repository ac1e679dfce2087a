/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
	public static void unregisterAll(Listener listener) {
		Bukkit.getPluginManager().unregisterAll(listener);
	}
}
