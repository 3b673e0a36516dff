/*
 * Contract a paging layout uses to ask whether a position ends a column, a row or a page.
 */
package com.tm.treasure.mining.view.adapter.layoutmanager;

public interface PageDecorationLastJudge {

    /**
     * 判断是否是一页中的最后一列
     */
    boolean isLastColumn(int position);

    /**
     * 判断是否是一页中的最后一行
     */
    boolean isLastRow(int position);

    /**
     * 判断是否是页面的最后一个
     */
    boolean isPageLast(int position);
}
