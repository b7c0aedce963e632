package de.talnolor.tariff;

import android.support.annotation.NonNull;

import de.talnolor.app.AppConfig;
import de.talnolor.app.AppContext;
import de.talnolor.data.ActionType;
import de.talnolor.data.Ticket;
import de.talnolor.data.TariffAction;
import de.talnolor.data.TariffData;
import de.talnolor.net.server.VersionInfo;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.TicketingProviderType;
import de.talnolor.utils.FareFormatter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds a list of tariffs to display.
 */
public class TariffListBuilder {
    /**
     * Builds tariff list from tariff data
     * @param context The app context
     * @param tariffData The tariff data from the server
     * @param overviewMode Whether tariffs that are not marked for the overview are left out
     * @return The list of tariffs to show in the app
     */
    public TariffListModel buildTariffs(AppContext context, TariffData tariffData, boolean overviewMode, String webURL) {
        // Walks groups, then entries, then sub entries. Each level is addressed through ids
        // fetched from tariffData, not by loop index.
        List<TariffGroup> entryGroups = new ArrayList<>();
        boolean hasQuickActionTariffs = false;
        boolean hasDetailTariffs = false;
        boolean hasTariffs = false;

        // Get the tariffs from the last response
        if (tariffData != null && tariffData.getGroupCount() != 0) {
            // Iterate over all groups to collect the tariffs
            for (int iG = 0; iG < tariffData.getGroupCount(); iG++) {
                List<TariffEntry> currentEntries = new ArrayList<>();
                int groupIdx = tariffData.getGroupId(iG);
                Hashtable<String, String> groupHashtable = tariffData.getGroupProps(groupIdx);
                String iconName = tariffData.getGroupKey(groupIdx);

                // Iterate over all entries in the current group
                for (int iE = 0; iE < tariffData.getEntryCount(groupIdx); iE++) {
                    int entryIdx = tariffData.getEntryId(groupIdx, iE);

                    // Iterate over all sub entries in the current entry
                    for (int iT = 0; iT < tariffData.getSubEntryCount(entryIdx); iT++) {
                        // Set for any sub entry, even one filtered out below, so the no-tariff
                        // note depends only on the server data.
                        hasTariffs = true;
                        int subEntryIdx = tariffData.getSubEntryId(entryIdx, iT);
                        Hashtable entryHashtable = tariffData.getEntryProps(subEntryIdx);

                        // Check whether or not the current tariff is relevant for the overview mode
                        if (!entryHashtable.containsKey("ShowInOverview") || entryHashtable.get("ShowInOverview").equals("false")) {
                            hasDetailTariffs = true;
                            if (!overviewMode) {
                                currentEntries.add(createEntry(context, tariffData, subEntryIdx, entryHashtable, webURL));
                            }
                            // We have a tariff that will be shown in the detail view, not for a tariff that will be shown in the overview
                            continue;
                        }

                        hasQuickActionTariffs = true;
                        currentEntries.add(createEntry(context, tariffData, subEntryIdx, entryHashtable, webURL));
                    }
                }

                // Add the group to the list when it is not empty (tarif data)
                String name = groupHashtable.get("SetName");
                String remark = groupHashtable.get("Remark");
                // Groups whose entries were all filtered out are left out of the list.
                if (!currentEntries.isEmpty()) {
                    entryGroups.add(new TariffGroup(name, remark, currentEntries, iconName));
                }
            }
        }

        // A tariff link is available and needs to be resolved
        TariffAction quickAction = null;
        if(tariffData != null && tariffData.getTariffInfo() != null) {
            // Data is null here, so the resolver never takes the EOS path for the overall tariff
            // info.
            quickAction = TariffLinkResolver.resolveTariff(context, tariffData.getTariffInfo(), null);
        }

        // Is a fallback text allowed, when no tariffs have been found?
        boolean showNoTariffNote = !hasTariffs && AppConfig.getInstance().getBoolean("DETAILS_TARIFF_NOTE_NO_TARIFF", false);

        //take ticketing in consideration for showing quick action
        boolean showQuickActionButtons;
        // With ticketing system setting 4 the buttons depend on whether any group remains after
        // filtering; otherwise on whether any detail tariff exists. Both also need the quick
        // action config flag.
        if (AppConfig.getInstance().getInt("TICKETING_SYSTEM", 0) == 4) {
            showQuickActionButtons = !entryGroups.isEmpty() && AppConfig.getInstance().getBoolean("DETAILS_TARIFF_QUICK_ACTION_SHOW", true);
        } else {
            showQuickActionButtons = hasDetailTariffs && AppConfig.getInstance().getBoolean("DETAILS_TARIFF_QUICK_ACTION_SHOW", true);
        }

        return new TariffListModel(entryGroups, hasQuickActionTariffs, showQuickActionButtons, hasDetailTariffs, showNoTariffNote, quickAction);
    }

