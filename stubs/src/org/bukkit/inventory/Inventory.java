/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final String title;
	private final ItemStack[] items;
	public final InventoryType type;

	public Inventory(int size, String title, InventoryType type) {
		this.items = new ItemStack[size];
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		System.arraycopy(contents, 0, items, 0, items.length);
	}

	public void clear() {
		java.util.Arrays.fill(items, null);
	}

	/**
	 * Each item takes the first empty slot without merging into like stacks, and items that don't
	 * fit are dropped, unlike Bukkit, which stacks and returns leftovers.
	 */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null) {
					items[i] = item;
					break;
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(title).append(":");
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				s.append(" ").append(i).append("=").append(items[i]);
			}
		}
		return s.toString();
	}
}
