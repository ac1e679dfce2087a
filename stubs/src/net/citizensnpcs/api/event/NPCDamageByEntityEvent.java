/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Entity;

/**
 * Citizens' event can be cancelled; this stub's cannot.
 */
public class NPCDamageByEntityEvent extends NPCEvent {
	private final Entity damager;
	private final double damage;

	public NPCDamageByEntityEvent(NPC npc, Entity damager, double damage) {
		super(npc);
		this.damager = damager;
		this.damage = damage;
	}

	public Entity getDamager() {
		return damager;
	}

	public double getDamage() {
		return damage;
	}
}
