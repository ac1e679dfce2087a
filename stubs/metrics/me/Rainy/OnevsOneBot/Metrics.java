/* Stand-in for the MCStats Metrics client, whose statistics server can't be reached here: it sends nothing. */
package me.Rainy.OnevsOneBot;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		System.out.println("[" + plugin.getDescription().getName() + "] Metrics started (stand-in: no statistics are sent)");
		return true;
	}
}
