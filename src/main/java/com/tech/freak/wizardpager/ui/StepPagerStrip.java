/*
 * StepPagerStrip is an Android view that draws one rectangle per wizard page in a row, coloring
 * pages before the current one as visited, pages after it as unvisited, and the current one with
 * its own color, or a separate color when it is the last page. Callers set the page count and the
 * current page, and each setter triggers a redraw. The gravity attribute from the layout decides
 * whether the row sits left, centered, right or stretched across the width, and at the top, middle
 * or bottom. Touches and drags over the row are mapped back to a page index and passed to the
 * registered listener.
 */
package com.tech.freak.wizardpager.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.zallevex.sheep_manager.R;

public class StepPagerStrip extends View {
    /**
     * Zero means nothing is drawn and touches never select a page.
     */
    private int pageCount;
    /**
     * Expected between 0 and pageCount - 1; a larger value paints every rectangle visited and a
     * negative one paints every rectangle unvisited, with none marked current.
     */
    private int currentPage;
    private float dotWidth;
    private float dotHeight;
    private float dotSpacing;

    /**
     * Only the standard gravity attribute is read from the layout, so index 0 of the resulting
     * TypedArray is that gravity.
     */
    private static final int[] GRAVITY_ATTRS = {
            android.R.attr.gravity
    };
    private int gravity = Gravity.LEFT | Gravity.TOP;

    private Paint currentPaint;
    private Paint unvisitedPaint;
    private Paint visitedPaint;
    private Paint lastPaint;

    private RectF indicatorBounds = new RectF();

    private OnPageSelectedListener pageListener;

    public StepPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // The TypedArray must be recycled once the value is read, so it goes back to the system's
        // pool.
        TypedArray typedArrays = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
        gravity = typedArrays.getInteger(0, gravity);
        typedArrays.recycle();

        final Resources res = getResources();
        dotWidth = res.getDimensionPixelSize(R.dimen.dot_width);
        dotHeight = res.getDimensionPixelSize(R.dimen.dot_height);
        dotSpacing = res.getDimensionPixelSize(R.dimen.dot_spacing);

