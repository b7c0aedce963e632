/*
 * Holds, unchanged after construction, what a tariff screen needs: the tariff groups plus flags
 * and a quick action that the caller works out. The model derives none of these values from the
 * groups, so whoever builds it keeps them consistent.
 */
package de.talnolor.tariff;

import de.talnolor.data.TariffAction;

import java.util.List;

/**
 * The tariffs to show for a connection or location, with what the screens show besides them.
 */
public class TariffListModel {
    /**
     * Stored as passed, so later changes the caller makes to this list show up in getGroups.
     */
    private final List<TariffGroup> groups;
    private final boolean hasQuickActionTariffs;
    private final boolean showQuickActionButtons;
    private final boolean hasDetailTariffs;
    private final boolean showNoTariffNote;
    private final TariffAction quickAction;

    public TariffListModel(List<TariffGroup> groups, boolean hasQuickActionTariffs, boolean showQuickActionButtons,
            boolean hasDetailTariffs, boolean showNoTariffNote, TariffAction quickAction) {
        this.groups = groups;
        this.hasQuickActionTariffs = hasQuickActionTariffs;
        this.showQuickActionButtons = showQuickActionButtons;
        this.hasDetailTariffs = hasDetailTariffs;
        this.showNoTariffNote = showNoTariffNote;
        this.quickAction = quickAction;
    }

    public List<TariffGroup> getGroups() {
        return groups;
    }

    /**
     * True if tariffs are marked for the overview.
     */
    public boolean hasQuickActionTariffs() {
        return hasQuickActionTariffs;
    }

    /**
     * Set apart from hasQuickActionTariffs: having marked tariffs and showing their buttons are
     * two values the caller sets on their own.
     */
    public boolean showQuickActionButtons() {
        return showQuickActionButtons;
    }

    /**
     * True if tariffs are left out of the overview, for the full list.
     */
    public boolean hasDetailTariffs() {
        return hasDetailTariffs;
    }

    public boolean showNoTariffNote() {
        return showNoTariffNote;
    }

    /**
     * The resolved link of the whole tariff, or null without tariff info.
     */
    public TariffAction getQuickAction() {
        return quickAction;
    }
}
