// Stand-in for the ShadowBasics VIP service, written from the calls HubBridge makes: perk values set from the console.
package net.lorletix.basics.module.vip;

import java.util.Map;
import java.util.UUID;

public class VipService {
    private final Map<String, Double> values;

    public VipService(Map<String, Double> values) { this.values = values; }

    public double multiplier(UUID player, String perk, double defaultValue) { return values.getOrDefault(player + "|" + perk, defaultValue); }

    public boolean flag(UUID player, String flag) { return values.getOrDefault(player + "|" + flag, 0.0) != 0.0; }
}
