/*
 * Lets players make mutual peace so that hits between them are cancelled. Everything lives in the
 * plugin config: "peace.<lowercase name>" holds the lowercase names that player is at peace with,
 * and "invite.<lowercase target>" holds the lowercase name of whoever last offered peace to that
 * target. The command handler writes these entries and saves them; the damage listener only reads
 * the peace lists. onEnable prepares the config before it registers the listener, so events always
 * see the cleaned config.
 */
package me.quatenia.SimplePeace;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {

	public Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onEnable() {
		System.out.println("SimplePeace by ExampleDev V 1.0");

		// Runs before listener registration, so damage events never see invites left over from an
		// earlier run.
		loadConfig();

		Bukkit.getPluginManager().registerEvents(this, this);

		// Any exception thrown while starting Metrics is caught, so a failure only prints a line
		// and the plugin stays enabled.
		startMetrics();
	}

	public void startMetrics() {
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (Exception e) {
			System.out.println("Fehler Bei Metrics");
		}
	}

	private void loadConfig() {
		// Removes the whole invite section on every load, so pending offers do not survive a
		// restart while peace lists are kept.
		getConfig().set("invite", null);
		// With copyDefaults(true), the Tag value is written to the saved file only when it is
		// absent, and saveConfig then persists it.
		getConfig().addDefault("Tag", "§6§l SimplePeace ");

		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public void onDisable() {
		System.out.println("SimplePeace by ExampleDev V 1.0");
	}

	@EventHandler
	public void onFriedeDMG(EntityDamageByEntityEvent event) {
		Entity damaged = event.getEntity();
		Entity damager = event.getDamager();

		// Only direct player hits and arrows are handled; any other damager leaves the event
		// untouched.
		if (damager instanceof Player) {
			if (damaged instanceof Player) {
				List<String> p1list = this.getConfig().getStringList(
						"peace." + ((Player) damager).getName().toLowerCase());
				List<String> p2list = this.getConfig().getStringList(
						"peace." + ((Player) damaged).getName().toLowerCase());

				if (p1list.contains(((Player) damaged).getName().toLowerCase())
						|| p2list.contains(((Player) damager).getName()
								.toLowerCase())) {
					((CommandSender) damager).sendMessage("§bDu hast mit §6"
							+ ((Player) damaged).getName()
							+ " §bFrieden geschlossen!");
					event.setCancelled(true);
				}
			}
		} else if (damager instanceof Arrow) {
			// The shooter may be a mob or null; the instanceof test is false for both, so only
			// player-shot arrows are checked.
			LivingEntity shooter = ((Arrow) event.getDamager()).getShooter();
			if (shooter instanceof Player && damaged instanceof Player) {
				List<String> p1list = this.getConfig().getStringList(
						"peace." + ((Player) shooter).getName().toLowerCase());
				List<String> p2list = this.getConfig().getStringList(
						"peace." + ((Player) damaged).getName().toLowerCase());

				if (p1list.contains(((Player) damaged).getName().toLowerCase())
						|| p2list.contains(((Player) shooter).getName()
								.toLowerCase())) {
					((CommandSender) shooter).sendMessage("§bDu hast mit §6"
							+ ((Player) damaged).getName()
							+ " §bFrieden geschlossen!");
					event.setCancelled(true);
				}
			}
		}

	}

	/**
	 * Dispatches on the command name and returns true on every path, so Bukkit never prints the
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Read once per call and placed in every banner line.
		String tag = this.getConfig().getString("Tag");
		if (cmd.getName().equalsIgnoreCase("friede")) {
			// Only /friede needs a Player: the console gets an error instead.
			if (!(sender instanceof Player)) {
				sender.sendMessage("§4Fehler: §bNur Spieler können §6/friede §bbenutzen!");
				return true;
			}
			Player player = (Player) sender;
			// With no argument, help is shown. "list", "annehmen" and "ablehnen" are keywords. Any
			// other single argument is taken as a player name, and two or more arguments fall
			// through to the final else.
			if (args.length == 0) {
				player.sendMessage("§b[]========[" + tag + "§b]========[]");
				player.sendMessage("§bFriede schliessen/auflösen:§6 /friede [Spielername]");
				player.sendMessage("§bFriedensliste:§6 /friede list");
				player.sendMessage("§b[]========[" + tag + "§b]========[]");
			} else if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
				if (!this.getConfig().getStringList(
						"peace." + player.getName().toLowerCase()).isEmpty()) {
					List<String> list = this.getConfig().getStringList(
							"peace." + player.getName().toLowerCase());
					// Counter makes the numbering start at 1 for the first entry.
					int i = 0;
					player.sendMessage("§b[]========[" + tag + "§b]========[]");
					for (String s : list) {
						i++;
						player.sendMessage("§b" + i + ".§6 " + s);
					}
					player.sendMessage("§b[]========[" + tag + "§b]========[]");
				} else {
					player.sendMessage("§4Fehler: §3Du hast noch keinen Frieden geschlossen!");
				}
			} else if (args.length == 1 && args[0].equalsIgnoreCase("annehmen")) {
				// Offers are keyed by the receiver's lowercase name, so only the last offer a
				// player received can be accepted.
				if (this.getConfig().contains("invite." + player.getName().toLowerCase())) {
					String p2 = this.getConfig().getString(
							"invite." + player.getName().toLowerCase());
					if (Bukkit.getPlayerExact(p2) == null) {
						player.sendMessage("§b§lFehler: Dieser Spieler ist nicht online!");
						return true;
					}

					Bukkit.broadcastMessage("§6" + player.getName()
							+ " §bund §6" + Bukkit.getPlayerExact(p2).getName()
							+ " §bHaben Frieden geschlossen!");

					// Each side's list gets the other's name, which keeps the peace symmetric.
					// Both invite keys are cleared so an offer in the other direction is dropped
					// too, and then everything is saved.
					List<String> playerList = this.getConfig().getStringList(
							"peace." + player.getName().toLowerCase());
					playerList.add(p2.toLowerCase());
					List<String> p2list = this.getConfig().getStringList(
							"peace." + p2.toLowerCase());
					p2list.add(player.getName().toLowerCase());
					this.getConfig().set(
							"invite." + p2.toLowerCase(), null);
					this.getConfig().set(
							"invite." + player.getName().toLowerCase(), null);
					this.getConfig().set(
							"peace." + player.getName().toLowerCase(), playerList);
					this.getConfig().set(
							"peace." + p2.toLowerCase(), p2list);
					saveConfig();
				} else {
					player.sendMessage("§4Fehler: §bDu hast kein Friedensangebot bekommen!");
				}
			} else if (args.length == 1 && args[0].equalsIgnoreCase("ablehnen")) {
				if (this.getConfig().contains("invite." + player.getName().toLowerCase())) {
					String p2 = this.getConfig().getString(
							"invite." + player.getName().toLowerCase());
					if (Bukkit.getPlayerExact(p2) == null) {
						player.sendMessage("§3§lFehler: Dieser Spieler ist nicht online!");
						return true;
					}

					Bukkit.broadcastMessage("§6" + player.getName()
							+ " §bHat das Friedensangebot von §6"
							+ Bukkit.getPlayerExact(p2).getName()
							+ " §babglehnt!");
					// Clears both invite keys so that neither pending offer between the two
					// players remains.
					this.getConfig().set(
							"invite." + p2.toLowerCase(), null);
					this.getConfig().set(
							"invite." + player.getName().toLowerCase(), null);
				} else {
					player.sendMessage("§4Fehler: §bDu hast kein Friedensangebot bekommen!");
				}

				
			} else if (args.length == 1 && !args[0].equalsIgnoreCase("annehmen") 
					&& !args[0].equalsIgnoreCase("list")) {
				// The names are compared in lowercase, so a player cannot offer peace to
				// themselves by changing letter case.
				if (!args[0].toLowerCase().equals(player.getName().toLowerCase())) {
					if (Bukkit.getPlayerExact(args[0]) != null) {
						// Acts as a toggle: when the target is not yet in the sender's list an
						// offer is sent, and otherwise the peace is dissolved at once without the
						// target's consent.
						if (!this.getConfig().getStringList("peace." + player.getName().toLowerCase()).contains(
								args[0].toLowerCase())) {
							// A single value per key, so a newer offer to the same target replaces
							// the older one.
							this.getConfig().set(
									"invite." + args[0].toLowerCase(), player.getName().toLowerCase());
							saveConfig();
							Player p2 = Bukkit.getPlayer(args[0]);
							p2.sendMessage("§b[]========[" + tag + "§b]========[]");
							p2.sendMessage("§6" + player.getName()
									+ " §bbietet dir Frieden an!");
							p2.sendMessage("§bAnnehmen mit: §6/friede annehmen");
							p2.sendMessage("§bAblehnen mit: §6/friede ablehnen");
							p2.sendMessage("§b[]========[" + tag + "§b]========[]");
							
							player.sendMessage("§b[]========[" + tag + "§b]========[]");
							player.sendMessage("§bDu hast dem Spieler §6"
									+ Bukkit.getPlayer(args[0]).getName()
									+ " §bFrieden angeboten!");
							player.sendMessage("§b[]========[" + tag + "§b]========[]");

							
						} else {
							player.sendMessage("§b[]========[" + tag + "§b]========[]");
							player.sendMessage("§bDu hast den Frieden mit §6"
									+ Bukkit.getPlayer(args[0]).getName()
									+ " §baufgelöst!");
							player.sendMessage("§b[]========[" + tag + "§b]========[]");
							
							Player p2 = Bukkit.getPlayer(args[0]);
							p2.sendMessage("§b[]========[" + tag + "§b]========[]");
							p2.sendMessage("§6" + player.getName()
									+ " §bhat den Frieden mit dir aufgelöst!");
							p2.sendMessage("§b[]========[" + tag + "§b]========[]");
							List<String> playerList = this.getConfig().getStringList(
									"peace." + player.getName().toLowerCase());
							// List.remove(Object) drops the first matching entry. Both lists are
							// changed before one save, so the two sides stay in step.
							playerList.remove(args[0].toLowerCase());
							List<String> p2list = this.getConfig().getStringList(
									"peace." + args[0].toLowerCase());
							p2list.remove(player.getName().toLowerCase());
							this.getConfig().set(
									"peace." + player.getName().toLowerCase(), playerList);
							this.getConfig().set(
									"peace." + args[0].toLowerCase(), p2list);
							saveConfig();

						}
					} else {
						player.sendMessage("§4Fehler: §bDieser Spieler ist nicht online!");
					}
				} else {
					player.sendMessage("§4Fehler: §bDu kannst kein Frieden mit dir selbst schliessen!");
				}
			} else {
				// Reached for two or more arguments, which no branch above accepts.
				player.sendMessage("§4Fehler: §bDu hast kein Friedensangebot bekommen!");
			}

		} else if (!cmd.getName().equalsIgnoreCase("SimplePeace")) {
			// This message is sent for every command other than "friede" and /SimplePeace.
			sender.sendMessage("§4Fehler: §bBenutze: §6/friede");
		}

		// Anfang Info
		if (cmd.getName().equalsIgnoreCase("SimplePeace")){
			// Sent to any sender, including the console.
			sender.sendMessage(ChatColor.AQUA + "For the plugin is there no Commands");
			sender.sendMessage(ChatColor.DARK_AQUA + "http://simplepeace.example/");
			sender.sendMessage(ChatColor.DARK_RED + "Plugin by ExampleDev // ExampleHelper");
		}
		return true;
	}

}
