// Stand-in for Bukkit's Player: an online player, who can type commands and get messages.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender {
	String getName();
}
