/*
 * Contract for item views by position, their count, and reordering.
 */
package com.tm.treasure.mining.view.widget.scrollview;

import android.view.View;

public interface SAdapter {
    public View getView(int position);
    public int getCount();
    public void exchange(int startIndex, int endIndex);
}
