/*
 * Binds one TeamMember to a row: a rounded avatar loaded with Glide, the user name, and a marker
 * shown only when belong is 1, which also turns the name red. A tap on the row reports the bound
 * member to the listener given at construction.
 */
package com.tm.treasure.miningteam.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;
import com.tm.treasure.miningteam.model.TeamMember;

/**
 * 描述：团队成员
 */

public final class TeamViewHolder1 extends BaseViewHolder {

    private ImageView icon;
    private TextView nameView;
    private View belongView;

    public interface OnActionListener {

        void onItemClick(TeamMember member);
    }

    OnActionListener listener;

    public TeamViewHolder1(int layout, ViewGroup container, Context context,
                           OnActionListener listener) {
        super(layout, container, context);
        this.listener = listener;

        // The child views are looked up once per holder, so each later bind only sets values.
        icon = itemView.findViewById(R.id.iv_user_icon);
        nameView = itemView.findViewById(R.id.tv_user_name);
        belongView = itemView.findViewById(R.id.iv_belong);
    }

    @Override
    public final void bindData(Object t, int pos) {

        final TeamMember model = (TeamMember) t;
        super.bindData(model, pos);

        // Any belong value other than 1, such as 0 or 2, hides the marker and gets the default
        // text color below.
        belongView.setVisibility(model.belong == 1 ? View.VISIBLE : View.GONE);

        Glide.with(context)
                .load(model.imgUrl)
                .transform(new BitmapTransformation[]{new RoundedBitmapTransform(context)})
                .into(icon);

        nameView.setText(model.userName);

        if (model.belong == 1) {
            nameView.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.app_text_color));
        }

        // A new click listener is set on every bind, so a holder reused for another position
        // reports the member it now shows rather than the earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }
}
