/*
 * Contract for DTOs that build a CatVo, given a deal type argument.
 */
package com.tm.treasure.deal.data;

import com.tm.treasure.deal.data.vo.CatVo;

public interface MapperCat {

    public CatVo transform(int dealType);

}
