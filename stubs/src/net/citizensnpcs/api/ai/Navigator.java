/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.ai;

import org.bukkit.entity.Entity;

/** Keeps the NPC's target; the stand-in has no pathfinding. */
public class Navigator {
	private Entity target;
	private final NavigatorParameters parameters = new NavigatorParameters();

	public void setTarget(Entity target, boolean aggressive) {
		this.target = target;
	}

	public Entity getTarget() {
		return target;
	}

	public NavigatorParameters getDefaultParameters() {
		return parameters;
	}
}
