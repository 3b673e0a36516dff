/*
 * Binds one invite channel row: name, count and an invite button. bindChannel stores the channel
 * as the button's tag, and onClick reads it back to act. Type 1 asks inviteApi for an invite code
 * with a JSON body holding channelId; type 2 switches the hosting MainActivity to its talk tab;
 * other types do nothing.
 */
package com.tm.treasure.mining.view.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.AppRecord;
import com.tm.treasure.mining.net.MiningApi;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteChannelViewHolder extends BaseViewHolder implements View.OnClickListener {

    private MiningApi inviteApi;
    private TextView nameText;
    private TextView countText;
    private TextView inviteButton;

    @Override
    public final void bind(Object obj, int posi) {
        AppRecord channel = (AppRecord) obj;
        bindChannel(channel);
    }


    public InviteChannelViewHolder(View itemView, Context context, MiningApi inviteApi) {
        super(itemView, context);
        this.inviteApi = inviteApi;
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        countText = (TextView) itemView.findViewById(R.id.tv_num);
        inviteButton = (TextView) itemView.findViewById(R.id.tv_get_invite);
        inviteButton.setOnClickListener(this);
    }

    public final void bindChannel(AppRecord channel) {
        inviteButton.setTag(channel);
        nameText.setText(channel.name);
        countText.setText(channel.count + "");
        // For other types the button is enabled only when count is non-zero, e.g. count 0 disables
        // it. Type 2 blanks the count and always enables the button.
        if (channel.type != 2) {
            inviteButton.setEnabled(channel.count != 0);
        } else {
            countText.setText("");
            inviteButton.setEnabled(true);
        }
    }


    @Override
    public final void onClick(View view) {
        AppRecord channel = (AppRecord) view.getTag();
        switch (channel.type) {
            case 1:
                JSONObject jsonObject = new JSONObject();
                try {
                    // channelId carries channel.type, which is 1 in this branch.
                    jsonObject.put("channelId", channel.type);
                    inviteApi.getInviteCode(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2: {
                ((MainActivity) context).selectTalkTab();
            }
            default:
                break;

        }


    }
}
