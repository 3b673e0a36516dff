/*
 * Builds and animates one page of a three-page intro, picked by pageIndex, which must be set
 * before getLayoutId and initView run. For its page, initView finds the text views, hides them,
 * and builds animator pairs that slide each text up while fading it in; end listeners chain the
 * pairs' AnimatorSets, three deep on the first two pages and two deep on the third. Page 0 starts
 * its chain itself; the others are started from outside through page1MainSet and page2MainSet. The
 * third page's start button records a login entry for the app version and opens LoginActivity.
 */
package com.tm.treasure.init.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.tm.common.util.SystemUtils;
import com.tm.common.util.UserInfoStore;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.init.LoginActivity;
import com.tm.treasure.init.model.po.LoginRecord;
import com.tm.treasure.init.model.po.LoginRecordInfoDao;

/**
 * 一个欢迎页
 */
public class WelcomePageView extends BaseView {

    /**
     * Views and animators for page 0; on any other page they stay null, as do those of every page
     * this instance was not built for.
     */
    private TextView welcomeTxtOne;
    private TextView welcomeTxtTwo;
    private TextView welcomeTxtThree;

    private TextView pageTwoTxtOne;
    private TextView pageTwoTxtTwo;
    private TextView pageTwoTxtThree;

    private TextView pageThreeTxtOne;
    private TextView pageThreeTxtTwo;

    private TextView startButton;

    /**
     * Read by getLayoutId and initView: 0 and 1 select the first two layouts, any other value the
     * third.
     */
    public int pageIndex = 0;

    private ObjectAnimator txtOneMoveAnim;
    private ObjectAnimator txtOneFadeAnim;
    private ObjectAnimator txtTwoMoveAnim;
    private ObjectAnimator txtTwoFadeAnim;
    private ObjectAnimator txtThreeMoveAnim;
    private ObjectAnimator txtThreeFadeAnim;

    private AnimatorSet page0MainSet;
    AnimatorSet page0SubSet;
    AnimatorSet page0TailSet;

    private ObjectAnimator page1MoveAnim;
    private ObjectAnimator page1FadeAnim;
    private ObjectAnimator page1SubMoveAnim;
    private ObjectAnimator page1SubFadeAnim;
    private ObjectAnimator page1TailMoveAnim;
    private ObjectAnimator page1TailFadeAnim;

    /**
     * Package-visible so WelcomeView can start this page's chain when its page is selected; set
     * only when pageIndex is 1.
     */
    AnimatorSet page1MainSet;
    AnimatorSet page1SubSet;
    AnimatorSet page1TailSet;

    private ObjectAnimator page2MoveAnim;
    private ObjectAnimator page2FadeAnim;
    private ObjectAnimator page2SubMoveAnim;
    private ObjectAnimator page2SubFadeAnim;

    /**
     * Likewise for the third page, set only when pageIndex is neither 0 nor 1.
     */
    AnimatorSet page2MainSet;
    AnimatorSet page2SubSet;

    @Override
    public final int getLayoutId() {
        if (pageIndex == 0) {
            return R.layout.fragment_welcome_one;
        } else if (pageIndex == 1) {
            return R.layout.fragment_welcome_two;
        }
        return R.layout.fragment_welcome_three;
    }

