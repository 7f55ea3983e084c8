/*
 * Builds a frame that stacks the subclass's layout under two hidden, centred text views: one for
 * loading and one for a no-data or error message. onCreateView inflates the content and passes it
 * to initView. initData runs later, from onActivityCreated, so views exist before data work
 * starts. Subclasses then show and hide the two state views, which exist only after onCreateView.
 */
package cn.obrotec.sa.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A fragment with its content and, above it, a loading view and a result view (no data, or an
 * error with a retry click). initView runs when the view is made, initData once the activity is.
 */
public abstract class StateFragment extends Fragment {
    private TextView loadingView;
    private TextView resultView;

    protected abstract int getContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A FrameLayout draws later children over earlier ones, so adding the state views after
        // the content puts them on top of it.
        FrameLayout root = new FrameLayout(getActivity());
        // attachToRoot is false, so the layout params come from root and the view is added
        // explicitly on the next line.
        View content = inflater.inflate(getContentView(), root, false);
        root.addView(content);
        loadingView = stateView(root, android.R.id.progress);
        resultView = stateView(root, android.R.id.empty);
        initView(content);
        return root;
    }

    private TextView stateView(FrameLayout root, int id) {
        TextView view = new TextView(getActivity());
        view.setId(id);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 40, 0, 40);
        view.setVisibility(View.GONE);
        // Full width, wrapped height, centred in the frame; the view stays GONE until a show
        // method makes it visible.
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initView(View view) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void showLoadingView() {
        showLoadingView("加载中…");
    }

    /** Shows the message above the content while data is on its way. */
    protected void showLoadingView(String text) {
        loadingView.setText(text);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void dismissLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    protected void showNoDataView(View.OnClickListener retry) {
        showResultView("暂无数据，点击重新加载", retry);
    }

    protected void showErrorView(View.OnClickListener retry) {
        showResultView("加载失败，点击重试", retry);
    }

    private void showResultView(String text, final View.OnClickListener retry) {
        resultView.setText(text);
        resultView.setVisibility(View.VISIBLE);
        // The result view hides itself before calling retry, so a retry that calls showLoadingView
        // starts from a clear screen. Each call replaces the previous click listener.
        resultView.setOnClickListener(v -> {
            dismissResultView();
            retry.onClick(v);
        });
    }

    protected void dismissResultView() {
        resultView.setVisibility(View.GONE);
    }
}
