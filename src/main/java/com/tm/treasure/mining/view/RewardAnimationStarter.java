/*
 * Runnable posted by NewsDelegate.showRewardAnim; when run, it starts the delegate's reward fade
 * animation.
 */
package com.tm.treasure.mining.view;

public final class RewardAnimationStarter implements Runnable {
    final NewsDelegate delegate;

    public RewardAnimationStarter(NewsDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
    	this.delegate.rewardAnimator.start();
    }
}
