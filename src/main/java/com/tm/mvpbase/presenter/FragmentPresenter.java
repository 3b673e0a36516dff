package com.tm.mvpbase.presenter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tm.mvpbase.view.ViewDelegate;

/**
 * Fragment base that creates its view delegate by reflection and drives its lifecycle; subclasses
 * name the delegate class via getViewClass or getDelegateClass. The delegate exists from
 * construction (so the argument hooks can set it up); view points at it once its views exist.
 */
public abstract class FragmentPresenter<T extends ViewDelegate> extends Fragment {
    public T delegate;
    public T view;

    public FragmentPresenter() {
        try {
            // Runs in the constructor, before subclass fields are set, so getViewClass must return
            // a class literal whose class has an accessible no-arg constructor.
            delegate = getViewClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    protected Class<T> getViewClass() {
        return getDelegateClass();
    }

    protected Class<T> getDelegateClass() {
        // Subclasses must override this or getViewClass; a null here fails the constructor.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both hooks run only when arguments were set, readArguments first.
        if (getArguments() != null) {
            readArguments(getArguments());
            initArguments(getArguments());
        }
    }

    protected void readArguments(Bundle arguments) {
    }

    protected void initArguments(Bundle arguments) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        delegate.createView(inflater, container, savedInstanceState);
        // view stays null until the delegate has created its views.
        view = delegate;
        return delegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order: delegate views, onViewReady, initData, initListeners, bindEventListener; later
        // steps may rely on earlier ones.
        delegate.initView();
        onViewReady();
        initData();
        initListeners();
        bindEventListener();
    }

    protected void onViewReady() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void bindEventListener() {
    }

    /**
     * Called when the shown data (the user's coins) changed.
     */
    public void refreshData() {
        refreshUserInfo();
    }

    public void refreshUserInfo() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is torn down after the fragment's own onDestroy.
        delegate.onDestroy();
    }
}
