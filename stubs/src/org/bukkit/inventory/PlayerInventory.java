/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.inventory;

/** The 36 slots of a player (slot 0 is the one in his hand) and his armour. */
public class PlayerInventory extends Inventory {
	public ItemStack helmet, chestplate, leggings, boots;

	public PlayerInventory() {
		super(36, "Inventory", null);
	}

	public void setHelmet(ItemStack item) { helmet = item; }
	public void setChestplate(ItemStack item) { chestplate = item; }
	public void setLeggings(ItemStack item) { leggings = item; }
	public void setBoots(ItemStack item) { boots = item; }

	public void setItemInHand(ItemStack item) {
		setItem(0, item);
	}

	@Override
	public String toString() {
		return "armour " + helmet + " " + chestplate + " " + leggings + " " + boots + ", " + super.toString();
	}
}
