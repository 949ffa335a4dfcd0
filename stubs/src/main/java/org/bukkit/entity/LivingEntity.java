// Stand-in for Bukkit's LivingEntity: a player or a mob.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
