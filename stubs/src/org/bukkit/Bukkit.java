/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	/** Set by the stand-in server when it starts. */
	public static World world;
	public static PluginManager pluginManager;
	public static BukkitScheduler scheduler;
	public static Collection<Player> players;

	/**
	 * The size is not checked here, while Bukkit throws unless it is a multiple of 9.
	 */
	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title, InventoryType.CHEST);
	}

	public static Inventory createInventory(Player owner, InventoryType type) {
		return new Inventory(3, "Repairing", type);
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** The player online with the id, or null. */
	public static Player getPlayer(UUID id) {
		for (Player player : players) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public static void broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
	}
}
