/*
 * Footer text whose visibility and text follow a Status that IRecyclerView reads back.
 */
package com.tm.common.ireyclerview.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * The row below a list that tells the load-more state.
 */
public class LoadMoreFooterView extends TextView {

    public enum Status {
        GONE, LOADING, THE_END, ERROR
    }

    private Status status;

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // Starts hidden, the state in which IRecyclerView may ask for more.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
        // GONE only hides the view and keeps the last text for when it shows again.
        if (status == Status.LOADING) setText(R.string.kit_loading_more);
        else if (status == Status.THE_END) setText(R.string.kit_load_more_end);
        else if (status == Status.ERROR) setText(R.string.kit_load_more_error);
    }

    public Status getStatus() {
        return status;
    }
}
