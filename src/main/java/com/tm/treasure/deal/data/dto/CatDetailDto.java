/*
 * Holds a cat detail payload, one DetailBean plus its LabelBean tags, and turns it into the CatVo
 * used for display. DetailBean.transform copies ids, price and owner fields into a new CatVo. It
 * also converts cooldown seconds to hours, halves the star value and parses the hex color strings
 * into Android color ints. Each LabelBean becomes a CatVo.CatTag in list order. The beans are
 * filled through setters or field population before transform is called; transform only reads
 * fields and returns a new CatVo each time.
 */
package com.tm.treasure.deal.data.dto;

import android.graphics.Color;

import com.tm.common.util.CollectionUtils;
import com.tm.treasure.deal.data.MapperCat;
import com.tm.treasure.deal.data.vo.CatVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatDetailDto implements Serializable {

    /**
     * Stays null until setDetail assigns it or the payload fills it, so getDetail can return null.
     */
    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }


    /**
     * Detail record for one cat; it implements MapperCat so callers can get a CatVo from it, and
     * it is Serializable together with its LabelBean list.
     */
    public static class DetailBean implements MapperCat, Serializable {

        /*
        bgColor	String背景色
         */
        private String bgColor;
        /*
        descript	竞拍时候的简介
         */
        private String descript;
        /*
        catEra	Int猫咪代
         */
        private int catEra;
        /*
        catId	Long基因id
         */
        private long catId;
        private String catType;
        /*
        cd	Int冷却时间（秒）
         */
        private int cd;
        /*
        name	String猫的名称
         */
        private String name;
        /*
        image	String猫的图片url
         */
        private String image;
        /*
        wCatId	String猫的钱包id
         */
        private String wCatId;
        /*
        price	Double猫的价格
         */
        private double price;
        /*
        sex	Int性别
         */
        private int sex;
        /*
        star	Float星级
         */
        private float star;
        /*
        totalCd	Int总冷却时间（秒）
         */
        private int totalCd;
        /*
        userId	Int拥有者的id
         */
        private int userId;
        /*
        sellId	Long出售id
         */
        private long sellId;
        private String wId;
        /*
        label	List猫的标签
         */
        private List<LabelBean> label;
        private long dealId;
        /**
         * headImage and nickName become the owner's userIcon and userName on the CatVo; nickName
         * is reached through getNikeName and setNikeName.
         */
        private String headImage;
        private String nickName;
        /**
         * Copied unchanged to CatVo.state, whereas CatListDto.CatDto may replace its state with
         * STATE_APPOINT_SALE.
         */
        private int state;
        /**
         * pray is copied to CatVo.qfPrice.
         */
        private double pray;

        @Override
        public CatVo transform(int dealType) {
            CatVo vo = new CatVo();
            vo.url = image;
            vo.price = price;
            vo.generations = catEra;
            vo.sex = sex;
            vo.catId = catId;
            vo.wCatId = wCatId;
            vo.sellId = sellId;
            vo.wId = wId;

            // Seconds become float hours, e.g. cd 5400 gives 1.5 and totalCd 7200 gives a cycle of
            // 2.0; the 1.0f factor forces float division, so 1800 seconds yields 0.5 rather than
            // 0.
            vo.remainingTime = cd * 1.0f / 3600.0f;
            vo.cycle = totalCd * 1.0f / 3600.0f;
            // Star is halved, e.g. a star of 7 gives a rarity of 3.5.
            vo.rarity = star * 1.0f / 2.0f;
            vo.userIcon = headImage;
            vo.userName = nickName;
            vo.dealMsg = descript;
            vo.ownId = userId;
            vo.state = state;
            vo.qfPrice = pray;

            // A new list is assigned to vo.tag whatever label holds, so when
            // CollectionUtils.isEmpty reports label empty, vo.tag ends up as an empty list.
            ArrayList<CatVo.CatTag> catTags = new ArrayList();
            if (!CollectionUtils.isEmpty(label)) {
                for (int i = 0; i < label.size(); i++) {
                    CatVo.CatTag catTag = new CatVo.CatTag();
                    LabelBean bean = label.get(i);
                    catTag.tag = bean.getName();
                    // Colors arrive as hex without the leading '#', e.g. "FF0000" becomes
                    // "#FF0000"; a null or malformed value makes Color.parseColor throw
                    // IllegalArgumentException, which aborts the whole transform.
                    catTag.color = Color.parseColor("#" + bean.color);
                    catTag.frameColor = Color.parseColor("#" + bean.frameColor);
                    catTag.show = bean.show;
                    catTags.add(catTag);
                }
            }
            vo.tag = catTags;
            // bgColor follows the same '#'-prefix rule as the label colors, so it must be a
            // non-null hex string or the call throws.
            vo.background = Color.parseColor("#" + bgColor);
            vo.name = name;
            return vo;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public int getCatEra() {
            return catEra;
        }

        public void setCatEra(int catEra) {
            this.catEra = catEra;
        }

        public long getCatId() {
            return catId;
        }

        public void setCatId(long catId) {
            this.catId = catId;
        }

        public String getCatType() {
            return catType;
        }

        public void setCatType(String catType) {
            this.catType = catType;
        }

        public int getCd() {
            return cd;
        }

        public void setCd(int cd) {
            this.cd = cd;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getWCatId() {
            return wCatId;
        }

        public void setWCatId(String KittyId) {
            this.wCatId = KittyId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public float getStar() {
            return star;
        }

        public void setStar(float star) {
            this.star = star;
        }

        public int getTotalCd() {
            return totalCd;
        }

        public void setTotalCd(int totalCd) {
            this.totalCd = totalCd;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public long getSellId() {
            return sellId;
        }

        public void setSellId(long sellId) {
            this.sellId = sellId;
        }

        public String getwId() {
            return wId;
        }

        public void setwId(String wId) {
            this.wId = wId;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        public void setLabel(List<LabelBean> label) {
            this.label = label;
        }

        public long getDealId() {
            return dealId;
        }

        public void setDealId(long dealId) {
            this.dealId = dealId;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        /**
         * These accessors are named NikeName but read and write the nickName field.
         */
        public String getNikeName() {
            return nickName;
        }

        public void setNikeName(String nikeName) {
            this.nickName = nikeName;
        }
    }

    /**
     * One tag entry; its name and its hex color strings without '#' feed a CatVo.CatTag.
     */
    public static class LabelBean implements Serializable {

        /*
        name	String标签内容
         */
        private String name;
        /*
        frameColor	String标签边框
         */
        private String frameColor;
        /*
        color	String标签字体颜色
         */
        private String color;


        /**
         * There is no getter or setter for show here; DetailBean.transform reads it, like color
         * and frameColor, directly from the field.
         */
        private int show;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
