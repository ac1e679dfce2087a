/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.event.Event;

public abstract class NPCEvent extends Event {
	private final NPC npc;

	public NPCEvent(NPC npc) {
		this.npc = npc;
	}

	public NPC getNPC() {
		return npc;
	}
}
