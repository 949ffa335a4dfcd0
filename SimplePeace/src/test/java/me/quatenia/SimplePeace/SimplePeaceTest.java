/*
 * Runs the plug-in end to end and compares the exact text its answers print, § codes included,
 * each line headed by the receiver's name. Before each test a new server starts over a fresh
 * temporary folder with alice and bob online. Config tests type stop, which calls the plug-in's
 * onDisable, may edit config.yml, and call start to enable the plug-in again over the same folder.
 */
package me.quatenia.SimplePeace;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in in the stand-in server, from its plugin.yml, and types lines at it. */
class SimplePeaceTest {
	/**
	 * Frame of every boxed answer; the bracketed text is the Tag from config.yml.
	 */
	static final String FRAME = "§b[]========[§6§l SimplePeace §b]========[]";

	/**
	 * Each test gets its own empty folder, so no config.yml carries over.
	 */
	@TempDir
	File folder;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	StandInServer server;

	@BeforeEach
	void start() throws Exception {
		// Loads the built plug-in and its plugin.yml from target/classes; each new server also
		// empties the player list and the listener registry.
		server = new StandInServer(new File("target/classes"), folder, new PrintStream(output, true, UTF_8));
		type("join alice", "join bob");
	}

	void restart() throws Exception {
		type("stop");
		start();
	}

	Path config() {
		return folder.toPath().resolve("plugins/SimplePeace/config.yml");
	}

	/** Types the lines and gives back what they printed. */
	String type(String... lines) {
		// Without the reset, each answer would include what earlier lines printed.
		output.reset();
		for (String line : lines) {
			server.type(line);
		}
		// Decoded as UTF-8 like the PrintStream wrote it, since § takes two bytes.
		return output.toString(UTF_8);
	}

	static String lines(String... lines) {
		return String.join("\n", lines) + "\n";
	}

	@Test
	void enableWritesTagAndRestartKeepsPeaceButDropsOffers() throws Exception {
		assertTrue(Files.readString(config(), UTF_8).contains("Tag: '§6§l SimplePeace '"));
		// Leaves a peace between alice and bob and an open offer from alice to carol.
		type("join carol", "alice /friede bob", "bob /friede annehmen", "alice /friede carol");
		type("stop");
		// New tag text in the file shows up in the frames after the restart.
		Files.writeString(config(), Files.readString(config(), UTF_8).replace("§6§l SimplePeace", "§aNeu"), UTF_8);
		start();
		assertEquals(lines("[alice] §b[]========[§aNeu §b]========[]", "[alice] §b1.§6 bob",
				"[alice] §b[]========[§aNeu §b]========[]"), type("alice /friede list"));
		// The open offer to carol did not survive the restart; the peace with bob did.
		assertEquals(lines("carol joined the game", "[carol] §4Fehler: §bDu hast kein Friedensangebot bekommen!"),
				type("join carol", "carol /friede annehmen"));
	}

	@Test
	void friedeAloneShowsHelp() {
		assertEquals(lines("[alice] " + FRAME, "[alice] §bFriede schliessen/auflösen:§6 /friede [Spielername]",
				"[alice] §bFriedensliste:§6 /friede list", "[alice] " + FRAME), type("alice /friede"));
	}

	@Test
	void offerAcceptAndList() {
		// BOB still finds bob; bob gets his box before alice's confirmation.
		assertEquals(lines("[bob] " + FRAME, "[bob] §6alice §bbietet dir Frieden an!",
				"[bob] §bAnnehmen mit: §6/friede annehmen", "[bob] §bAblehnen mit: §6/friede ablehnen",
				"[bob] " + FRAME, "[alice] " + FRAME, "[alice] §bDu hast dem Spieler §6bob §bFrieden angeboten!",
				"[alice] " + FRAME), type("alice /friede BOB"));
		assertEquals(lines("[alice] §6bob §bund §6alice §bHaben Frieden geschlossen!",
				"[bob] §6bob §bund §6alice §bHaben Frieden geschlossen!"), type("bob /friede annehmen"));
		assertEquals(lines("[bob] " + FRAME, "[bob] §b1.§6 alice", "[bob] " + FRAME), type("bob /friede list"));
		assertTrue(type("alice /friede list").contains("[alice] §b1.§6 bob"));
	}

