package com.tm.common.ireyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * Covers a list with its state: hidden once data shows, a text when the list is empty or the
 * network failed.
 */
public class LoadingTip extends TextView {

    public enum LoadStatus {
        finish, empty, netError
    }

    /** Shown for the empty state; a default text when null. */
    public String emptyText;

    public LoadingTip(Context context) {
        this(context, null);
    }

    public LoadingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /**
     * finish only hides the view and leaves its text as it was.
     */
    public void setLoadingTip(LoadStatus status) {
        if (status == LoadStatus.empty) {
            // An empty string falls back to the default text as well as null.
            setText(TextUtils.isEmpty(emptyText) ? getContext().getString(R.string.kit_empty) : emptyText);
        } else if (status == LoadStatus.netError) {
            setText(R.string.kit_net_error);
        }
        // empty and netError both show the tip over the list.
        setVisibility(status == LoadStatus.finish ? GONE : VISIBLE);
    }
}
