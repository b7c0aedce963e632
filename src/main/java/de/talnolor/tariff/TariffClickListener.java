/*
 * Handles taps on tariff rows, whether they arrive as a plain view click or a list item click. It
 * reads the TariffEntry stored in the view's tag and routes it by action type to a ticketing
 * library or to a generic link resolver. Views without that tag are ignored.
 */
package de.talnolor.tariff;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.data.TicketingInfo;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ui.view.ListItemClickListener;

/**
 * Listener for tariff entry click events.
 * 
 */
public class TariffClickListener implements View.OnClickListener, ListItemClickListener {

    private final TalnolorApp app;

    public TariffClickListener(TalnolorApp app) {
        this.app = app;
    }
    
    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        handleClick(view);
    }

    @Override
    public void onClick(View view) {
       handleClick(view);
    }
    
    private void handleClick(View view) {
        TariffEntry tariffEntry = (TariffEntry) view.getTag(R.id.tag_tariff_definition);
        
        if (tariffEntry != null) {
            // Any action type other than the three named ones falls through to the generic link
            // resolver with the entry's action.
            switch (tariffEntry.getActionType()) {
                case TARIFF_WITH_WEB:
                    openWebTariff(tariffEntry);
                    break;
                case TARIFF_WITH_BYTEMARK:
                    openBytemarkTariff(tariffEntry);
                    break;
                case TARIFF_WITH_EOS_MOBILE_SHOP:
                    openEosShop(tariffEntry);
                    break;
                default:
                	TariffLinkResolver.openTariffLink(app, tariffEntry.getAction(), app, app);
                    break;
            }
        }
    }
    
    private void openEosShop(TariffEntry tariffEntry) {
    	TicketingInfo ticket = tariffEntry.getTicket();
    	
		// Nothing happens unless the EOS library is enabled, the entry carries ticket data and a
		// bridge service is registered.
		if (TicketingManager.isEnabled(TicketingLibrary.EOS) && ticket != null) {
			TicketingBridge ticketingBridge = TicketingManager.getService(TicketingBridge.class);
        	
        	if (ticketingBridge != null) {
        		ticketingBridge.startTicketRequest(app, ticket);
        	}
        }
	}

	private void openWebTariff(TariffEntry tariffEntry) {
        if (TicketingManager.isEnabled(TicketingLibrary.LIB)) {
        	LibTicketingProvider provider = TicketingManager.getServiceFor(LibTicketingProvider.class, app);

        	if (provider != null) {
        		// The provider receives the action URL and the ticket link as a two-element array,
        		// in that order.
        		provider.startWithData(new Object[] { tariffEntry.getActionUrl(), tariffEntry.getTicketLink() });
        	}
        }
    }
    
    private void openBytemarkTariff(TariffEntry tariffEntry) {
    	// Here the provider is fetched without the app argument and with no library enabled check;
    	// a missing provider makes the tap a no-op.
    	LibTicketingProvider provider = TicketingManager.getService(LibTicketingProvider.class);
    	
        if (provider != null) {
        	provider.openUrl(app, tariffEntry.getActionUrl());
        }
    }
    
}
