/*
 * Bukkit plugin entry point: on enable it registers the Bot listener and itself, fills in missing
 * config.yml defaults, merges default messages into lang.yml, and starts Metrics. Admin commands
 * gated by the Bot.admin permission either store the sender's location as the battle spawn in a
 * YAML file or spawn Citizens NPCs at the sender's position, named from config values. Message
 * text is reloaded from lang.yml each time a command replies, and &-style colour codes are
 * translated before sending. The running plugin is shared through a static instance returned by
 * getInstance.
 */
package me.Rainy.OnevsOneBot;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main  extends JavaPlugin implements Listener{

  
	
	
	/**
	 * Set in onEnable and cleared in onDisable, so getInstance returns null before enable and
	 * after disable.
	 */
	private static Main instance;
    HashMap<Player,ItemStack> helmetItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> chestItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> leggingsItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> bootsItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> otherItems = new HashMap<Player, ItemStack>();

    HashMap<Player,ItemStack> botHelmetItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> botChestItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> botLeggingsItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> botBootsItems = new HashMap<Player, ItemStack>();
    HashMap<Player,ItemStack> botOtherItems = new HashMap<Player, ItemStack>();
	/**
	 * Four 27-slot (three-row) inventories with no holder, created once with the plugin object, so
	 * all players share the same instance of each.
	 */
	Inventory duel = Bukkit.createInventory(null, 27, "BattelBot");
	Inventory inv = Bukkit.createInventory(null, 27,"BotKIT");
    Inventory pinv = Bukkit.createInventory(null, 27,"MeKIT");
    Inventory sett = Bukkit.createInventory(null, 27,"Settings");
	private void createDefaultConfig(){
		  // Turning on copyDefaults before adding defaults makes saveConfig write only the missing
		  // keys; values already in config.yml are kept.
		  getConfig().options().copyDefaults(true);
		  getConfig().addDefault("Chooser", "Chooser");
		  getConfig().addDefault("Fighter", "Fighter");
		  getConfig().addDefault("BOTKitName", "MEKIT");
		  getConfig().addDefault("Changer", "Changer");
		  getConfig().addDefault("MEKitName", "MEKIT");
		  saveConfig();
		 }
	
//Language File

	private void createlang(){
		// The folder is created first so that createNewFile below has a parent directory; mkdir
		// creates only this one level.
		File ordner = new File("plugins//" + getDescription().getName()); 
		File file1 = new File("plugins//" + getDescription().getName()+ "//lang.yml");
		if(ordner.exists() == false){
			ordner.mkdir();
		}					
		if(file1.exists() == false){
			try {
				file1.createNewFile();
			} catch (IOException e) {
				System.out.println("§cERROR");
			}
		}
		// The messages are built in memory only and serve as the default source for the file
		// loaded below; this object is never saved itself.
		YamlConfiguration cfg = new YamlConfiguration();
		cfg.set("BATTELSPAWNSET","&4You have set the battelspawn");
		cfg.set("BATTLERSPAWN","&4You have set the CHOOSER");
		cfg.set("YOUMUSSTBEAPLAYER","&4You musst be a player");
		cfg.set("NOSPAWN","&4NO SPAWN");
		cfg.set("COUNTDOWN","&4COUNTDOWN %time%");
		cfg.set("EASY","&4You choose EASY");
		cfg.set("alreadyEASY","&4You have already choose EASY");
		cfg.set("NORMAL","&4You choose NORMAL");
		cfg.set("alreadyNORMAL","&4You have already choose");
		cfg.set("HARD","&4You choose HARD");
		cfg.set("alreadyHARD","&4You have already choose");
		cfg.set("XTREM","&4You choose XTREM");
		cfg.set("alreadyXTREM","&4You have already choose XTREM");
		cfg.set("inv.EASY","&2Easy");
		cfg.set("inv.NORMAL","&6Normal");
		cfg.set("inv.HARD","&4Hard");
		cfg.set("inv.XTREM","&cXTREM");
		cfg.set("inv.DUEL","&cDUEL ME");
		cfg.set("inv.c","&cCustom KIT FIGHT");
		cfg.set("kit.helmet","&6Only Helmets here pls");
		cfg.set("kit.chest","&6Only Chestplate here pls");
		cfg.set("kit.leggins","&6Only leggins here pls");
		cfg.set("kit.boots","&6Only boots here pls");
		cfg.set("kit.item","&6Only items here pls");
		//the messages in the file stay, the missing ones are added
		YamlConfiguration lang = YamlConfiguration.loadConfiguration(file1);
		lang.setDefaults(cfg);
		lang.options().copyDefaults(true);
		try {
			lang.save(file1);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		}

	
	
	
	//OnEnable/OnDisable/Command

	  public void onEnable(){
		// Bot receives this plugin in its constructor, and the plugin registers itself too, since
		// it also implements Listener.
		Bukkit.getPluginManager().registerEvents(new Bot(this), this);
		Bukkit.getPluginManager().registerEvents(this, this);
	    createDefaultConfig();
	    createlang();
	    // instance must be assigned before Metrics is built, because the Metrics constructor is
	    // given getInstance(), which would otherwise return null.
	    instance = this;
                        try {
                			 
                            Metrics m = new Metrics(Main.getInstance());
                            m.start();
                            
                        }
                       catch (IOException e) {
                            
                                e.printStackTrace();
                    }       
	   }
	  
	  
	  public void onDisable(){
		  instance = null;
		  
		  
		// Loads lang.yml and saves its current contents back unchanged, then persists config.yml.
		File file1 = new File("plugins//" + getDescription().getName()+ "//lang.yml");	
		YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);
		
		
		
		try {
			
			cfg1.save(file1);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		saveConfig();
		  
	  }
	  
	  
	  @Override
	  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		  // Commands are handled only for players; any other sender gets the YOUMUSSTBEAPLAYER
		  // text printed to standard output and falls through to return false.
		  if(sender instanceof Player){
		   	Player p = (Player) sender;
		    // Labels are compared case-insensitively, so /setbattel and /SETBATTEL take the same
		    // branch; a matching label without Bot.admin also falls through to return false, which
		    // Bukkit answers with the command's usage text.
		    if(label.equalsIgnoreCase("setBattel")){
		    	if(p.hasPermission("Bot.admin")){
		    		// The path uses a fixed BattelBot folder rather than the plugin name used for
		    		// lang.yml, and the file is loaded first so that any other keys in it survive
		    		// the save.
		    		File file = new File("plugins//BattelBot//Battelspawn.yml");
		    		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		    		Location loc = p.getLocation();
		    		double x = loc.getX();
		    		double y = loc.getY();
		    		double z = loc.getZ();
		    		// Location yaw and pitch are floats, widened to double here before being
		    		// stored.
		    		double yaw = loc.getYaw();
		    		double pitch = loc.getPitch();
		    		String worldname = loc.getWorld().getName();
		    		cfg.set("X", x);
		    		cfg.set("Y", y);
		    		cfg.set("Z", z);
		    		cfg.set("Yaw", yaw);
		    		cfg.set("Pitch", pitch);
		    		cfg.set("Worldname", worldname);
		    		try {
		    			
		    			cfg.save(file);
		    		} catch (IOException e) {
		    			
		    			e.printStackTrace();
		    		}
		    		File file1 = new File("plugins//" + getDescription().getName()+ "//lang.yml");	
		    		YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);
		    		// getString returns null if the key is absent from lang.yml, and
		    		// translateAlternateColorCodes would then fail on it.
		    		String bss = cfg1.getString("BATTELSPAWNSET");
		    		p.sendMessage(Bot.pr + ChatColor.translateAlternateColorCodes('&', bss));
		    		return true;	
		    	}
		    }
		    else if(label.equalsIgnoreCase("SetBattler")){
		    	if(p.hasPermission("Bot.admin")){
		    		NPCRegistry registry = CitizensAPI.getNPCRegistry();
		    		// The int argument is the id Citizens assigns to the new NPC, and the name
		    		// comes from the Chooser config key; the other NPC branches follow the same
		    		// pattern with their own id and key.
		    		NPC npc = registry.createNPC(EntityType.PLAYER, UUID.randomUUID(), 365, getConfig().getString("Chooser"));
		    		npc.spawn(p.getLocation());
		    		File file1 = new File("plugins//" + getDescription().getName()+ "//lang.yml");	
		    		YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);
		    		String bs = cfg1.getString("BATTLERSPAWN");
		    		p.sendMessage(Bot.pr + ChatColor.translateAlternateColorCodes('&', bs));
		    		return true;
		    	}
		    }else if(label.equalsIgnoreCase("setBotKit")){
		    	if(p.hasPermission("Bot.admin")){
		    		NPCRegistry registry = CitizensAPI.getNPCRegistry();
		    		NPC npc = registry.createNPC(EntityType.PLAYER, UUID.randomUUID(), 364, getConfig().getString("BOTKitName"));
		    		npc.spawn(p.getLocation());
		    		// Marked protected and renamed to the same config value it was created with;
		    		// the Chooser NPC above skips both calls.
		    		npc.setProtected(true);
		    		npc.setName(getConfig().getString("BOTKitName"));
		    		return true;
		    	}
		    }else if(label.equalsIgnoreCase("setMeKit")){
		    	if(p.hasPermission("Bot.admin")){
		    		NPCRegistry registry = CitizensAPI.getNPCRegistry();
		    		NPC npc = registry.createNPC(EntityType.PLAYER, UUID.randomUUID(), 363, getConfig().getString("MEKitName"));
		    		npc.spawn(p.getLocation());
		    		npc.setProtected(true);
		    		npc.setName(getConfig().getString("MEKitName"));
		    		return true;
		    	}
		    }else if(label.equalsIgnoreCase("SetBotEinstellung")){
		    	if(p.hasPermission("Bot.admin")){
		    		NPCRegistry registry = CitizensAPI.getNPCRegistry();
		    		NPC npc = registry.createNPC(EntityType.PLAYER, UUID.randomUUID(), 362, getConfig().getString("Changer"));
		    		npc.spawn(p.getLocation());
		    		npc.setProtected(true);
		    		npc.setName(getConfig().getString("Changer"));
		    		return true;
		    	}
		    }else if(label.equalsIgnoreCase("BOT")){
		    	if(p.hasPermission("Bot.admin")){
		    		sendHelp(p);
		    		return true;
		    	}
		    }
			}else{
			File file1 = new File("plugins//" + getDescription().getName()+ "//lang.yml");	
			YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);
			String ymbap = cfg1.getString("YOUMUSSTBEAPLAYER");
			System.out.println(Bot.pr + ChatColor.translateAlternateColorCodes('&', ymbap));
		}
		 
		  
		  
		  
		  
		// Reached when the sender is not a player, no label matches, or the permission check
		// fails.
		return false;
	  



	
	}
	  
	public static Main getInstance(){ 
		return instance; 
		}		  
		  
	  public void sendHelp(Player p){
	    	// Help text is hard-coded with section-sign colour codes and is not read from
	    	// lang.yml.
	    	p.sendMessage("§6]---------------------[BattelBot]---------------------[");
	    	p.sendMessage("§6]§4/Bot | Tell you that Help");
	    	p.sendMessage("§6]§4/setMeKit | Set the Custom NPC for Playerkit");
	    	p.sendMessage("§6]§4/setBotKit | Set the Custom NPC for Botkit");
	    	p.sendMessage("§6]§4/setBotEinstellung | Custom bot name for user");
	    	p.sendMessage("§6]§4/setBattler | Set Difficulti Chooser");
	    	p.sendMessage("§6]§4/setBattel | Set the Position where Players Battel");
	    	p.sendMessage("§6]---------------------[BattelBot]---------------------[");
	    }
}
