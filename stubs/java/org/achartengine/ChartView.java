// Stand-in for AChartEngine's chart view: draws an x/y chart (bars or lines with points), with title, axes,
// labels, value labels and grid, as its renderer says. No touch, zoom or pan.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

class ChartView extends View {
    private static final int GRID_COLOR = 0xffdddddd;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint();
    private final DecimalFormat numberFormat = new DecimalFormat("#.##");

    private float plotLeft;
    private float plotTop;
    private float plotRight;
    private float plotBottom;
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;

    ChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
    }

    private String format(double value) {
        return numberFormat.format(value);
    }

    private static boolean hasText(String text) {
        return text != null && text.length() > 0;
    }

    private float px(double x) {
        return (float) (plotLeft + (x - xMin) / (xMax - xMin) * (plotRight - plotLeft));
    }

    private float py(double y) {
        return (float) (plotBottom - (y - yMin) / (yMax - yMin) * (plotBottom - plotTop));
    }

    /** Axis ranges: the renderer's (every chart sets all four). */
    private void computeRanges() {
        xMin = renderer.getXAxisMin();
        xMax = renderer.getXAxisMax();
        yMin = renderer.getYAxisMin();
        yMax = renderer.getYAxisMax();
        // AChartEngine fits an unset range to the data, but here the renderer's values are used as
        // they are, and an empty or reversed range becomes one unit wide, so 5..5 draws as 5..6.
        if (!(xMax > xMin)) {
            xMax = xMin + 1;
        }
        if (!(yMax > yMin)) {
            yMax = yMin + 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(renderer.isAntialiasing());
        computeRanges();

        float density = getResources().getDisplayMetrics().density;
        float gap = 4 * density;
        int[] margins = renderer.getMargins();
        float labelSize = renderer.getLabelsTextSize();
        float axisTitleSize = renderer.getAxisTitleTextSize();
        float titleSize = renderer.getChartTitleTextSize();

        // Y labels: evenly spaced from yMin to yMax (every chart asks for several).
        int yLabelCount = renderer.getYLabels();
        double[] yValues = new double[yLabelCount];
        String[] yLabels = new String[yLabelCount];
        paint.setTextSize(labelSize);
        float yLabelWidth = 0;
        for (int i = 0; i < yLabelCount; i++) {
            // AChartEngine rounds labels to tidy steps, but here they split the range evenly:
            // 0..100 with 5 labels gives 0, 25, 50, 75 and 100.
            yValues[i] = yMin + i * (yMax - yMin) / (yLabelCount - 1);
            yLabels[i] = format(yValues[i]);
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(yLabels[i]));
        }

        // The plot area: the margins, widened where titles or labels need more room.
        float top = Math.max(margins[0], hasText(renderer.getChartTitle()) ? titleSize * 1.6f : 0);
        top += renderer.getChartValuesTextSize();
        float left = Math.max(margins[1], yLabelWidth + gap + renderer.getYLabelsPadding()
                + (hasText(renderer.getYTitle()) ? axisTitleSize * 1.4f : 0));
        float bottom = Math.max(margins[2], labelSize * 1.6f
                + (hasText(renderer.getXTitle()) ? axisTitleSize * 1.5f : 0));
        float right = Math.max(margins[3], gap * 2);
        plotLeft = left;
        plotTop = top;
        plotRight = Math.max(left + 1, width - right);
        plotBottom = Math.max(top + 1, height - bottom);

        canvas.drawColor(renderer.getMarginsColor());
        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, paint);
        }

        // Chart title.
        if (hasText(renderer.getChartTitle())) {
            paint.setTextSize(titleSize);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(renderer.getChartTitle(), width / 2f, titleSize * 1.2f, paint);
        }

        // Y labels and horizontal grid.
        paint.setTextSize(labelSize);
        for (int i = 0; i < yLabelCount; i++) {
            float y = py(yValues[i]);
            if (renderer.isShowGridX()) {
                paint.setColor(GRID_COLOR);
                paint.setStrokeWidth(1);
                canvas.drawLine(plotLeft, y, plotRight, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            float textRight = plotLeft - gap - renderer.getYLabelsPadding();
            if (renderer.getYLabelsAlign() == Paint.Align.LEFT) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yLabels[i], textRight - yLabelWidth, y + labelSize / 3, paint);
            } else {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabels[i], textRight, y + labelSize / 3, paint);
            }
        }

        // X labels: the text labels (every chart turns the numeric ones off).
        paint.setTextAlign(renderer.getXLabelsAlign());
        paint.setColor(renderer.getXLabelsColor());
        float xLabelBaseline = plotBottom + labelSize * 1.2f;
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x < xMin || x > xMax) {
                continue;
            }
            canvas.drawText(label.getValue(), px(x), xLabelBaseline, paint);
        }

        // Axis titles.
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(axisTitleSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (hasText(renderer.getXTitle())) {
            canvas.drawText(renderer.getXTitle(), (plotLeft + plotRight) / 2, xLabelBaseline + axisTitleSize * 1.4f, paint);
        }
        if (hasText(renderer.getYTitle())) {
            canvas.save();
            canvas.rotate(-90, axisTitleSize, (plotTop + plotBottom) / 2);
            canvas.drawText(renderer.getYTitle(), axisTitleSize, (plotTop + plotBottom) / 2, paint);
            canvas.restore();
        }

        // Axes.
        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);
        canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);

        if (bars) {
            drawBars(canvas, gap);
        } else {
            drawLines(canvas, density, gap);
        }
    }

    private void drawBars(Canvas canvas, float gap) {
        int seriesCount = dataset.getSeriesCount();
        if (seriesCount == 0) {
            return;
        }
        float step = (float) ((plotRight - plotLeft) / (xMax - xMin));
        float groupWidth = (float) (step / (1 + renderer.getBarSpacing()));
        float barWidth = groupWidth / seriesCount;
        float base = py(Math.max(yMin, Math.min(yMax, 0)));
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i);
                if (x < xMin || x > xMax) {
                    continue;
                }
                float barLeft = px(x) - groupWidth / 2 + s * barWidth;
                float barRight = barLeft + barWidth;
                float top = py(Math.min(yMax, series.getY(i)));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(sr.getColor());
                canvas.drawRect(new RectF(barLeft, Math.min(top, base), barRight, Math.max(top, base)), paint);
                if (sr.isDisplayChartValues()) {
                    Paint.Align align = sr.getChartValuesTextAlign();
                    float textX = align == Paint.Align.LEFT ? barLeft : align == Paint.Align.RIGHT ? barRight : (barLeft + barRight) / 2;
                    paint.setTextAlign(align);
                    paint.setTextSize(renderer.getChartValuesTextSize());
                    canvas.drawText(format(series.getY(i)), textX, Math.min(top, base) - gap, paint);
                }
            }
        }
    }

    private void drawLines(Canvas canvas, float density, float gap) {
        float pointSize = renderer.getPointSize();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
            paint.setColor(sr.getColor());
            canvas.save();
            canvas.clipRect(plotLeft - pointSize, plotTop - pointSize, plotRight + pointSize, plotBottom + pointSize);
            if (series.getItemCount() > 1) {
                Path line = new Path();
                for (int i = 0; i < series.getItemCount(); i++) {
                    float x = px(series.getX(i));
                    float y = py(series.getY(i));
                    if (i == 0) {
                        line.moveTo(x, y);
                    } else {
                        line.lineTo(x, y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                canvas.drawPath(line, paint);
            }
            paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            for (int i = 0; i < series.getItemCount(); i++) {
                canvas.drawCircle(px(series.getX(i)), py(series.getY(i)), pointSize, paint);
            }
            canvas.restore();
            if (sr.isDisplayChartValues()) {
                int distance = sr.getDisplayChartValuesDistance();
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(renderer.getChartValuesTextSize());
                float lastX = Float.NEGATIVE_INFINITY;
                for (int i = 0; i < series.getItemCount(); i++) {
                    float x = px(series.getX(i));
                    if (Math.abs(x - lastX) < distance) {
                        continue;
                    }
                    canvas.drawText(format(series.getY(i)), x, py(series.getY(i)) - pointSize - gap, paint);
                    lastX = x;
                }
            }
        }
    }
}
