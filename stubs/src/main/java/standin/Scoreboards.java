// Stand-in server: scoreboards with objectives, scores and teams, and the sidebar as a player sees it.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class Scoreboards implements ScoreboardManager {
    private final Board main = new Board();

    @Override public Scoreboard getMainScoreboard() { return main; }
    @Override public Scoreboard getNewScoreboard() { return new Board(); }

    static final class Board implements Scoreboard {
        final Map<String, Obj> objectives = new LinkedHashMap<>();
        final Map<String, TeamImpl> teams = new LinkedHashMap<>();

        @Override public Objective getObjective(String name) { return objectives.get(name); }

        Objective getObjective(DisplaySlot slot) {
            return objectives.values().stream().filter(o -> o.slot == slot).findFirst().orElse(null);
        }

        @Override
        public Objective registerNewObjective(String name, String criteria, String displayName) {
            if (objectives.containsKey(name)) throw new IllegalArgumentException("Objective " + name + " already exists");
            Obj o = new Obj(this, name, displayName);
            objectives.put(name, o);
            return o;
        }

        @Override public Team getTeam(String name) { return teams.get(name); }

        @Override
        public Team registerNewTeam(String name) {
            if (teams.containsKey(name)) throw new IllegalArgumentException("Team " + name + " already exists");
            TeamImpl t = new TeamImpl(this, name);
            teams.put(name, t);
            return t;
        }

        @Override public void resetScores(String entry) { for (Obj o : objectives.values()) o.scores.remove(entry); }
        void clearSlot(DisplaySlot slot) { for (Obj o : objectives.values()) if (o.slot == slot) o.slot = null; }

        /** The sidebar lines, top first: team prefix + entry + suffix. */
        List<String> sidebar() {
            List<String> out = new ArrayList<>();
            Obj o = (Obj) getObjective(DisplaySlot.SIDEBAR);
            if (o == null) return out;
            out.add(o.displayName);
            o.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()))
                    .forEach(e -> {
                        TeamImpl t = teams.values().stream().filter(x -> x.entries.contains(e.getKey())).findFirst().orElse(null);
                        out.add(t == null ? e.getKey() : t.prefix + e.getKey() + t.suffix);
                    });
            return out;
        }
    }

    static final class Obj implements Objective {
        final Board board;
        final String name;
        String displayName;
        DisplaySlot slot;
        final Map<String, Integer> scores = new LinkedHashMap<>();

        Obj(Board board, String name, String displayName) { this.board = board; this.name = name; this.displayName = displayName; }

        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String n) { displayName = n; }
        @Override public DisplaySlot getDisplaySlot() { return slot; }

        @Override
        public void setDisplaySlot(DisplaySlot s) {
            if (s != null) board.clearSlot(s);
            slot = s;
        }

        @Override
        public Score getScore(String entry) {
            return new Score() {
                @Override public void setScore(int score) { scores.put(entry, score); }
            };
        }

        @Override public void unregister() { board.objectives.remove(name); }
    }

    static final class TeamImpl implements Team {
        final Board board;
        final String name;
        String prefix = "", suffix = "";
        final Set<String> entries = new LinkedHashSet<>();

        TeamImpl(Board board, String name) { this.board = board; this.name = name; }

        /**
         * Null becomes empty text here, whereas Bukkit rejects a null prefix or suffix with
         * IllegalArgumentException.
         */
        @Override public void setPrefix(String p) { prefix = p == null ? "" : p; }
        @Override public void setSuffix(String s) { suffix = s == null ? "" : s; }
        @Override public boolean hasEntry(String e) { return entries.contains(e); }
        /**
         * The entry is not taken off the board's other teams, so it may sit on several. In Bukkit,
         * adding it moves it from its previous team.
         */
        @Override public void addEntry(String e) { entries.add(e); }
        @Override public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
        @Override public void unregister() { board.teams.remove(name); }
    }
}
