/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
	/** Set by the stand-in server when it starts. */
	public static NPCRegistry registry;

	public static NPCRegistry getNPCRegistry() {
		return registry;
	}
}
