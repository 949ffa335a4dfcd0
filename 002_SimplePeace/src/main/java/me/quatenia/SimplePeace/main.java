/*
 * Lets players agree on peace so that damage between them is cancelled, using the plugin config as
 * the only store. Each player has a list of lower-cased partner names under "peace.<name>", and a
 * pending offer sits under "invite.<invitee>" with the inviter's name as its value. The /friede
 * command creates, accepts, declines and dissolves these entries and saves the config. The damage
 * listener reads the same lists on every hit from a player or a player's arrow. Pending offers are
 * wiped each time the plugin is enabled.
 */
package me.quatenia.SimplePeace;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	
	public Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable()
	{
		this.getDescription();
		System.out.println( "SimplePeace by Marlow V 1.0");
		
		// Runs before the listener is registered, so leftover invites from the last run are
		// already gone when events start.
		loadConfig();
		
		/* EVENTS */
		PluginManager pm = Bukkit.getPluginManager();
		// The plugin registers itself as the listener, so onFriedeDMG receives damage events from
		// here on.
		pm.registerEvents(this, this);
	}
	
	private void loadConfig() {
		// Setting the whole "invite" section to null drops every pending offer, so an offer does
		// not outlive a restart.
		getConfig().set("invite", null);
		
		// Copies any missing default values into the live config, and saveConfig then writes the
		// result, including the cleared invites, to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	public void onDisable() {
		this.getDescription();

		System.out.println( "SimplePeace by Marlow V 1.0");
	}
	
	/**
	 * Peace is checked from both sides: if only "peace.alex" holds "bob", a hit from bob on alex
	 * is still cancelled, because alex's list is searched for the damager as well. Both names are
	 * lower-cased first, so "Bob" matches a stored "bob".
	 */
	@EventHandler
	   public void onFriedeDMG(EntityDamageByEntityEvent event) {
	       
	       Entity entity = event.getEntity();
	       Entity damager = event.getDamager();
	       
	       if(damager instanceof Player) {
	       	
	       	//### Player -> Player	
	       	if (entity instanceof Player) {	           
	               
	               List<String> damagerPeace = getConfig().getStringList("peace."+((Player) damager).getName().toLowerCase());
	               List<String> EnemyPeace = getConfig().getStringList("peace."+((Player) entity).getName().toLowerCase());
	               
	               if (damagerPeace.contains(((Player) entity).getName().toLowerCase()) || EnemyPeace.contains(((Player) damager).getName().toLowerCase())) 
	               {
	               	((Player)damager).sendMessage("§bDu Jetzt mit §6"+((Player)entity).getName()+" §bFrieden geschlossen!");
	                   event.setCancelled(true);
	               }
	           }	
	       	
	       //### Arrow -> Player
	       } else {
	           // Only arrows count among indirect hits. The shooter is looked up, and the hit is
	           // judged only when a player shot another player.
	           if(event.getDamager() instanceof Arrow) {
	               LivingEntity shooter = ((Arrow)event.getDamager()).getShooter();
	               
	               if(shooter instanceof Player && entity instanceof Player)
	               {
	               	List<String> damagerPeace = getConfig().getStringList("peace."+((Player) shooter).getName().toLowerCase());
	               	List<String> EnemyPeace = getConfig().getStringList("peace."+((Player) entity).getName().toLowerCase());
	                   
	                   if (damagerPeace.contains(((Player) entity).getName().toLowerCase()) || EnemyPeace.contains(((Player) shooter).getName().toLowerCase())) {
	                   	((Player)shooter).sendMessage("§bDu Jetzt mit §6"+((Player)entity).getName()+" §bFrieden geschlossen!");
	                       event.setCancelled(true);
	               		}
	               }
	           }
	          	
	       }
	   }
	
	/**
	 * Each branch only sends messages or edits the config, then falls through to a single return
	 * true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
			Player p = (Player)sender;

		//########################################
		//#### Friede
		//########################################
		if(cmd.getName().equalsIgnoreCase("friede")) {
			// With no arguments the command shows a help box.
			if(args.length == 0) {
				p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
				p.sendMessage("§bFriede schliessen/auflösen:§6 /friede [Spielername]");
				p.sendMessage("§bFriedensliste:§6 /friede list");
				p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
				
			} else if(args.length == 1 && args[0].equalsIgnoreCase("list"))
			{
				// Prints the sender's partners numbered from 1, one line each.
				if(getConfig().getStringList("peace."+p.getName().toLowerCase()) != null)
				{
					List<String> PeaceList = getConfig().getStringList("peace."+p.getName().toLowerCase());
					int i = 0;
					p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
					for (String name: PeaceList) {
						i++;
						p.sendMessage("§b"+i+".§6 "+name);
				    }
					p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
					
				} else {
					p.sendMessage ("§4Fehler: §3Du hast noch keinen Frieden geschlossen!");
				}
				
			}else if (args.length == 1 && args[0].equalsIgnoreCase("annehmen"))
			{
				// An offer is keyed by the receiver, so a player holds at most one offer, from
				// whoever asked last.
				if(getConfig().contains("invite."+p.getName().toLowerCase()))
				{
					String enemyName = getConfig().getString("invite."+p.getName().toLowerCase());
					// The offering player must be online. If not, the offer stays stored and the
					// receiver can try again.
					if(Bukkit.getPlayer(enemyName) != null)
					{
						Bukkit.broadcastMessage("§6"+p.getName()+" §bund §6"+Bukkit.getPlayer(enemyName).getName()+" §bHaben Frieden geschlossen!");
						
						List<String> PeaceList = getConfig().getStringList("peace."+p.getName().toLowerCase());
						// Each player's name is added to the other's list, so the lists stay
						// symmetric, as the removal in the dissolve branch also expects.
						PeaceList.add(enemyName.toLowerCase());
						
						List<String> PeaceList2 = getConfig().getStringList("peace."+enemyName.toLowerCase());
						PeaceList2.add(p.getName().toLowerCase());
						
						// Both invite keys are cleared, and then both updated lists are written
						// back before one save.
						getConfig().set("invite."+enemyName.toLowerCase(), null);
						getConfig().set("invite."+p.getName().toLowerCase(), null);
						getConfig().set("peace."+p.getName().toLowerCase(), PeaceList);
						getConfig().set("peace."+enemyName.toLowerCase(), PeaceList2);
						saveConfig();
					} else {
						p.sendMessage("§b§lFehler: Dieser Spieler ist nicht online!");
					}
				} else {
					p.sendMessage("§4Fehler: §bDu hast kein Friedensangebot bekommen!");
				}
				
			} else if (args.length == 1 && args[0].equalsIgnoreCase("ablehnen"))
			{
				if(getConfig().contains("invite."+p.getName().toLowerCase()))
				{
					String enemyName = getConfig().getString("invite."+p.getName().toLowerCase());
					if(Bukkit.getPlayer(enemyName) != null)
					{
						Bukkit.broadcastMessage("§6"+p.getName()+" §bHat das Friedensangebot von §6"+Bukkit.getPlayer(enemyName).getName()+" §babglehnt!");
						
						// A refusal clears the same two keys as an acceptance but changes no peace
						// list.
						getConfig().set("invite."+enemyName.toLowerCase(), null);
						getConfig().set("invite."+p.getName().toLowerCase(), null);
					} else {
						p.sendMessage("§3§lFehler: Dieser Spieler ist nicht online!");
					}
				} else {
					p.sendMessage("§4Fehler: §bDu hast kein Friedensangebot bekommen!");
				}
				
			} else if (args.length == 1 && !args[0].equalsIgnoreCase("annehmen") && !args[0].equalsIgnoreCase("list"))
			{
				// Names are compared in lower case, so "Alex" cannot offer peace to "alex".
				if(!args[0].toLowerCase().equals(p.getName().toLowerCase()))
				{
					if(Bukkit.getPlayerExact(args[0]) != null)
					{
						List<String> PeaceList = getConfig().getStringList("peace."+p.getName().toLowerCase());
						// Toggle: a name missing from the sender's list gets an offer, and a name
						// already present ends the peace.
						if(!PeaceList.contains(args[0].toLowerCase())) 
						{
							// Writing under the target's key replaces any earlier offer that
							// target still had pending.
							getConfig().set("invite."+args[0].toLowerCase(), p.getName().toLowerCase());
							saveConfig();
							
							Player Enemy = Bukkit.getPlayer(args[0]);
							Enemy.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
							Enemy.sendMessage("§6"+p.getName()+" §bbietet dir Frieden an!");
							Enemy.sendMessage("§bAnnehmen mit: §6/friede annehmen");
							Enemy.sendMessage("§bAblehnen mit: §6/friede ablehnen");
							Enemy.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
							
							p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
							p.sendMessage("§bDu hast dem Spieler §6"+Bukkit.getPlayer(args[0]).getName()+" §bFrieden angeboten!");
							p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
						} else {
							p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
							p.sendMessage("§bDu hast den Frieden mit §6"+Bukkit.getPlayer(args[0]).getName()+" §baufgelöst!");
							p.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
								
							Player Enemy = Bukkit.getPlayer(args[0]);
							Enemy.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
							Enemy.sendMessage("§6"+p.getName()+" §bhat den Frieden mit dir aufgelöst!");
							Enemy.sendMessage("§b[]========= §6§lSimplePeace §b=========[]");
							
							// The name is removed from both lists and both lists are written back,
							// undoing the two adds made on acceptance.
							List<?> PeaceListFirst = getConfig().getStringList("peace."+p.getName().toLowerCase());
							PeaceListFirst.remove(args[0].toLowerCase());
							
							List<?> PeaceListSecond = getConfig().getStringList("peace."+args[0].toLowerCase());
							PeaceListSecond.remove(p.getName().toLowerCase());
							
							getConfig().set("peace."+p.getName().toLowerCase(), PeaceListFirst);
							getConfig().set("peace."+args[0].toLowerCase(), PeaceListSecond);
							saveConfig();
						}
						
					} else {
						p.sendMessage("§4Fehler: §bDieser Spieler ist nicht online!");
					}
						
				} else {
					p.sendMessage("§4Fehler: §bDu kannst kein Frieden mit dir selbst schliessen!");
				}
			} else {
				// Reached with two or more arguments.
				p.sendMessage("§4Fehler: §bDu hast kein Friedensangebot bekommen!");
			}
		} else {
			
			// Any other command handled by this plugin only gets a usage hint.
			p.sendMessage("§4Fehler: §bBenutze: §6/friede");
		}
		// Returning true keeps Bukkit from also printing the command's usage text.
		return true;

	}
}
