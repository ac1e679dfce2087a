/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL, DURABILITY, FIRE_ASPECT, LOOT_BONUS_MOBS, KNOCKBACK,
	PROTECTION_ENVIRONMENTAL, THORNS, PROTECTION_EXPLOSIONS, PROTECTION_FIRE, PROTECTION_PROJECTILE
}
