/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player, or the body of an NPC. What the stand-in server reads and sets is public. */
public class Player implements Entity {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private double health = 20;
	public GameMode gameMode = GameMode.SURVIVAL;
	public boolean op;
	public Player killer;
	public Inventory open;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location.clone();
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	/** Operators have every permission, others the defaults of the plug-ins' plugin.yml. */
	public boolean hasPermission(String permission) {
		return op || "true".equals(String.valueOf(Bukkit.getPluginManager().permissionDefaults.get(permission)));
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public Player getKiller() {
		return killer;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	/** The stand-in has no items lying about to pick up. */
	public void setCanPickupItems(boolean pickup) {
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItem(0);
		return hand == null ? new ItemStack(Material.AIR) : hand;
	}

	public void updateInventory() {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("[" + name + "] sound " + sound);
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		System.out.println("[" + name + "] opens " + inventory);
	}

	public void closeInventory() {
		if (open != null) {
			Inventory closed = open;
			open = null;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
