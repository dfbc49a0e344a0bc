// Stand-in for Bukkit's org.bukkit.entity.LivingEntity.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    boolean addPotionEffect(PotionEffect effect);
    Player getKiller();
}
