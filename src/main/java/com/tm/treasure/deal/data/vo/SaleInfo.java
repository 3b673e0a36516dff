/*
 * Serializable bundle for listing a cat for sale, optionally to one specified user.
 */
package com.tm.treasure.deal.data.vo;

import java.io.Serializable;

public class SaleInfo implements Serializable {
    public CatVo cat;
    public boolean isSpecialSale;
    public String specialUserId;
    public double price;
    public String content;
}
