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
		// nextInt(4) yields indexes 0 to 3.
		int nIndex = random.nextInt(4);
		return headerResIds[nIndex];
	}
}
