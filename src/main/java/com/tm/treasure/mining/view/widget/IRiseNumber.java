/*
 * Contract for a view that animates rising to a number and reports when it ends.
 */
package com.tm.treasure.mining.view.widget;

public interface IRiseNumber {
    void withNumber(int number);

    void withNumber(float number);

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener callback);

    void start();
}
