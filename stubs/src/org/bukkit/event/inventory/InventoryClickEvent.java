/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click on a slot of the inventory the player has open, with an item on his cursor or none (null). */
public class InventoryClickEvent extends PlayerEvent {
	private final Inventory inventory;
	private final int slot;
	private final ClickType click;
	private final ItemStack cursor;

	public InventoryClickEvent(Player player, Inventory inventory, int slot, ClickType click, ItemStack cursor) {
		super(player);
		this.inventory = inventory;
		this.slot = slot;
		this.click = click;
		this.cursor = cursor;
	}

	public Player getWhoClicked() {
		return getPlayer();
	}

	public Inventory getInventory() {
		return inventory;
	}

	public int getSlot() {
		return slot;
	}

	/** The slot in the view of both inventories; the stand-in's clicks are all in the upper one, where it is the slot. */
	public int getRawSlot() {
		return slot;
	}

	public ClickType getClick() {
		return click;
	}

	public ItemStack getCursor() {
		return cursor;
	}
}
