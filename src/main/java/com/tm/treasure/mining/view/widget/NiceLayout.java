/*
 * Shows a list of NameValuePair rows one after another. showState clears the view and starts a
 * chain at row 0. showRow adds a row with its value hidden and types the name with FadeInTextView.
 * When typing finishes, the value is shown and the next row starts, until the index passes the end
 * and the listener is called. The shown counter marks each chain, so callbacks from a replaced
 * chain stop.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.treasure.R;
import com.tm.treasure.mining.modle.NameValuePair;
import com.tm.treasure.mining.view.widget.scrollview.FadeInTextView;

import java.util.List;

/**
 * The float menu's step list: each row's name is typed out, then its value shows, then the next
 * row follows; after the last row the listener hears which state is done.
 */
public class NiceLayout extends LinearLayout {

    public enum LayoutState {
        START_1, START_2, START_3, END_OK, END_ERROR, CLOSE_TIME, PAUSE_MINGING, APP_INSTALL_TIP
    }

    public interface AnimOverLisener {
        void overOne(LayoutState state);
    }

    /**
     * The state passed to the latest showState, and the one reported to the listener.
     */
    public LayoutState state;
    private List<NameValuePair> rows;
    private AnimOverLisener listener;
    /**
     * Chain number, incremented by each showState and captured by each showRow.
     */
    private int shown;

    public NiceLayout(Context context) {
        this(context, null);
    }

    public NiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showState(LayoutState state, List<NameValuePair> rows, AnimOverLisener listener) {
        this.state = state;
        this.rows = rows;
        this.listener = listener;
        // Incremented before the views are removed, so pending callbacks of the old chain see a
        // mismatch. For example, chain 1 captured 1; a new showState makes shown 2, and the old
        // callback returns.
        shown++;
        removeAllViews();
        showRow(0);
    }

    private void showRow(final int index) {
        final int showing = shown;
        // With an empty rows list, the listener is called at once, inside showState.
        if (index >= rows.size()) {
            if (listener != null) {
                listener.overOne(state);
            }
            return;
        }
        // Inflated with attachToRoot false and then added with addView, so the row gets this
        // LinearLayout's layout params.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.nice_layout_row, this, false);
        final TextView valueText = (TextView) row.findViewById(R.id.tv_value);
        valueText.setText(rows.get(index).value);
        // INVISIBLE keeps the value's space, so the row does not change height when the value
        // appears.
        valueText.setVisibility(INVISIBLE);
        addView(row);
        ((FadeInTextView) row.findViewById(R.id.tv_name)).setTextString(rows.get(index).key,
                new FadeInTextView.TextAnimationListener() {
                    @Override
                    public void animationFinish() {
                        // a newer showState replaced these rows: this one's chain ends here
                        if (showing != shown) {
                            return;
                        }
                        valueText.setVisibility(VISIBLE);
                        showRow(index + 1);
                    }
                });
    }
}
