/*
 * Lays the adapter's views out as fixed-size grid cells on side-by-side pages and scrolls between
 * pages with a Scroller. refreshView rebuilds the children from the adapter and recounts the
 * pages. onMeasure and onLayout place child i on page i / perPage. Touch handling decides between
 * swiping pages and dragging the item a long press picked up. drop turns the release point into an
 * adapter index, calls exchange, and rebuilds the children. snapTo animates to a page and reports
 * the change, and computeScroll advances that animation frame by frame.
 */
package com.tm.treasure.mining.view.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages of a grid of the adapter's views (colCount x rowCount per page), swiped sideways. A long
 * press picks an item up (edit mode); where it is dropped the adapter moves it to. Swiping right
 * on the first page asks for what lies left of it (onPageToLeft).
 */
public class ScrollLayout extends ViewGroup {
    /**
     * No item is picked up; touches swipe the pages.
     */
    public static final int STATUS_NORMAL = 0;
    /** an item is picked up (edit mode) */
    public static final int STATUS_OPENED = 1;
    /** the picked-up item was dropped; back to normal at the next touch */
    public static final int STATUS_EXIT = 2;

    public interface OnAddOrDeletePage {
        /** lastPage: the index of the last page after the change */
        void onAddOrDeletePage(int lastPage, boolean add);
    }

    public interface OnEditModeListener {
        void onEdit();
    }

    public interface OnPageChangedListener {
        void onPage2Other(int oldPos, int pos);

        void onPageToLeft();
    }

    private SAdapter adapter;
    private int colCount = 4;
    private int rowCount = 4;
    private int pageCount;
    private int currentPage;
    private int mode = STATUS_NORMAL;
    private OnAddOrDeletePage onAddPage;
    private OnPageChangedListener pageListener;
    private OnEditModeListener editListener;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once a move has gone further sideways than the touch slop and further sideways than
     * vertically.
     */
    private boolean swiping;
    private View dragView;
    /**
     * Adapter index of the picked-up item, used as the source position in exchange.
     */
    private int dragFrom;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAddPage(OnAddOrDeletePage listener) {
        onAddPage = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageListener = listener;
    }

    public void setOnEditModeListener(OnEditModeListener listener) {
        editListener = listener;
    }

    public void setSaAdapter(SAdapter adapter) {
        this.adapter = adapter;
    }

    public void setColCount(int count) {
        colCount = count;
    }

    public void setRowCount(int count) {
        rowCount = count;
    }

    public int getScrollMode() {
        return mode;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Builds the items again from the adapter.
     */
    public void refreshView() {
        // Every child is rebuilt, and each long-click listener captures its own adapter index.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final View item = adapter.getView(i);
            if (item == null) {
                continue;
            }
            final int index = i;
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    pickUp(item, index);
                    return true;
                }
            });
            addView(item);
        }
        // Ceiling division with a floor of one page. With 17 items and 16 per page this gives 2
        // pages; with 0 items it gives 1.
        int pages = Math.max(1, (count + perPage() - 1) / perPage());
        // The listener hears only about real changes, with the new last page index and whether the
        // count grew.
        if (pages != pageCount) {
            boolean add = pages > pageCount;
            pageCount = pages;
            if (onAddPage != null) {
                onAddPage.onAddOrDeletePage(pages - 1, add);
            }
        }
        // If the shown page no longer exists, this scrolls back to the new last page.
        if (currentPage >= pageCount) {
            snapTo(pageCount - 1);
        }
        requestLayout();
    }

    private int perPage() {
        return colCount * rowCount;
    }

    private void pickUp(View item, int index) {
        // Stops the parent from taking the following moves, so the drag stays with this layout.
        getParent().requestDisallowInterceptTouchEvent(true);
        dragView = item;
        dragFrom = index;
        mode = STATUS_OPENED;
        item.setAlpha(0.6f);
        item.setScaleX(1.2f);
        item.setScaleY(1.2f);
        if (editListener != null) {
            editListener.onEdit();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / colCount;
        // With no height limit the cells are square: 400 px wide with 4 columns gives 100 px cells
        // and a height of 400.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? cellWidth * rowCount : MeasureSpec.getSize(heightMeasureSpec);
        int cellHeight = height / rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getWidth() / colCount;
        int cellHeight = getHeight() / rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            // Child 18 with 16 per page and 4 columns lands on page 1, cell 2: one full width plus
            // two cell widths from the left, on the top row.
            int page = i / perPage();
            int cell = i % perPage();
            int left = page * getWidth() + cell % colCount * cellWidth;
            int top = cell / colCount * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        // Snaps straight to the current page only when no animation is running, so an animation in
        // progress is not cut short.
        if (scroller.isFinished()) {
            scrollTo(currentPage * getWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The exit state from the last drop lasts only until the next finger-down.
                if (mode == STATUS_EXIT) {
                    mode = STATUS_NORMAL;
                }
                downX = lastX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                swiping = Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY);
                break;
        }
        // Takes the gesture from the children once a swipe is recognised, and also while an item
        // is being dragged.
        return swiping || dragView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is needed to receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    // The item stays laid out in its own cell and is only offset by the finger's
                    // travel since the down point.
                    dragView.setTranslationX(ev.getX() - downX);
                    dragView.setTranslationY(ev.getY() - downY);
                } else {
                    // Scrolls by the finger's travel since the last move event.
                    scrollBy((int) (lastX - ev.getX()), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    drop(ev.getX(), ev.getY());
                } else {
                    float dx = ev.getX() - downX;
                    // A rightward swipe on the first page is reported here, and the clamp below
                    // keeps the layout on page 0.
                    if (currentPage == 0 && dx > touchSlop && pageListener != null) {
                        pageListener.onPageToLeft();
                    }
                    int page = currentPage;
                    // A quarter of the width is the threshold: at 400 px wide, moving more than
                    // 100 px left goes to the next page.
                    if (dx < -getWidth() / 4) {
                        page++;
                    } else if (dx > getWidth() / 4) {
                        page--;
                    }
                    snapTo(Math.max(0, Math.min(pageCount - 1, page)));
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void drop(float x, float y) {
        // Maps the drop point to a clamped cell: at 400 px wide with 4 columns, x = 250 gives
        // column 2.
        int col = Math.max(0, Math.min(colCount - 1, (int) x / (getWidth() / colCount)));
        int row = Math.max(0, Math.min(rowCount - 1, (int) y / (getHeight() / rowCount)));
        // Dropping on an empty cell past the last item moves the item to the last index.
        int to = Math.min(adapter.getCount() - 1, currentPage * perPage() + row * colCount + col);
        dragView = null;
        mode = STATUS_EXIT;
        if (to != dragFrom) {
            adapter.exchange(dragFrom, to);
        }
        // The children are rebuilt from the adapter after every drop, including a drop back on the
        // same index.
        refreshView();
    }

    private void snapTo(int page) {
        // Scrolls from the current offset to the page's offset over 300 ms. computeScroll carries
        // the animation out.
        scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
        invalidate();
        // The listener is told only when the page index actually changes.
        if (page != currentPage) {
            int old = currentPage;
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPage2Other(old, page);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller is still moving, applies its position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