	@Test
	void offerThenDecline() {
		type("alice /friede bob");
		// The offer is gone after declining, and damage is still dealt.
		assertEquals(lines("[alice] §6bob §bHat das Friedensangebot von §6alice §babglehnt!",
				"[bob] §6bob §bHat das Friedensangebot von §6alice §babglehnt!"), type("bob /friede ablehnen"));
		assertEquals(lines("[bob] §4Fehler: §bDu hast kein Friedensangebot bekommen!"), type("bob /friede annehmen"));
		assertEquals("alice hit bob: damage dealt\n", type("alice hit bob"));
	}

	@Test
	void endingPeace() {
		type("alice /friede bob", "bob /friede annehmen");
		// Naming the partner again ends the peace, from either side.
		assertEquals(lines("[bob] " + FRAME, "[bob] §bDu hast den Frieden mit §6alice §baufgelöst!", "[bob] " + FRAME,
				"[alice] " + FRAME, "[alice] §6bob §bhat den Frieden mit dir aufgelöst!", "[alice] " + FRAME),
				type("bob /friede alice"));
		assertEquals("alice hit bob: damage dealt\n", type("alice hit bob"));
		assertEquals(lines("[alice] §4Fehler: §3Du hast noch keinen Frieden geschlossen!"), type("alice /friede list"));
	}

	@Test
	void errorAnswers() {
		// In order: Alice is yourself whatever the case, carol is offline, there is no offer to
		// accept or decline, the list is empty, and two names answer like an accept without an
		// offer.
		assertEquals(lines("[alice] §4Fehler: §bDu kannst kein Frieden mit dir selbst schliessen!",
				"[alice] §4Fehler: §bDieser Spieler ist nicht online!",
				"[alice] §4Fehler: §bDu hast kein Friedensangebot bekommen!",
				"[alice] §4Fehler: §bDu hast kein Friedensangebot bekommen!",
				"[alice] §4Fehler: §3Du hast noch keinen Frieden geschlossen!",
				"[alice] §4Fehler: §bDu hast kein Friedensangebot bekommen!"),
				type("alice /friede Alice", "alice /friede carol", "alice /friede annehmen", "alice /friede ablehnen",
						"alice /friede list", "alice /friede bob carol"));
	}

	@Test
	void offererOfflineKeepsTheOffer() {
		// With the offerer offline, accept and decline fail, yet the offer stays until alice
		// rejoins.
		type("alice /friede bob", "quit alice");
		assertEquals(lines("[bob] §b§lFehler: Dieser Spieler ist nicht online!",
				"[bob] §3§lFehler: Dieser Spieler ist nicht online!"), type("bob /friede annehmen", "bob /friede ablehnen"));
		type("join alice");
		assertTrue(type("bob /friede annehmen").contains("[bob] §6bob §bund §6alice §bHaben Frieden geschlossen!"));
	}

	@Test
	void damageIsCancelledWhenEitherSideListsTheOther() throws Exception {
		assertEquals(lines("alice hit bob: damage dealt", "bob shoot alice: damage dealt"),
				type("alice hit bob", "bob shoot alice"));
		type("stop");
		// Only alice lists bob, yet damage is cancelled both ways, melee and arrows; a zombie's
		// arrow and hits on carol still count.
		Files.writeString(config(), "peace:\n  alice:\n  - bob\n", UTF_8);
		start();
		assertEquals(lines("[alice] §bDu hast mit §6bob §bFrieden geschlossen!", "alice hit bob: cancelled",
				"[bob] §bDu hast mit §6alice §bFrieden geschlossen!", "bob hit alice: cancelled",
				"[bob] §bDu hast mit §6alice §bFrieden geschlossen!", "bob shoot alice: cancelled",
				"[alice] §bDu hast mit §6bob §bFrieden geschlossen!", "alice shoot bob: cancelled",
				"zombie shoot bob: damage dealt", "carol joined the game", "alice hit carol: damage dealt"),
				type("alice hit bob", "bob hit alice", "bob shoot alice", "alice shoot bob", "zombie shoot bob",
						"join carol", "alice hit carol"));
	}

	/**
	 * Same answer for a player and the console, apart from the bracketed name.
	 */
	static String info(String name) {
		return lines("[" + name + "] §bFor the plugin is there no Commands",
				"[" + name + "] §3http://simplepeace.example/", "[" + name + "] §4Plugin by ExampleDev // ExampleHelper");
	}

	@Test
	void simplePeaceFromAPlayer() {
		assertEquals(info("alice"), type("alice /SimplePeace"));
	}

	@Test
	void commandsFromTheConsole() {
		assertEquals(info("CONSOLE"), type("/SimplePeace"));
		assertEquals(lines("[CONSOLE] §4Fehler: §bNur Spieler können §6/friede §bbenutzen!"), type("/friede list"));
	}
}
