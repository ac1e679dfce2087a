/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit;

public enum Sound {
	CHEST_OPEN
}
