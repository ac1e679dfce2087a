/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

public class NPCDeathEvent extends NPCEvent {
	public NPCDeathEvent(NPC npc) {
		super(npc);
	}
}
