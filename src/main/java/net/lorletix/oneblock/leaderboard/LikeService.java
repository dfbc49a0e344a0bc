package net.lorletix.oneblock.leaderboard;

import java.util.UUID;
import java.util.function.Consumer;

import net.lorletix.oneblock.ShadowOneBlockPlugin;
import net.lorletix.oneblock.db.LikeRepository;
import net.lorletix.oneblock.island.Island;

import org.bukkit.Bukkit;

/** I like alle isole: letti e scritti fuori dal thread principale. */
public class LikeService {

    private final ShadowOneBlockPlugin plugin;
    private final LikeRepository repository;

    public LikeService(ShadowOneBlockPlugin plugin, LikeRepository repository) {
        this.plugin = plugin;
        this.repository = repository;
    }

    /** Mette o toglie il like; il callback riceve true se ora c'è, sul thread principale. */
    public void toggleLikeAsync(Island target, UUID playerId, Consumer<Boolean> callback) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            boolean liked = repository.toggle(target.getId(), playerId);
            Bukkit.getScheduler().runTask(plugin, () -> callback.accept(liked));
        });
    }

    /** Da chiamare fuori dal thread principale. */
    public int countFor(UUID islandId) {
        return repository.countFor(islandId);
    }
}
