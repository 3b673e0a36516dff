/*
 * Searches a list of objects by keyword across chosen fields, read by reflection. The constructor
 * copies the list and joins each item's field text into one buffer while recording each item's
 * start and end offsets. search finds every case-insensitive literal match in the buffer, maps
 * each match start back to an item by binary search over those offsets, and returns the matched
 * items once each, in match order.
 */
package com.tm.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 列表搜索工具类.
 */
public final class ListSearcher {
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Pairs per item: offsets[2i] is the item's first buffer index, offsets[2i+1] its last, so the
	 * array is sorted ascending.
	 */
	private int[] offsets;
	private List<Object> items = new ArrayList<Object>();

	public ListSearcher(List<? extends Object> objs, String... fields) throws Exception {
		buildText(objs, fields);
	}

	@SuppressWarnings("boxing")
	private void buildText(List<? extends Object> objs, String... fields) throws Exception {
		if (objs != null) {
			buffer.setLength(0);
			items.clear();
			
			items = new ArrayList<Object>(objs);
			offsets = new int[items.size() * 2];
			int skip = 0;
			for (int i = 0; i < items.size(); i++) {
				Object item = items.get(i);
				String str = extractFieldValues(item, fields);
				offsets[skip++] = buffer.length();
				buffer.append(str);
				// Texts "ab " and "cd " give offsets [0, 2, 3, 5].
				offsets[skip++] = buffer.length() > 0 ? buffer.length() - 1: 0;
			}
		}
	}

	private static String extractFieldValues(Object object, String... fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		Class<?> klass = object.getClass();
		try {
			for (String field : fields) {
				Field f = klass.getDeclaredField(field);
				f.setAccessible(true);
				// Fields come only from the runtime class itself, not superclasses; a null value
				// appends "null", and the space separates fields.
				sb.append(f.get(object)).append(" ");
				f.setAccessible(false);
			}
		} catch (Exception ex) {
			throw new Exception("取值异常：" + ex.getMessage());
		}
		return sb.toString();
	}

	public final List<Object> search(String keyword) {
		List<Object> resultList = new ArrayList<Object>();
		int[] results = findMatchOffsets(keyword);
		for (int index : results) {
			if (index != -1 && index < items.size() * 2) {
				Object item = items.get(index / 2);
				// contains uses equals, so items equal to one already found are added only once.
				if (item != null && !resultList.contains(item)) {
					resultList.add(item);
				}
			}
		}
		return resultList;
	}

	@SuppressWarnings("boxing")
	private int[] findMatchOffsets(String key) {
		// LITERAL makes regex symbols in the keyword plain text, and CASE_INSENSITIVE alone folds
		// only ASCII letters.
		Pattern p = Pattern.compile(key, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(buffer.toString());
		List<Integer> list = new ArrayList<Integer>();
		while (m.find()) {
			list.add(m.start());
		}

		int[] results = new int[list.size()];
		for (int i = 0; i < results.length; i++) {
			// With [0, 2, 3, 5], a match at 3 hits offsets[2]; 2 / 2 * 2 = 2, and search takes
			// item 2 / 2 = 1.
			results[i] = findItemIndex(list.get(i)) / 2 * 2;
		}
		return results;
	}

	private int findItemIndex(int offset) {
		int low = 0;
		int high = offsets.length - 1;
		int mid = -1;

		while (low <= high) {
			// + binds tighter than >>>, so this is (low + high) >>> 1.
			mid = low + high >>> 1;
			int midVal = offsets[mid];
			if (midVal < offset) {
				low = mid + 1;
			} else if (midVal <= offset) {
				break;
			} else {
				high = mid - 1;
			}
		}
		// With no exact hit, the last probed slot still lies within the matching item: a match at
		// 1 in [0, 3, 4, 6] ends at mid 0, item 0.
		return mid;
	}
}
