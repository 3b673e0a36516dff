/*
 * Plain holder for a row label's text, with a default caption.
 */
package com.tm.treasure.deal.data.vo;

public final class ItemLabel {
    public String text = "出租列表Item";
}
