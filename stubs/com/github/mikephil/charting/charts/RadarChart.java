// A small stand-in for the MPAndroidChart radar-chart library, which Maven Central does not serve.
// A plain view that draws each data set as a closed polygon in its colour on
// spokes, one per axis label, with a legend of the data set labels below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

public class RadarChart extends View {

    /** Number of rings of the web between the centre and the outer edge. */
    private static final int WEB_RINGS = 4;

    private final AxisBase xAxis = new AxisBase();
    private final AxisBase yAxis = new AxisBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private String description;
    private boolean drawWeb = true;
    private RadarData data;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
    }

    /** Text written in the bottom right corner; null writes none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** The axis of the spokes, with the axis labels at their ends. */
    public AxisBase getXAxis() {
        return xAxis;
    }

    /** The value axis: the values of the web rings, written along the first spoke. */
    public AxisBase getYAxis() {
        return yAxis;
    }

    /** Draws the web of rings between the spokes (true) or leaves it out (false). */
    public void setDrawWeb(boolean drawWeb) {
        this.drawWeb = drawWeb;
        invalidate();
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        List<String> labels = data.getXVals();
        int axes = labels.size();
        float legendHeight = textSize * 2;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        // Leaves room for the longest axis label beside the chart.
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label));
        }
        float radius = Math.min(cx - labelWidth - textSize, cy - textSize * 2);
        if (radius <= 0) {
            return;
        }

        // The outer edge stands for the largest entry of all data sets.
        float max = 0;
        for (RadarDataSet set : data.getDataSets()) {
            for (Entry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
            }
        }
        if (max <= 0) {
            max = 1;
        }

        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        if (drawWeb) {
            for (int ring = 1; ring <= WEB_RINGS; ring++) {
                Path web = new Path();
                for (int k = 0; k < axes; k++) {
                    float r = radius * ring / WEB_RINGS;
                    if (k == 0) {
                        web.moveTo(x(cx, r, k, axes), y(cy, r, k, axes));
                    } else {
                        web.lineTo(x(cx, r, k, axes), y(cy, r, k, axes));
                    }
                }
                web.close();
                canvas.drawPath(web, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            for (int k = 0; k < axes; k++) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(cx, cy, x(cx, radius, k, axes), y(cy, radius, k, axes), paint);
                paint.setColor(Color.DKGRAY);
                float labelRadius = radius + textSize / 2;
                float side = x(cx, labelRadius, k, axes) - cx;
                paint.setTextAlign(Math.abs(side) < textSize ? Paint.Align.CENTER
                        : side > 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(labels.get(k), x(cx, labelRadius, k, axes), y(cy, labelRadius, k, axes) + textSize / 3, paint);
            }
        }
        if (yAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.DKGRAY);
            for (int ring = 1; ring <= WEB_RINGS; ring++) {
                float r = radius * ring / WEB_RINGS;
                canvas.drawText(format(max * ring / WEB_RINGS), x(cx, r, 0, axes) + 4, y(cy, r, 0, axes), paint);
            }
        }

        for (RadarDataSet set : data.getDataSets()) {
            Path polygon = new Path();
            boolean first = true;
            for (Entry entry : set.getYVals()) {
                float r = radius * entry.getVal() / max;
                float px = x(cx, r, entry.getXIndex(), axes);
                float py = y(cy, r, entry.getXIndex(), axes);
                if (first) {
                    polygon.moveTo(px, py);
                    first = false;
                } else {
                    polygon.lineTo(px, py);
                }
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
                canvas.drawPath(polygon, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(set.getColor());
            canvas.drawPath(polygon, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                for (Entry entry : set.getYVals()) {
                    float r = radius * entry.getVal() / max;
                    canvas.drawText(format(entry.getVal()), x(cx, r, entry.getXIndex(), axes), y(cy, r, entry.getXIndex(), axes), paint);
                }
            }
        }

        // Legend: a square in each data set's colour and its label, along the bottom
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        float left = 0;
        float baseline = getHeight() - textSize / 2;
        for (RadarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(left, baseline - textSize, left + textSize, baseline, paint);
            paint.setColor(Color.DKGRAY);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, left + textSize * 1.5f, baseline, paint);
            left += textSize * 3 + paint.measureText(label);
        }
        if (description != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth(), baseline, paint);
        }
    }

    // Spoke k of n starts at the top and the spokes go round clockwise.
    private static float x(float cx, float r, int k, int n) {
        return cx + r * (float) Math.sin(2 * Math.PI * k / n);
    }

    private static float y(float cy, float r, int k, int n) {
        return cy - r * (float) Math.cos(2 * Math.PI * k / n);
    }

    private static String format(float value) {
        return value == Math.round(value) ? Integer.toString(Math.round(value)) : Float.toString(value);
    }
}
