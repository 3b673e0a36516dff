/*
 * Fragment presenter base that asks the subclass for a DataBinder once the fragment's view exists,
 * and lets callers push any data object through that binder into the delegate.
 */
package com.tm.mvpbase.databind;

import android.os.Bundle;
import android.view.View;

import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.mvpbase.view.ViewDelegate;

public abstract class DataBindFragment<T extends ViewDelegate> extends FragmentPresenter<T> {
    protected DataBinder binder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binder = createBinder();
    }

    public abstract DataBinder createBinder();

    public final <D> void bind(D d) {
        // A null binder, either before onViewCreated or because createBinder returned null, makes
        // bind do nothing.
        if (binder != null) binder.bindData(delegate, d);
    }
}
