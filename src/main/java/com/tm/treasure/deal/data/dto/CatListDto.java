/*
 * Holds a list-screen payload split into three CatDto lists and maps each entry to a CatVo.
 * CatDto.transform copies identity, price and owner fields and converts cooldown seconds to hours.
 * It halves the star value, parses the background hex color and turns the isAppoint and isNew
 * integer flags into the vo's state and boolean. The three lists start empty, so the getters
 * return non-null lists until a setter replaces one. The caller picks a list and transforms its
 * items one at a time.
 */
package com.tm.treasure.deal.data.dto;

import android.graphics.Color;

import com.tm.treasure.deal.data.MapperCat;
import com.tm.treasure.deal.data.vo.CatVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatListDto implements Serializable {


    /*
    system	List(Object)系统专区
     */
    private List<CatDto> system = new ArrayList();
    /*
    user	List(Object)玩家专区
     */
    private List<CatDto> user = new ArrayList();
    /*
    list	List(Object)出租列表
     */
    private List<CatDto> list = new ArrayList();

    public List<CatDto> getSystem() {
        return system;
    }

    public void setSystem(List<CatDto> system) {
        this.system = system;
    }

    public List<CatDto> getUser() {
        return user;
    }

    public void setUser(List<CatDto> user) {
        this.user = user;
    }

    public List<CatDto> getList() {
        return list;
    }

    public void setList(List<CatDto> list) {
        this.list = list;
    }

    /**
     * One rental or sale entry; it implements MapperCat and, unlike DetailBean, carries rental
     * fields such as fuelFee, a record id and its own dealType.
     */
    public static class CatDto implements MapperCat, Serializable {

        /*
        name	String猫的名称
         */
        private String name;
        /*
        bgColor	String背景色
         */
        private String bgColor;
        /*
        catEra	Int猫咪代
         */
        private int catEra;
        /*
        catId	Long基因id
         */
        private long catId;
        /*
        wCatId	String猫的钱包id
         */
        private String wCatId;
        /*
        cd	Int冷却时间（秒）
         */
        private int cd;
        /*
        id	Long租赁id
         */
        private long id;
        /*
        image	String猫的图片url
         */
        private String image;
        /*
        price	Double朕币的价格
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
        state	Int状态
         */
        private int state;
        /*
        userId	Long拥有者的id
         */
        private long userId;
        /*
        fuelFee	Double燃料费
         */
        private double fuelFee;
        /*
        sellId	Long出租记录id
         */
        private long sellId;
        /*
        dealType	Int交易服务类型
         */
        private int dealType;


        private String title;


        private String content;
        /**
         * isAppoint and isNew are integer flags where only the value 1 counts as set.
         */
        private int isAppoint;
        private int isNew;

        @Override
        public CatVo transform(int dealType) {
            CatVo vo = new CatVo();
            vo.name = name;
            vo.url = image;
            vo.price = price;
            vo.generations = catEra;
            vo.sex = sex;
            // id, the record id, goes to vo.recordId, while sellId is copied separately to
            // vo.sellId.
            vo.recordId = id;
            vo.catId = catId;
            vo.wCatId = wCatId;
            // Star is halved, e.g. star 9 gives a rarity of 4.5.
            vo.rarity = star * 1.0f / 2.0f;
            // Any value other than 1, including 0 or 2, gives false.
            vo.isNew = isNew == 1;
            // An appointed sale overrides the server state: isAppoint 1 forces STATE_APPOINT_SALE
            // (4) whatever state holds, e.g. state 2 with isAppoint 1 yields 4.
            if (isAppoint == 1) {
                vo.state = CatVo.STATE_APPOINT_SALE;
            } else {
                vo.state = state;
            }
            vo.ownId = userId;
            vo.sellId = sellId;
            // Takes the bean's own dealType field, which is set from the payload or by
            // setDealType.
            vo.dealType = this.dealType;
            // A null or non-hex bgColor makes Color.parseColor throw IllegalArgumentException, so
            // the entry fails to map.
            vo.background = Color.parseColor("#" + bgColor);
            // Cooldown seconds become float hours, e.g. cd 900 gives 0.25 and totalCd 3600 gives a
            // cycle of 1.0.
            vo.remainingTime = cd * 1.0f / 3600.0f;
            vo.cycle = totalCd * 1.0f / 3600.0f;
            // No tags, user icon or deal message are set here, so those vo fields keep the CatVo
            // defaults: an empty tag list and null strings.
            vo.fuelFee = fuelFee;
            return vo;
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

        public String getWCatId() {
            return wCatId;
        }

        public void setWCatId(String KittyId) {
            this.wCatId = KittyId;
        }

        public int getCd() {
            return cd;
        }

        public void setCd(int cd) {
            this.cd = cd;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public double getFuelFee() {
            return fuelFee;
        }

        public void setFuelFee(double fuelFee) {
            this.fuelFee = fuelFee;
        }

        public long getSellId() {
            return sellId;
        }

        public void setSellId(long sellId) {
            this.sellId = sellId;
        }

        public int getDealType() {
            return dealType;
        }

        public void setDealType(int dealType) {
            this.dealType = dealType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIsAppoint() {
            return isAppoint;
        }

        public void setIsAppoint(int isAppoint) {
            this.isAppoint = isAppoint;
        }

    }
}
