package antistatic.spinnerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.caltatro.exposurecalculator.donate.R;

/**
 * The app's own wheel widget: a vertical wheel that shows the current item with its neighbours,
 * drawn from the adapter's item views. A finger drags or flings it, and it always settles on a whole
 * item; scrolling listeners hear when a user scroll starts and when the wheel has settled.
 */
public class AbstractWheel extends View {
    // Items shown: the current one in the middle with one neighbour on each side
    private static final int VISIBLE_ITEMS = 3;
    // Item height used while no item view can be measured, in dp
    private static final int DEFAULT_ITEM_HEIGHT = 40;
    // Time to settle on the nearest item, in ms
    private static final int SETTLE_DURATION = 200;
    // Delay between two settling steps, in ms
    private static final int FRAME_DELAY = 16;

    private AbstractWheelAdapter viewAdapter;
    private int currentItem;
    // Pixels the content is scrolled past the current item, positive towards the next items
    private int scrollOffset;
    private int itemHeight;
    private int itemWidth;
    private View itemView;
    private View emptyView;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable settleRunnable = new SettleRunnable();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastTouchY;
    private boolean touching;
    private boolean scrollingPerformed;
    private boolean justifying;
    private int lastScrollerY;

    private final Paint linePaint = new Paint();
    private final int defaultLineColor;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // The theme's secondary text colour is dark on a light theme and light on a dark one
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorSecondary });
        defaultLineColor = a.getColor(0, 0xFF808080);
        a.recycle();
        linePaint.setColor(defaultLineColor);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        stopSettling();
        scrollingPerformed = false;
        viewAdapter = adapter;
        itemView = null;
        emptyView = null;
        itemHeight = 0;
        itemWidth = 0;
        scrollOffset = 0;
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        requestLayout();
        invalidate();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Moves to the item at once, clamped to the adapter's range; the scrolling listeners are not
     * told. Without items nothing happens.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        stopSettling();
        if (!touching) {
            scrollingPerformed = false;
        }
        currentItem = Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Night mode draws the selection lines in night red.
     */
    public void setNightMode(boolean nightMode) {
        linePaint.setColor(nightMode ? ContextCompat.getColor(getContext(), R.color.night_red) : defaultLineColor);
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    // Measures the items once per adapter: the tallest and the widest item view
    private void measureItems() {
        if (itemHeight > 0) {
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            itemView = withLayoutParams(viewAdapter.getItem(i, itemView, null));
            if (itemView != null) {
                itemView.measure(unspecified, unspecified);
                itemHeight = Math.max(itemHeight, itemView.getMeasuredHeight());
                itemWidth = Math.max(itemWidth, itemView.getMeasuredWidth());
            }
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    // Item views have no parent; a TextView needs layout params to take new text once laid out
    private static View withLayoutParams(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private int getItemHeight() {
        measureItems();
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureItems();
        int width = Math.max(itemWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;

        canvas.save();
        canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
        // One more item on each side, so a row scrolling in is drawn too
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            View view;
            if (index >= 0 && index < getItemsCount()) {
                view = itemView = withLayoutParams(viewAdapter.getItem(index, itemView, null));
            } else {
                view = emptyView = withLayoutParams(viewAdapter.getEmptyItem(emptyView, null));
            }
            if (view != null) {
                drawItem(canvas, view, left, centerTop + i * height - scrollOffset, width, height);
            }
        }
        canvas.restore();

        canvas.drawLine(left, centerTop, left + width, centerTop, linePaint);
        canvas.drawLine(left, centerTop + height, left + width, centerTop + height, linePaint);
    }

    private void drawItem(Canvas canvas, View view, int left, int top, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                stopSettling();
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastTouchY - event.getY());
                if (delta != 0) {
                    startScrolling();
                    scrollItems(delta);
                    lastTouchY -= delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrollingPerformed) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        justify();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    // Scrolls the content by the given pixels, positive towards the next items, stopping at the ends
    private void scrollItems(int delta) {
        int height = getItemHeight();
        int last = getItemsCount() - 1;
        scrollOffset += delta;
        int item = currentItem + scrollOffset / height;
        scrollOffset %= height;
        if (item < 0 || (item == 0 && scrollOffset < 0)) {
            item = 0;
            scrollOffset = 0;
        }
        if (item > last || (item == last && scrollOffset > 0)) {
            item = last;
            scrollOffset = 0;
        }
        currentItem = item;
        invalidate();
    }

    // Flings with the given velocity, towards the next items when positive, ending on a whole item
    private void fling(int velocity) {
        int height = getItemHeight();
        int position = currentItem * height + scrollOffset;
        int max = (getItemsCount() - 1) * height;
        justifying = false;
        lastScrollerY = 0;
        scroller.fling(0, 0, 0, velocity, 0, 0, -position, max - position);
        int target = Math.round((position + scroller.getFinalY()) / (float) height) * height;
        scroller.setFinalY(Math.max(0, Math.min(target, max)) - position);
        handler.postDelayed(settleRunnable, FRAME_DELAY);
    }

    // Scrolls to the nearest whole item
    private void justify() {
        int height = getItemHeight();
        int delta = -scrollOffset;
        if (scrollOffset > height / 2) {
            delta = height - scrollOffset;
        } else if (scrollOffset < -height / 2) {
            delta = -height - scrollOffset;
        }
        if (delta == 0) {
            scrollOffset = 0;
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
        handler.postDelayed(settleRunnable, FRAME_DELAY);
    }

    private void stopSettling() {
        handler.removeCallbacks(settleRunnable);
        scroller.forceFinished(true);
    }

    /**
     * Runs a settling step on the main looper, so the wheel settles whether or not it is drawn.
     */
    private class SettleRunnable implements Runnable {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                scrollItems(delta);
            }
            if (more && !scroller.isFinished()) {
                handler.postDelayed(this, FRAME_DELAY);
            } else if (scrollOffset != 0 && !justifying) {
                justify();
            } else {
                justifying = false;
                scrollOffset = 0;
                finishScrolling();
            }
        }
    }
}
