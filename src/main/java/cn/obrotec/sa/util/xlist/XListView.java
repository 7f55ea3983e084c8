/*
 * Adds two triggers to a ListView, each guarded by a busy flag. A pull of more than PULL_DISTANCE
 * raw pixels, from finger-down to finger-up while the first row is at the top, calls onRefresh. A
 * click on the footer calls onLoadMore and shows a busy label. A second trigger is ignored until
 * stopRefresh or stopLoadMore clears its flag, so callers must call them when their work ends.
 */
package cn.obrotec.sa.util.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when it is pulled down at its top and released, and loads more from a
 * footer click. Each is on only while enabled; stopRefresh and stopLoadMore end them. It has no
 * header row, so list positions are the adapter's.
 */
public class XListView extends ListView {
    /** How far the list must be pulled, in pixels, to refresh. */
    private static final float PULL_DISTANCE = 100;

    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no finger-down was seen, so an up event without one cannot refresh.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = bar(context, "加载更多");
        // The footer is added as not selectable, so it gets no item click; its own click listener
        // below handles it. It stays hidden until setPullLoadEnable(true).
        addFooterView(footer, null, false);
        footer.setOnClickListener(v -> {
            if (pullLoadEnable && !loading && listener != null) {
                loading = true;
                footer.setText("正在加载…");
                listener.onLoadMore();
            }
        });
    }

    private static TextView bar(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        view.setVisibility(View.GONE);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnable && !refreshing && atTop() && downY >= 0
                        && ev.getRawY() - downY > PULL_DISTANCE && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                downY = -1;
                break;
        }
        // The event still goes to ListView, so scrolling and clicks behave as usual.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // An empty list with no children counts as being at its top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
