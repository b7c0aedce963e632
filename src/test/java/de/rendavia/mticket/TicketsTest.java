package de.rendavia.mticket;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.model.ticket.Ticket;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.talnolor.stub.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue [tickets]: the rules that the ticket jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    private static final long HOUR = 3600000L;

    private static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        BackendHelper.init(context);
        return context;
    }

    private static BaseTicketMeta ticket(String id, long begin, long end, long purchase) {
        BaseTicketMeta meta = new BaseTicketMeta();
        meta.setPurchaseId(id);
        meta.setValidityBegin(begin);
        meta.setValidityEnd(end);
        meta.setPurchaseDatetime(purchase);
        return meta;
    }

    private static List<String> ids(List<BaseTicketMeta> tickets) {
        List<String> ids = new ArrayList<>();
        for (BaseTicketMeta ticket : tickets) {
            ids.add(ticket.getPurchaseId());
        }
        return ids;
    }

    /**
     * Logs anna in (against the shop stand-in) and keeps this device's identifier fixed, since the
     * stand-in binds tickets to devices.
     */
    static Context loggedIn() throws Exception {
        Context c = context();
        ShopServer.start();
        PreferenceHelper.login(c, new HttpAuthCredential("anna@example.org", "secret"), "s1");
        PreferenceStore.put(c, MobileShopPrefKey.DEVICE_IDENTIFIER, "this-phone");
        return c;
    }

    @Test
    public void aSyncThatIsNotForcedWaitsFifteenMinutesAfterTheLast() throws Exception {
        Context c = loggedIn();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        };
        assertTrue(TicketSyncService.isSyncRequired(c));
        for (boolean force : new boolean[]{false, false, true}) {
            int before = codes.size();
            TicketSyncService.start(c, receiver, force);
            while (codes.size() == before) {
                Thread.sleep(20);
            }
        }
        assertEquals(Arrays.asList(TicketSyncService.RESULT_SYNCED, TicketSyncService.RESULT_UP_TO_DATE,
                TicketSyncService.RESULT_SYNCED), codes);
    }

    @Test
    public void theNextValidityChangeFollowsTheTicketsState() {
        Context c = context();
        long now = System.currentTimeMillis();
        BaseTicketMeta future = ticket("f", now + HOUR, now + 2 * HOUR, now - HOUR);
        assertTrue(future.isNotYetValid(c));
        assertEquals(now + HOUR, future.getTimeUntilInvalid(c, 0, false));

        BaseTicketMeta pending = ticket("p", now - 60000, now + HOUR, now - 60000);
        assertTrue(pending.isValidNow(c) && pending.isPendingWithGrace(c, 300));
        assertEquals(now + 240000, pending.getTimeUntilInvalid(c, 300, false));

        BaseTicketMeta valid = ticket("v", now - HOUR, now + HOUR, now - HOUR);
        assertEquals(now + HOUR, valid.getTimeUntilInvalid(c, 0, false));
        valid.setDisplayValidEnd(now + 2 * HOUR);
        assertEquals(now + 2 * HOUR, valid.getTimeUntilInvalid(c, 0, false));

        BaseTicketMeta ended = ticket("e", now - 2 * HOUR, now - HOUR, now - 2 * HOUR);
        assertTrue(ended.isEndedNow(c) && ended.isTemplateEndedNow(c));
        assertEquals(Long.MAX_VALUE, ended.getTimeUntilInvalid(c, 0, false));
        ended.setDisplayTemplateEnd(now + HOUR);
        assertFalse(ended.isValidNow(c) || ended.isTemplateEndedNow(c));
        assertEquals(now + HOUR, ended.getTimeUntilInvalid(c, 0, false));
    }

    @Test
    public void storedTicketsKeepTheirTimesAndTheirDataUntilTheyChange() {
        Context c = context();
        long now = System.currentTimeMillis();
        BaseTicketMeta valid = ticket("a", now - HOUR, now + HOUR + 123, now - HOUR);
        BaseTicketMeta ended = ticket("b", now - 3 * HOUR, now - 2 * HOUR, now - 3 * HOUR);
        TicketRepository.insertTicketMetas(c, Arrays.asList(ended, valid));
        TicketRepository.storeTicketData(c, "a", JsonUtil.getGson().fromJson("{\"values\": {}}", Ticket.class));
        TicketRepository repository = new TicketRepository(c, DatabaseProvider.getInstance(c));

        assertEquals(Arrays.asList("a", "b"), ids(repository.getTickets()));
        assertEquals(Collections.singletonList("a"), ids(repository.getValidTickets()));
        assertEquals(now + HOUR + 123, repository.getTicket("a").getValidityEnd2());

        TicketRepository.insertTicketMetas(c, Collections.singletonList(valid));
        assertTrue(repository.getTicket("a").hasTemplate());
        TicketRepository.updateTicketMetas(c, Collections.singletonList(valid));
        assertFalse(repository.getTicket("a").hasTemplate());
    }
}
