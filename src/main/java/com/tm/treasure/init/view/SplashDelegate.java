package com.tm.treasure.init.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.init.LoginActivity;

/**
 * The splash screen: fades the logo in, then hands over to SplashActivity, which picks the next
 * screen; after an automatic login it opens that screen.
 */
public class SplashDelegate extends BaseView {
    public OnActionListener actionListener;
    private ObjectAnimator animator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        super.initView();
        // Fades from fully transparent to opaque over 1500 ms.
        animator = ObjectAnimator.ofFloat(findView(R.id.splash_content), "alpha", 0f, 1f).setDuration(1500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With no listener set, the screen stays on the splash when the fade ends.
                if (actionListener != null) {
                    actionListener.onAnimationFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * Success: connects the user to IM and opens the main screen; failure: the login screen.
     */
    public void onLoginResult(boolean success) {
        Activity activity = getActivity();
        if (success) {
            ImManager.connectCurrentUser();
            activity.startActivity(new Intent(activity, MainActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        // Finished in both cases, so back never returns to the splash.
        activity.finish();
    }

    @Override
    public void onDestroy() {
        // a screen left early does not go on when the animation ends
        animator.removeAllListeners();
        // Listeners are removed first because cancel() itself calls onAnimationEnd, which would
        // otherwise hand over from a closed screen.
        animator.cancel();
    }

    public interface OnActionListener {
        void onAnimationFinish();
    }
}
