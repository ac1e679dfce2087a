/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.npc;

import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.trait.trait.Equipment;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** An NPC; spawned, its body is a player entity of its name. */
public class NPC {
	private final UUID uuid;
	private final int id;
	private String name;
	private Player entity;
	private boolean protect = true;
	private boolean flyable;
	private final Equipment equipment = new Equipment();
	private final Navigator navigator = new Navigator();
	private final MetadataStore data = new MetadataStore();

	public NPC(UUID uuid, int id, String name) {
		this.uuid = uuid;
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Player getEntity() {
		return entity;
	}

	public void spawn(Location at) {
		entity = new Player(name, at);
	}

	public boolean isSpawned() {
		return entity != null;
	}

	public void despawn() {
		entity = null;
	}

	public void destroy() {
		despawn();
		CitizensAPI.getNPCRegistry().npcs.remove(id);
	}

	public boolean isProtected() {
		return protect;
	}

	public void setProtected(boolean protect) {
		this.protect = protect;
	}

	public boolean isFlyable() {
		return flyable;
	}

	public void setFlyable(boolean flyable) {
		this.flyable = flyable;
	}

	public <T> T getTrait(Class<T> trait) {
		// The one Equipment is returned for any class, so asking for another trait class throws
		// ClassCastException here, whereas Citizens returns that class's trait.
		return trait.cast(equipment);
	}

	public Navigator getNavigator() {
		return navigator;
	}

	public MetadataStore data() {
		return data;
	}
}
