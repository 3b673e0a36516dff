/*
 * Activity presenter base that adds a protected DataBinder field; onCreate runs the full parent
 * setup first and then sets the field to null, so any binder must be assigned by the subclass
 * afterwards.
 */
package com.tm.mvpbase.databind;

import android.os.Bundle;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.mvpbase.view.ViewDelegate;

public abstract class DataBindActivity<T extends ViewDelegate> extends ActivityPresenter<T> {
    protected DataBinder binder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binder = null;
    }
}
