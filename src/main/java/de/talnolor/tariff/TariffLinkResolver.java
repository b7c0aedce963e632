package de.talnolor.tariff;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import de.talnolor.app.AppContext;
import de.talnolor.app.ScreenManager;
import de.talnolor.data.ActionType;
import de.talnolor.data.Ticket;
import de.talnolor.data.TariffAction;
import de.talnolor.data.TariffData;
import de.talnolor.data.TariffInfo;
import de.talnolor.data.TariffLink;
import de.talnolor.data.request.connection.ConnectionRequestParams;
import de.talnolor.net.LinkUtils;
import de.talnolor.screen.ScreenRequest;
import de.talnolor.ticketing.LibTicketingProvider;
import de.talnolor.ticketing.TicketingBridge;
import de.talnolor.ticketing.TicketingLibrary;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.TicketingProviderType;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

/**
 * Provides the resolving of tariff links as well as helper functions for opening these links.
 */
public class TariffLinkResolver {
    /**
     * Tries to resolve the appropriate link for the given tariff info and some additional data.
     * The list of given links will be checked by priority until one link is resolved.
     * When no link was resolved, an empty TariffAction is returned.
     *
     * The returned TariffAction should be checked with {@link #isActionType(ActionType)} to
     * find out whether there was a link resolved or not.
     *
     * The main link the given TariffInfo is also tried to be resolved.
     *
     * @param context The context this link is used in.
     * @param tariffInfo The info object containing the servers tariff link.
     * @param data The tariff data object (optional).
     * @return The TariffAction which can be used to create the tariff button.
     */
    @NonNull
    public static TariffAction resolveTariff(AppContext context, TariffInfo tariffInfo, @Nullable TariffData data) {
        // Checks the main link first, then the extra links in their given order. The first link
        // that resolves wins, so order is priority.
        ArrayList<TariffLink> links = new ArrayList<>();
        if (tariffInfo == null || tariffInfo.getMainLink() == null){
            return new TariffAction(); // Early return of not available tariff info
        }

        links.add(tariffInfo.getMainLink());
        for(TariffLink tl: tariffInfo.getLinks()){
            // Null links in the list are skipped rather than failing the whole resolution.
            if(tl!=null) {
                links.add(tl);
            }
        }

        for(TariffLink tl: links){
            // Every link value must be Base64. The decoded string is the ticket key, URL or link
            // passed on.
            String value = new String(Base64.decode(tl.getValue(), Base64.DEFAULT));
            // Resolve the mobile shop by EOS bridge
            if(tl.getType().equals(ActionType.TARIFF_WITH_LIB)){
                // With data null this branch is skipped and the LIB branch below is tried instead.
                // When EOS is enabled and data is present, LIB is never consulted, even if the EOS
                // checks fail; the loop just moves to the next link.
                if (TicketingManager.isEnabled(TicketingLibrary.EOS) && data != null) {
                    TicketingBridge eos = TicketingManager.getProvider(TicketingBridge.class);
                    Ticket ticket = data.getTicket(value);
                    // A ticket that needs login only qualifies when the bridge reports it
                    // available.
                    if (eos != null && ticket != null && (!ticket.requiresLogin() || eos.isTicketAvailable(context.getContext(), ticket))) {
                        return new TariffAction(tariffInfo.getName(), ActionType.TARIFF_WITH_EOS_MOBILE_SHOP, value);
                    }
                }
                else if (TicketingManager.isEnabled(TicketingLibrary.LIB)) {
                    LibTicketingProvider lib = TicketingManager.getProvider(LibTicketingProvider.class, context.getProfileId());
                    if (lib != null){
                        // Resolve the mobile shop by Hanse-Com bridge
                        if (lib.getType().equals(TicketingProviderType.HANSECOM_HANDY_TICKET) && lib.isValidLink(value, TicketingManager.getConfig())) {
                            return new TariffAction(tariffInfo.getName(), ActionType.TARIFF_WITH_HANSE_COM_LIB, value);
                        }
                        // Resolve the mobile shop by Bytemark bridge
                        else if (lib.getType().equals(TicketingProviderType.BYTEMARK)) {
                            return new TariffAction(tariffInfo.getName(), ActionType.TARIFF_WITH_BYTEMARK, value);
                        }
                    }
                }
            }
            // Resolve the shop by web
            else if(tl.getType().equals(ActionType.TARIFF_WITH_WEB)){
                LibTicketingProvider provider = TicketingManager.getProvider(LibTicketingProvider.class, context.getProfileId());
                if(provider != null && provider.getType().equals(TicketingProviderType.WEB)){
                    return new TariffAction(tariffInfo.getName(), ActionType.TARIFF_WITH_WEB, value);
                }
            }
            // Resolve an open app via URL (requires validation)
            else if(tl.getType().equals(ActionType.URL_APP)){
                // App links only count when something can open them; otherwise the next link is
                // tried.
                if(AppUtils.canOpen(context.getContext(), value)){
                    return new TariffAction(tariffInfo.getName(), tl.getType(), value);
                }
            }
            // Open an external, universal or internal link
            else if(tl.getType().equals(ActionType.URL_EXT) || tl.getType().equals(ActionType.URL_UNIVERSAL) || tl.getType().equals(ActionType.URL_INT)){
                // These types need no check, so they end the search immediately. Links after them
                // are never looked at.
                return new TariffAction(tariffInfo.getName(), tl.getType(), value);
            }
        }

        // No link resolved: an empty action, which callers detect via isActionType.
        return new TariffAction();
    }

