/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.npc;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class NPCRegistry {
	/** The NPCs by id. */
	public final Map<Integer, NPC> npcs = new TreeMap<Integer, NPC>();

	public NPC createNPC(EntityType type, UUID uuid, int id, String name) {
		NPC npc = new NPC(uuid, id, name);
		npcs.put(id, npc);
		return npc;
	}

	public NPC getById(int id) {
		return npcs.get(id);
	}

	public NPC getByUniqueId(UUID uuid) {
		for (NPC npc : npcs.values()) {
			if (npc.getUniqueId().equals(uuid)) {
				return npc;
			}
		}
		return null;
	}

	/** The NPC whose spawned body the entity is, or null. */
	public NPC getNPC(Entity entity) {
		for (NPC npc : npcs.values()) {
			if (entity != null && npc.getEntity() == entity) {
				return npc;
			}
		}
		return null;
	}

	public boolean isNPC(Entity entity) {
		return getNPC(entity) != null;
	}
}
