// Stand-in for the ShadowBasics suite registry, written from the calls SuiteBridge makes by reflection.
package net.lorletix.basics.api.suite;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SuiteRegistry {
    public final Map<String, PluginInfo> announced = new ConcurrentHashMap<>();

    public void announce(PluginInfo info) { announced.put(info.id(), info); }

    public record PluginInfo(String id, String displayName, String version, int apiVersion, List<Class<?>> provides) {
        public static Builder builder(String id) { return new Builder(id); }
    }

    public static final class Builder {
        private final String id;
        private String displayName = "", version = "";
        private int apiVersion;
        private List<Class<?>> provides = List.of();

        Builder(String id) { this.id = id; }

        public Builder displayName(String v) { displayName = v; return this; }
        public Builder version(String v) { version = v; return this; }
        public Builder apiVersion(int v) { apiVersion = v; return this; }
        public Builder provides(Class<?>[] v) { provides = List.of(v); return this; }
        public PluginInfo build() { return new PluginInfo(id, displayName, version, apiVersion, provides); }
    }
}
