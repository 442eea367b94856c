package telefonica.internship.bcardoso.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

/**
 * The radar chart of the Big Five results screens. It is as tall as it is wide, so it scales with
 * the width it is given, also inside a ScrollView.
 */
public class ScalableRadarChart extends RadarChart {

    public ScalableRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
