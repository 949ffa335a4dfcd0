// Stand-in for the Minecraft server: it loads one plug-in through its plugin.yml, then takes typed lines
// (join NAME, quit NAME, NAME /COMMAND, /COMMAND, NAME hit OTHER, NAME shoot OTHER, stop) and prints
// every message that a player or the console gets as "[NAME] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<String, Object> commands;
	private final CommandSender console = message -> tell("CONSOLE", message);

	/** Loads the plug-in from its jar or classes folder, with its data folder in plugins/NAME/ under workFolder, and enables it. */
	@SuppressWarnings("unchecked")
	public StandInServer(File pluginFile, File workFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() },
				StandInServer.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(workFolder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	/** Carries out one typed line; false after "stop". */
	public boolean type(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				command(console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(online(words[0]), words, 1);
			} else if (line.trim().equals("stop")) {
				plugin.onDisable();
				return false;
			} else if (words.length == 2 && words[0].equals("join")) {
				// Unlike Bukkit, joining fires no PlayerJoinEvent here, and quitting fires no
				// PlayerQuitEvent.
				Bukkit.players.add(player(words[1]));
				out.println(words[1] + " joined the game");
			} else if (words.length == 2 && words[0].equals("quit")) {
				Bukkit.players.remove(online(words[1]));
				out.println(words[1] + " left the game");
			} else if (words.length == 3 && words[1].equals("hit")) {
				damage(online(words[0]), words);
			} else if (words.length == 3 && words[1].equals("shoot")) {
				Player player = Bukkit.getPlayerExact(words[0]);
				LivingEntity shooter = player != null ? player : new LivingEntity() {
				};
				Arrow arrow = () -> shooter;
				damage(arrow, words);
			} else if (!line.isBlank()) {
				out.println("Lines: join NAME, quit NAME, NAME /COMMAND, /COMMAND, NAME hit OTHER, NAME shoot OTHER, stop");
			}
		} catch (NoSuchElementException e) {
			out.println(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace(out);
		}
		return true;
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		// Only plugin.yml command names match, in any case; Bukkit would also match their declared
		// aliases.
		for (String name : commands.keySet()) {
			if (name.equalsIgnoreCase(label)) {
				// The boolean onCommand returns is ignored here; Bukkit sends the command's
				// plugin.yml usage when it is false.
				plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, at + 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	private void damage(Entity damager, String[] words) throws Exception {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, online(words[2]));
		Bukkit.getPluginManager().callEvent(event);
		// No health is taken here; only the event's cancelled flag is reported, where Bukkit would
		// apply the damage.
		out.println(String.join(" ", words) + (event.isCancelled() ? ": cancelled" : ": damage dealt"));
	}

	private Player online(String name) {
		Player player = Bukkit.getPlayerExact(name);
		if (player == null) {
			throw new NoSuchElementException(name + " is not online");
		}
		return player;
	}

	private Player player(String name) {
		return new Player() {
			public String getName() {
				return name;
			}

			public void sendMessage(String message) {
				tell(name, message);
			}
		};
	}

	private void tell(String name, String message) {
		out.println("[" + name + "] " + message);
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		System.setOut(out);
		StandInServer server = new StandInServer(new File(args[0]), new File("."), out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.type(line)) {
		}
	}
}
