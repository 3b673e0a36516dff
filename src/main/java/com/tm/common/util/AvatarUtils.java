/*
 * Picks one of five default header drawable resource ids uniformly at random.
 */
package com.tm.common.util;

import com.tm.treasure.R;

import java.util.Random;

/**
 * Description: 头像图片处理类.
 */
public final class AvatarUtils {

    public static int[] headerResIds = new int[] {
		R.mipmap.default_header_blue,
		R.mipmap.default_header_green,
		R.mipmap.default_header_grow,
		R.mipmap.default_header_perple,
		R.mipmap.default_header_yellow,
	};
	
	public static int getRandomHeader() {
		Random random = new Random();
		// nextInt returns 0 to length-1, so with five entries every index is valid; an empty array
		// would make nextInt(0) throw IllegalArgumentException.
		int nIndex = random.nextInt(headerResIds.length);
		return headerResIds[nIndex];
	}
}
