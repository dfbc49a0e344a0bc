// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: nested sections kept in ordered maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;
    /** On the root: the defaults that the getters fall back to, when a path is not set here. */
    protected ConfigurationSection defaults;

    protected MemorySection() { this(null, ""); }

    protected MemorySection(MemorySection parent, String name) { this.parent = parent; this.name = name; }

    @Override
    public String getCurrentPath() {
        if (parent == null) return "";
        String p = parent.getCurrentPath();
        return p.isEmpty() ? name : p + "." + name;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection s) {
                for (String k : s.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    private Object getDefault(String path) {
        MemorySection root = this;
        while (root.parent != null) root = root.parent;
        String at = getCurrentPath();
        String full = at.isEmpty() ? path : at + "." + path;
        return root.defaults == null ? null : root.defaults.get(full);
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    @Override public boolean contains(String path, boolean ignoreDefault) { return (ignoreDefault ? get(path, null) : get(path)) != null; }
    @Override public boolean isSet(String path) { return get(path, null) != null; }
    @Override public Object get(String path) { return get(path, getDefault(path)); }

    @Override
    public Object get(String path, Object def) {
        if (path == null) return def;
        if (path.isEmpty()) return this;
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object v = map.get(path);
            return v == null ? def : v;
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child == null ? def : child.get(path.substring(dot + 1), def);
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            Object child = map.get(head);
            MemorySection s = child instanceof MemorySection m ? m : (MemorySection) (value == null ? null : createSection(head));
            if (s != null) s.set(path.substring(dot + 1), value);
            return;
        }
        if (value == null) map.remove(path);
        else if (value instanceof Map<?, ?> m) {
            MemorySection s = (MemorySection) createSection(path);
            for (Map.Entry<?, ?> e : m.entrySet()) s.set(String.valueOf(e.getKey()), e.getValue());
        } else map.put(path, value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection s = getConfigurationSection(head);
            if (s == null) s = createSection(head);
            return s.createSection(path.substring(dot + 1));
        }
        MemorySection s = new MemorySection(this, path);
        map.put(path, s);
        return s;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        // As on Paper: a section that only the defaults hold is created, empty, in this one.
        Object own = get(path, null);
        if (own != null) return own instanceof ConfigurationSection s ? s : null;
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
    @Override public boolean isList(String path) { return get(path) instanceof List; }
    @Override public String getString(String path) { return getString(path, getDefault(path) instanceof String d ? d : null); }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, null);
        return v == null || v instanceof ConfigurationSection ? def : String.valueOf(v);
    }

    @Override public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number d ? d.intValue() : 0); }

    @Override
    public int getInt(String path, int def) {
        Object v = get(path, null);
        if (v instanceof Number n) return n.intValue();
        // A string such as " 12 " is trimmed and parsed to 12, and an unparsable one gives def;
        // Bukkit's getInt gives def for any value that is not a Number.
        try { return v == null ? def : Integer.parseInt(String.valueOf(v).trim()); } catch (NumberFormatException e) { return def; }
    }

    @Override
    public long getLong(String path, long def) {
        Object v = get(path, null);
        if (v instanceof Number n) return n.longValue();
        // Strings are parsed here as in getInt; Bukkit gives def for any non-Number.
        try { return v == null ? def : Long.parseLong(String.valueOf(v).trim()); } catch (NumberFormatException e) { return def; }
    }

    @Override public double getDouble(String path) { return getDouble(path, getDefault(path) instanceof Number d ? d.doubleValue() : 0.0); }

    @Override
    public double getDouble(String path, double def) {
        Object v = get(path, null);
        if (v instanceof Number n) return n.doubleValue();
        // As in getInt, a numeric string is parsed, where Bukkit would give def.
        try { return v == null ? def : Double.parseDouble(String.valueOf(v).trim()); } catch (NumberFormatException e) { return def; }
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object v = get(path, null);
        if (v instanceof Boolean b) return b;
        // Only a Boolean counts in Bukkit; here the strings "true" and "false", in any case, count
        // too.
        if (v instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) return Boolean.parseBoolean(s);
        return def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> l) for (Object o : l) if (o != null && !(o instanceof Map)) out.add(String.valueOf(o));
        return out;
    }

    @Override
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        if (get(path) instanceof List<?> l) for (Object o : l) if (o instanceof Map<?, ?> m) out.add(m);
        return out;
    }

    /** Plain maps and lists, for writing back to YAML. */
    protected Map<String, Object> toPlain() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue() instanceof MemorySection s ? s.toPlain() : e.getValue());
        }
        return out;
    }
}
