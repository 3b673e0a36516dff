/*
 * Sets up the main screen's bottom navigation bar and two badges on it. initViews passes each item
 * view, together with the names mShiftAmount, mScaleUpFactor, mScaleDownFactor and mShiftingMode,
 * to BottomNavigationViewEx helpers so that tapping an item neither scales nor shifts it. It then
 * attaches one badge to the third item and one to the fifth. setMessageCount, setContactCount and
 * setMessageDotVisible use those badges, so initViews must run before any of them. The activity
 * also finishes itself when the reset-finish broadcast action arrives.
 */
package com.tm.treasure;

import android.content.Intent;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.tm.treasure.init.view.BaseReceiverView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity2 extends BaseReceiverView {
    public BottomNavigationViewEx bottomNavigation;
    private QBadgeView messageBadge;
    private QBadgeView contactBadge;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // The layout's navigation view must be a BottomNavigationViewEx, or this cast throws.
        bottomNavigation = (BottomNavigationViewEx) findViewById(R.id.navigation);
        // 去掉点击缩放动画
        BottomNavigationViewEx navigation = bottomNavigation;
        BottomNavigationMenuView menuView = navigation.getBottomNavigationMenuView();
        // Each item view gets the same treatment, and the whole menu is refreshed once after the
        // loop.
        for (BottomNavigationItemView itemView : navigation.getBottomNavigationItemViews()) {
            TextView mLargeLabel = (TextView) BottomNavigationViewEx.a(itemView.getClass(), itemView, "mLargeLabel");
            TextView mSmallLabel = (TextView) BottomNavigationViewEx.a(itemView.getClass(), itemView, "mSmallLabel");
            // Only the first item view enters this block, because d is set right away. Later items
            // never overwrite the values stored in a, b, c, e and f.
            if (!navigation.d) {
                navigation.d = true;
                navigation.a = (Integer) BottomNavigationViewEx.a(itemView.getClass(), itemView, "mShiftAmount");
                navigation.b = (Float) BottomNavigationViewEx.a(itemView.getClass(), itemView, "mScaleUpFactor");
                navigation.c = (Float) BottomNavigationViewEx.a(itemView.getClass(), itemView, "mScaleDownFactor");
                // getTextSize returns pixels, so e and f hold pixel sizes.
                navigation.e = mLargeLabel.getTextSize();
                navigation.f = mSmallLabel.getTextSize();
            }
            BottomNavigationViewEx.a(itemView.getClass(), itemView, "mShiftAmount", 0);
            BottomNavigationViewEx.a(itemView.getClass(), itemView, "mScaleUpFactor", 1);
            BottomNavigationViewEx.a(itemView.getClass(), itemView, "mScaleDownFactor", 1);
            // The large label takes the small label's size from the first item, so selected and
            // unselected text match. COMPLEX_UNIT_PX is needed because that size is in pixels.
            mLargeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, navigation.f);
        }
        // updateMenuView re-applies the menu to its item views so the changes above take effect.
        menuView.updateMenuView();

        // 去掉位移模式
        BottomNavigationMenuView shiftMenuView = bottomNavigation.getBottomNavigationMenuView();
        // Shifting mode is switched off on the menu view here and on every item view in the loop
        // below, with a refresh after each step.
        BottomNavigationViewEx.a(shiftMenuView.getClass(), shiftMenuView, "mShiftingMode", false);
        shiftMenuView.updateMenuView();
        BottomNavigationViewEx itemNavigation = bottomNavigation;
        BottomNavigationMenuView itemMenuView = itemNavigation.getBottomNavigationMenuView();
        for (BottomNavigationItemView itemView : itemNavigation.getBottomNavigationItemViews()) {
            BottomNavigationViewEx.a(itemView.getClass(), itemView, "mShiftingMode", false);
        }
        itemMenuView.updateMenuView();

        messageBadge = new QBadgeView(context);
        contactBadge = new QBadgeView(context);
        // Indexes 2 and 4 require at least five navigation items, or the array access throws.
        messageBadge
                .a(bottomNavigation.getBottomNavigationItemViews()[2])
                .a()
                .c().b();
        contactBadge.a(bottomNavigation.getBottomNavigationItemViews()[4])
                .a().c().b();
    }

    public final void setMessageCount(int count) {
        // Zero or negative counts hide the badge and clear its number, so the dot can show again.
        if (count <= 0) {
            messageBadge.setVisibility(View.INVISIBLE);
            messageBadge.a(0);
        } else {
            messageBadge.setVisibility(View.VISIBLE);
            messageBadge.a(count);
        }
    }

    /**
     * Unlike setMessageCount, a count of zero or less only hides this badge and leaves the number
     * that was set earlier.
     */
    public final void setContactCount(int count) {
        if (count <= 0) {
            contactBadge.setVisibility(View.INVISIBLE);
        } else {
            contactBadge.setVisibility(View.VISIBLE);
            contactBadge.a(count);
        }
    }

    public final void setMessageDotVisible(boolean visible) {
        // When the badge already holds a positive number, both branches are skipped, so this call
        // never hides or replaces a visible count.
        if (messageBadge.getBadgeNumber() <= 0) {
            if (visible) {
                messageBadge.a("");
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 去掉icon变大 item被压缩 当点击item的时候才显示文字
     */
    static void fixShiftingMode(BottomNavigationView bnv) {
        // The menu view is assumed to be the first child. This cast sits outside the try block, so
        // if it fails the exception propagates to the caller.
        BottomNavigationMenuView bnmv = (BottomNavigationMenuView) bnv.getChildAt(0);
        try {
            // getDeclaredField only finds fields declared on the runtime class itself, not on its
            // superclasses.
            Field shiftingMode = bnmv.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(bnmv, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < bnmv.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) bnmv.getChildAt(i);

                itemView.setShiftingMode(false);
                // Re-applying the checked state after turning off shifting mode lets each item
                // redraw with the current selection.
                itemView.setChecked(itemView.getItemData().isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final List<String> getReceiverActions() {
        // handleReceivedAction tests for the same action string, so the two must stay identical.
        return Arrays.asList("com.tm.treasure_receiver_action_reset_finish_activity");
    }

    @Override
    protected final void handleReceivedAction(Intent intent) {
        if ("com.tm.treasure_receiver_action_reset_finish_activity".equals(intent.getAction())) {
            getActivity().finish();
        }
    }
}
