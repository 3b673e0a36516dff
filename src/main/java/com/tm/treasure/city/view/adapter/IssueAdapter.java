/*
 * Lists plain question strings, one TextView per row inflated from issue_item_layout; the rows
 * have no click handling.
 */
package com.tm.treasure.city.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseViewHolder;
import com.tm.treasure.R;

public final class IssueAdapter extends com.tm.common.ireyclerview.adapter.BaseRecyclerAdapter {

    public IssueAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        return new IssueViewHolder(LayoutInflater.from(context).inflate(R.layout.issue_item_layout, parent, false), context);
    }

    final class IssueViewHolder extends BaseViewHolder {
        private TextView issueText;

        public IssueViewHolder(View itemView, Context context) {
            super(itemView, context);
            issueText = itemView.findViewById(R.id.tv_issue);
        }

        @Override
        public final void bindData(Object data, int position) {
            // Items must be Strings; any other type fails this cast.
            String question = (String) data;
            issueText.setText(question);
        }

    }
}