    /**
     * The type must not be null. Only the listed types make an entry actionable.
     */
    public static boolean isActionType(ActionType type) {
        return
            type.equals(ActionType.TARIFF_WITH_EOS_MOBILE_SHOP) ||
            type.equals(ActionType.TARIFF_WITH_WEB) ||
            type.equals(ActionType.TARIFF_WITH_BYTEMARK) ||
            type.equals(ActionType.URL_EXT) ||
            type.equals(ActionType.URL_APP) ||
            type.equals(ActionType.URL_INT) ||
            type.equals(ActionType.URL_UNIVERSAL);
    }

    /**
     * Opens a tariff link when it is available
     * @param context The context
     * @param tariffAction The tariff link action object
     * @return False when no action was made, otherwise true
     */
    public static boolean openTariffLink(Context context, TariffAction tariffAction, ScreenManager screenManager, AppContext appContext){
        // The action type must not be null, since switching on a null enum throws.
        String url;
        switch (tariffAction.getType()){
            case URL_EXT:
            case URL_APP:
                url = tariffAction.getUrl();
                if (url != null){
                    // The URL is first tried as a package name, so an installed app can be
                    // launched directly. Otherwise it is treated as a URI.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(url);
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // Intent for external URLs
                    // Check if a browser or dedicated app can handle the request
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                        return true;
                    }
                }
                break;
            case URL_UNIVERSAL:
                url = tariffAction.getUrl();
                if (url != null){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Intent for universal URLs
                    // Check if an app can handle the request, otherwise open it internally
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(intent);
                        return true;
                    }
                }
            case URL_INT:
                url = tariffAction.getUrl();
                if (url != null){
                    // The URL is passed through LinkUtils.createUrl before the internal screen
                    // gets it.
                    ScreenRequest request = new ScreenRequest(appContext, screenManager.getCurrentFragment(), LinkUtils.createUrl(context, url), null, false);
                    screenManager.openScreen(request, screenManager.getCurrentFragment(), 7);
                    return true;
                }
        }

        return false;
    }

    /**
     * Opens a link whose URL may name the request's from and to, as {from} and {to}.
     */
    public static boolean openTariffLink(Context context, TariffAction tariffAction, ConnectionRequestParams params, AppContext appContext) {
        String url = tariffAction.getUrl();
        if (url != null) {
            url = url.replace("{from}", Uri.encode(params.getFrom())).replace("{to}", Uri.encode(params.getTo()));
        }
        return openTariffLink(context, new TariffAction(null, tariffAction.getType(), url), appContext.getNavigator(), appContext);
    }
}
