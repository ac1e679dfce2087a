/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.ai;

/** The stand-in has no pathfinding or fighting: these change nothing. */
public class NavigatorParameters {
	public Object attackStrategy() {
		return null;
	}

	public Object defaultAttackStrategy() {
		return null;
	}

	public NavigatorParameters attackRange(double range) {
		return this;
	}

	public NavigatorParameters speed(float speed) {
		return this;
	}

	public NavigatorParameters baseSpeed(float speed) {
		return this;
	}

	public void run() {
	}
}
