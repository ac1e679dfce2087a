/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.trait.trait;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;

/** Slot 0 the hand, 1 boots, 2 leggings, 3 chestplate, 4 helmet. */
public class Equipment {
	private final ItemStack[] slots = new ItemStack[5];

	public ItemStack get(int slot) {
		return slots[slot];
	}

	public void set(int slot, ItemStack item) {
		slots[slot] = item;
	}

	@Override
	public String toString() {
		return Arrays.toString(slots);
	}
}
