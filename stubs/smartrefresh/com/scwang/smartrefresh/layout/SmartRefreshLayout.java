// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written
// from the app's callers: pull-to-refresh around one content child. Pulling the content down from
// its top past a threshold shows a spinner and calls the OnRefreshListener; the layout stays
// refreshing until finishRefresh(). Load-more switches nothing here (the app pages with its adapters).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final int headerHeight;
    private ProgressBar header;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private float downY;
    private float downX;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    private ProgressBar header() {
        if (header == null) {
            header = new ProgressBar(getContext());
            header.setVisibility(GONE);
            addView(header, new LayoutParams(headerHeight / 2, headerHeight / 2,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        return header;
    }

    private void offset(float y) {
        View content = content();
        if (content != null) content.setTranslationY(y);
        ProgressBar h = header();
        h.setVisibility(y > 0 ? VISIBLE : GONE);
        h.setTranslationY(Math.max(0, y - headerHeight) / 2 + headerHeight / 4f);
    }

    /** Records the touch start and tells whether a pull-down from the content's top has begun. */
    private boolean detect(MotionEvent ev) {
        View content = content();
        if (!enableRefresh || refreshing || content == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = ev.getY() - downY;
            dragging = dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !content.canScrollVertically(-1);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detect(ev) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!detect(ev)) return false;
        if (!dragging) return true;
        float dy = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset(dy);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (dy >= headerHeight) {
                    startRefresh();
                } else {
                    offset(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                offset(0);
                break;
            default:
                break;
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        offset(headerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Ignores its argument and only returns this, so no pull-up loading ever appears. In the
        // library, this call switches load-more on or off.
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        // Drops the content back into place at once, on the next frame, with no closing animation.
        // The library's finishRefresh animates the header closed instead.
        post(() -> offset(0));
        return this;
    }
}
