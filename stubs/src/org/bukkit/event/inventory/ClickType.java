/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT;

	public boolean isShiftClick() {
		return this == SHIFT_LEFT;
	}
}
