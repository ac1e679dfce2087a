/*
 * Runs the plug-in jar on StandInServer with scripted console lines and checks both what it prints
 * and the files it leaves under plugins/BattelBot. Each test starts from an emptied data folder
 * and a fresh copy of the jar. It feeds lines such as player moves, clicks, waits and npcs
 * listings to run, then matches the captured output with assertInOrder. run also fails a test
 * whenever the output carries either of two failure markers.
 */
package me.Rainy.OnevsOneBot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/** Each job of the plug-in, run through the stand-in server in target/server as the README's start runs it. */
public class JobsTest {
	/**
	 * This path is relative to the working directory, and the jar copied in freshServerFolder is
	 * taken from that directory's parent.
	 */
	static final File DATA = new File("plugins/BattelBot");
	static final String PR = "§6[§2BattelBot§6]";
	/** An operator sets the arena at 10 70 -5 and the Chooser NPC at the spawn. */
	static final String ARENA = "op Admin\nAdmin move 10 70 -5\nAdmin /setBattel\nAdmin move 0 64 0\nAdmin /setBattler";

	/**
	 * mkdirs comes first so that listFiles does not return null on the very first run. Only plain
	 * files and empty folders are deleted; a folder with content would stay.
	 */
	@Before
	public void freshServerFolder() throws IOException {
		DATA.mkdirs();
		for (File file : DATA.listFiles()) {
			file.delete();
		}
		// REPLACE_EXISTING overwrites the jar left by an earlier test instead of failing.
		Files.copy(Paths.get("../BattelBot.jar"), Paths.get("plugins/BattelBot.jar"), StandardCopyOption.REPLACE_EXISTING);
	}

	static String run(String... lines) throws Exception {
		// The lines are joined with newlines, so one argument may itself hold several lines, as
		// ARENA does.
		return run(new BufferedReader(new StringReader(String.join("\n", lines))));
	}

