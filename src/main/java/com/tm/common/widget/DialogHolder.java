package com.tm.common.widget;

import android.app.Dialog;

/**
 * Holds a dialog that is shown and dismissed from different places.
 */
public class DialogHolder {
    /**
     * Starts null; nothing in this class sets or clears it.
     */
    public Dialog dialog;
}
