/*
 * Runs one-on-one fights between a player and a Citizens NPC bot, driven by Bukkit and Citizens
 * events. Right-clicking NPCs with certain ids fills and opens one of the plugin's menus. Clicks
 * in those menus pick a difficulty, edit the player's or bot's kit, set a bot name through an
 * anvil, or start a fight. Starting a fight saves the player's inventory and location, teleports
 * them to a spawn read from Battelspawn.yml, and runs a per-second countdown that spawns an NPC
 * aimed at the player. The fight ends on the player's respawn or the NPC's death, which restore
 * the saved state and clear the fields shared by all handlers.
 */
package me.Rainy.OnevsOneBot;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.event.NPCDeathEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.trait.Equipment;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Bot
  implements Listener
{
  /**
   * Players in a running fight, from the start click until onrespawn or onDeath removes them.
   * While a player is listed, start clicks are ignored and block placing and breaking are
   * cancelled.
   */
  ArrayList<Player> joiner = new ArrayList<Player>();

  /**
   * Difficulty choice per player. A menu click adds a player to one list only when the player is
   * in none of the other three, so a player is never in more than one. When the countdown ends,
   * the lists are checked in the order easy, normal, hard, extrem.
   */
  ArrayList<Player> easy = new ArrayList<Player>();
  ArrayList<Player> normal = new ArrayList<Player>();
  ArrayList<Player> hard = new ArrayList<Player>();
  ArrayList<Player> extrem = new ArrayList<Player>();

  /**
   * Location each player stood at before the start click, keyed by player name. Respawn and NPC
   * death teleport the player back here.
   */
  HashMap<String, Location> oldloc = new HashMap<String, Location>();
  /**
   * Running total of damage taken by each NPC, keyed by NPC id. Each hit is cast to int, so
   * fractions are dropped. onDeath, and onrespawn when the killer is an NPC, set the entry back to
   * 0.
   */
  HashMap<Integer, Integer> damage = new HashMap<Integer, Integer>();
  /**
   * Inventory contents taken at the start click, keyed by player name. They are written back to
   * the player when the fight ends.
   */
  HashMap<String, ItemStack[]> items = new HashMap<String, ItemStack[]>();
  /**
   * Scheduler id of each player's countdown task, keyed by player name, so the task can look
   * itself up and cancel itself when it spawns the bot.
   */
  HashMap<String, Integer> tasks = new HashMap<String, Integer>();

  /**
   * Chat prefix put before most messages. It uses § formatting codes directly.
   */
  public static String pr = "§6[§2BattelBot§6]";

  /**
   * Source of the menus (duel, inv, pinv, sett), the config, and the per-player kit maps that
   * onClose fills and the fight start reads.
   */
  private Main plugin;

  public Bot(Main main)
  {
    this.plugin = main;
  }

  /**
   * Opens a menu chosen by the clicked NPC's id, but only for clickers with the Bot.canBattel
   * permission. Each click rewrites the slots of the plugin's inventory object before opening it,
   * so the items reflect the current lang.yml. Clicks on NPCs with any other id do nothing.
   */
  @EventHandler
  public void onNpc(NPCRightClickEvent e) throws NullPointerException
  {
    Player p = e.getClicker();
    NPC npc = e.getNPC();
    if (p.hasPermission("Bot.canBattel")) {
      if ((p instanceof Player)) {
        if (npc.getId() == 365) {
          // lang.yml is read from disk on every click, so edits to the file show up without a
          // reload. The path is built from the plugin's name as given in its description.
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          // Filler pane. Its display name is a single space, so hovering over it shows no text.
          ItemStack pl = new ItemStack(Material.STAINED_GLASS_PANE);
          ItemMeta metapl = pl.getItemMeta();
          metapl.setDisplayName(" ");
          pl.setItemMeta(metapl);

          // Turns & colour codes from the language file into § codes. If the key is missing,
          // getString returns null and the replace call throws a NullPointerException.
          String d = cfg1.getString("inv.DUEL");
          d = d.replace("&", "§");
          ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
          ItemMeta ms = sword.getItemMeta();
          ms.setDisplayName(d);
          sword.setItemMeta(ms);

          String ea = cfg1.getString("inv.EASY");
          ea = ea.replace("&", "§");
          ItemStack leicht = new ItemStack(Material.MUSHROOM_SOUP);
          ItemMeta ml = leicht.getItemMeta();
          ml.setDisplayName(ea);
          leicht.setItemMeta(ml);

          String n = cfg1.getString("inv.NORMAL");
          n = n.replace("&", "§");
          ItemStack normal = new ItemStack(Material.MUSHROOM_SOUP);
          ItemMeta mn = normal.getItemMeta();
          mn.setDisplayName(n);
          normal.setItemMeta(mn);

          String h = cfg1.getString("inv.HARD");
          h = h.replace("&", "§");
          ItemStack Hard = new ItemStack(Material.MUSHROOM_SOUP);
          ItemMeta mh = Hard.getItemMeta();
          mh.setDisplayName(h);
          Hard.setItemMeta(mh);
          String c = cfg1.getString("inv.c");

          c = c.replace("&", "§");
          ItemStack cu = new ItemStack(Material.GOLD_HELMET);
          ItemMeta mc = cu.getItemMeta();
          mc.setDisplayName(c);
          cu.setItemMeta(mc);

          String x = cfg1.getString("inv.XTREM");
          x = x.replace("&", "§");
          ItemStack k = new ItemStack(Material.MUSHROOM_SOUP);
          ItemMeta mk = k.getItemMeta();
          mk.setDisplayName(x);
          k.setItemMeta(mk);

          // A 27-slot layout (three rows of nine) with filler everywhere except slots 10, 11, 13,
          // 15, 16 and 22. These are exactly the slots that the BattelBot branch of onInvClick
          // reacts to.
          this.plugin.duel.setItem(0, pl);
          this.plugin.duel.setItem(1, pl);
          this.plugin.duel.setItem(2, pl);
          this.plugin.duel.setItem(3, pl);
          this.plugin.duel.setItem(4, pl);
          this.plugin.duel.setItem(5, pl);
          this.plugin.duel.setItem(6, pl);
          this.plugin.duel.setItem(7, pl);
          this.plugin.duel.setItem(8, pl);
          this.plugin.duel.setItem(9, pl);
          this.plugin.duel.setItem(10, leicht);
          this.plugin.duel.setItem(11, normal);
          this.plugin.duel.setItem(12, pl);
          this.plugin.duel.setItem(13, sword);
          this.plugin.duel.setItem(14, pl);
          this.plugin.duel.setItem(15, Hard);
          this.plugin.duel.setItem(16, k);
          this.plugin.duel.setItem(17, pl);
          this.plugin.duel.setItem(18, pl);
          this.plugin.duel.setItem(19, pl);
          this.plugin.duel.setItem(20, pl);
          this.plugin.duel.setItem(21, pl);
          this.plugin.duel.setItem(22, cu);
          this.plugin.duel.setItem(23, pl);
          this.plugin.duel.setItem(24, pl);
          this.plugin.duel.setItem(25, pl);
          this.plugin.duel.setItem(26, pl);
          p.openInventory(this.plugin.duel);

        }
        else if (npc.getId() == 364) {
          // Two panes that differ only in their data value, 4 and 15. Only pl is placed into this
          // menu below.
          ItemStack pl = new ItemStack(160, 1, (short)4);
          ItemMeta metapl = pl.getItemMeta();
          metapl.setDisplayName(" ");
          pl.setItemMeta(metapl);
          ItemStack pl1 = new ItemStack(160, 1, (short)15);
          ItemMeta metapl1 = pl1.getItemMeta();
          metapl1.setDisplayName(" ");
          pl1.setItemMeta(metapl1);

          // Fills slots 0–10 and 16–26 only. Slots 11–15 keep whatever the inventory already
          // holds, and they form the kit row that onInvClick checks and onClose reads.
          this.plugin.inv.setItem(0, pl);
          this.plugin.inv.setItem(1, pl);
          this.plugin.inv.setItem(2, pl);
          this.plugin.inv.setItem(3, pl);
          this.plugin.inv.setItem(4, pl);
          this.plugin.inv.setItem(5, pl);
          this.plugin.inv.setItem(6, pl);
          this.plugin.inv.setItem(7, pl);
          this.plugin.inv.setItem(8, pl);
          this.plugin.inv.setItem(9, pl);
          this.plugin.inv.setItem(10, pl);
          this.plugin.inv.setItem(16, pl);
          this.plugin.inv.setItem(17, pl);
          this.plugin.inv.setItem(18, pl);
          this.plugin.inv.setItem(19, pl);
          this.plugin.inv.setItem(20, pl);
          this.plugin.inv.setItem(21, pl);
          this.plugin.inv.setItem(22, pl);
          this.plugin.inv.setItem(23, pl);
          this.plugin.inv.setItem(24, pl);
          this.plugin.inv.setItem(25, pl);
          this.plugin.inv.setItem(26, pl);
          // Slots 11–15 are never cleared here, so the kit a player left in this menu is shown
          // again the next time it opens.
          p.openInventory(this.plugin.inv);
        }
        else if (npc.getId() == 363) {
          ItemStack pl = new ItemStack(160, 1, (short)4);
          ItemMeta metapl = pl.getItemMeta();
          metapl.setDisplayName(" ");
          pl.setItemMeta(metapl);
          ItemStack pl1 = new ItemStack(160, 1, (short)15);
          ItemMeta metapl1 = pl1.getItemMeta();
          metapl1.setDisplayName(" ");
          pl1.setItemMeta(metapl1);

          this.plugin.pinv.setItem(0, pl);
          this.plugin.pinv.setItem(1, pl);
          this.plugin.pinv.setItem(2, pl);
          this.plugin.pinv.setItem(3, pl);
          this.plugin.pinv.setItem(4, pl);
          this.plugin.pinv.setItem(5, pl);
          this.plugin.pinv.setItem(6, pl);
          this.plugin.pinv.setItem(7, pl);
          this.plugin.pinv.setItem(8, pl);
          this.plugin.pinv.setItem(9, pl);
          this.plugin.pinv.setItem(10, pl);
          this.plugin.pinv.setItem(16, pl);
          this.plugin.pinv.setItem(17, pl);
          this.plugin.pinv.setItem(18, pl);
          this.plugin.pinv.setItem(19, pl);
          this.plugin.pinv.setItem(20, pl);
          this.plugin.pinv.setItem(21, pl);
          this.plugin.pinv.setItem(22, pl);
          this.plugin.pinv.setItem(23, pl);
          this.plugin.pinv.setItem(24, pl);
          this.plugin.pinv.setItem(25, pl);
          this.plugin.pinv.setItem(26, pl);
          p.openInventory(this.plugin.pinv);
        }
        else if (npc.getId() == 362) {
          // Settings menu: filler everywhere except slot 13. Only that slot is handled by the
          // Settings branch of onInvClick.
          ItemStack pl = new ItemStack(160, 1, (short)4);
          ItemMeta metapl = pl.getItemMeta();
          metapl.setDisplayName(" ");
          pl.setItemMeta(metapl);
          ItemStack pl1 = new ItemStack(160, 1, (short)15);
          ItemMeta metapl1 = pl1.getItemMeta();
          metapl1.setDisplayName(" ");
          pl1.setItemMeta(metapl1);

          // The anvil item only marks the button. Its display name is not checked anywhere in this
          // class.
          ItemStack namer = new ItemStack(Material.ANVIL);
          ItemMeta mnamer = namer.getItemMeta();
          mnamer.setDisplayName("CustomBotName");
          namer.setItemMeta(mnamer);

          this.plugin.sett.setItem(0, pl);
          this.plugin.sett.setItem(1, pl);
          this.plugin.sett.setItem(2, pl);
          this.plugin.sett.setItem(3, pl);
          this.plugin.sett.setItem(4, pl);
          this.plugin.sett.setItem(5, pl);
          this.plugin.sett.setItem(6, pl);
          this.plugin.sett.setItem(7, pl);
          this.plugin.sett.setItem(8, pl);
          this.plugin.sett.setItem(9, pl);
          this.plugin.sett.setItem(10, pl);
          this.plugin.sett.setItem(11, pl);
          this.plugin.sett.setItem(12, pl);
          this.plugin.sett.setItem(13, namer);
          this.plugin.sett.setItem(14, pl);
          this.plugin.sett.setItem(15, pl);
          this.plugin.sett.setItem(16, pl);
          this.plugin.sett.setItem(17, pl);
          this.plugin.sett.setItem(18, pl);
          this.plugin.sett.setItem(19, pl);
          this.plugin.sett.setItem(20, pl);
          this.plugin.sett.setItem(21, pl);
          this.plugin.sett.setItem(22, pl);
          this.plugin.sett.setItem(23, pl);
          this.plugin.sett.setItem(24, pl);
          this.plugin.sett.setItem(25, pl);
          this.plugin.sett.setItem(26, pl);
          p.openInventory(this.plugin.sett);
        }
      }
      else {
        e.setCancelled(true);
      }
    }
  }

  /**
   * Routes clicks by the title of the clicked-in inventory. The two kit editors refuse wrong items
   * in slots 12–15. The Settings branch opens the name anvil. The BattelBot branch sets the
   * difficulty or starts a fight. Clicks in inventories with other titles pass through untouched.
   */
  @EventHandler
  public void onInvClick(InventoryClickEvent e)
    throws NullPointerException
  {
    // The clicker is cast to Player without a check. The same Player object is later used as a
    // list entry and map key in the other handlers.
    Player p = (Player)e.getWhoClicked();
    int s = e.getSlot();
    String t = e.getInventory().getTitle();
    // Kit editor for the player's own gear. Slot 12 takes helmets, 13 chestplates, 14 leggings and
    // 15 boots, each limited to five listed type ids. Slot 11 takes anything. The warning messages
    // come from the kit.* keys of lang.yml.
    if (t == "MeKIT") {
      File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
      YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file1);


      String h = cfg.getString("kit.helmet");
      String c = cfg.getString("kit.chest");
      String l = cfg.getString("kit.leggins");
      String b = cfg.getString("kit.boots");

      // Shift-clicks skip every check in this branch, so shift-moved items are never filtered.
      if (!e.getClick().isShiftClick()) {
        // Cancels only when the cursor holds an item whose type id is not one of the five allowed
        // for slot 13. In that case the chestplate warning is sent.
        if ((s == 13) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 311) && 
          (e.getCursor().getTypeId() != 307) && 
          (e.getCursor().getTypeId() != 315) && 
          (e.getCursor().getTypeId() != 303) && 
          (e.getCursor().getTypeId() != 299)) {
          e.setCancelled(true);
          p.sendMessage(c);
        }

        if (s == 11)
        {
          e.getCursor();
        }if ((s == 12) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 310) && 
          (e.getCursor().getTypeId() != 306) && 
          (e.getCursor().getTypeId() != 314) && 
          (e.getCursor().getTypeId() != 302) && 
          (e.getCursor().getTypeId() != 298)) {
          e.setCancelled(true);
          p.sendMessage(h);
        }

        if ((s == 14) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 312) && 
          (e.getCursor().getTypeId() != 308) && 
          (e.getCursor().getTypeId() != 316) && 
          (e.getCursor().getTypeId() != 304) && 
          (e.getCursor().getTypeId() != 300)) {
          e.setCancelled(true);
          p.sendMessage(l);
        }

        if ((s == 15) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 313) && 
          (e.getCursor().getTypeId() != 309) && 
          (e.getCursor().getTypeId() != 317) && 
          (e.getCursor().getTypeId() != 305) && 
          (e.getCursor().getTypeId() != 301)) {
          e.setCancelled(true);
          p.sendMessage(b);
        }

        // Final check for any slot, including the player's own inventory: a cursor item with item
        // meta is refused, so named or enchanted items cannot be moved. A null cursor also cancels
        // the click.
        if (e.getCursor() != null) {
          if (e.getCursor().hasItemMeta())
            e.setCancelled(true);
        }
        else {
          e.setCancelled(true);
        }
      }
    }
    // Editor for the bot's kit. It uses the same slot rules and warnings as MeKIT, but its last
    // check refuses only the two filler panes, so items with meta are allowed here.
    if (t == "BotKIT") {
      File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
      YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file1);


      String h = cfg.getString("kit.helmet");
      String c = cfg.getString("kit.chest");
      String l = cfg.getString("kit.leggins");
      String b = cfg.getString("kit.boots");

      if (!e.getClick().isShiftClick()) {
        if ((s == 13) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 311) && 
          (e.getCursor().getTypeId() != 307) && 
          (e.getCursor().getTypeId() != 315) && 
          (e.getCursor().getTypeId() != 303) && 
          (e.getCursor().getTypeId() != 299)) {
          e.setCancelled(true);
          p.sendMessage(c);
        }

        if (s == 11)
        {
          e.getCursor();
        }
        if ((s == 12) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 310) && 
          (e.getCursor().getTypeId() != 306) && 
          (e.getCursor().getTypeId() != 314) && 
          (e.getCursor().getTypeId() != 302) && 
          (e.getCursor().getTypeId() != 298)) {
          e.setCancelled(true);
          p.sendMessage(h);
        }

        if ((s == 14) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 312) && 
          (e.getCursor().getTypeId() != 308) && 
          (e.getCursor().getTypeId() != 316) && 
          (e.getCursor().getTypeId() != 304) && 
          (e.getCursor().getTypeId() != 300)) {
          e.setCancelled(true);
          p.sendMessage(l);
        }

        if ((s == 15) && 
          (e.getCursor() != null) && 
          (e.getCursor().getTypeId() != 313) && 
          (e.getCursor().getTypeId() != 309) && 
          (e.getCursor().getTypeId() != 317) && 
          (e.getCursor().getTypeId() != 305) && 
          (e.getCursor().getTypeId() != 301)) {
          e.setCancelled(true);
          p.sendMessage(b);
        }

        // Rebuilt to match the placed panes exactly: same id, data value and blank name.
        // ItemStack.equals compares type, amount, durability and meta, so only a real filler pane
        // on the cursor matches.
        ItemStack pl = new ItemStack(160, 1, (short)4);
        ItemMeta metapl = pl.getItemMeta();
        metapl.setDisplayName(" ");
        pl.setItemMeta(metapl);
        ItemStack pl1 = new ItemStack(160, 1, (short)15);
        ItemMeta metapl1 = pl1.getItemMeta();
        metapl1.setDisplayName(" ");
        pl1.setItemMeta(metapl1);
        if ((pl.equals(e.getCursor())) || (pl1.equals(e.getCursor())))
          e.setCancelled(true);
      }
    }
    // Settings branch: slot 13 starts the bot-name dialog. Every other slot is cancelled.
    if (t == "Settings") {
      if (s == 13) {
        p.playSound(p.getLocation(), Sound.CHEST_OPEN, 10.0F, 10.0F);
        e.setCancelled(true);
        p.closeInventory();
        // The anvil opens 20 ticks (one second) after the menu is closed, not inside this click
        // handler.
        Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable()
        {
          public void run() {
            AnvilGUI gui = new AnvilGUI(p, new AnvilGUI.AnvilClickEventHandler()
            {
              public void onAnvilClick(AnvilGUI.AnvilClickEvent event) {
                // Only a click on the output slot saves the name. It is stored at config path
                // bn.<player name> and written to disk at once. The slot 22 start names the bot
                // from this value, and onDeath matches the dead NPC's name against it. Clicks on
                // other anvil slots keep the dialog open.
                if (event.getSlot() == AnvilGUI.AnvilSlot.OUTPUT) {
                  event.setWillClose(true);
                  event.setWillDestroy(true);
                  p.sendMessage("§6You have set Your botname: " + event.getName());
                  Bot.this.plugin.getConfig().set("bn." + p.getName(), event.getName());
                  Bot.this.plugin.saveConfig();
                }
                else {
                  event.setWillClose(false);
                  event.setWillDestroy(false);
                }
              }
            });
            // A renamed name tag in the left input gives the anvil an item to rename. The text
            // typed in the anvil is what event.getName() returns.
            ItemStack i = new ItemStack(Material.NAME_TAG);
            ItemMeta im = i.getItemMeta();
            im.setDisplayName("Set Botname");
            i.setItemMeta(im);
            gui.setSlot(AnvilGUI.AnvilSlot.INPUT_LEFT, i);
            gui.open();
          }
        }
        , 20L);
      }
      else {
        e.setCancelled(true);
      }
    }
    // Fight menu. Slot 13 starts a fight using the chosen difficulty, slot 22 starts one with the
    // custom kits, and slots 10, 11, 15 and 16 set the difficulty. A player already in joiner who
    // clicks 13 or 22 falls through to the last else, which only cancels the click.
    if (t == "BattelBot") {
      if ((s == 13) && !this.joiner.contains(p)) {
        // The spawn file is read from a fixed plugins/BattelBot folder, unlike lang.yml, whose
        // folder comes from the plugin name. If the file is missing, the NOSPAWN message is sent
        // and the method returns before anything is saved or cancelled.
        File file = new File("plugins//BattelBot//Battelspawn.yml");
        if (!file.exists()) {
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);
          p.sendMessage(pr + cfg1.getString("NOSPAWN"));
          return;
        }
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        // Every field of this Location is overwritten with the values read from the file.
        // Bukkit.getWorld returns null when no loaded world has the stored name.
        Location loc = p.getLocation();
        double x = cfg.getDouble("X");
        double y = cfg.getDouble("Y");
        double z = cfg.getDouble("Z");
        double yaw = cfg.getDouble("Yaw");
        double pitch = cfg.getDouble("Pitch");
        String worldname = cfg.getString("Worldname");
        World welt = Bukkit.getWorld(worldname);
        loc.setX(x);
        loc.setY(y);
        loc.setZ(z);
        loc.setYaw((float)yaw);
        loc.setPitch((float)pitch);
        loc.setWorld(welt);
        // Done before the clear and teleport below, so the saved contents and location are the
        // ones from before the fight.
        this.items.put(p.getName(), p.getInventory().getContents());
        this.oldloc.put(p.getName(), p.getLocation());
        // Item pickup is turned off for the fight. Neither ending path in this class turns it back
        // on.
        p.setGameMode(GameMode.SURVIVAL);
        p.setCanPickupItems(false);
        p.getInventory().clear();
        p.teleport(loc);
        // From here on, block events are cancelled for this player, and onrespawn and onDeath
        // treat the player as in a fight.
        this.joiner.add(p);
        // Repeats every 20 ticks, starting at once. Its id is stored under the player's name so
        // that run() can cancel it. For example, the runs at ticks 0, 20, …, 180 send the
        // countdown for 10 down to 1, and the run at tick 200 spawns the bot.
        this.tasks.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable()
        {
          // Held in the anonymous task, so each fight has its own counter. It drops by one per
          // run.
          int minute = 10;
          public void run() {
            // The COUNTDOWN text is read fresh on each run, and %time% is replaced by the current
            // counter value.
            if (minute >= 1) {
              File file1 = new File("plugins//" + Bot.this.plugin.getDescription().getName() + "//lang.yml");
              YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

              String cd = cfg1.getString("COUNTDOWN");

              cd = cd.replace("%time%", String.valueOf(minute));

              p.sendMessage(Bot.pr + ChatColor.translateAlternateColorCodes('&', cd));
              minute -= 1;
            } else {
              // Cancelled first, so the spawn below happens once per fight.
              Bukkit.getScheduler().cancelTask(Bot.this.tasks.get(p.getName()));
              NPCRegistry registry = CitizensAPI.getNPCRegistry();
              // The NPC gets the player's UUID and the fixed id 366. onDeath finds the player
              // through this UUID and recognises this kind of fight by id 366, and onrespawn finds
              // the NPC through the player's UUID. The name from the Fighter config key is
              // replaced by the player's name on the next line.
              NPC npc = registry.createNPC(EntityType.PLAYER, p.getUniqueId(), 366, Bot.this.plugin.getConfig().getString("Fighter"));

              npc.setName(p.getName());

              // The bot appears at the player's current position, which is the arena spawn unless
              // the player has moved.
              npc.spawn(p.getLocation());
              if (npc.isSpawned()) {
                // The difficulty sets the bot's attack range (3, 4, 5 or 6 blocks for easy,
                // normal, hard and extrem), any speed settings, and the gear given to both sides.
                if (Bot.this.easy.contains(p)) {
                  npc.setProtected(false);
                  npc.getNavigator().setTarget(p, true);
                  npc.getNavigator().getDefaultParameters().attackStrategy();
                  npc.getNavigator().getDefaultParameters().attackRange(3.0D);
                  npc.getNavigator().getDefaultParameters().run();
                  npc.data().get("hurt-sound");
                  npc.data().get("item-type-id");
                  npc.data().get("item-type-data");
                  p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
                  p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
                  p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                  p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                  p.getInventory().addItem(new ItemStack(Material.IRON_SWORD));


                  // Equipment index 0 holds the bot's weapon. onHealthChange reads index 0 back
                  // and swaps it during the soup sequence.
                  Equipment equip = npc.getTrait(Equipment.class);
                  equip.set(0, new ItemStack(Material.DIAMOND_SWORD));
                  equip.set(1, new ItemStack(Material.LEATHER_BOOTS));
                  equip.set(2, new ItemStack(Material.LEATHER_LEGGINGS));
                  equip.set(3, new ItemStack(Material.LEATHER_CHESTPLATE));
                  equip.set(4, new ItemStack(Material.LEATHER_HELMET));
                }
                else if (Bot.this.normal.contains(p)) {
                  npc.setProtected(false);
                  npc.getNavigator().setTarget(p, true);
                  npc.getNavigator().getDefaultParameters().attackStrategy();
                  npc.getNavigator().getDefaultParameters().attackRange(4.0D);
                  npc.getNavigator().getDefaultParameters().speed(10.0F);
                  npc.getNavigator().getDefaultParameters().run();
                  npc.data().get("hurt-sound");
                  npc.data().get("item-type-id");
                  npc.data().get("item-type-data");
                  p.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));
                  p.getInventory().setBoots(new ItemStack(Material.LEATHER_BOOTS));
                  p.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
                  p.getInventory().setChestplate(new ItemStack(Material.CHAINMAIL_CHESTPLATE));
                  p.getInventory().setLeggings(new ItemStack(Material.LEATHER_LEGGINGS));

                  Equipment equip = npc.getTrait(Equipment.class);
                  equip.set(0, new ItemStack(Material.STONE_SWORD));
                  equip.set(1, new ItemStack(Material.DIAMOND_BOOTS));
                  equip.set(2, new ItemStack(Material.IRON_LEGGINGS));
                  equip.set(3, new ItemStack(Material.CHAINMAIL_CHESTPLATE));
                  equip.set(4, new ItemStack(Material.LEATHER_HELMET));
                }
                else if (Bot.this.hard.contains(p)) {
                  npc.setProtected(false);
                  npc.getNavigator().setTarget(p, true);
                  npc.getNavigator().getDefaultParameters().attackStrategy();
                  npc.getNavigator().getDefaultParameters().attackRange(5.0D);
                  npc.getNavigator().getDefaultParameters().baseSpeed(3.0F);
                  npc.getNavigator().getDefaultParameters().run();
                  npc.data().get("hurt-sound");
                  npc.data().get("item-type-id");
                  npc.data().get("item-type-data");
                  p.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));

                  Equipment equip = npc.getTrait(Equipment.class);
                  equip.set(0, new ItemStack(Material.DIAMOND_SWORD));
                  equip.set(1, new ItemStack(Material.DIAMOND_BOOTS));
                  equip.set(2, new ItemStack(Material.IRON_LEGGINGS));
                  equip.set(3, new ItemStack(Material.IRON_CHESTPLATE));
                  equip.set(4, new ItemStack(Material.DIAMOND_HELMET));
                }
                else if (Bot.this.extrem.contains(p)) {
                  // Extrem: the player gets only a wooden sword. The bot gets a heavily enchanted
                  // sword and chestplate, diamond armour and the ability to fly.
                  npc.setProtected(false);
                  p.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));
                  ItemStack spawner7 = new ItemStack(Material.DIAMOND_SWORD);ItemMeta sp7 = spawner7.getItemMeta();
                  sp7.setDisplayName("Dia Sword");
                  sp7.addEnchant(Enchantment.DAMAGE_ALL, 4, true);
                  sp7.addEnchant(Enchantment.DURABILITY, 3, true);
                  sp7.addEnchant(Enchantment.FIRE_ASPECT, 2, true);
                  sp7.addEnchant(Enchantment.LOOT_BONUS_MOBS, 4, true);
                  sp7.addEnchant(Enchantment.KNOCKBACK, 1, true);
                  spawner7.setItemMeta(sp7);
                  ItemStack spawner6 = new ItemStack(Material.DIAMOND_CHESTPLATE);ItemMeta sp6 = spawner6.getItemMeta();
                  sp6.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 4, true);
                  sp6.addEnchant(Enchantment.DURABILITY, 4, true);
                  sp6.addEnchant(Enchantment.THORNS, 4, true);
                  sp6.addEnchant(Enchantment.PROTECTION_EXPLOSIONS, 4, true);
                  sp6.addEnchant(Enchantment.PROTECTION_FIRE, 4, true);
                  sp6.addEnchant(Enchantment.PROTECTION_PROJECTILE, 4, true);
                  sp6.setDisplayName("Dia Ruestung");
                  spawner6.setItemMeta(sp6);
                  npc.getNavigator().setTarget(p, true);
                  npc.getNavigator().getDefaultParameters().defaultAttackStrategy();
                  npc.getNavigator().getDefaultParameters().attackRange(6.0D);
                  npc.getNavigator().getDefaultParameters().baseSpeed(4.0F);
                  npc.getNavigator().getDefaultParameters().run();
                  npc.data().get("hurt-sound");
                  npc.data().get("item-type-id");
                  npc.data().get("item-type-data");

                  Equipment equip = npc.getTrait(Equipment.class);
                  equip.set(0, spawner7);
                  equip.set(1, new ItemStack(Material.DIAMOND_BOOTS));
                  equip.set(2, new ItemStack(Material.DIAMOND_LEGGINGS));
                  equip.set(3, spawner6);
                  equip.set(4, new ItemStack(Material.DIAMOND_HELMET));
                  npc.setFlyable(true);
                } else {
                  // Used when the player chose no difficulty: the same player kit and range as
                  // easy, but no bot equipment is set.
                  npc.setProtected(false);
                  npc.getNavigator().setTarget(p, true);
                  npc.getNavigator().getDefaultParameters().attackStrategy();
                  npc.getNavigator().getDefaultParameters().attackRange(3.0D);
                  npc.getNavigator().getDefaultParameters().run();
                  npc.data().get("hurt-sound");
                  npc.data().get("item-type-id");
                  npc.data().get("item-type-data");
                  p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
                  p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
                  p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                  p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                  p.getInventory().addItem(new ItemStack(Material.IRON_SWORD));
                }
              }
            }
          }
        }
        , 0L, 20L));
        e.setCancelled(true);
      } else if ((s == 22) && !this.joiner.contains(p)) {
        // Custom-kit fight. The setup matches slot 13 up to the countdown, but the bot gets a free
        // NPC id, its name comes from the settings anvil, and both sides' gear comes from the kit
        // maps. This branch does not cancel the click.
        File file = new File("plugins//BattelBot//Battelspawn.yml");
        if (!file.exists()) {
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);
          p.sendMessage(pr + cfg1.getString("NOSPAWN"));
          return;
        }
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        Location loc = p.getLocation();
        double x = cfg.getDouble("X");
        double y = cfg.getDouble("Y");
        double z = cfg.getDouble("Z");
        double yaw = cfg.getDouble("Yaw");
        double pitch = cfg.getDouble("Pitch");
        String worldname = cfg.getString("Worldname");
        World welt = Bukkit.getWorld(worldname);
        loc.setX(x);
        loc.setY(y);
        loc.setZ(z);
        loc.setYaw((float)yaw);
        loc.setPitch((float)pitch);
        loc.setWorld(welt);
        this.items.put(p.getName(), p.getInventory().getContents());
        this.oldloc.put(p.getName(), p.getLocation());
        p.setGameMode(GameMode.SURVIVAL);
        p.setCanPickupItems(false);
        p.getInventory().clear();
        p.teleport(loc);
        this.joiner.add(p);
        // The countdown is the same as for slot 13: ten messages one second apart, then the spawn.
        this.tasks.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable()
        {
          int minute = 10;
          public void run() {
            if (minute >= 1) {
              File file1 = new File("plugins//" + Bot.this.plugin.getDescription().getName() + "//lang.yml");
              YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

              String cd = cfg1.getString("COUNTDOWN");

              cd = cd.replace("%time%", String.valueOf(minute));

              p.sendMessage(Bot.pr + ChatColor.translateAlternateColorCodes('&', cd));
              minute -= 1;
            } else {
              Bukkit.getScheduler().cancelTask(Bot.this.tasks.get(p.getName()));
              NPCRegistry registry = CitizensAPI.getNPCRegistry();
              // Starts at a random id from 0 to 99 and steps up until the registry has no NPC with
              // that id. For example, a draw of 97 with 97 and 98 taken gives 99, and the id can
              // go past 99 when the ids above the draw are in use.
              Random r = new Random();
              int id = r.nextInt(100);
              while (registry.getById(id) != null) id++;
              // The name given at creation is replaced straight away. It becomes the player's
              // bn.<name> entry if one exists, otherwise the Fighter config value, the same value
              // onDeath compares against.
              NPC npc = registry.createNPC(EntityType.PLAYER, p.getUniqueId(), id, "Tester");

              if (Bot.this.plugin.getConfig().getString("bn." + p.getName()) != null) {
                npc.setName(Bot.this.plugin.getConfig().getString("bn." + p.getName()));
              } else {
                npc.setName(Bot.this.plugin.getConfig().getString("Fighter"));
              }
              npc.spawn(p.getLocation());
              if (npc.isSpawned()) {
                npc.setProtected(false);
                npc.getNavigator().setTarget(p, true);
                npc.getNavigator().getDefaultParameters().attackStrategy();
                npc.getNavigator().getDefaultParameters().attackRange(3.0D);
                npc.getNavigator().getDefaultParameters().run();
                npc.data().get("hurt-sound");
                npc.data().get("item-type-id");
                npc.data().get("item-type-data");

                // The player's gear comes from the maps that onClose fills from the MeKIT slots,
                // keyed by this Player object. Each slot falls back to a default item when the
                // player has no entry.
                if ((!Bot.this.plugin.otherItems.isEmpty()) && (Bot.this.plugin.otherItems.containsKey(p))) {
                  p.getInventory().setItemInHand(Bot.this.plugin.otherItems.get(p));
                } else {
                  p.getInventory().setItemInHand(new ItemStack(Material.GOLD_SWORD));
                }
                if ((!Bot.this.plugin.bootsItems.isEmpty()) && (Bot.this.plugin.bootsItems.containsKey(p))) {
                  p.getInventory().setBoots(Bot.this.plugin.bootsItems.get(p));
                } else {
                  p.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
                }
                if ((!Bot.this.plugin.leggingsItems.isEmpty()) && (Bot.this.plugin.leggingsItems.containsKey(p))) {
                  p.getInventory().setLeggings(Bot.this.plugin.leggingsItems.get(p));
                } else {
                  p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                }
                if ((!Bot.this.plugin.chestItems.isEmpty()) && (Bot.this.plugin.chestItems.containsKey(p))) {
                  p.getInventory().setChestplate(Bot.this.plugin.chestItems.get(p));
                } else {
                  p.getInventory().setChestplate(new ItemStack(Material.CHAINMAIL_CHESTPLATE));
                }
                if ((!Bot.this.plugin.helmetItems.isEmpty()) && (Bot.this.plugin.helmetItems.containsKey(p))) {
                  p.getInventory().setHelmet(Bot.this.plugin.helmetItems.get(p));
                } else {
                  p.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
                }
                // The bot's gear comes from the maps filled when the BotKIT menu closes. Each
                // index falls back to a default item when the map has no entry.
                Equipment equip = npc.getTrait(Equipment.class);
                if ((!Bot.this.plugin.botOtherItems.isEmpty()) && (Bot.this.plugin.botOtherItems.containsKey(p))) {
                  equip.set(0, Bot.this.plugin.botOtherItems.get(p));
                }
                else {
                  equip.set(0, new ItemStack(Material.DIAMOND_SWORD));
                }
                if ((!Bot.this.plugin.botBootsItems.isEmpty()) && (Bot.this.plugin.botOtherItems.containsKey(p))) {
                  equip.set(1, Bot.this.plugin.botBootsItems.get(p));
                }
                else {
                  equip.set(1, new ItemStack(Material.LEATHER_BOOTS));
                }
                if ((!Bot.this.plugin.botLeggingsItems.isEmpty()) && (Bot.this.plugin.botOtherItems.containsKey(p))) {
                  equip.set(2, Bot.this.plugin.botLeggingsItems.get(p));
                }
                else {
                  equip.set(2, new ItemStack(Material.LEATHER_LEGGINGS));
                }
                if ((!Bot.this.plugin.botChestItems.isEmpty()) && (Bot.this.plugin.botOtherItems.containsKey(p))) {
                  equip.set(3, Bot.this.plugin.botChestItems.get(p));
                }
                else {
                  equip.set(3, new ItemStack(Material.LEATHER_CHESTPLATE));
                }
                if ((!Bot.this.plugin.botHelmetItems.isEmpty()) && (Bot.this.plugin.botOtherItems.containsKey(p)))
                  equip.set(4, Bot.this.plugin.botHelmetItems.get(p));
                else
                  equip.set(4, new ItemStack(Material.LEATHER_HELMET));
              }
            }
          }
        }
        , 0L, 20L));
      }
      else if (s == 10) {
        // Easy button. If the player is in another difficulty list, this click only removes them
        // from it and sends no message. A player in no list is added and gets the EASY message,
        // and one already in easy gets alreadyEASY. For example, a player on hard needs two clicks
        // to reach easy.
        if (this.hard.contains(p)) {
          this.hard.remove(p);
        } else if (this.extrem.contains(p)) {
          this.extrem.remove(p);
        } else if (this.normal.contains(p)) {
          this.normal.remove(p);
        }
        else if (!this.easy.contains(p)) {
          this.easy.add(p);
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("EASY");

          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }
        else {
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("alreadyEASY");
          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }

        e.setCancelled(true);
      } else if (s == 11) {
        // Normal button, with the same rules as easy: the first click leaves hard, extrem or easy,
        // and a later click adds the player to normal.
        if (this.hard.contains(p))
          this.hard.remove(p);
        else if (this.extrem.contains(p))
          this.extrem.remove(p);
        else if (this.easy.contains(p)) {
          this.easy.remove(p);
        } else if (!this.normal.contains(p)) {
          this.normal.add(p);
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("NORMAL");

          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }
        else {
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("alreadyNORMAL");
          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }

        e.setCancelled(true);
      } else if (s == 15) {
        // Hard button: a click removes the player from easy, extrem or normal, and only a player
        // in no list is added to hard.
        if (this.easy.contains(p)) {
          this.easy.remove(p);
        }
        else if (this.extrem.contains(p))
          this.extrem.remove(p);
        else if (this.normal.contains(p)) {
          this.normal.remove(p);
        } else if (!this.hard.contains(p)) {
          this.hard.add(p);
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("HARD");

          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }
        else {
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("alreadyHARD");
          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }

        e.setCancelled(true);
      } else if (s == 16) {
        // Extrem button: a click removes the player from hard, easy or normal, and only a player
        // in no list is added to extrem.
        if (this.hard.contains(p)) {
          this.hard.remove(p);
        }
        else if (this.easy.contains(p)) {
          this.easy.remove(p);
        }
        else if (this.normal.contains(p)) {
          this.normal.remove(p);
        } else if (!this.extrem.contains(p)) {
          this.extrem.add(p);
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("XTREM");

          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }
        else {
          File file1 = new File("plugins//" + this.plugin.getDescription().getName() + "//lang.yml");
          YamlConfiguration cfg1 = YamlConfiguration.loadConfiguration(file1);

          String ea = cfg1.getString("alreadyXTREM");
          p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', ea));
        }

        e.setCancelled(true);
      } else {
        // Any other slot in the fight menu is cancelled, so its items cannot be taken.
        e.setCancelled(true);
      }
    }
  }

  /**
   * Ends a fight after the player died and respawned. It removes the bot found by the player's
   * UUID, gives back the saved inventory and location, clears the armour slots, and removes the
   * player from joiner and from their difficulty list.
   */
  @EventHandler
  public void onrespawn(PlayerRespawnEvent e) {
    // When the killer is an NPC, its damage total goes back to 0, so a later fight against the
    // same NPC starts from zero.
    if (!this.damage.isEmpty()) {
      NPCRegistry registry = CitizensAPI.getNPCRegistry();
      if (registry.isNPC(e.getPlayer().getKiller())) {
        NPC kill = registry.getNPC(e.getPlayer().getKiller());
        this.damage.put(kill.getId(), 0);
      }

    }

    Player p = e.getPlayer();
    // Only players in a fight are handled here. For anyone else, only the difficulty clean-up at
    // the end runs.
    if (this.joiner.contains(p)) {
      NPCRegistry registry = CitizensAPI.getNPCRegistry();
      // The bot is looked up by the player's UUID, which createNPC gave it at spawn.
      NPC npc = registry.getByUniqueId(p.getUniqueId());

      Equipment equip = npc.getTrait(Equipment.class);

      equip.set(0, new ItemStack(Material.AIR));
      equip.set(1, new ItemStack(Material.AIR));
      equip.set(2, new ItemStack(Material.AIR));
      equip.set(3, new ItemStack(Material.AIR));
      equip.set(4, new ItemStack(Material.AIR));

      // Despawned and then destroyed, so the NPC is also removed from the registry.
      npc.despawn();
      npc.destroy();
      // The choice depends on whether any player has saved contents, not on this player. Both
      // branches send the player back to the old location, clear the armour slots and remove the
      // player from joiner.
      if (!this.items.isEmpty()) {
        ItemStack[] contents = this.items.get(p.getName());
        p.getInventory().setContents(contents);
        p.updateInventory();
        p.teleport(this.oldloc.get(p.getName()));
        ItemStack air = new ItemStack(Material.AIR);
        p.getInventory().setLeggings(air);
        p.getInventory().setBoots(air);
        p.getInventory().setChestplate(air);
        p.getInventory().setHelmet(air);
        this.joiner.remove(p);
      } else {
        this.joiner.remove(p);
        ItemStack air = new ItemStack(Material.AIR);
        p.getInventory().setLeggings(air);
        p.getInventory().setBoots(air);
        p.getInventory().setChestplate(air);
        p.getInventory().setHelmet(air);
        p.teleport(this.oldloc.get(p.getName()));
      }
    }
    // The difficulty is dropped after each death, so the next slot 13 fight uses the default setup
    // unless one is picked again.
    if (this.easy.contains(p))
      this.easy.remove(p);
    else if (this.normal.contains(p))
      this.normal.remove(p);
    else if (this.hard.contains(p))
      this.hard.remove(p);
    else if (this.extrem.contains(p))
      this.extrem.remove(p);
  }

  /**
   * Ends a fight when the bot dies. The player is found through the NPC's UUID, the NPC's damage
   * total is reset, and the player is healed, given back their inventory, teleported back and
   * removed from joiner. The difficulty lists are not cleared here, so the choice carries over to
   * the next fight.
   */
  @EventHandler
  public void onDeath(NPCDeathEvent e)
    throws NullPointerException
  {
    NPC npc = e.getNPC();
    // Works because fight NPCs are created with the player's UUID. For other NPCs this gives no
    // player in joiner, and the method only logs to the console.
    Player p = Bukkit.getPlayer(npc.getUniqueId());
    if ((!this.damage.isEmpty()) && 
      (this.damage.containsKey(npc.getId()))) {
      this.damage.put(npc.getId(), 0);
    }

    if (!this.joiner.contains(p)) {
      System.out.println("FAIL REPORT THATH PLS AT SKYPE EXAMPLEUSER");
    } else {
      // An extrem win is announced to the whole server.
      if (this.extrem.contains(p)) {
        Bukkit.broadcastMessage(pr + p.getName() + " WAS BETTER THAN I (XTREM BOT) congratulations");
      }

      // Id 366 marks bots from the slot 13 start. Bots from slot 22 have a random id, so they are
      // recognised by name in the branch below.
      if (npc.getId() == 366) {
        if (npc != null) {
          // Health is set to 20, the default maximum, before teleporting back. The later branch
          // teleports and heals again after the inventory is restored.
          npc.despawn();
          if (!this.oldloc.isEmpty()) {
            p.setHealth(20.0D);
            p.teleport(this.oldloc.get(p.getName()));
          }
          npc.destroy();
          if (!this.items.isEmpty()) {
            ItemStack air = new ItemStack(Material.AIR);
            p.getInventory().setLeggings(air);
            p.getInventory().setBoots(air);
            p.getInventory().setChestplate(air);
            p.getInventory().setHelmet(air);
            ItemStack[] contents = this.items.get(p.getName());
            p.getInventory().setContents(contents);
            p.teleport(this.oldloc.get(p.getName()));
            p.setHealth(20.0D);
            this.joiner.remove(p);
          } else {
            ItemStack air = new ItemStack(Material.AIR);
            p.getInventory().setLeggings(air);
            p.getInventory().setBoots(air);
            p.getInventory().setChestplate(air);
            p.getInventory().setHelmet(air);
            p.setHealth(20.0D);
            p.teleport(this.oldloc.get(p.getName()));
            this.joiner.remove(p);
          }
        }
      } else if ((npc.getName().equals(this.plugin.getConfig().getString("bn." + p.getName(), this.plugin.getConfig().getString("Fighter")))) && 
        (npc != null)) {
        // Reached when the dead NPC's name equals the player's bn.<name> entry, or the Fighter
        // value when there is no entry. This mirrors how the slot 22 start names the bot. The
        // end-of-fight steps are the same as for id 366.
        npc.despawn();
        if (!this.oldloc.isEmpty()) {
          p.setHealth(20.0D);
          p.teleport(this.oldloc.get(p.getName()));
        }
        npc.destroy();
        if (!this.items.isEmpty()) {
          ItemStack air = new ItemStack(Material.AIR);
          p.getInventory().setLeggings(air);
          p.getInventory().setBoots(air);
          p.getInventory().setChestplate(air);
          p.getInventory().setHelmet(air);
          ItemStack[] contents = this.items.get(p.getName());
          p.getInventory().setContents(contents);
          p.teleport(this.oldloc.get(p.getName()));
          p.setHealth(20.0D);
          this.joiner.remove(p);
        } else {
          ItemStack air = new ItemStack(Material.AIR);
          p.getInventory().setLeggings(air);
          p.getInventory().setBoots(air);
          p.getInventory().setChestplate(air);
          p.getInventory().setHelmet(air);
          p.setHealth(20.0D);
          p.teleport(this.oldloc.get(p.getName()));
          this.joiner.remove(p);
        }
      }
    }
  }

  /**
   * Players in a fight cannot place blocks.
   */
  @EventHandler
  public void onbuild(BlockPlaceEvent e) {
    if (this.joiner.contains(e.getPlayer()))
      e.setCancelled(true);
  }

  /**
   * Players in a fight cannot break blocks.
   */
  @EventHandler
  public void onbreak(BlockBreakEvent e) {
    if (this.joiner.contains(e.getPlayer()))
      e.setCancelled(true);
  }

  /**
   * Keeps a running damage total for each unprotected NPC. Once the total reaches 19, the NPC's
   * hand item is replaced by soup, then by a bowl 10 ticks later, then by the original item 8
   * ticks after that. For example, hits of 7, 7 and 6.9 give totals of 7, 14 and 20, and the third
   * hit starts the sequence.
   */
  @EventHandler
  public void onHealthChange(NPCDamageByEntityEvent e)
    throws IOException
  {
    NPC npc = e.getNPC();
    Equipment equip = npc.getTrait(Equipment.class);

    // The hand item is read before any swap and held in a final variable, so the delayed task can
    // put it back.
    final ItemStack i = equip.get(0);

    Entity p = e.getDamager();
    // Fight bots are made unprotected when they spawn, so this applies to them.
    if (!npc.isProtected())
    {
      // The first hit on an NPC only records its damage. The threshold check runs only on later
      // hits, so a single first hit of 19 or more does not start the sequence.
      if (!this.damage.containsKey(npc.getId())) {
        this.damage.put(npc.getId(), (int)e.getDamage());

      }
      else
      {
        // The total is never lowered after a soup sequence, so once it is at 19 or more every
        // further hit starts another sequence, until onDeath or onrespawn resets it.
        int Dam = this.damage.get(npc.getId());
        this.damage.put(npc.getId(), (int)(Dam + e.getDamage()));
        p.sendMessage("Test " + this.damage.get(npc.getId()));
        // Each hit after the first also sends the new total to the attacker as a chat message.
        if (this.damage.get(npc.getId()) >= 19) {
          // the bot "eats" a soup: soup, then bowl, then its weapon again
          equip.set(0, new ItemStack(Material.MUSHROOM_SOUP));

          // The timing is 10 ticks (half a second at 20 ticks per second) until the bowl, then 8
          // more ticks until the weapon returns.
          Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable()
          {
            public void run() {
              equip.set(0, new ItemStack(Material.BOWL));

              Bukkit.getScheduler().runTaskLater(Bot.this.plugin, new Runnable()
              {
                public void run() {
                  equip.set(0, i);
                }
              }
              , 8L);
            }
          }
          , 10L);
        }
      }
    }
  }

  /**
   * Saves a kit when its editor closes. The mapping is slot 11 to other, 12 to helmet, 13 to
   * chest, 14 to leggings and 15 to boots, the same slot rules onInvClick enforces. Entries are
   * keyed by Player and replace that player's earlier kit, and the slot 22 fight start reads them.
   */
  @EventHandler
  public void onClose(InventoryCloseEvent e) {
    Player p = (Player)e.getPlayer();
    // BotKIT slots go into the bot* maps, which feed the bot's Equipment in the slot 22 start.
    if (e.getInventory().getTitle() == "BotKIT") {
      this.plugin.botHelmetItems.put(p, e.getInventory().getItem(12));
      this.plugin.botChestItems.put(p, e.getInventory().getItem(13));
      this.plugin.botLeggingsItems.put(p, e.getInventory().getItem(14));
      this.plugin.botBootsItems.put(p, e.getInventory().getItem(15));
      this.plugin.botOtherItems.put(p, e.getInventory().getItem(11));
    }
    // MeKIT slots go into the player's own kit maps, which feed the player's hand and armour in
    // the slot 22 start.
    if (e.getInventory().getTitle() == "MeKIT") {
      this.plugin.helmetItems.put(p, e.getInventory().getItem(12));
      this.plugin.chestItems.put(p, e.getInventory().getItem(13));
      this.plugin.leggingsItems.put(p, e.getInventory().getItem(14));
      this.plugin.bootsItems.put(p, e.getInventory().getItem(15));
      this.plugin.otherItems.put(p, e.getInventory().getItem(11));
    }
  }

  /**
   * Lets any player, not only one in a fight, eat soup for 3 health. At 17 or less, health rises
   * by 3 (for example 12.5 becomes 15.5, and 17 becomes 20), and the held item's type becomes a
   * bowl. Above 17 the interaction is cancelled, so health never goes past 20 this way.
   */
  @EventHandler
  public void interact(PlayerInteractEvent e)
  {
    Player p = e.getPlayer();
    if (p.getItemInHand().getType() == Material.MUSHROOM_SOUP) {
      // The 17 limit keeps the result at or below 20, the default maximum health, since setHealth
      // above the player's maximum throws.
      if (p.getHealth() <= 17.0D) {
        double h = p.getHealth();
        p.setHealth(h + 3.0D);
        p.getItemInHand().setType(Material.BOWL);
      }
      else {
        // Cancelled so that soup held at high health is not used up.
        e.setCancelled(true);
      }
    }
  }
}