	/** What the server prints while it takes the lines; no event handler may fail. */
	static String run(BufferedReader lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is captured for the whole run. The finally restores it even when the server
		// throws, so later tests and JUnit still print to the console.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			StandInServer.run(lines);
		} finally {
			System.setOut(console);
		}
		String printed = out.toString("UTF-8");
		// The test fails on either marker, and the full output becomes the failure message.
		assertFalse(printed, printed.contains("Could not pass") || printed.contains("Error:"));
		return printed;
	}

	/**
	 * Each search starts where the previous match ended, so the parts must appear in the given
	 * order without overlapping. For example, "COUNTDOWN 1\nNPC 365" followed by "NPC 365" needs
	 * two separate listings of the Chooser.
	 */
	static void assertInOrder(String out, String... parts) {
		int at = 0;
		for (String part : parts) {
			int found = out.indexOf(part, at);
			assertTrue("missing, or out of order: " + part + "\n" + out, found >= 0);
			at = found + part.length();
		}
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8");
	}

	@Test
	public void enableWritesConfigAndMessagesAndStopSavesThem() throws Exception {
		// The anonymous reader does its work just before the server takes "stop": it keeps
		// lang.yml as enabling wrote it and deletes both files. The checks after the run therefore
		// see only what stopping writes.
		final String[] lang = new String[1];
		String out = run(new BufferedReader(new StringReader("stop")) {
			@Override
			public String readLine() throws IOException {
				lang[0] = JobsTest.read("lang.yml");
				assertTrue(new File(DATA, "config.yml").delete() && new File(DATA, "lang.yml").delete());
				return super.readLine();
			}
		});
		assertInOrder(out, "Metrics started", "Server stopped");
		assertInOrder(lang[0], "BATTELSPAWNSET:", "YOUMUSSTBEAPLAYER:", "COUNTDOWN: '&4COUNTDOWN %time%'", "alreadyXTREM:",
				"inv:\n  EASY: '&2Easy'", "  c: '&cCustom KIT FIGHT'", "kit:\n  helmet:", "  item: '&6Only items here pls'");
		// config.yml is written again on stop, with every default key present.
		assertEquals("Chooser: Chooser\nFighter: Fighter\nBOTKitName: MEKIT\nChanger: Changer\nMEKitName: MEKIT\n", read("config.yml"));
		assertTrue(new File(DATA, "lang.yml").exists());
	}

	@Test
	public void setBattelStoresThePlayersPlaceAndSaysTheAdminsMessage() throws Exception {
		// Only one key is given, so the check below shows that a value in the file wins over the
		// plug-in's default message.
		Files.write(new File(DATA, "lang.yml").toPath(), "BATTELSPAWNSET: '&4Arena set'\n".getBytes("UTF-8"));
		String out = run("op Admin", "Admin move 10 70 -5", "Admin /setBattel");
		assertInOrder(out, "[Admin] " + PR + "§4Arena set");
		// The stored place is the operator's position after the move, with world name, yaw and
		// pitch.
		assertEquals("X: 10.0\nY: 70.0\nZ: -5.0\nYaw: 0.0\nPitch: 0.0\nWorldname: world\n", read("Battelspawn.yml"));
	}

	@Test
	public void menuNpcsAreSpawnedAtThePlayer() throws Exception {
		String out = run("op Admin", "Admin move 1 64 2", "Admin /setBattler", "Admin /setBotKit", "Admin /setMeKit",
				"Admin /setBotEinstellung", "npcs");
		// All four menu NPCs are spawned at the operator's place, health 20, protected.
		String at = " at world 1.0 64.0 2.0 0.0 0.0 health 20.0, protected";
		// The ids are fixed per NPC, as the other tests that click them show: 365 is the Chooser,
		// 364 and 363 are the two kit editors, and 362 is the Changer. The parts are expected in
		// ascending id.
		assertInOrder(out, "[Admin] " + PR + "§4You have set the CHOOSER", "NPC 362 Changer" + at, "NPC 363 MEKIT" + at,
				"NPC 364 MEKIT" + at, "NPC 365 Chooser" + at);
	}

	@Test
	public void helpListsTheCommands() throws Exception {
		String out = run("op Admin", "Admin /Bot");
		assertInOrder(out, "[Admin] §6]---------------------[BattelBot]", "/Bot | Tell you that Help", "/setMeKit |", "/setBotKit |",
				"/setBotEinstellung |", "/setBattler |", "/setBattel | Set the Position where Players Battel", "[Admin] §6]-----");
	}

	@Test
	public void consoleAndNonOperatorsAreRefused() throws Exception {
		// A line with no name in front is typed at the console. Bob is never made an operator
		// here.
		String out = run("/setBattel", "Bob /setBattel", "Bob /setBattler", "Bob /setBotKit", "npcs");
		assertInOrder(out, PR + "§4You musst be a player");
		// The absence of any "[Bob]" line means Bob received no message at all, not even a
		// refusal.
		assertFalse(out, out.contains("[Bob]") || out.contains("NPC "));
		assertFalse(new File(DATA, "Battelspawn.yml").exists());
	}

	@Test
	public void difficultyIsChosenOnceAndAnotherClearsIt() throws Exception {
		// Traced: the first click on 10 chooses EASY; the second says it is already chosen. The
		// first click on 15 prints nothing but clears EASY, and the second then chooses HARD.
		// Every click is cancelled.
		String out = run(ARENA, "Bob rightclick 365", "Bob click 10", "Bob click 10", "Bob click 15", "Bob click 15");
		assertInOrder(out, "[Bob] opens BattelBot: 0=STAINED_GLASS_PANE{ }", "10=MUSHROOM_SOUP{§2Easy} 11=MUSHROOM_SOUP{§6Normal}",
				"13=DIAMOND_SWORD{§cDUEL ME}", "15=MUSHROOM_SOUP{§4Hard} 16=MUSHROOM_SOUP{§cXTREM}", "22=GOLD_HELMET{§cCustom KIT FIGHT}",
				"[Bob] " + PR + "§4You choose EASY\nclick cancelled\n[Bob] " + PR + "§4You have already choose EASY\n"
						+ "click cancelled\nclick cancelled\n[Bob] " + PR + "§4You choose HARD\n");
	}

	@Test
	public void duelCountsDownThenTheBotFightsThePlayer() throws Exception {
		// Bob holds a helmet before the duel. His first look shows him moved to the arena with
		// hand AIR and no armour, and the last look shows what he fights with.
		String out = run(ARENA, "Bob hold DIAMOND_HELMET", "Bob rightclick 365", "Bob click 16", "Bob click 13", "Bob look",
				"wait 10", "npcs", "wait 1", "npcs", "Bob look");
		// After "wait 10" the countdown has only reached 1, so that listing still shows the
		// Chooser alone. The bot 366, named after Bob and aimed at him, appears one second later.
		assertInOrder(out, "Bob at world 10.0 70.0 -5.0 0.0 0.0, health 20.0, SURVIVAL, hand AIR, armour null null null null, Inventory:,",
				"COUNTDOWN 10\n", "COUNTDOWN 9\n", "COUNTDOWN 1\nNPC 365", "NPC 365",
				"NPC 366 Bob at world 10.0 70.0 -5.0 0.0 0.0 health 20.0, flyable, target Bob, equipment [DIAMOND_SWORD{Dia Sword {DAMAGE_ALL=4,",
				"DIAMOND_CHESTPLATE{Dia Ruestung {PROTECTION_ENVIRONMENTAL=4,", "hand WOOD_SWORD");
		// split yields one more piece than there are matches, so this asserts that exactly one
		// listing shows the bot; Bob's second look comes after no further listing.
		assertEquals(1, out.split("NPC 366 ").length - 1);
	}

	@Test
	public void duelWithoutArenaIsRefused() throws Exception {
		// Without ARENA no fight place is stored, so the duel click must not start a countdown.
		String out = run("op Admin", "Admin /setBattler", "Bob rightclick 365", "Bob click 13", "wait 11", "npcs");
		// The "&4" stays untranslated in this message, unlike the PR prefix.
		assertInOrder(out, "[Bob] " + PR + "&4NO SPAWN");
		assertFalse(out, out.contains("COUNTDOWN") || out.contains("NPC 366"));
	}

	/** A kit editor refuses a stone in each armour slot with its kit.* message, then takes the five pieces clicked next. */
	static final String STONE_IN_ARMOUR_SLOTS = "Bob click 12 STONE\nBob click 13 STONE\nBob click 14 STONE\nBob click 15 STONE";
	static final String REFUSED_THEN_FIVE_TAKEN = "[Bob] &6Only Helmets here pls\nclick cancelled\n[Bob] &6Only Chestplate here pls\n"
			+ "click cancelled\n[Bob] &6Only leggins here pls\nclick cancelled\n[Bob] &6Only boots here pls\nclick cancelled\n"
			+ "click done\nclick done\nclick done\nclick done\nclick done\n";

	@Test
	public void botKitEditorTakesOnlyArmourInArmourSlotsAndDressesTheBot() throws Exception {
		// Bob closes the editor before starting the custom kit fight at slot 22, whose bot must
		// then wear the clicked pieces.
		String out = run(ARENA, "Admin /setBotKit", "Bob rightclick 364", STONE_IN_ARMOUR_SLOTS, "Bob click 12 DIAMOND_HELMET",
				"Bob click 13 DIAMOND_CHESTPLATE", "Bob click 14 DIAMOND_LEGGINGS", "Bob click 15 DIAMOND_BOOTS", "Bob click 11 STONE_SWORD",
				"Bob close", "Bob rightclick 365", "Bob click 22", "wait 11", "npcs");
		assertInOrder(out, "[Bob] opens BotKIT", REFUSED_THEN_FIVE_TAKEN,
				" Fighter at world 10.0 70.0 -5.0 0.0 0.0 health 20.0, target Bob, equipment [STONE_SWORD, DIAMOND_BOOTS, DIAMOND_LEGGINGS, DIAMOND_CHESTPLATE, DIAMOND_HELMET]");
	}

	@Test
	public void meKitEditorTakesOnlyArmourInArmourSlotsAndDressesThePlayer() throws Exception {
		String out = run(ARENA, "Admin /setMeKit", "Bob rightclick 363", STONE_IN_ARMOUR_SLOTS, "Bob click 12 GOLD_HELMET",
				"Bob click 13 GOLD_CHESTPLATE", "Bob click 14 GOLD_LEGGINGS", "Bob click 15 GOLD_BOOTS", "Bob click 11 IRON_SWORD",
				"Bob close", "Bob rightclick 365", "Bob click 22", "wait 11", "Bob look");
		assertInOrder(out, "[Bob] opens MeKIT", REFUSED_THEN_FIVE_TAKEN,
				"hand IRON_SWORD, armour GOLD_HELMET GOLD_CHESTPLATE GOLD_LEGGINGS GOLD_BOOTS");
	}

	@Test
	public void botIsNamedInTheAnvil() throws Exception {
		// Clicking 13 in Settings plays a sound and does not open the anvil at once; after "wait
		// 1" it is open. "wait 0.05", one tick, lets the close that AnvilGUI schedules for the
		// next tick happen before the last look.
		String out = run("op Admin", "Admin /setBotEinstellung", "Bob rightclick 362", "Bob click 13", "Bob look", "wait 1",
				"Bob click 0", "Bob rename Rex", "Bob click 2", "wait 0.05", "Bob look");
		assertInOrder(out, "[Bob] opens Settings", "13=ANVIL{CustomBotName}", "[Bob] sound CHEST_OPEN\nclick cancelled\nBob at world 0.0 64.0 0.0 0.0 0.0, health 20.0, SURVIVAL, hand AIR, armour null null null null, Inventory:\n",
				"[Bob] opens Repairing: 0=NAME_TAG{Set Botname}\nclick cancelled\n[Bob] anvil output NAME_TAG{Rex}\n",
				"[Bob] §6You have set Your botname: Rex\nclick cancelled\nBob at world 0.0 64.0 0.0 0.0 0.0, health 20.0, SURVIVAL, hand AIR, armour null null null null, Inventory:\n");
		// The chosen name is stored under bn with the player's name as key.
		assertTrue(read("config.yml").endsWith("bn:\n  Bob: Rex\n"));
	}

	@Test
	public void customKitFightUsesTheBotsNameAndDefaultKits() throws Exception {
		// Only the bot name is preset; every other setting comes from the plug-in's defaults.
		Files.write(new File(DATA, "config.yml").toPath(), "bn:\n  Bob: Rex\n".getBytes("UTF-8"));
		String out = run(ARENA, "Bob rightclick 365", "Bob click 22", "wait 11", "npcs", "Bob look");
		assertInOrder(out, "COUNTDOWN 1\n", " Rex at world 10.0 70.0 -5.0 0.0 0.0 health 20.0, target Bob, equipment "
				+ "[DIAMOND_SWORD, LEATHER_BOOTS, LEATHER_LEGGINGS, LEATHER_CHESTPLATE, LEATHER_HELMET]",
				"hand GOLD_SWORD, armour LEATHER_HELMET CHAINMAIL_CHESTPLATE IRON_LEGGINGS DIAMOND_BOOTS");
		// The bot must be listed as its own line with an id, not only inside a player's line.
		assertTrue(Pattern.compile("\nNPC \\d+ Rex at").matcher(out).find());
	}

	@Test
	public void hitBotEatsSoup() throws Exception {
		String out = run(ARENA, "Bob rightclick 365", "Bob click 10", "Bob click 13", "wait 11", "Bob hit 366 10", "Bob hit 366 9",
				"npcs", "wait 0.5", "npcs", "wait 0.4", "npcs");
		// Two hits take the bot from 20 to 10 and then to 1. Over the next 0.9 seconds its hand
		// goes from soup to bowl and back to the sword.
		assertInOrder(out, "NPC 366 health 10.0\n[Bob] Test 19\nNPC 366 health 1.0\n", "equipment [MUSHROOM_SOUP,", "equipment [BOWL,",
				"equipment [DIAMOND_SWORD,");
	}

	/** Alice's custom kit fight runs while Bob, who clicks the duel twice, counts down, wins and is sent back; then she wins. */
	@Test
	public void playerWinsWhenTheBotDies() throws Exception {
		// Alice starts 5 seconds before Bob, so her countdown ends first. Both are expected back
		// at their starting places, 5 64 5 and 3 64 3, after winning.
		String out = run(ARENA, "Alice move 5 64 5", "Alice rightclick 365", "Alice click 22", "wait 5", "Bob hold DIAMOND_HELMET",
				"Bob move 3 64 3", "Bob rightclick 365", "Bob click 16", "Bob click 13", "Bob click 13", "wait 11", "Bob hurt 5",
				"Bob hit 366 20", "npcs", "Bob look", "Alice hit Fighter 20", "Alice look");
		assertInOrder(out, "[Alice] " + PR + "§4COUNTDOWN 1\n", "[Bob] " + PR + "§4COUNTDOWN 1\n",
				"NPC 366 died\n[Broadcast] " + PR + "Bob WAS BETTER THAN I (XTREM BOT) congratulations\n", " Fighter at world 10.0 70.0 -5.0",
				"Bob at world 3.0 64.0 3.0 0.0 0.0, health 20.0, SURVIVAL, hand DIAMOND_HELMET, armour AIR AIR AIR AIR, Inventory: 0=DIAMOND_HELMET,",
				" died\nAlice at world 5.0 64.0 5.0 0.0 0.0, health 20.0");
		// Bob's second duel click must not start a second countdown, and the bot must not be
		// listed again after it dies.
		assertFalse(out, out.contains("NPC 366 Bob") || out.contains("COUNTDOWN 0"));
	}

	/** Alice, who came second, loses her custom kit fight first: only her bot goes, and Bob stays in his duel. */
	@Test
	public void playerLosesWhenHeDies() throws Exception {
		// Bob starts an EASY duel first; Alice starts her custom kit fight 5 seconds later, so
		// both bots are up after "wait 11".
		String out = run(ARENA, "Bob hold DIAMOND_HELMET", "Bob move 3 64 3", "Bob rightclick 365", "Bob click 10", "Bob click 13",
				"wait 5", "Alice hold GOLD_HELMET", "Alice move 5 64 5", "Alice rightclick 365", "Alice click 22", "wait 11",
				"Bob hit 366 5", "Alice die", "Alice look", "Bob place", "npcs",
				"Bob die", "npcs", "Bob look", "Bob rightclick 365", "Bob click 10");
		assertInOrder(out, "You choose EASY", "Alice died, killed by Fighter\nAlice respawned\n",
				"Alice at world 5.0 64.0 5.0 0.0 0.0, health 20.0, SURVIVAL, hand GOLD_HELMET, armour AIR AIR AIR AIR, Inventory: 0=GOLD_HELMET\n",
				"place cancelled\nNPC 365 Chooser", "NPC 366 Bob at world 10.0 70.0 -5.0 0.0 0.0 health 15.0",
				"Bob died, killed by Bob\nBob respawned\nNPC 365",
				"Bob at world 3.0 64.0 3.0 0.0 0.0, health 20.0, SURVIVAL, hand DIAMOND_HELMET, armour AIR AIR AIR AIR, Inventory: 0=DIAMOND_HELMET\n",
				"You choose EASY");
		// Each substring starts at a respawn, so the check covers only listings made after that
		// player's death.
		String afterAlice = out.substring(out.indexOf("Alice respawned")), afterBob = out.substring(out.indexOf("Bob respawned"));
		assertFalse(out, afterAlice.contains(" Fighter at") || afterBob.contains("NPC 366"));
	}

	@Test
	public void blocksAreProtectedOnlyDuringADuel() throws Exception {
		// Placing and breaking succeed before the duel click and are cancelled once it is made.
		String out = run(ARENA, "Bob place", "Bob break", "Bob rightclick 365", "Bob click 13", "Bob place", "Bob break");
		assertInOrder(out, "place done\nbreak done\n", "place cancelled\nbreak cancelled\n");
	}

	@Test
	public void soupHealsUpToSeventeenHealth() throws Exception {
		// At 20 health, using the soup is cancelled and the soup stays in hand. After 5 damage
		// (health 15) it gives 18 and leaves a bowl.
		String out = run("Bob hold MUSHROOM_SOUP", "Bob use", "Bob look", "Bob hurt 5", "Bob use", "Bob look");
		assertInOrder(out, "use cancelled\nBob at world 0.0 64.0 0.0 0.0 0.0, health 20.0, SURVIVAL, hand MUSHROOM_SOUP",
				"use done\nBob at world 0.0 64.0 0.0 0.0 0.0, health 18.0, SURVIVAL, hand BOWL");
	}
}
