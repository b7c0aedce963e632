package de.talnolor.ticketing;

import android.content.Context;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TicketingInfo;
import de.talnolor.data.TicketingService;
import de.talnolor.ticketing.tickeos.EosTicketing;

/**
 * TicketingLibrary factory <br/>
 * creates a ticketing library instance depending on the library type of the ticketing data
 */
public class TicketingLibraryFactory {

	/**
	 * Only the EOS library type is supported. A null ticketing or any other type yields null, so
	 * callers must check the result.
	 */
	public static TicketingService create(Context context, TicketingInfo ticketing) {
		if (ticketing != null && ticketing.getLibraryType() == TalnolorDataTypes.TicketingLibraryType.EOS) {
			return new EosTicketing(context, ticketing);
		}
		return null;
	}
}
