/*
 * Payment details for a purchase, rental, card or lottery order, with totalCost fixed at
 * construction as price plus fuel cost.
 */
package com.tm.treasure.deal.data.vo;

import com.tm.common.util.ArithUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {
    public static final int TYPE_PAY_SALE = 1;/*购买*/
    public static final int TYPE_PAY_RENT = 2;/*租赁*/
    public static final int TYPE_PAY_CARD = 3;/*购买密码卡*/
    public static final int TYPE_PAY_LOTTERY = 4;/*购买抽奖券*/

    /**
     * Stored as given; the constants list 1 to 4, but no constructor checks the range.
     */
    public int payType;
    public int buyCardNum;
    /**
     * Each constructor computes totalCost once, so later writes to price or fuelCost leave it
     * unchanged.
     */
    public double totalCost;

    public double price;
    public double fuelCost;
    public String owerId;
    public String name;

    public PayInfo(double price, double fuelCost, int payType) {
        this.price = price;
        this.fuelCost = fuelCost;
        this.payType = payType;
        // ArithUtils.add computes the sum, e.g. price 10.5 plus fuel 0.3 gives a totalCost of
        // 10.8.
        totalCost = ArithUtils.add(price, fuelCost);
    }

    /**
     * Only this constructor sets buyCardNum; the others leave it 0.
     */
    public PayInfo(double price, double fuelCost, int payType, int buyCardNum) {
        this.price = price;
        this.fuelCost = fuelCost;
        this.payType = payType;
        this.buyCardNum = buyCardNum;
        totalCost = ArithUtils.add(price, fuelCost);
    }

    /**
     * Only this constructor sets owerId and name; the others leave them null.
     */
    public PayInfo(double price, double fuelCost, String owerId, String name, int payType) {
        this.price = price;
        this.fuelCost = fuelCost;
        this.owerId = owerId;
        this.name = name;
        this.payType = payType;
        totalCost = ArithUtils.add(fuelCost, price);
    }
}