        visitedPaint = new Paint();
        visitedPaint.setColor(res.getColor(R.color.visited));
        currentPaint = new Paint();
        currentPaint.setColor(res.getColor(R.color.current));
        lastPaint = new Paint();
        lastPaint.setColor(res.getColor(R.color.last));
        unvisitedPaint = new Paint();
        unvisitedPaint.setColor(res.getColor(R.color.unvisited));
    }

    /**
     * Returns the page under horizontal position x, or -1 when there are no pages or x falls
     * outside the row. It repeats onDraw's horizontal layout, so a change to one must be mirrored
     * in the other. Example: two pages, width 10, spacing 5, left gravity and no padding give a
     * strip of 30; x = 20 scales to 0.667, times 2 is 1.33, so page 1.
     */
    private int pageForX(float x) {
        final int total = pageCount;
        if (total == 0) {
            return -1;
        }
        // Natural row width, n rectangles with n - 1 gaps: 3 pages of width 10 with spacing 5 give
        // 40.
        float width = total * (dotWidth + dotSpacing) - dotSpacing;

        float offset = 0;
        boolean dynamicSpacing = false;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Centering uses the full view width and ignores padding.
                offset = (getWidth() - width) / 2.0f;
                break;

            case Gravity.RIGHT:
                offset = getWidth() - getPaddingRight() - width;
                break;

            case Gravity.FILL_HORIZONTAL:
                dynamicSpacing = true;
                offset = getPaddingLeft();
                break;

            case Gravity.LEFT:
            default:
                offset = getPaddingLeft();
                break;
        }

        float dotWidthWithSpacing = dotWidth;
        // In fill mode each rectangle widens so rectangles and gaps span the padded width: width
        // 200, no padding, spacing 5 and 4 pages give (200 - 15) / 4 = 46.25.
        if (dynamicSpacing) {
            float totalMargin = (getWidth() - getPaddingRight() - getPaddingLeft());
            float spacingWidth = dotSpacing * (pageCount - 1);
            dotWidthWithSpacing = (totalMargin - spacingWidth) / pageCount;
        }
        // Counts a gap after every rectangle, so the space just past the last one still maps to
        // the last page.
        float stripWidth = pageCount * (dotWidthWithSpacing + dotSpacing);

        float stripOffset = offset + stripWidth;
        // stripOffset <= offset catches a zero or negative strip width, which would make the
        // division below meaningless.
        if (x < offset || x > stripOffset || stripOffset <= offset) {
            return -1;
        }

        float scaledX = (x - offset) / (stripOffset - offset);
        return (int) (scaledX * total);
    }

    private void refreshLayout() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int total = pageCount;
        // Returning here also keeps the fill-mode width calculation from dividing by zero.
        if (total == 0) {
            return;
        }

        // Used only for center and right gravity; fill mode derives the rectangle width instead.
        float width = total * (dotWidth + dotSpacing) - dotSpacing;
        float offset = 0;
        boolean dynamicSpacing = false;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                offset = (getWidth() - width) / 2.0f;
                break;

            case Gravity.RIGHT:
                offset = getWidth() - getPaddingRight() - width;
                break;

            case Gravity.FILL_HORIZONTAL:
                dynamicSpacing = true;
                offset = getPaddingLeft();
                break;

            case Gravity.LEFT:
            default:
                offset = getPaddingLeft();
                break;
        }

        float top = 0;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // The cast truncates before halving, and the halving is integer division: height
                // 25 and dot height 10 give 15 / 2 = 7.
                top = (int) (getHeight() - dotHeight) / 2;
                break;

            case Gravity.BOTTOM:
                top = getHeight() - getPaddingBottom() - dotHeight;
                break;

            case Gravity.TOP:
            default:
                top = getPaddingTop();
                break;
        }

        // Every rectangle shares these vertical bounds; only left and right change per page.
        indicatorBounds.top = top;
        indicatorBounds.bottom = indicatorBounds.top + dotHeight;
        float dotWidthWithSpacing = dotWidth;
        if (dynamicSpacing) {
            float totalMargin = (getWidth() - getPaddingRight() - getPaddingLeft());
            float spacingWidth = dotSpacing * (pageCount - 1);
            dotWidthWithSpacing = (totalMargin - spacingWidth) / pageCount;
        }

        for (int i = 0; i < pageCount; ++i) {
            final float left = offset + i * (dotWidthWithSpacing + dotSpacing);

            // The single RectF field is overwritten for each page, so drawRect must run before the
            // next iteration changes it.
            indicatorBounds.left = left;
            indicatorBounds.right = left + dotWidthWithSpacing;

            Paint fillPaint = null;
            if (i < currentPage) {
                fillPaint = visitedPaint;
            } else if (i > currentPage) {
                fillPaint = unvisitedPaint;
            } else {
                // When the current page is the final one it gets lastPaint, so the last step shows
                // a color distinct from earlier current pages.
                fillPaint = (i == total - 1) ? lastPaint : currentPaint;
            }
            canvas.drawRect(indicatorBounds, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests the natural row width plus padding; resolveSize then lets the parent's spec
        // win, taking an exact size as given and capping at an at-most limit.
        float width = pageCount * (dotWidth + dotSpacing) - dotSpacing;
        setMeasuredDimension(
                resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) dotHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        refreshLayout();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches fall through to the default View handling.
        if (pageListener != null) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                int tmpPage = pageForX(event.getX());
                if (tmpPage >= 0) {
                    pageListener.onPageSelected(tmpPage);
                }
                // Down and move are consumed even when they miss the row, so the view keeps
                // receiving the rest of the gesture; other actions such as up fall through.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only records the page and redraws; the listener is not told.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
        refreshLayout();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        pageListener = listener;
    }

    /**
     * currentPage is not adjusted, so shrinking the count to or below it paints every rectangle in
     * the visited color.
     */
    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    /**
     * Receives the index of the page under a touch; it can fire many times for the same page while
     * a finger moves.
     */
    public interface OnPageSelectedListener {
        public void onPageSelected(int pageIndex);
    }
}
