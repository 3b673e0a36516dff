package com.tm.treasure.deal.data.dto;

import com.tm.treasure.deal.data.Mapper;
import com.tm.treasure.deal.data.vo.BuyVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Buy-request list response (/cat/getWants, and cat/deal with dealType 5).
 */
public class BuyListDto implements Serializable {

    /*
    list	List(Object)求购列表
     */
    private List<ListBean> list = new ArrayList<>();

    /**
     * Starts as an empty list, not null.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * One buy request; transform maps it to the row model.
     */
    public static class ListBean implements Mapper<BuyVo>, Serializable {
        /*
        id	Long求购id
         */
        private long id;
        /*
        wid	String发布者的玩家id
         */
        private String wid;
        private String title;
        private String descript;
        /*
        headImage	String发布者头像
         */
        private String headImage;
        private String createTime;
        /*
        state	Int 2.求购中
         */
        private int state;

        @Override
        public BuyVo transform() {
            // The names differ between the two models: id becomes dealId, wid becomes userId,
            // descript becomes content, headImage becomes headerUrl, and createTime becomes time.
            BuyVo vo = new BuyVo();
            vo.dealId = id;
            vo.userId = wid;
            vo.title = title;
            vo.content = descript;
            vo.headerUrl = headImage;
            vo.time = createTime;
            // Copied as the raw number; per the field note, 2 means open.
            vo.state = state;
            return vo;
        }
    }
}
