package com.tm.common.ireyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * The pull-to-refresh row above a list: as high as it is pulled, and refreshHeight high while a
 * refresh runs.
 */
public class RefreshHeaderLayout extends FrameLayout {
    /** Height while refreshing, and the pull that starts a refresh when released. */
    final int refreshHeight;
    private final TextView stateText;

    public RefreshHeaderLayout(Context context) {
        super(context);
        // 56 dp in px, truncated: density 3 gives 168, density 2.75 gives 154.
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        // The text stays refreshHeight high and is pinned to the bottom, so it shows from its
        // lower edge up as the header grows.
        addView(stateText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight, Gravity.BOTTOM));
        // Starts 0 high, so nothing shows until a pull or a refresh.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    void setHeaderHeight(int height, boolean refreshing) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
        // Uses the same test (height >= refreshHeight) as the release check in IRecyclerView, so
        // "release" shows exactly when letting go would refresh.
        stateText.setText(refreshing ? R.string.kit_refreshing
                : height >= refreshHeight ? R.string.kit_release_to_refresh : R.string.kit_pull_to_refresh);
    }
}
