// Stand-in for the FlyBanner carousel widget (not served by any registry): a frame that shows one
// page of its items at a time, made by the page maker that the caller sets, and moves on to the
// next page every few seconds while it runs. A tap on the page goes to the item click listener.
package com.arcsoft.flybanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FlyBanner<T> extends FrameLayout {

    /** Makes the view of one page. */
    public interface PageMaker<T> {
        View makePage(Context context, T item);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /** Called after the shown page changed. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final List<T> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PageMaker<T> pageMaker;
    private OnItemClickListener<T> itemClickListener;
    private OnPageChangeListener pageChangeListener;
    private long intervalMs = 3000L;
    private int current;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (playing && items.size() > 1) {
                showPage((current + 1) % items.size());
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public FlyBanner(Context context) {
        super(context);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageMaker(PageMaker<T> pageMaker) {
        this.pageMaker = pageMaker;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setInterval(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** Shows these items from the first one on. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        showPage(0);
    }

    public List<T> getData() {
        return new ArrayList<>(items);
    }

    public int getCurrentItem() {
        return current;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(next);
        playing = true;
        handler.postDelayed(next, intervalMs);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    private void showPage(int position) {
        removeAllViews();
        current = position;
        if (items.isEmpty() || pageMaker == null) {
            return;
        }
        final T item = items.get(position);
        View page = pageMaker.makePage(getContext(), item);
        page.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, item);
            }
        });
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
