/* Stand-in for the Citizens API (part of the host), written from what BattelBot calls; not the real plug-in. */
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

public class MetadataStore {
	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * Nothing can be stored, so this always gives null; Citizens' store also has set.
	 */
	public Object get(String key) {
		return values.get(key);
	}
}
