// Stand-in for Bukkit's Arrow: a shot arrow and who shot it.
package org.bukkit.entity;

public interface Arrow extends Entity {
	LivingEntity getShooter();
}
