// Stand-in server: a player. What the player receives (chat, components, action bars, sounds, menus)
// is printed on the console as [NAME] ..., [NAME actionbar] ..., [NAME sound] ..., [NAME menu] ...
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerImpl extends EntityImpl.LivingImpl implements Player {
    private final StandInServer server;
    private final String name;
    private final InventoryImpl.PlayerInv inventory = new InventoryImpl.PlayerInv(this);
    boolean op;
    boolean online = true;
    boolean swimming, gliding;
    int level;
    private InventoryView view;
    private String lastMenu = "";
    private Scoreboard scoreboard;
    private Long playerTime;
    private WeatherType weather;

    PlayerImpl(StandInServer server, String name, UUID id, Location at) {
        super(id, EntityType.PLAYER, at);
        this.server = server;
        this.name = name;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    static String legacy(String text) { return text == null ? "" : text.replace('\u00A7', '&'); }

    private void print(String channel, String text) { server.print("[" + name + channel + "] " + legacy(text)); }

    // ---- CommandSender / Audience ----

    @Override public void sendMessage(String message) { print("", message); }
    @Override public void sendMessage(Component message) { print("", render(message)); }
    @Override public void sendActionBar(Component message) { print(" actionbar", render(message)); }

    static String render(Component c) {
        StringBuilder sb = new StringBuilder();
        render(c, sb);
        return sb.toString();
    }

    private static void render(Component c, StringBuilder sb) {
        if (c instanceof TextComponent t) sb.append(t.content());
        if (c.clickEvent() != null) sb.append(" {").append(c.clickEvent().value()).append('}');
        for (Component child : c.children()) render(child, sb);
    }

    @Override public boolean hasPermission(String permission) { return op || server.defaultPermission(permission); }
    @Override public String getName() { return name; }

    // ---- OfflinePlayer ----

    @Override public boolean hasPlayedBefore() { return true; }
    @Override public boolean isOnline() { return online; }

    // ---- Entity ----

    /** Counts teleports, so a move that a listener answered with a teleport is not applied after it. */
    int teleports;

    /**
     * Unlike Bukkit, no PlayerTeleportEvent is fired, so no listener can cancel or change the
     * move, and the call always returns true.
     */
    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        teleports++;
        return true;
    }

    // ---- HumanEntity ----

    @Override public PlayerInventory getInventory() { return inventory; }
    InventoryView getOpenInventory() { return view; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        // No InventoryOpenEvent is fired, so listeners cannot cancel the opening as they can on a
        // real server.
        view = new InventoryView(inv, ((InventoryImpl) inv).title);
        ((InventoryImpl) inv).viewers.add(this);
        lastMenu = "";
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == null) return;
        InventoryView closing = view;
        view = null;
        ((InventoryImpl) closing.getTopInventory()).viewers.remove(this);
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closing.getTopInventory()));
        lastMenu = "";
    }

    /** Prints the open menu if it changed since it was last printed. */
    void flushMenu() {
        String text = view == null ? "" : describe(view);
        if (!text.equals(lastMenu)) {
            lastMenu = text;
            if (!text.isEmpty()) server.print(text);
        }
    }

    String describe(InventoryView v) {
        StringBuilder sb = new StringBuilder("[" + name + " menu] " + legacy(v.getTitle()));
        Inventory top = v.getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            String display = meta != null && meta.hasDisplayName() ? meta.getDisplayName() : "";
            if (display.isBlank() && meta != null && meta.hasDisplayName()) continue;
            sb.append("\n  ").append(i).append(": ").append(item.getType());
            if (item.getAmount() != 1) sb.append(" x").append(item.getAmount());
            if (!display.isEmpty()) sb.append(" \"").append(legacy(display)).append('"');
            if (meta != null && meta.getLore() != null) for (String l : meta.getLore()) if (!l.isBlank()) sb.append(" | ").append(legacy(l));
        }
        return sb.toString();
    }

    // ---- Player ----

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { print(" sound", sound.name()); }

    /**
     * Does nothing here, while on a real server this resends the inventory contents to the
     * player's client.
     */
    @Override public void updateInventory() {}
    /**
     * The relative flag is ignored and the time is stored as given, whereas in Bukkit a relative
     * time is an offset that keeps moving with the world clock.
     */
    @Override public void setPlayerTime(long time, boolean relative) { playerTime = time; }
    @Override public void resetPlayerTime() { playerTime = null; }
    long getPlayerTime() { return playerTime == null ? -1 : playerTime; }
    @Override public void setPlayerWeather(WeatherType type) { weather = type; }
    @Override public void resetPlayerWeather() { weather = null; }
    WeatherType getPlayerWeather() { return weather; }
    @Override public Scoreboard getScoreboard() { return scoreboard; }
    @Override public void setScoreboard(Scoreboard board) { scoreboard = board; }
    @Override public boolean isSwimming() { return swimming; }
    @Override public boolean isGliding() { return gliding; }

    List<String> sidebar() {
        return scoreboard instanceof Scoreboards.Board b ? b.sidebar() : new ArrayList<>();
    }

    @Override public String toString() { return "Player{" + name + "}"; }
}
