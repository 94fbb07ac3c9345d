/*
 * Comparator that sorts comments by creation time, newest first. It compares the time strings
 * directly, which gives chronological order only because they share one fixed-width format.
 */
package com.brirolin.labonline.activity;

import com.brirolin.labonline.entity.BrirolinUserComment;

import java.util.Comparator;

/**
 * Orders comments newest first by createdat_time ("yyyy-MM-dd HH:mm" text, which sorts like the
 * time). A null time goes last.
 */
class SortTime implements Comparator<BrirolinUserComment> {
	public int compare(BrirolinUserComment cuc01, BrirolinUserComment cuc02) {
		String time01 = cuc01.getCreatedat_time();
		String time02 = cuc02.getCreatedat_time();
		if (time01 == null || time02 == null) {
			// Example: a null time against a non-null one gives 1 - 0 = 1, so the null item sorts
			// after the other. Two nulls give 0.
			return (time01 == null ? 1 : 0) - (time02 == null ? 1 : 0);
		}
		// 按降序排列
		return time02.compareTo(time01);
	}
}
