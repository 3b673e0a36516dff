/*
 * Hosts a single CatListPresenter fragment for the list type given in the intent, and titles the
 * screen from that type. initData creates the fragment, puts it into fl_content, and picks the
 * title; any type without its own title, including the default 0, shows the generic one.
 */
package com.tm.treasure.deal.presenter;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.deal.view.CatListDelegate;

public class CatListActivity extends ActivityPresenter<CatListDelegate> {
    /**
     * This is the framework android.app FragmentManager, fetched once and reused.
     */
    private FragmentManager fragmentManager;
    private int                   type;
    private CatListPresenter fragment;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CatListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected final Class<CatListDelegate> getDelegateClass() {
        return CatListDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", 0);
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        // A new fragment for the intent's type replaces whatever fl_content held.
        fragment = CatListPresenter.newInstance(type);
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit();
        // Types 9, 11, 6 and 5 have their own titles; every other value gets the generic list
        // title.
        switch (type) {
            case 9:
                setTitle("我要出租");
                break;
            case 11:
                setTitle("我的母猫");
                break;
            case 6:
                setTitle("我要出售");
                break;
            case 5:
                setTitle("官方出售");
                break;
            default:
                setTitle("猫列表");
        }
    }
}
