/* Stand-in for the Bukkit API (the host), written from what BattelBot calls; not the real server. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private PluginDescriptionFile description;
	private YamlConfiguration config;

	/** Called by the stand-in server when it loads the plug-in, before onEnable. */
	public final void init(PluginDescriptionFile description) {
		this.description = description;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	private File configFile() {
		return new File("plugins/" + description.getName(), "config.yml");
	}

	/** plugins/NAME/config.yml, read the first time it is asked for. */
	public YamlConfiguration getConfig() {
		// Unlike Bukkit, this adds no defaults from a config.yml inside the jar.
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(configFile());
		}
		return config;
	}

	public void saveConfig() {
		try {
			configFile().getParentFile().mkdirs();
			getConfig().save(configFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}
}
