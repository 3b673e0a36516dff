package com.tm.mvpbase.presenter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 显示键盘
 */
public final class ActivityPresenter$1 implements Runnable {
    /**
     * Runnable that shows the soft keyboard for the given EditText, usually posted until the field
     * can take focus.
     */
    final ActivityPresenter presenter;
    final EditText text;


    public ActivityPresenter$1(ActivityPresenter presenter, EditText text) {
        this.presenter = presenter;
        this.text = text;
    }

    @Override
    public final void run() {
        InputMethodManager inputmanger = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when no input method service is available.
        if (inputmanger == null) return;
        inputmanger.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }
}
