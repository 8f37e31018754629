/*
 * Area chart drawn from a private copy of the data. setData copies at most twelve values into a
 * fresh array, and onDraw reads that array once, so a draw always sees one complete set. onDraw
 * works out a plot rectangle inside the padding, then draws grid lines labelled from 0 to axisMax,
 * then the twelve hour labels, then the filled area with the line over it. Values are clamped to
 * 0..axisMax before placing. None of the setters calls invalidate.
 */
package com.garvebex.la.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Area chart of one sensor over a day: one value per odd hour (1, 3, ... 23), drawn as a line
 * with the area under it filled. The value axis runs from 0 to the max given to setOffset, with a
 * label every step. Sensor type 1 is the water level, whose values 1 and 2 are labelled low and
 * normal.
 */
public class SensorAreaChartView extends View {

    /**
     * One slot per odd hour 1..23.
     */
    private static final int HOURS = 12;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int axisMax = 100;
    private int axisStep = 20;
    private int sensorType;
    /**
     * Replaced as a whole by setData, which may run on a worker thread.
     */
    private volatile double[] values = new double[0];

    public SensorAreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.rgb(0x2E, 0x9E, 0x4F));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        areaPaint.setColor(Color.argb(0x66, 0x2E, 0x9E, 0x4F));
        areaPaint.setStyle(Paint.Style.FILL);
    }

    public void setOffset(int max, int step) {
        axisMax = max;
        axisStep = step;
    }

    public void setSensorType(int type) {
        sensorType = type;
    }

    public void setData(List<Double> data) {
        // Values past HOURS are dropped, and with fewer values the later slots stay empty.
        double[] copy = new double[Math.min(data.size(), HOURS)];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = data.get(i);
        }
        // One write of the volatile field publishes the whole new array to the drawing thread.
        values = copy;
    }

    private String valueLabel(int value) {
        if (sensorType == 1) {
            // For the water level only 1 and 2 get labels; every other grid value is left blank.
            return value == 1 ? "低" : value == 2 ? "正常" : "";
        }
        return String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Margins in dp leave 36 dp on the left for value labels and 20 dp below for hour labels.
        float left = getPaddingLeft() + 36 * density;
        float right = getWidth() - getPaddingRight() - 8 * density;
        float top = getPaddingTop() + 8 * density;
        float bottom = getHeight() - getPaddingBottom() - 20 * density;
        // Nothing is drawn when the view is too small or axisMax is not positive, which also keeps
        // the divisions by axisMax below safe.
        if (right <= left || bottom <= top || axisMax <= 0) {
            return;
        }
        float textHeight = textPaint.getTextSize();

        // value axis: a grid line and a label every step
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // A non-positive step would never end the loop, so it falls back to axisMax, which draws
        // only 0 and axisMax.
        int step = axisStep > 0 ? axisStep : axisMax;
        for (int v = 0; v <= axisMax; v += step) {
            // Linear mapping: with top 0, bottom 200 and axisMax 100, value 20 lands at y = 200 -
            // 200*20/100 = 160.
            float y = bottom - (bottom - top) * v / axisMax;
            canvas.drawLine(left, y, right, y, axisPaint);
            // Adding a third of the text size lowers the baseline so the label sits about level
            // with its grid line.
            canvas.drawText(valueLabel(v), left - 4 * density, y + textHeight / 3, textPaint);
        }
        canvas.drawLine(left, top, left, bottom, axisPaint);

        // hour axis: odd hours, one slot each
        float slot = (right - left) / HOURS;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < HOURS; i++) {
            canvas.drawText(String.valueOf(2 * i + 1), left + slot * (i + 0.5f), bottom + textHeight + 4 * density,
                    textPaint);
        }

        // The volatile field is read once, so the whole draw uses one array even if setData runs
        // meanwhile.
        double[] data = values;
        if (data.length == 0) {
            return;
        }
        Path line = new Path();
        Path area = new Path();
        float x = left + slot * 0.5f;
        // The area starts on the base line under the first point, then follows the same points as
        // the line.
        area.moveTo(x, bottom);
        for (int i = 0; i < data.length; i++) {
            x = left + slot * (i + 0.5f);
            // Clamping keeps out-of-range values on the chart edge instead of outside the plot.
            double value = Math.max(0, Math.min(axisMax, data[i]));
            float y = (float) (bottom - (bottom - top) * value / axisMax);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
            area.lineTo(x, y);
        }
        // Drops back to the base line under the last point, so the fill is bounded by the line and
        // the axis.
        area.lineTo(x, bottom);
        area.close();
        // The area is drawn first, so the line stays on top of it.
        canvas.drawPath(area, areaPaint);
        canvas.drawPath(line, linePaint);
    }
}