    @Override
    public final void initView() {
        super.initView();
        if (pageIndex == 0) {
            welcomeTxtOne = findView(R.id.txt_one);
            welcomeTxtTwo = findView(R.id.txt_two);
            welcomeTxtThree = findView(R.id.txt_three);
            // Moves from 100 pixels below the laid-out position up to it; AccelerateInterpolator
            // starts slow and speeds up, and both animators of a pair share their set's duration.
            txtOneMoveAnim = ObjectAnimator.ofFloat(welcomeTxtOne, "translationY", 100f, 0f);
            txtOneMoveAnim.setInterpolator(new AccelerateInterpolator());
            txtOneFadeAnim = ObjectAnimator.ofFloat(welcomeTxtOne, "alpha", 0f, 1f);
            txtOneFadeAnim.setInterpolator(new AccelerateInterpolator());
            txtTwoMoveAnim = ObjectAnimator.ofFloat(welcomeTxtTwo, "translationY", 100f, 0f);
            txtTwoMoveAnim.setInterpolator(new AccelerateInterpolator());
            txtTwoFadeAnim = ObjectAnimator.ofFloat(welcomeTxtTwo, "alpha", 0f, 1f);
            txtTwoFadeAnim.setInterpolator(new AccelerateInterpolator());
            txtThreeMoveAnim = ObjectAnimator.ofFloat(welcomeTxtThree, "translationY", 100f, 0f);
            txtThreeMoveAnim.setInterpolator(new AccelerateInterpolator());
            txtThreeFadeAnim = ObjectAnimator.ofFloat(welcomeTxtThree, "alpha", 0f, 1f);
            txtThreeFadeAnim.setInterpolator(new AccelerateInterpolator());
            // AnimatorSet.setDuration applies to every child, so the pairs on this page run 500,
            // 400 and 300 ms, about 1.2 s for the whole chain.
            page0MainSet = new AnimatorSet();
            page0MainSet.playTogether(txtOneMoveAnim, txtOneFadeAnim);
            page0MainSet.setDuration(500);
            page0SubSet = new AnimatorSet();
            page0SubSet.playTogether(txtTwoMoveAnim, txtTwoFadeAnim);
            page0SubSet.setDuration(400);
            page0TailSet = new AnimatorSet();
            page0TailSet.playTogether(txtThreeMoveAnim, txtThreeFadeAnim);
            page0TailSet.setDuration(300);
            // Each set starts the next one only from onAnimationEnd, so a later text appears only
            // after the previous one has fully arrived.
            page0MainSet.addListener(new Animator.AnimatorListener() {

                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    page0SubSet.start();
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            });
            page0SubSet.addListener(new Animator.AnimatorListener() {

                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    page0TailSet.start();
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            });
            // Texts start at alpha 0 so nothing shows before its animation; page 0 is the only
            // page that starts its own chain on creation.
            hideTexts(0);
            startPageOne();
        } else if (pageIndex == 1) {
            pageTwoTxtOne = findView(R.id.txt_one);
            pageTwoTxtTwo = findView(R.id.txt_two);
            pageTwoTxtThree = findView(R.id.txt_three);
            page1MoveAnim = ObjectAnimator.ofFloat(pageTwoTxtOne, "translationY", 100f, 0f);
            page1MoveAnim.setInterpolator(new AccelerateInterpolator());
            // The fade animators on this page get no interpolator, so they use the ValueAnimator
            // default.
            page1FadeAnim = ObjectAnimator.ofFloat(pageTwoTxtOne, "alpha", 0f, 1f);
            page1SubMoveAnim = ObjectAnimator.ofFloat(pageTwoTxtTwo, "translationY", 100f, 0f);
            page1SubMoveAnim.setInterpolator(new AccelerateInterpolator());
            page1SubFadeAnim = ObjectAnimator.ofFloat(pageTwoTxtTwo, "alpha", 0f, 1f);
            page1TailMoveAnim = ObjectAnimator.ofFloat(pageTwoTxtThree, "translationY", 100f, 0f);
            page1TailMoveAnim.setInterpolator(new AccelerateInterpolator());
            page1TailFadeAnim = ObjectAnimator.ofFloat(pageTwoTxtThree, "alpha", 0f, 1f);
            page1MainSet = new AnimatorSet();
            page1MainSet.playTogether(page1MoveAnim, page1FadeAnim);
            page1MainSet.setDuration(500);
            page1SubSet = new AnimatorSet();
            page1SubSet.playTogether(page1SubMoveAnim, page1SubFadeAnim);
            page1SubSet.setDuration(400);
            page1TailSet = new AnimatorSet();
            page1TailSet.playTogether(page1TailMoveAnim, page1TailFadeAnim);
            page1TailSet.setDuration(300);
            page1MainSet.addListener(new Animator.AnimatorListener() {

                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    page1SubSet.start();
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            });
            page1SubSet.addListener(new Animator.AnimatorListener() {

                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    page1TailSet.start();
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            });
            // Only hidden here; the chain starts when WelcomeView calls page1MainSet.start().
            hideTexts(1);
        } else {
            pageThreeTxtOne = findView(R.id.txt_one);
            pageThreeTxtTwo = findView(R.id.txt_two);
            startButton = findView(R.id.txt_start);
            hideTexts(2);
            page2MoveAnim = ObjectAnimator.ofFloat(pageThreeTxtOne, "translationY", 100f, 0f);
            page2MoveAnim.setInterpolator(new AccelerateInterpolator());
            page2FadeAnim = ObjectAnimator.ofFloat(pageThreeTxtOne, "alpha", 0f, 1f);
            page2SubMoveAnim = ObjectAnimator.ofFloat(pageThreeTxtTwo, "translationY", 100f, 0f);
            page2SubMoveAnim.setInterpolator(new AccelerateInterpolator());
            page2SubFadeAnim = ObjectAnimator.ofFloat(pageThreeTxtTwo, "alpha", 0f, 1f);
            page2MainSet = new AnimatorSet();
            page2MainSet.playTogether(page2MoveAnim, page2FadeAnim);
            // Two steps only on this page: 400 ms then 300 ms, about 0.7 s.
            page2MainSet.setDuration(400);
            page2SubSet = new AnimatorSet();
            page2SubSet.playTogether(page2SubMoveAnim, page2SubFadeAnim);
            page2SubSet.setDuration(300);
            page2MainSet.addListener(new Animator.AnimatorListener() {

                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    page2SubSet.start();
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }
            });
            // Only the third page has a start button, so only it leaves the intro.
            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    // Makes sure a login record exists for the current version code, inserting one
                    // with isGuideShown false if none is found. The query uses unique(), so it expects
                    // at most one row per version.
                    LoginRecordInfoDao loginRecordInfoDao = DiscussStore.instance.database.loginRecordInfoDao;
                    int versionCode = SystemUtils.getVersionCode();
                    LoginRecord loginRecord = loginRecordInfoDao.queryBuilder()
                            .where(LoginRecordInfoDao.Properties.VersionCode.eq(versionCode)).unique();
                    if (loginRecord == null) {
                        loginRecord = new LoginRecord();
                        loginRecord.versionCode = SystemUtils.getVersionCode();
                        loginRecord.isGuideShown = false;
                        loginRecordInfoDao.insert(loginRecord);
                    }
                    // On this third-page instance the page 0 and page 1 sets are null; the catch
                    // blocks in stopPageOne and stopPageTwo absorb the resulting exceptions, so
                    // only stopPageThree acts here.
                    stopPageOne();
                    stopPageTwo();
                    stopPageThree();
                    // User info is cleared before LoginActivity opens, and finish removes the
                    // intro's host activity from the back stack.
                    UserInfoStore.clearUserInfo(context);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        }

    }

    /**
     * Resets only alpha, not translation; the move animators carry explicit start values, so each
     * run still begins from 100 pixels down. Any index other than 0, 1 or 2 does nothing.
     */
    private void hideTexts(int index) {
        if (index == 0) {
            welcomeTxtOne.setAlpha(0);
            welcomeTxtTwo.setAlpha(0);
            welcomeTxtThree.setAlpha(0);
        } else if (index == 1) {
            pageTwoTxtOne.setAlpha(0);
            pageTwoTxtTwo.setAlpha(0);
            pageTwoTxtThree.setAlpha(0);
        } else if (index == 2) {
            pageThreeTxtOne.setAlpha(0);
            pageThreeTxtTwo.setAlpha(0);
        }
    }

    /**
     * Stopping first means a restart mid-chain begins again from hidden texts and the first set.
     */
    public final void startPageOne() {
        stopPageOne();
        page0MainSet.start();
    }

    /**
     * end() on a running set notifies onAnimationEnd, which starts the next set, so the sets are
     * ended in chain order; end() also leaves each text at its final, visible values, so the texts
     * are hidden again afterwards. The catch swallows the NullPointerException thrown when this
     * instance is not page 0 and its sets were never built.
     */
    public final void stopPageOne() {
        try {
            page0MainSet.end();
            page0SubSet.end();
            page0TailSet.end();
            hideTexts(0);
        } catch (Exception e) {

        }
    }

    /**
     * Same order and reasoning for the page-1 chain.
     */
    public final void stopPageTwo() {
        try {
            page1MainSet.end();
            page1SubSet.end();
            page1TailSet.end();
            hideTexts(1);
        } catch (Exception e) {

        }
    }

    /**
     * Same for the two-step page-2 chain.
     */
    public final void stopPageThree() {
        try {
            page2MainSet.end();
            page2SubSet.end();
            hideTexts(2);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onDestroy() {

    }
}
