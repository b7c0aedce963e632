/*
 * Robolectric tests of how tariff data becomes a list model and how tariff links resolve and open.
 * Fixtures are written as single-quoted JSON, turned into double quotes and parsed with Gson into
 * TariffData or TariffInfo. Link values are Base64-encoded first by link(). names() flattens a
 * model into one string, so each layout check is a single assertEquals. Every test calls launch()
 * first so that app exists. Tests that change static state (the server version, the set of enabled
 * ticketing libraries) do so after launch. Only the version is put back, in a finally block.
 */
package de.talnolor.tariff;

import android.util.Base64;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.avv.R;
import de.talnolor.data.ActionType;
import de.talnolor.data.TariffAction;
import de.talnolor.data.TariffData;
import de.talnolor.data.TariffInfo;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.net.server.VersionInfo;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ui.planner.PlannerTest;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TariffRulesTest extends PlannerTest {
    /**
     * Two groups: A holds One (level 100, zone, shown in the overview, with desc) and Two (level
     * 200, Tarifflevel and TicketLink), and B holds only Three (ShowInOverview false, fareName).
     * The string stops before the closing brace so callers can append "}" or more top-level
     * fields. The expected strings show each level as a price of level/100 in euros, e.g. 200 as
     * "2.00 €".
     */
    private static final String GROUPS = "{'groups':["
            + "{'key':'a','props':{'SetName':'A'},'entries':[{'subEntries':["
            + "{'name':'One','level':100,'zone':'1 zone','props':{'ShowInOverview':'true','desc':'first'}},"
            + "{'name':'Two','level':200,'props':{'Tarifflevel':'level two','TicketLink':'https://t/two'}}]}]},"
            + "{'key':'b','props':{'SetName':'B'},'entries':[{'subEntries':["
            + "{'name':'Three','level':300,'props':{'ShowInOverview':'false','fareName':'fare three'}}]}]}]";

    /**
     * NO_WRAP keeps line breaks out of the encoded value, which sits inside a JSON string.
     * getBytes() uses the platform charset, which only matters for non-ASCII values.
     */
    private static String link(String type, String value) {
        return "{'type':'" + type + "','value':'" + Base64.encodeToString(value.getBytes(), Base64.NO_WRAP) + "'}";
    }

    /**
     * Every apostrophe becomes a double quote, so fixture values must not contain one or the JSON
     * breaks.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /**
     * Produces "Group: name/description/price ...;" per group. Example: group A with only One
     * gives "A: One/first/1 zone: 1.00 €;". The zone is part of what getPrice returns, not of the
     * description.
     */
    private static String names(TariffListModel model) {
        StringBuilder names = new StringBuilder();
        for (TariffGroup group : model.getGroups()) {
            names.append(group.getName()).append(':');
            for (TariffEntry entry : group.getEntries()) {
                names.append(' ').append(entry.getName()).append('/').append(entry.getDescription()).append('/').append(entry.getPrice());
            }
            names.append(';');
        }
        return names.toString();
    }

    @Test
    public void theOverviewKeepsOnlyItsTariffsAndTheGroupsLeft() {
        launch();
        TariffData data = json(GROUPS + "}", TariffData.class);
        TariffListModel overview = new TariffListBuilder().buildTariffs(app, data, true, null);
        assertEquals("A: One/first/1 zone: 1.00 €;", names(overview));
        assertTrue(overview.hasQuickActionTariffs() && overview.hasDetailTariffs() && overview.showQuickActionButtons());
        assertFalse(overview.showNoTariffNote());
        TariffListModel all = new TariffListBuilder().buildTariffs(app, data, false, null);
        assertEquals("A: One/first/1 zone: 1.00 € Two/level two/2.00 €;B: Three/fare three/3.00 €;", names(all));
        assertNull(all.getQuickAction());
        TariffListModel none = new TariffListBuilder().buildTariffs(app, json("{'groups':[]}", TariffData.class), false, null);
        assertTrue(none.getGroups().isEmpty());
        assertTrue(none.showNoTariffNote());
        assertFalse(none.showQuickActionButtons());
    }

    @Test
    public void olderServersGiveTheTicketLink() {
        launch();
        // VersionInfo is static, so the old value is saved here and restored in finally; otherwise
        // version 1.2 would leak into every later test in the same process.
        double version = VersionInfo.getVersion();
        VersionInfo.setVersion(1.2);
        try {
            // With no ticketing library enabled, nothing can claim Two. So its TicketLink prop
            // becomes the URL_EXT action, and Three, having no link at all, gets NONE.
            Set<TicketingLibrary> enabled = registry("enabled");
            enabled.clear();
            TariffListModel all = new TariffListBuilder().buildTariffs(app, json(GROUPS + "}", TariffData.class), false, null);
            TariffEntry two = all.getGroups().get(0).getEntries().get(1);
            assertEquals(ActionType.URL_EXT, two.getActionType());
            assertEquals("https://t/two", two.getActionUrl());
            assertEquals(ActionType.NONE, all.getGroups().get(1).getEntries().get(0).getActionType());
        } finally {
            VersionInfo.setVersion(version);
        }
    }

    @Test
    public void theFirstLinkThatResolvesWins() {
        launch();
        // Candidates are tried in order: mainLink first, then links. The mainLink opens an app
        // package the test environment does not have, so it fails to resolve. The null entry is
        // skipped. The external link then wins over the later internal one.
        TariffInfo info = json("{'name':'n','mainLink':" + link("URL_APP", "org.example.none") + ",'links':[null,"
                + link("URL_EXT", "https://a") + "," + link("URL_INT", "/b") + "]}", TariffInfo.class);
        TariffAction action = TariffLinkResolver.resolveTariff(app, info, null);
        assertEquals(ActionType.URL_EXT, action.getType());
        assertEquals("https://a", action.getUrl());
        // A null TariffInfo still yields an action object, of type NONE, rather than null.
        assertEquals(ActionType.NONE, TariffLinkResolver.resolveTariff(app, null, null).getType());
        assertFalse(TariffLinkResolver.isActionType(ActionType.NONE) || TariffLinkResolver.isActionType(ActionType.TARIFF_WITH_HANSE_COM_LIB));
    }

    @Test
    public void theShopTakesOnlyTicketsItCanSell() {
        launch();
        // Two tickets: "free" needs no login and "login" has requiresLogin. Both TariffInfos carry
        // the same web link as a fallback for when the shop cannot take the ticket.
        TariffData data = json("{'groups':[],'tickets':{'free':{'key':'free'},'login':{'key':'login','requiresLogin':true}}}", TariffData.class);
        String links = "'links':[" + link("URL_EXT", "https://web") + "]}";
        TariffInfo free = json("{'mainLink':" + link("TARIFF_WITH_LIB", "free") + "," + links, TariffInfo.class);
        TariffInfo login = json("{'mainLink':" + link("TARIFF_WITH_LIB", "login") + "," + links, TariffInfo.class);
        Set<TicketingLibrary> enabled = registry("enabled");
        enabled.clear();
        // With no library enabled, the ticket key cannot be sold in-app, so the fallback web link
        // is chosen.
        assertEquals(ActionType.URL_EXT, TariffLinkResolver.resolveTariff(app, free, data).getType());
        TariffTest.Bridge bridge = new TariffTest.Bridge();
        bridge.available = false;
        TicketingManager.register(TicketingLibrary.EOS, TicketingBridge.class, bridge);
        // Once a bridge is registered for EOS, the free ticket goes to the mobile shop even though
        // the bridge reports it unavailable. The login ticket still falls back to the web link
        // until isTicketAvailable returns true, and then the ticket key itself becomes the
        // action's URL.
        assertEquals(ActionType.TARIFF_WITH_EOS_MOBILE_SHOP, TariffLinkResolver.resolveTariff(app, free, data).getType());
        assertEquals(ActionType.URL_EXT, TariffLinkResolver.resolveTariff(app, login, data).getType());
        bridge.available = true;
        assertEquals("login", TariffLinkResolver.resolveTariff(app, login, data).getUrl());
    }

    private TalnolorDialogFragment shown() {
        // The dialog fragment in the planner's bottom pane, which is where an in-app link opens.
        return (TalnolorDialogFragment) app.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.uplanner_bottom_screen2);
    }

    @Test
    public void linksOpenInTheAppWhenNoOtherAppTakesThem() {
        launch();
        // URL_EXT returns false here because no other app takes the link. URL_INT and
        // URL_UNIVERSAL open inside the app and return true. An internal path is resolved against
        // a local server base, so the dialog title holds the full address. A universal link keeps
        // its own URL as the title. idle() lets the fragment transaction commit before shown()
        // looks it up.
        assertFalse(TariffLinkResolver.openTariffLink(app, new TariffAction(null, ActionType.URL_EXT, "https://ext"), app, app));
        assertTrue(TariffLinkResolver.openTariffLink(app, new TariffAction(null, ActionType.URL_INT, "/info"), app, app));
        idle();
        assertEquals("http://127.0.0.1:18081/info", shown().getTitle());
        assertTrue(TariffLinkResolver.openTariffLink(app, new TariffAction(null, ActionType.URL_UNIVERSAL, "https://u"), app, app));
        idle();
        assertEquals("https://u", shown().getTitle());
    }
}
