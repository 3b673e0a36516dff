/*
 * Builds the three-tab trading screen. initView puts the sale, breeding (CatListPresenter with
 * argument 2) and buy presenters in a ViewPager and links it to a TabLayout with matching titles.
 * The floating button's icon changes with each page. The selected page index is kept in
 * selectedMode and passed to actionListener on each tap, so the listener gets 0, 1 or 2 in the
 * order the presenters are added.
 */
package com.tm.treasure.deal.view;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tm.mvpbase.presenter.FragmentPresenter;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.deal.presenter.BuyListPresenter;
import com.tm.treasure.deal.presenter.CatListPresenter;
import com.tm.treasure.deal.presenter.PersonalCatPresenter;
import com.tm.treasure.me.view.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DealDelegate extends BaseView {
    public FloatingActionButton floatingButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * titles and presenters are parallel lists: index i of each describes the same tab, and that
     * index is what selectedMode holds.
     */
    private List<String> titles = new ArrayList<>();
    private List<FragmentPresenter> presenters = new ArrayList<>();
    PersonalCatPresenter salePresenter;
    CatListPresenter breedPresenter;
    BuyListPresenter buyPresenter;

    public OnActionListener actionListener;
    /**
     * Starts at 0 to match setCurrentItem(0). That call comes before the page listener is added,
     * so onPageSelected does not fire for the first page.
     */
    private int selectedMode = 0;

    @Override
    public final void initView() {
        super.initView();
        tabLayout = (TabLayout) findView(R.id.tab_deal);
        viewPager = (ViewPager) findView(R.id.viewpager);
        floatingButton = (FloatingActionButton) findView(R.id.fab_add);
        floatingButton.setImageResource(R.mipmap.ic_go_sale);

        titles.add("出售");
        titles.add("生育");
        titles.add("求购");

        salePresenter = PersonalCatPresenter.newInstance();
        breedPresenter = CatListPresenter.newInstance(2);
        buyPresenter = new BuyListPresenter();
        presenters.add(salePresenter);
        presenters.add(breedPresenter);
        presenters.add(buyPresenter);

        TabPagerAdapter adapter = new TabPagerAdapter(getActivity().getFragmentManager(), presenters, titles);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 covers every other page, so no fragment is destroyed
        // while swiping between tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // floatingButton is public and may be hidden from outside, so every page change
                // shows it again before setting the icon for that tab.
                floatingButton.show();
                selectedMode = position;
                switch (position) {
                    case 0:
                        floatingButton.setImageResource(R.mipmap.ic_go_sale);
                        break;
                    case 1:
                        floatingButton.setImageResource(R.mipmap.ic_go_bear);
                        break;
                    case 2:
                        floatingButton.setImageResource(R.mipmap.ic_go_buy);
                        break;
                }
            }
        });
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener has been assigned.
                if (actionListener != null) {
                    actionListener.onFloatingActionBtnClick(selectedMode);
                }
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.frament_deal;
    }

    @Override
    public final void onDestroy() {

    }


    /**
     * Receives the tab index at the time of the tap: 0 for sale, 1 for breeding and 2 for buy.
     */
    public interface OnActionListener {
        void onFloatingActionBtnClick(int position);
    }
}
