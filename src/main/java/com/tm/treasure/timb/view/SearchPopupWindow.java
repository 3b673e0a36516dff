/*
 * Dropdown that lists past transfer recipients in a vertical RecyclerView. It exposes its
 * SearchListAdapter so the hosting screen can fill the list and react to item clicks.
 */
package com.tm.treasure.timb.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tm.treasure.R;
import com.tm.treasure.timb.view.adapter.SearchListAdapter;

public final class SearchPopupWindow extends PopupWindow {
    private Activity activity;
    private RecyclerView recyclerView;
    public SearchListAdapter adapter;

    public SearchPopupWindow(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.list_history_search, null);
        this.setContentView(view);
        // Starts at wrap_content; GiveTmcActivity later sets the width to match the ID box.
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // Not focusable, so the ID box keeps input focus and the keyboard while the list is open.
        // Outside touches close the popup.
        this.setFocusable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // 初始化adapter
        this.adapter = new SearchListAdapter(activity);
        this.recyclerView.setAdapter(this.adapter);
    }
}
