package net.lorletix.oneblock.gui;

import org.bukkit.entity.Player;

/** Un menu a pagine: ogni sottoclasse disegna il suo contenuto e i suoi pulsanti di pagina. */
public abstract class PaginatedMenu extends Menu {

    /** Pagina corrente, da 0. */
    protected int page;

    protected PaginatedMenu(Player viewer) {
        super(viewer);
    }

    protected abstract int getTotalPages();

    protected void nextPage() {
        page = Math.max(0, Math.min(getTotalPages() - 1, page + 1));
        refresh();
    }

    protected void prevPage() {
        page = Math.max(0, Math.min(getTotalPages() - 1, page - 1));
        refresh();
    }
}
