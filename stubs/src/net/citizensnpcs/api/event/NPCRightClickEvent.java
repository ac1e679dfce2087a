/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;

public class NPCRightClickEvent extends NPCEvent {
	private final Player clicker;

	public NPCRightClickEvent(NPC npc, Player clicker) {
		super(npc);
		this.clicker = clicker;
	}

	public Player getClicker() {
		return clicker;
	}
}
