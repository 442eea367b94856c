package org.talvitia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a 3x3 grid of answer counts: valence from left (negative) to right (positive), arousal
 * from bottom (low) to top (high). Each cell shows its count.
 */
public class AffectGrid extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Counts indexed [valence + 1][arousal + 1].
     */
    private int[][] responseGrid = new int[3][3];

    public AffectGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the counts, indexed [valence + 1][arousal + 1], and redraws.
     */
    public void setResponseGrid(int[][] responseGrid) {
        this.responseGrid = responseGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        textPaint.setTextSize(cellHeight / 3);
        for (int v = 0; v < 3; v++) {
            for (int a = 0; a < 3; a++) {
                // arousal index 2 is the top row
                float left = v * cellWidth;
                float top = (2 - a) * cellHeight;
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, linePaint);
                canvas.drawText(String.valueOf(responseGrid[v][a]), left + cellWidth / 2,
                        top + (cellHeight - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
            }
        }
    }
}
