/* Stand-in server (the host), not a Minecraft server: one world, no network. It loads plugins/*.jar as a
   Bukkit server does and takes players' actions from its console, one a line (the README lists them). */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.event.NPCDeathEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.trait.Equipment;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	private final World world = new World("world");
	private final Location spawn = new Location(world, 0, 64, 0, 0, 0);
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	public static void main(String[] args) throws Exception {
		run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	/** Starts a server in the working folder, takes one action a line until "stop" or the end, then stops it. */
	public static void run(BufferedReader in) throws Exception {
		StandInServer server = new StandInServer();
		server.start();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.act(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
		System.out.println("Server stopped");
	}

	@SuppressWarnings("unchecked")
	private void start() throws Exception {
		Bukkit.world = world;
		Bukkit.pluginManager = new PluginManager();
		Bukkit.scheduler = new BukkitScheduler();
		Bukkit.players = players.values();
		CitizensAPI.registry = new NPCRegistry();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		// Jars load in the order listFiles returns them, not sorted by depend or softdepend as
		// Bukkit sorts them.
		for (File jar : jars == null ? new File[0] : jars) {
			Map<String, Object> yml;
			try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
				yml = new Yaml().load(in);
			}
			ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(new PluginDescriptionFile((String) yml.get("name")));
			// A plugin.yml with no commands or permissions section throws here and stops the
			// start, unlike Bukkit, which loads such plug-ins.
			for (String command : ((Map<String, Object>) yml.get("commands")).keySet()) {
				commands.put(command.toLowerCase(), plugin);
			}
			for (Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) yml.get("permissions")).entrySet()) {
				Bukkit.pluginManager.permissionDefaults.put(permission.getKey(), permission.getValue().get("default"));
			}
			System.out.println("Enabling " + yml.get("name") + " " + yml.get("version"));
			plugin.onEnable();
			plugins.add(plugin);
		}
		System.out.println("Done: " + plugins.size() + " plug-in(s), world \"world\", spawn " + spawn);
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			player = new Player(name, spawn);
			players.put(name, player);
			System.out.println(name + " joined");
		}
		return player;
	}

	/** The NPC of the id, or else of the name. */
	private static NPC npc(String id) {
		for (NPC npc : CitizensAPI.getNPCRegistry().npcs.values()) {
			if (String.valueOf(npc.getId()).equals(id) || npc.getName().equals(id)) {
				return npc;
			}
		}
		throw new IllegalArgumentException("no NPC " + id);
	}

	private static double number(String text) {
		return Double.parseDouble(text);
	}

	private void act(String[] w) {
		if (w[0].isEmpty() || w[0].startsWith("#")) {
			return;
		} else if (w[0].startsWith("/")) {
			command(console, w, 0);
			return;
		} else if (w[0].equals("wait")) {
			// Ticks run back to back with no real time passing, unlike a server, which spaces 20
			// ticks over each second; "wait 0.5" runs 10 at once.
			for (int tick = 0; tick < number(w[1]) * 20; tick++) {
				Bukkit.getScheduler().tick();
			}
			return;
		} else if (w[0].equals("npcs")) {
			for (NPC npc : CitizensAPI.getNPCRegistry().npcs.values()) {
				Player body = npc.getEntity();
				System.out.println("NPC " + npc.getId() + " " + npc.getName()
						+ (body == null ? " not spawned" : " at " + body.getLocation() + " health " + body.getHealth())
						+ (npc.isProtected() ? ", protected" : "") + (npc.isFlyable() ? ", flyable" : "")
						+ ", target " + npc.getNavigator().getTarget() + ", equipment " + npc.getTrait(Equipment.class));
			}
			return;
		} else if (w[0].equals("op")) {
			player(w[1]).op = true;
			return;
		}
		Player p = player(w[0]);
		String action = w.length > 1 ? w[1] : "look";
		if (action.startsWith("/")) {
			command(p, w, 1);
		} else if (action.equals("move")) {
			p.teleport(new Location(world, number(w[2]), number(w[3]), number(w[4]), 0, 0));
		} else if (action.equals("rightclick")) {
			Bukkit.getPluginManager().callEvent(new NPCRightClickEvent(npc(w[2]), p));
		} else if (action.equals("click")) {
			click(p, w);
		} else if (action.equals("rename")) {
			rename(p, String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
		} else if (action.equals("close")) {
			p.closeInventory();
		} else if (action.equals("hit")) {
			hit(p, npc(w[2]), number(w[3]));
		} else if (action.equals("hurt")) {
			// Health stops at 0 and the player stays alive, unlike Bukkit, where 0 health kills;
			// only the die action kills here.
			p.setHealth(Math.max(0, p.getHealth() - number(w[2])));
		} else if (action.equals("die")) {
			die(p);
		} else if (action.equals("hold")) {
			p.getInventory().setItemInHand(new ItemStack(Material.valueOf(w[2])));
		} else if (action.equals("use")) {
			report("use", new PlayerInteractEvent(p));
		} else if (action.equals("place")) {
			report("place", new BlockPlaceEvent(p));
		} else if (action.equals("break")) {
			report("break", new BlockBreakEvent(p));
		} else if (action.equals("look")) {
			System.out.println(p.getName() + " at " + p.getLocation() + ", health " + p.getHealth() + ", " + p.gameMode
					+ ", hand " + p.getItemInHand() + ", " + p.getInventory() + (p.open == null ? "" : ", open " + p.open));
		} else {
			System.out.println("Unknown action: " + action);
		}
	}

	private void command(CommandSender sender, String[] w, int at) {
		String label = w[at].substring(1);
		JavaPlugin plugin = commands.get(label.toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command: /" + label);
		} else {
			plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(w, at + 1, w.length));
		}
	}

	private static void report(String action, Event event) {
		Bukkit.getPluginManager().callEvent(event);
		System.out.println(action + (event.isCancelled() ? " cancelled" : " done"));
	}

	/** NAME click SLOT [MATERIAL] [shift]: MATERIAL on the cursor goes into the slot unless the click is cancelled. */
	private static void click(Player p, String[] w) {
		Inventory open = p.open;
		if (open == null) {
			throw new IllegalArgumentException(p.getName() + " has no inventory open");
		}
		int slot = Integer.parseInt(w[2]);
		ItemStack cursor = w.length > 3 && !w[3].equals("shift") ? new ItemStack(Material.valueOf(w[3])) : null;
		ClickType type = w[w.length - 1].equals("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT;
		InventoryClickEvent click = new InventoryClickEvent(p, open, slot, type, cursor);
		report("click", click);
		if (!click.isCancelled()) {
			// The cursor item replaces the slot's item, and the old one does not go back onto the
			// cursor as it would in Minecraft.
			open.setItem(slot, cursor);
		}
	}

	/** Typing a name in an anvil puts its left item, named so, into the output. */
	private static void rename(Player p, String name) {
		if (p.open == null || p.open.type != InventoryType.ANVIL) {
			throw new IllegalArgumentException(p.getName() + " has no anvil open");
		}
		ItemStack left = p.open.getItem(0);
		ItemStack output = new ItemStack(left.getType());
		ItemMeta meta = left.getItemMeta();
		meta.setDisplayName(name);
		output.setItemMeta(meta);
		p.open.setItem(2, output);
		System.out.println("[" + p.getName() + "] anvil output " + output);
	}

	/** An unprotected NPC loses the damage from its health, and dies at 0. */
	private static void hit(Player p, NPC npc, double damage) {
		NPCDamageByEntityEvent event = new NPCDamageByEntityEvent(npc, p, damage);
		Bukkit.getPluginManager().callEvent(event);
		Player body = npc.getEntity();
		if (event.isCancelled() || npc.isProtected() || body == null) {
			System.out.println("NPC " + npc.getId() + " takes no damage");
			return;
		}
		body.setHealth(Math.max(0, body.getHealth() - damage));
		System.out.println("NPC " + npc.getId() + " health " + body.getHealth());
		if (body.getHealth() == 0) {
			System.out.println("NPC " + npc.getId() + " died");
			Bukkit.getPluginManager().callEvent(new NPCDeathEvent(npc));
			if (npc.getEntity() == body) {
				npc.despawn();
			}
		}
	}

	/** He is killed by the NPC that targets him, if one does, drops what he has and respawns at the spawn. */
	private void die(Player p) {
		// The killer is whichever spawned NPC targets him, the last found if several do, not the
		// source of the last hit as in Bukkit; no death event fires before the respawn.
		p.killer = null;
		for (NPC npc : CitizensAPI.getNPCRegistry().npcs.values()) {
			if (npc.isSpawned() && npc.getNavigator().getTarget() == p) {
				p.killer = npc.getEntity();
			}
		}
		System.out.println(p.getName() + " died" + (p.killer == null ? "" : ", killed by " + p.killer.getName()));
		p.closeInventory();
		PlayerInventory inventory = p.getInventory();
		inventory.clear();
		inventory.helmet = inventory.chestplate = inventory.leggings = inventory.boots = null;
		p.setHealth(20);
		p.teleport(spawn);
		Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(p));
		System.out.println(p.getName() + " respawned");
	}
}
