/*
 * Lists invite channels, each in an InviteChannelViewHolder inflated from invite_channel_item and
 * handed inviteApi. Both fields are public and set by the caller. inviteApi must be assigned
 * before holders are created, since each holder keeps the value it got then.
 */
package com.tm.treasure.mining.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tm.treasure.R;
import com.tm.treasure.mining.modle.AppRecord;
import com.tm.treasure.mining.net.MiningApi;
import com.tm.treasure.mining.view.adapter.holder.InviteChannelViewHolder;

import java.util.ArrayList;

public final class InviteChannelAdapter extends RecyclerView.Adapter {

    /**
     * Null means an empty list. A caller that replaces or changes it must notify the adapter
     * itself.
     */
    public ArrayList<AppRecord> channels;
    public MiningApi inviteApi;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_channel_item, parent, false), parent.getContext(), inviteApi);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteChannelViewHolder channelViewHolder = (InviteChannelViewHolder) holder;
        channelViewHolder.bindChannel(channels.get(position));
    }

    @Override
    public final int getItemCount() {
        return channels == null ? 0 : channels.size();
    }


}
