package de.talnolor.maps.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the map renderer: no tiles, only the lines it is given, each a sequence of
 * lat/lon pairs, drawn into the bounds it is given on a plain background, below the top padding.
 */
public class MapRendererView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<double[]> lines = new ArrayList<>();
    private double minLat;
    private double minLon;
    private double maxLat = 1;
    private double maxLon = 1;
    private int paddingTop;

    public MapRendererView(Context context) {
        super(context);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(30, 111, 217));
    }

    public void setLines(List<double[]> lines) {
        this.lines.clear();
        this.lines.addAll(lines);
        invalidate();
    }

    public void setBounds(double minLat, double minLon, double maxLat, double maxLon) {
        this.minLat = minLat;
        this.minLon = minLon;
        this.maxLat = Math.max(maxLat, minLat + 1e-6);
        this.maxLon = Math.max(maxLon, minLon + 1e-6);
        invalidate();
    }

    public void setContentPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        invalidate();
    }

    public int getContentPaddingTop() {
        return paddingTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 240, 226));
        float w = getWidth();
        float h = getHeight() - paddingTop;
        for (double[] line : lines) {
            for (int i = 0; i + 3 < line.length; i += 2) {
                canvas.drawLine(x(line[i + 1], w), y(line[i], h), x(line[i + 3], w), y(line[i + 2], h), paint);
            }
        }
    }

    private float x(double lon, float w) {
        return (float) ((lon - minLon) / (maxLon - minLon)) * w;
    }

    private float y(double lat, float h) {
        return paddingTop + (float) ((maxLat - lat) / (maxLat - minLat)) * h;
    }
}
