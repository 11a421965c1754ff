package com.talveno.util;

import com.talveno.javabean.GridItem;

import java.util.Comparator;

/**
 * Orders the album's grid items by their time text ("yyyyMMddHHmmss"), newest first. Items of
 * one date (the first 8 characters) therefore end up next to each other.
 */
public class YMCompara implements Comparator<GridItem> {

	@Override
	public int compare(GridItem o1, GridItem o2) {
		String t1 = o1.getTime() == null ? "" : o1.getTime();
		String t2 = o2.getTime() == null ? "" : o2.getTime();
		// Arguments are swapped for newest first. A null time counts as empty and sorts last. Text
		// order matches time order only for the fixed-width format.
		return t2.compareTo(t1);
	}
}
