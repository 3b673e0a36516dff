/*
 * Gathers the actions named by getReceiverActions and getActions into one filter when the view is
 * created. If there is at least one action, it registers a single receiver that hands each intent
 * to handleReceivedAction, onIntentReceived and onReceive, in that order. onDestroy unregisters
 * that receiver.
 */
package com.tm.treasure.init.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tm.mvpbase.view.BaseView;

import java.util.Arrays;
import java.util.List;

/**
 * A view delegate (not an Activity) that, while its screen lives, receives the app's own broadcasts
 * it names. Subclasses name them in getReceiverActions or getActions and take them in
 * handleReceivedAction, onIntentReceived or onReceive; initView runs initViews.
 */
public abstract class BaseReceiverView extends BaseView {
    private BroadcastReceiver receiver;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState);
        // registered here, not in initView, which some subclasses override without super
        IntentFilter filter = new IntentFilter();
        // The two lists are merged, and a null list is skipped.
        for (List<String> actions : Arrays.asList(getReceiverActions(), getActions())) {
            if (actions != null) {
                for (String action : actions) {
                    filter.addAction(action);
                }
            }
        }
        // With no action, receiver stays null and nothing is registered, so onDestroy skips the
        // unregister; the super.createView call above has already run.
        if (filter.countActions() == 0) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three hooks get every intent in this order, so a subclass that overrides
                // more than one hook sees each broadcast once in each of them.
                handleReceivedAction(intent);
                onIntentReceived(intent);
                BaseReceiverView.this.onReceive(intent);
            }
        };
        // The registerReceiver overload that takes flags exists from Android O on; on earlier
        // versions the receiver is registered without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * initView only forwards to initViews, the hook that subclasses override; registration is done
     * in createView and does not depend on it.
     */
    @Override
    public void initView() {
        initViews();
    }

    public void initViews() {
    }

    public final View findViewById(int id) {
        return findView(id);
    }

    protected List<String> getReceiverActions() {
        return null;
    }

    protected List<String> getActions() {
        return null;
    }

    protected void handleReceivedAction(Intent intent) {
    }

    protected void onIntentReceived(Intent intent) {
    }

    protected void onReceive(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // The null check covers views that registered nothing. Clearing the field stops a second
        // onDestroy from unregistering again, which Context.unregisterReceiver rejects with
        // IllegalArgumentException.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
