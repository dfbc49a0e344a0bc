package net.lorletix.oneblock.leaderboard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Le prime {@link #SIZE} posizioni di ogni classifica, calcolate fuori dal thread principale. */
public class LeaderboardService {

    public static final int SIZE = 10;

    public record Entry(String name, String formattedValue) {}

    private record Scored(String name, double score, String formattedValue) {}

    private final ShadowOneBlockPlugin plugin;

    public LeaderboardService(ShadowOneBlockPlugin plugin) {
        this.plugin = plugin;
    }

    /** Il callback riceve la classifica sul thread principale. */
    public void getTop(LeaderboardType type, Consumer<List<Entry>> callback) {
        List<Island> islands = plugin.getIslandManager().snapshot();
        List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            List<Scored> scored = new ArrayList<>();
            if (type == LeaderboardType.MONEY) {
                for (Player player : online) {
                    double money = plugin.getEconomyService().getBalance(player);
                    scored.add(new Scored(player.getName(), money, plugin.getEconomyService().format(money)));
                }
            } else {
                for (Island island : islands) {
                    scored.add(score(type, island));
                }
            }
            List<Entry> top = scored.stream()
                    .sorted(Comparator.comparingDouble(Scored::score).reversed())
                    .limit(SIZE)
                    .map(s -> new Entry(s.name(), s.formattedValue()))
                    .toList();
            Bukkit.getScheduler().runTask(plugin, () -> callback.accept(top));
        });
    }

    private Scored score(LeaderboardType type, Island island) {
        String name = ownerName(island);
        return switch (type) {
            case LEVEL -> {
                long level = plugin.getConfigManager().getIslandLevelConfig().levelFor(island.getPoints());
                // Points break ties between islands of the same level.
                yield new Scored(name, level * 1e12 + island.getPoints(), String.valueOf(level));
            }
            case PHASE -> {
                int number = plugin.getOneBlockService().phaseNumberOf(island);
                yield new Scored(name, number * 1e12 + island.getPhaseBlocks(),
                        number + " (" + island.getPhaseBlocks() + " blocchi)");
            }
            case BANK -> new Scored(name, island.getBankBalance(), plugin.getEconomyService().format(island.getBankBalance()));
            case LIKES -> {
                int likes = plugin.getLikeService().countFor(island.getId());
                yield new Scored(name, likes, String.valueOf(likes));
            }
            case MONEY -> throw new IllegalArgumentException("MONEY ranks players, not islands");
        };
    }

    private static String ownerName(Island island) {
        OfflinePlayer owner = Bukkit.getOfflinePlayer(island.getOwner());
        return owner.getName() != null ? owner.getName() : island.getOwner().toString().substring(0, 8);
    }
}
