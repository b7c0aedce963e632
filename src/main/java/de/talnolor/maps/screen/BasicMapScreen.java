/*
 * Map screen that keeps layers of connection lines and a bounding box apart from its view, and
 * pushes them into a MapRendererView whenever that view exists. addConnection turns each section
 * into a latitude/longitude array, and showLayer or setInitialBounds choose the box. Every change
 * calls render, which redraws all layers at once. State set before onCreateView is applied when
 * the view is made. After onDestroyView, render does nothing until a new view exists.
 */
package de.talnolor.maps.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.data.Connection;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.IndividualSection;
import de.talnolor.data.Section;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.maps.renderer.MapRendererView;
import de.talnolor.maps.util.BoundingBoxBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A map with layers of connections: each section as a line (a walk along its path), shown in the
 * initial bounds or those of the layer last shown.
 */
public class BasicMapScreen extends TalnolorDialogFragment {
    private final List<Layer> layers = new ArrayList<>();
    private BoundingBoxBuilder.BoundingBox bounds;
    private int mapPaddingTop;
    private MapRendererView map;

    public BasicMapScreen(AppContext context, TalnolorDialogFragment parent) {
        super(context);
        setTitle(context.getContext().getString(R.string.haf_nav_title_map));
    }

    @Override
    public Context getContext() {
        return talnolorContext.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new MapRendererView(getContext());
        render();
        return map;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public Layer addConnection(Connection connection) {
        Layer layer = new Layer();
        for (Section section : connection.getSections()) {
            List<GeoPoint> points = new ArrayList<>();
            // A walk with a polyline follows its full path; any other section is a straight line
            // from the departure point to the arrival point.
            if (section instanceof IndividualSection && ((IndividualSection) section).hasPolyline()) {
                points.addAll(((IndividualSection) section).getPolyline().getPoints());
            } else {
                points.add(section.getDeparture().getLocation().getPoint());
                points.add(section.getArrival().getLocation().getPoint());
            }
            // Points are interleaved as latitude, longitude: the two points (50.1, 8.6) and (50.2,
            // 8.7) give [50.1, 8.6, 50.2, 8.7].
            double[] line = new double[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                line[2 * i] = points.get(i).getLatitude();
                line[2 * i + 1] = points.get(i).getLongitude();
            }
            layer.lines.add(line);
            // The points are kept as well, for the bounds computed in showLayer.
            layer.points.addAll(points);
        }
        layers.add(layer);
        render();
        return layer;
    }

    public void removeLayer(Layer layer) {
        // The bounds are left as they were, even if they came from this layer.
        layers.remove(layer);
        render();
    }

    /**
     * Brings the layer into view: fits the map to it when asked to.
     */
    public void showLayer(Layer layer, boolean zoomTo) {
        // Without zoomTo the bounds stay as they are, and only a redraw happens.
        if (zoomTo) {
            bounds = new BoundingBoxBuilder().fromPoints(layer.points.toArray(new GeoPoint[0]));
        }
        render();
    }

    public void setInitialBounds(BoundingBoxBuilder.BoundingBox bounds) {
        this.bounds = bounds;
        render();
    }

    /**
     * The top part of the map that other views cover; the map content stays below it.
     */
    public void setMapPaddingTop(int mapPaddingTop) {
        this.mapPaddingTop = mapPaddingTop;
        render();
    }

    private void render() {
        if (map == null) {
            return;
        }
        List<double[]> lines = new ArrayList<>();
        for (Layer layer : layers) {
            // The lines of all layers go into one list, in the order the layers were added.
            lines.addAll(layer.lines);
        }
        map.setLines(lines);
        map.setContentPaddingTop(mapPaddingTop);
        if (bounds != null) {
            map.setBounds(bounds.minLat, bounds.minLon, bounds.maxLat, bounds.maxLon);
        }
    }

    /**
     * The lines of one connection.
     */
    public static class Layer {
        final List<double[]> lines = new ArrayList<>();
        final List<GeoPoint> points = new ArrayList<>();
    }
}
