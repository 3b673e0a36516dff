/*
 * Shows cats in a two-column grid whose adapter, title bar, scroll events and empty message all
 * depend on the public catType field. initView binds the toolbar (for type 1) and the sort-bar
 * views, and keeps the sort bar hidden until updateSortState first runs. updateSortState then
 * shows it, fits the gen and price columns to market or non-market use, and highlights the column
 * and arrow the sort option picks. toggleEmptyView swaps the list root for a no-cat view that is
 * inflated on first use, and back again.
 */
package com.tm.treasure.deal.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.config.ShareConfig;
import com.tm.common.ireyclerview.decoration.GridSpacingItemDecoration;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.common.util.DisplayUtils;
import com.tm.mvpbase.event.StatusEvent;
import com.tm.mvpbase.view.BaseListView;
import com.tm.treasure.R;
import com.tm.treasure.deal.sort.SortManager;
import com.tm.treasure.deal.view.adapter.CatListAdapter;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.presenter.MyWebActivity;

/**
 * 猫猫列表
 */
public class CatListFragment extends BaseListView {

    /**
     * Selects the list variant; it is passed to CatListAdapter and switched on in initView,
     * getEmptyText and the scroll callbacks, so it needs its value before those run, and it is 0
     * if never set.
     */
    public int catType;
    /**
     * Null until the first empty call of toggleEmptyView inflates it; after that it is kept to
     * show or hide the inflated view.
     */
    private ViewStub noCatStub;
    /**
     * Each sort column (time, gen, star, price) has a label, a row and an up and a down arrow;
     * updateSortState colours the labels and swaps the arrow icons.
     */
    private TextView txtOrderTime;
    private RelativeLayout llOrderTime;
    private ImageView imgTimeUp;
    private ImageView imgTimeDown;
    /**
     * Its side margins are set to zero by updateSortState in non-market mode.
     */
    private LinearLayout llCenterPart;
    private TextView txtOrderGen;
    private RelativeLayout llOrderGen;
    private ImageView imgGenUp;
    private ImageView imgGenDown;
    /**
     * updateSortState switches its LinearLayout width between weighted and wrap-content.
     */
    private RelativeLayout rlGenContainer;
    private TextView txtOrderStar;
    private RelativeLayout llOrderStar;
    private ImageView imgStarUp;
    private ImageView imgStarDown;
    /**
     * Visible only when updateSortState is called in market mode.
     */
    private RelativeLayout rlPriceContainer;
    private TextView txtOrderPrice;
    private RelativeLayout llOrderPrice;
    private ImageView imgPriceUp;
    private ImageView imgPriceDown;
    /**
     * The whole sort bar; hidden in initView and shown by the first updateSortState call.
     */
    private LinearLayout llOrderLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cat_list;
    }

    @Override
    public BaseItemAdapter createAdapter() {
        // Passes catType as it stands at this call, so a later change to the field does not reach
        // an adapter already built.
        return new CatListAdapter(context,catType);
    }

    @Override
    public final void initView() {
        super.initView();
        // Only catType 1 gets the visible toolbar with a title; with no other cases, every other
        // type leaves the toolbar as the layout defines it.
        switch (catType) {
            case 1://我的猫咪
                findView(R.id.toolbar).setVisibility(View.VISIBLE);
                // ImmersionBar.setTitleBar adjusts the toolbar for the status bar of the host
                // activity.
                ImmersionBar.setTitleBar(getActivity(), findView(R.id.toolbar));
                ((TextView) findView(R.id.txt_main_title)).setText(R.string.title_pet);
                getToolbar().setmTxtRightTitleShow(true);
                // The right-hand title opens MyWebActivity with a WebViewModel carrying the same
                // label as its title and the cat guide URL from ShareConfig.
                getToolbar().setRightTitle("撸猫秘籍", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewModel webViewModel = new WebViewModel();
                        webViewModel.title = "撸猫秘籍";
                        webViewModel.url = ShareConfig.CAT_GUIDE_URL;
                        MyWebActivity.start(getActivity(), webViewModel);
                    }
                });
                break;
        }

        llCenterPart = (LinearLayout) findView(R.id.ll_center_part);
        rlGenContainer = (RelativeLayout) findView(R.id.rl_gen_container);

        llOrderLayout = (LinearLayout) findView(R.id.ll_order_layout);
        // Kept hidden here so screens that never call updateSortState show no sort bar.
        llOrderLayout.setVisibility(View.GONE);
        txtOrderStar = (TextView) findView(R.id.txt_order_star);
        llOrderStar = (RelativeLayout) findView(R.id.ll_order_star);
        imgStarUp = (ImageView) findView(R.id.img_star_up);
        imgStarDown = (ImageView) findView(R.id.img_star_down);
        txtOrderGen = (TextView) findView(R.id.txt_order_gen);
        llOrderGen = (RelativeLayout) findView(R.id.ll_order_gen);
        imgGenUp = (ImageView) findView(R.id.img_gen_up);
        imgGenDown = (ImageView) findView(R.id.img_gen_down);
        txtOrderTime = (TextView) findView(R.id.txt_order_time);
        llOrderTime = (RelativeLayout) findView(R.id.ll_order_time);
        imgTimeUp = (ImageView) findView(R.id.img_time_up);
        imgTimeDown = (ImageView) findView(R.id.img_time_down);
        rlPriceContainer = (RelativeLayout) findView(R.id.rl_price_container);
        txtOrderPrice = (TextView) findView(R.id.txt_order_price);
        llOrderPrice = (RelativeLayout) findView(R.id.ll_order_price);
        imgPriceUp = (ImageView) findView(R.id.img_price_up);
        imgPriceDown = (ImageView) findView(R.id.img_price_down);

        // Span count 2 matches the two-column GridLayoutManager below, with 8dp converted to
        // pixels as the gap between cells.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(8)));
    }


    @Override
    public final RecyclerView.LayoutManager createLayoutManager() {
        // Two columns; changing this needs the decoration's span count in initView changed with
        // it.
        return new GridLayoutManager(context, 2);
    }


    @Override
    protected void onScrolledDown() {
        // Only catType 2 reports scrolling, posting StatusEvent code 2 with true for down and
        // false for up; other types ignore scroll direction here.
        if (catType == 2) {
            StatusEvent.post(2,true);
        }
    }

    @Override
    protected void onScrolledUp() {
        if (catType == 2) {
            StatusEvent.post(2,false);
        }
    }

    /**
     * true hides listRoot and shows the no-cat view, false does the reverse; the listener is set
     * on go_market on every empty call.
     */
    public final void toggleEmptyView(View.OnClickListener listener, boolean isEmpty) {
        if(isEmpty) {
            // The first empty call looks up and inflates the ViewStub; later calls only toggle
            // visibility, since a ViewStub inflates once and afterwards its setVisibility applies
            // to the inflated view.
            if(noCatStub == null) {
                noCatStub = (ViewStub) findView(R.id.no_cat);
                noCatStub.inflate();
            } else {
                noCatStub.setVisibility(View.VISIBLE);
            }
            listRoot.setVisibility(View.GONE);
            // Looked up after the stub branch, so on the first empty call the inflated layout is
            // already in place.
            findView(R.id.go_market).setOnClickListener(listener);
        } else {
            // If no empty call has happened yet the stub was never inflated, so only listRoot
            // needs showing.
            if(noCatStub != null)
                noCatStub.setVisibility(View.GONE);
            listRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final String getEmptyText() {
        // Starts empty, so a catType with no case below (such as 0, 3 or 7) returns an empty
        // string.
        String content = "";
        switch (catType) {
            case 1:
                content = "您还没有猫咪，赶紧去市场上购买一只吧";
                break;
            case 2:
                content = "暂时没有猫咪出租，待会再来吧";
                break;
            case 4:
                content = "暂时没有猫咪出售，待会再来吧";
                break;
            case 5:
                content = "暂时还没有官方猫咪出售";
                break;
            case 6:
                content = "您没有符合出售条件的猫咪";
                break;
            case 8:
                content = "暂时没有猫咪出租";
                break;
            case 9:
                content = "您没有符合出租条件的猫咪";
                break;
            // Types 10 and 11 share the same message.
            case 10:
                content = "暂时没有符合条件的猫咪";
                break;
            case 11:
                content = "暂时没有符合条件的猫咪";
                break;
            case 12:
                content = "您目前没有猫咪出售";
                break;
            case 13:
                content = "您目前没有猫咪出租";
                break;
        }
        return content;
    }

    /**
     * sortType picks the active column: 0 none, 1 time, 2 gen, 3 star, 4 price; sortOrder 1 lights
     * the up arrow and -1 the down arrow, and the other columns turn grey with plain arrows.
     * Example: sortType 4 with sortOrder -1 turns the price label blue, sets imgPriceDown to
     * ic_down_pre and resets every other arrow to its plain icon.
     */
    public final void updateSortState(SortManager.SortOption sortOption, boolean isMarket) {
        llOrderLayout.setVisibility(View.VISIBLE);

        // The params object is changed in place and not passed back through setLayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlGenContainer.getLayoutParams();
        // Market mode shows the price column and lets the gen container share width by weight
        // (width 0, weight 1); otherwise price is hidden, gen wraps its content and the center
        // part gets zero side margins.
        if (isMarket) {
            rlPriceContainer.setVisibility(View.VISIBLE);
            params.weight = 1;
            params.width = 0;
        } else {
            rlPriceContainer.setVisibility(View.GONE);
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) llCenterPart.getLayoutParams();
            centerParams.leftMargin = 0;
            centerParams.rightMargin = 0;
        }

        int sortType = sortOption.sortType;
        int sortOrder = sortOption.sortOrder;

        // A sortType outside 0 to 4 changes no colours or icons, only the layout set above.
        switch (sortType) {
            // Clears any highlight: every label grey and every arrow plain.
            case 0:
                txtOrderStar.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderGen.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderTime.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderPrice.setTextColor(context.getResources().getColor(R.color.txt7Gray));

                imgGenUp.setImageResource(R.mipmap.ic_up);
                imgGenDown.setImageResource(R.mipmap.ic_down);
                imgTimeUp.setImageResource(R.mipmap.ic_up);
                imgTimeDown.setImageResource(R.mipmap.ic_down);
                imgStarUp.setImageResource(R.mipmap.ic_up);
                imgStarDown.setImageResource(R.mipmap.ic_down);
                imgPriceUp.setImageResource(R.mipmap.ic_up);
                imgPriceDown.setImageResource(R.mipmap.ic_down);
                break;
            case 2:
                txtOrderGen.setTextColor(context.getResources().getColor(R.color.txt_blue));

                txtOrderStar.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderTime.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderPrice.setTextColor(context.getResources().getColor(R.color.txt7Gray));

                imgStarUp.setImageResource(R.mipmap.ic_up);
                imgStarDown.setImageResource(R.mipmap.ic_down);
                imgTimeUp.setImageResource(R.mipmap.ic_up);
                imgTimeDown.setImageResource(R.mipmap.ic_down);
                imgPriceUp.setImageResource(R.mipmap.ic_up);
                imgPriceDown.setImageResource(R.mipmap.ic_down);

                // For a sortOrder other than 1 or -1 the active column's arrows are left untouched
                // and keep the icons an earlier call set.
                if (sortOrder == 1) {
                    imgGenUp.setImageResource(R.mipmap.ic_up_pre);
                    imgGenDown.setImageResource(R.mipmap.ic_down);
                } else if (sortOrder == -1) {
                    imgGenUp.setImageResource(R.mipmap.ic_up);
                    imgGenDown.setImageResource(R.mipmap.ic_down_pre);
                }
                break;
            case 1:
                txtOrderTime.setTextColor(context.getResources().getColor(R.color.txt_blue));

                txtOrderStar.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderGen.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderPrice.setTextColor(context.getResources().getColor(R.color.txt7Gray));

                imgStarUp.setImageResource(R.mipmap.ic_up);
                imgStarDown.setImageResource(R.mipmap.ic_down);
                imgGenUp.setImageResource(R.mipmap.ic_up);
                imgGenDown.setImageResource(R.mipmap.ic_down);
                imgPriceUp.setImageResource(R.mipmap.ic_up);
                imgPriceDown.setImageResource(R.mipmap.ic_down);

                if (sortOrder == 1) {//升序
                    imgTimeUp.setImageResource(R.mipmap.ic_up_pre);
                    imgTimeDown.setImageResource(R.mipmap.ic_down);
                } else if (sortOrder == -1) {//降序
                    imgTimeUp.setImageResource(R.mipmap.ic_up);
                    imgTimeDown.setImageResource(R.mipmap.ic_down_pre);
                }
                break;
            case 4:
                txtOrderPrice.setTextColor(context.getResources().getColor(R.color.txt_blue));

                txtOrderStar.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderGen.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderTime.setTextColor(context.getResources().getColor(R.color.txt7Gray));

                imgStarUp.setImageResource(R.mipmap.ic_up);
                imgStarDown.setImageResource(R.mipmap.ic_down);
                imgGenUp.setImageResource(R.mipmap.ic_up);
                imgGenDown.setImageResource(R.mipmap.ic_down);

                imgTimeUp.setImageResource(R.mipmap.ic_up);
                imgTimeDown.setImageResource(R.mipmap.ic_down);

                if (sortOrder == 1) {
                    imgPriceUp.setImageResource(R.mipmap.ic_up_pre);
                    imgPriceDown.setImageResource(R.mipmap.ic_down);
                } else if (sortOrder == -1) {
                    imgPriceUp.setImageResource(R.mipmap.ic_up);
                    imgPriceDown.setImageResource(R.mipmap.ic_down_pre);
                }
                break;
            case 3:
                txtOrderStar.setTextColor(context.getResources().getColor(R.color.txt_blue));

                txtOrderGen.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderTime.setTextColor(context.getResources().getColor(R.color.txt7Gray));
                txtOrderPrice.setTextColor(context.getResources().getColor(R.color.txt7Gray));

                imgGenUp.setImageResource(R.mipmap.ic_up);
                imgGenDown.setImageResource(R.mipmap.ic_down);
                imgTimeUp.setImageResource(R.mipmap.ic_up);
                imgTimeDown.setImageResource(R.mipmap.ic_down);

                imgPriceUp.setImageResource(R.mipmap.ic_up);
                imgPriceDown.setImageResource(R.mipmap.ic_down);

                if (sortOrder == 1) {
                    imgStarUp.setImageResource(R.mipmap.ic_up_pre);
                    imgStarDown.setImageResource(R.mipmap.ic_down);
                } else if (sortOrder == -1) {
                    imgStarUp.setImageResource(R.mipmap.ic_up);
                    imgStarDown.setImageResource(R.mipmap.ic_down_pre);
                }
                break;
        }
    }
}
