/*
 * Serializable view model for one cat, as shown in deal lists and details, filled by the MapperCat
 * implementations.
 */
package com.tm.treasure.deal.data.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class CatVo implements Serializable {
    private static final long serialVersionUID = -4371849710290569583L;

    /**
     * The TYPE_ values mark kinds of list rows, such as section titles, want-to-buy rows and
     * dividers, and are separate from the state values below.
     */
    public static final int TYPE_TITLE_SALE_USER = 1;/*玩家标题*/
    public static final int TYPE_TITLE_SALE_OFFICE = 2;/*官方标题*/
    public static final int TYPE_ITEM_WANT_BUY = 3;/*求购角色*/
    public static final int TYPE_DIVIDER = 4;/*分割线*/

    public static final int STATE_NORMAL = 1;/*普通*/
    public static final int STATE_HANG_SALE = 2;/*挂单*/
    public static final int STATE_RENT = 3;/*被租赁*/
    public static final int STATE_APPOINT_SALE = 4;/*指定出售*/

    public int dealType;
    public int type;
    /**
     * Placeholder name for instances not filled by a mapper; both shown mappers overwrite it, even
     * with null.
     */
    public String name = "我是一只猫";
    public String wCatId;
    public String url;
    public String userIcon;
    public String userName;
    public String dealMsg;
    public String wId;

    public long catId;
    public long ownId;
    public long recordId;
    public long sellId;

    public int generations;
    public float rarity;
    public boolean isNew;

    public double fuelFee;
    /**
     * The shown mappers store hours in remainingTime and cycle, derived from cooldown seconds
     * divided by 3600.
     */
    public double remainingTime;
    public double cycle;
    public double price;
    public long flueCost;

    public double qfPrice;

    /**
     * 1.普通,2.挂单,3.被租赁,4.指定出售
     * */
    public int state;
    public int sex;
    /**
     * Holds a parsed Android color int, not the hex string.
     */
    public int background;
    /*Tag*/
    public static class CatTag implements Serializable {
        private static final long serialVersionUID = 422066729656414432L;

        public String tag;
        public int color;
        public int frameColor;
        public int show;
    }

    /**
     * Starts empty, so a vo built without tags still has a non-null list.
     */
    public ArrayList<CatTag> tag = new ArrayList<CatTag>();
}
