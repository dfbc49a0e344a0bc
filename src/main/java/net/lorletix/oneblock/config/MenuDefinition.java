package net.lorletix.oneblock.config;

import java.util.Map;

/** Un menu di menus.yml: titolo, dimensione e oggetti per chiave. */
public record MenuDefinition(String title, int size, Map<String, MenuSlotItem> items) {

    public MenuSlotItem item(String key) {
        return items.get(key);
    }
}
