// Stand-in for the ShadowRegions provider contract, written from the calls RegionBridge makes by reflection.
package net.lorletix.regions.api;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface RegionProvider {
    int apiVersion();
    List<String> regionsAt(Location location);
    boolean canBuild(Player player, Location location);
    boolean canEnter(Player player, Location location);
    boolean canTeleport(Player player, Location location);
    boolean isMember(Player player, Location location);
}
