// Stand-in for the bundled wheel widget's WheelView: a vertical picker drawing the items around the current
// one, with a label beside it; dragging up or down (or tapping above/below the middle) moves the current
// item, wrapping round (the app's wheels are all cyclic), and every change of the current item is told to the changing listeners.
package xthird.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private NumericWheelAdapter adapter;
    private int currentItem;
    private String label;

    private float lastY;
    private float dragged;
    private boolean moved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        itemPaint.setTextSize(16 * density);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(18 * density);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setFakeBoldText(true);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    /**
     * Accepts only this stub's NumericWheelAdapter class, where the public widget takes any
     * implementation of its adapter interface.
     */
    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    /** The app makes every wheel cyclic: the only kind here. */
    public void setCyclic(boolean cyclic) {
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap round. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Every index wraps round here, whatever setCyclic was given, because that method has an
        // empty body in this stub; the public widget wraps only when cyclic and otherwise ignores
        // an out-of-range index.
        index = ((index % count) + count) % count;
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private float itemHeight() {
        return currentPaint.getTextSize() * 2f;
    }

    /** The text of the item offset rows from the current one (wrapping round), or null without items. */
    private String itemAt(int offset) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        return adapter.getItem(((currentItem + offset) % count + count) % count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int minWidth = (int) (currentPaint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        int half = VISIBLE_ITEMS / 2;
        for (int offset = -half; offset <= half; offset++) {
            String text = itemAt(offset);
            if (text == null) {
                continue;
            }
            Paint paint = offset == 0 ? currentPaint : itemPaint;
            float baseline = centerY + offset * rowHeight + dragged - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
        }
        if (label != null) {
            float labelX = centerX + currentPaint.measureText(itemAt(0) == null ? "" : itemAt(0)) / 2
                    + itemPaint.getTextSize() / 2;
            itemPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, labelX, centerY - (currentPaint.descent() + currentPaint.ascent()) / 2, itemPaint);
            itemPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        float rowHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                if (Math.abs(dragged) > rowHeight / 4) {
                    moved = true;
                }
                // Dragging down by one row brings the previous item to the middle, and up the next one.
                while (dragged >= rowHeight) {
                    dragged -= rowHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragged <= -rowHeight) {
                    dragged += rowHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            // On release the wheel moves at most one more row and stops there at once; this stub
            // has none of the fling or animated settling scroll the public widget gives.
            case MotionEvent.ACTION_UP:
                if (moved) {
                    if (dragged > rowHeight / 2) {
                        setCurrentItem(currentItem - 1);
                    } else if (dragged < -rowHeight / 2) {
                        setCurrentItem(currentItem + 1);
                    }
                } else {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                    }
                }
                dragged = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