    /**
     * Builds one entry. The long name is taken from "desc", then "Tarifflevel", then "fareName",
     * the first non-empty one winning. With none it is "".
     */
    private TariffEntry createEntry(AppContext context, TariffData tariffData, int tariffIdx, Hashtable hashtable, String webURL) {
        String shortName = tariffData.getEntryName(tariffIdx);
        String longName = "";

        if(hashtable.get("desc") != null) {
            longName = hashtable.get("desc").toString();
        }

        if(longName.length() == 0 && hashtable.get("Tarifflevel") != null) {
            longName = hashtable.get("Tarifflevel").toString();
        }

        if(longName.length() == 0 && hashtable.get("fareName") != null) {
            longName = hashtable.get("fareName").toString();
        }

        String price = FareFormatter.format(context.getContext(), tariffData.getEntryLevel(tariffIdx), tariffData.getEntryZone(tariffIdx));
        // From version 1.21 on, the tariff info of the entry is resolved
        if (VersionInfo.getVersion() >= 1.21) {
            TariffAction quickAction = TariffLinkResolver.resolveTariff(context, tariffData.getEntryTariffInfo(tariffIdx), tariffData);
            // The web URL is only passed on for web tariff links
            String ticketLink = null;
            // Only web tariff links carry the web URL; every other action gets null.
            if (quickAction.getType().equals(ActionType.TARIFF_WITH_WEB)) {
                ticketLink = webURL;
            }
            // The ticket is looked up by the resolved action's URL, which for library actions is
            // the decoded ticket key.
            Ticket ticket = tariffData.getTicket(quickAction.getUrl());
            return new TariffEntry(shortName, longName, price, quickAction, ticket, ticketLink);
        }
        else {
            Ticket ticket = tariffData.getEntryTicket(tariffIdx);

            // If the legacy way with TicketLink is used it needs to be processed here
            if (hashtable.containsKey("TicketLink") && hashtable.get("TicketLink").toString().length() > 0) {
                return createEntryWithTicketLink(context, hashtable, ticket, shortName, longName, price, webURL);
            // Otherwise the ticket is handed to the EOS ticketing
            } else if (ticket != null && TicketingManager.isEnabled(TicketingLibrary.EOS)) {
                return createEntryWithEos(context, ticket, shortName, longName, price);
            } else {
                return new TariffEntry(shortName, longName, price);
            }
        }
    }

    /**
     * Raw Hashtable values are read through toString().
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private TariffEntry createEntryWithTicketLink(AppContext context, Hashtable hashtable, Ticket ticket, String shortName, String longName, String price, String webURL) {
        TariffAction quickAction = new TariffAction();
        String webviewLink = null;
        // Here LIB is checked before EOS. A HANSECOM link that fails validation leaves the action
        // empty.
        if (TicketingManager.isEnabled(TicketingLibrary.LIB)) {
            LibTicketingProvider lib = TicketingManager.getProvider(LibTicketingProvider.class, context.getProfileId());
            if (lib != null) {
                if (lib.getType().equals(TicketingProviderType.HANSECOM_HANDY_TICKET)) {
                    if (lib.isValidLink(hashtable.get("TicketLink").toString(), TicketingManager.getConfig())) {
                        quickAction.set(ActionType.TARIFF_WITH_HANSE_COM_LIB, hashtable.get("TicketLink").toString());
                    }
                } else if (lib.getType().equals(TicketingProviderType.WEB)) {
                    quickAction.set(ActionType.TARIFF_WITH_WEB, hashtable.get("TicketLink").toString());
                    // Only the web provider passes the web URL on to the entry.
                    webviewLink = webURL;
                } else if (lib.getType().equals(TicketingProviderType.BYTEMARK)) {
                    quickAction.set(ActionType.TARIFF_WITH_BYTEMARK, hashtable.get("TicketLink").toString());
                }
            }
        } else if (TicketingManager.isEnabled(TicketingLibrary.EOS)) {
            TicketingBridge eos = TicketingManager.getProvider(TicketingBridge.class, context.getProfileId());
            if (eos != null) {
                // On this path a ticket that requires login never gets an action. The EOS action
                // carries no URL; the ticket travels separately.
                if (ticket != null && !ticket.requiresLogin()) {
                    quickAction.set(ActionType.TARIFF_WITH_EOS_MOBILE_SHOP, null);
                }
            }
        } else {
            // With neither library enabled, the raw TicketLink is opened as an external URL.
            quickAction.set(ActionType.URL_EXT, hashtable.get("TicketLink").toString());
        }
        return new TariffEntry(shortName, longName, price, quickAction, ticket, webviewLink);
    }

    @NonNull
    private TariffEntry createEntryWithEos(AppContext context, Ticket ticket, String shortName, String longName, String price) {
        TariffAction quickAction = new TariffAction();
        TicketingBridge eos = TicketingManager.getProvider(TicketingBridge.class);
        if (eos != null && (!ticket.requiresLogin() || eos.isTicketAvailable(context.getContext(), ticket))) {
            quickAction.set(ActionType.TARIFF_WITH_EOS_MOBILE_SHOP, null);
        }
        return new TariffEntry(shortName, longName, price, quickAction, ticket, null);
    }
}
