/*
 * Hosts the about screen: AboutFragment supplies the view and this activity sets only its title.
 */
package com.tm.treasure.me.presenter;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.me.view.AboutFragment;

/**
 * Title:   关于
 */
public class MyAboutActivity extends ActivityPresenter<AboutFragment> {

    @Override
    protected final Class<AboutFragment> getDelegateClass() {
        return AboutFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("关于我们");
    }
}
