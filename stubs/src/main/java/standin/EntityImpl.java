// Stand-in server: entities with a type and a location; monsters, animals, dropped items and projectiles.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Enemy;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public class EntityImpl implements Entity {
    private final UUID id;
    private final EntityType type;
    Location location;

    EntityImpl(UUID id, EntityType type, Location location) { this.id = id; this.type = type; this.location = location; }

    static Entity create(EntityType type, Location at) {
        if (type == EntityType.ARROW) return new ProjectileImpl(at, null);
        if (!type.isAlive()) return new EntityImpl(UUID.randomUUID(), type, at);
        // Classed as on Paper: some hostile mobs are Enemy but not Monster, some living ones neither.
        return switch (type) {
            case COW, PIG, SHEEP, CHICKEN, HORSE, WOLF, CAT, RABBIT -> new AnimalImpl(type, at);
            case SLIME, GHAST, PHANTOM, SHULKER -> new EnemyImpl(type, at);
            case VILLAGER, ARMOR_STAND, PLAYER -> new LivingImpl(UUID.randomUUID(), type, at);
            default -> new MonsterImpl(type, at);
        };
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public EntityType getType() { return type; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    /**
     * Always succeeds and only replaces the stored location, while on a real server teleport can
     * fail and return false.
     */
    @Override public boolean teleport(Location to) { location = to.clone(); return true; }

    @Override
    public void remove() {
        if (location.getWorld() instanceof WorldImpl w) w.entities.remove(this);
    }

    @Override public String getName() { return type.name(); }

    @Override
    public String toString() {
        return type + " at " + Math.round(location.getX() * 10) / 10.0 + "," + Math.round(location.getY() * 10) / 10.0 + "," + Math.round(location.getZ() * 10) / 10.0;
    }

    static class LivingImpl extends EntityImpl implements LivingEntity {
        final List<PotionEffect> effects = new ArrayList<>();
        double health = 20;
        Player killer;

        LivingImpl(UUID id, EntityType type, Location at) { super(id, type, at); }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            effects.removeIf(e -> e.getType() == effect.getType());
            effects.add(effect);
            return true;
        }

        Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects); }
        double getHealth() { return health; }
        void setHealth(double health) { this.health = health; }
        @Override public Player getKiller() { return killer; }
    }

    static final class MonsterImpl extends LivingImpl implements Monster {
        MonsterImpl(EntityType type, Location at) { super(UUID.randomUUID(), type, at); }
    }

    static final class EnemyImpl extends LivingImpl implements Enemy {
        EnemyImpl(EntityType type, Location at) { super(UUID.randomUUID(), type, at); }
    }

    static final class AnimalImpl extends LivingImpl implements Animals {
        AnimalImpl(EntityType type, Location at) { super(UUID.randomUUID(), type, at); }
    }

    static final class ItemImpl extends EntityImpl implements Item {
        private ItemStack stack;

        ItemImpl(Location at, ItemStack stack) { super(UUID.randomUUID(), EntityType.ITEM, at); this.stack = stack; }

        @Override public ItemStack getItemStack() { return stack.clone(); }
        @Override public String toString() { return "ITEM " + stack.getType() + " x" + stack.getAmount() + " at " + super.toString().replaceFirst("^ITEM at ", ""); }
    }

    static final class ProjectileImpl extends EntityImpl implements Projectile {
        private final ProjectileSource shooter;

        ProjectileImpl(Location at, ProjectileSource shooter) { super(UUID.randomUUID(), EntityType.ARROW, at); this.shooter = shooter; }

        @Override public ProjectileSource getShooter() { return shooter; }
    }
}
