package net.lorletix.oneblock.config;

/** Un oggetto di menus.yml con lo slot in cui va messo. */
public record MenuSlotItem(int slot, ItemTemplate template) {}
