/*
 * Two-step binding contract: bindData forwards to bindView, and bindView does nothing by default,
 * so an implementer overrides whichever step it needs.
 */
package com.tm.mvpbase.databind;

import com.tm.mvpbase.view.ViewDelegate;

public interface DataBinder<T extends ViewDelegate, D> {
    default void bindData(T delegate, D data) {
        bindView(delegate, data);
    }

    default void bindView(T delegate, D data) {
    }
}
