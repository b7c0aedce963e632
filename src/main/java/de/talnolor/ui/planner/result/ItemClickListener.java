/*
 * Handles taps in the connection details list by item type. A journey opens the journey view, an
 * individual section opens a map framed on that section, and a message opens the message view.
 * Items of any other type are ignored.
 */
package de.talnolor.ui.planner.result;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.IndividualSection;
import de.talnolor.data.Journey;
import de.talnolor.data.Message;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.util.BoundingBoxBuilder;
import de.talnolor.ui.view.ListItemClickListener;

class ItemClickListener implements ListItemClickListener {
    final ConnectionDetailsScreen owner;

    ItemClickListener(ConnectionDetailsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // The item is looked up from the tapped view, not from the position argument.
        Object item = owner.detailsAdapter.getItem(view);

        if (item instanceof Journey) {
            handleTripItem((Journey) item);
        } else if (item instanceof IndividualSection) {
            handleMapItem((IndividualSection) item);
        } else if (item instanceof Message) {
            handleOtherItem((Message) item);
        }
    }

    private void handleTripItem(Journey trip) {
        ConnectionDetailsScreen.showJourney(owner, trip);
    }

    private void handleMapItem(IndividualSection mapItem) {
        BasicMapScreen mapScreen = new BasicMapScreen(owner.talnolorContext, owner);
        // The whole connection is drawn, but only the tapped section decides the starting map
        // frame.
        mapScreen.addConnection(owner.connection);
        // A present but empty polyline falls through to the two end points, because a bounding box
        // needs at least one point.
        if (mapItem.hasPolyline() && !mapItem.getPolyline().getPoints().isEmpty()) {
            // The array is sized to the list so toArray fills it in place.
            GeoPoint[] positions =  mapItem.getPolyline().getPoints().toArray(new GeoPoint[mapItem.getPolyline().getPoints().size()]);
            mapScreen.setInitialBounds(new BoundingBoxBuilder().fromPoints(positions));
        } else {
            // Without a usable polyline, the frame spans just the section's departure and arrival
            // points.
            mapScreen.setInitialBounds(new BoundingBoxBuilder().fromPoints(mapItem.getDeparture().getLocation().getPoint(), mapItem.getArrival().getLocation().getPoint()));
        }
        owner.talnolorContext.getNavigator().showScreen(mapScreen, owner, 7);
    }

    private void handleOtherItem(Message otherItem) {
        ConnectionDetailsScreen.showMessage(owner, otherItem);
    }
}
