/*
 * Mutable record of how one view should be laid out: its size, four margins, a parent layout kind,
 * a position string and an optional anchor view. It does no work itself. JournalFragment fills a
 * list of these for its title buttons and hands the list to SharpnessAdapter.setViewLayout.
 */
package com.brirolin.labonline.common.utils;

import android.view.View;

public class ViewInformation {
	/**
	 * Values for parentLayoutType; JournalFragment passes R for both of its entries.
	 */
	public static int R = -1;
	public static int L = -2;
	/**
	 * Sizes are doubles, but they may carry ViewGroup.LayoutParams constants such as WRAP_CONTENT
	 * in place of a measured size, as JournalFragment does.
	 */
	private double viewWidth;
	private double viewHeight;
	private double viewMarginLeft;
	private double viewMarginTop;
	private double viewMarginRight;
	private double viewMarginBottom;
	/**
	 * Free-form text; JournalFragment packs two numbers joined by an ampersand, such as 15&9.
	 */
	private String position;
	private int parentLayoutType;
	private View view;
	/**
	 * May be null, as in both entries JournalFragment builds.
	 */
	private View anchorView;

	/**
	 * The arguments are not in field order. The margins run left, top, right, bottom, followed by
	 * parentLayoutType, position and anchorView.
	 */
	public ViewInformation(View view, double viewWidth, double viewHeight,
			double viewMarginLeft, double viewMarginTop,
			double viewMarginRight, double viewMarginBottom,
			int parentLayoutType, String position, View anchorView) {
		this.view = view;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.viewMarginLeft = viewMarginLeft;
		this.viewMarginTop = viewMarginTop;
		this.parentLayoutType = parentLayoutType;
		this.position = position;
		this.anchorView = anchorView;
		this.viewMarginRight = viewMarginRight;
		this.viewMarginBottom = viewMarginBottom;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public double getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(double viewWidth) {
		this.viewWidth = viewWidth;
	}

	public double getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(double viewHeight) {
		this.viewHeight = viewHeight;
	}

	public double getViewMarginLeft() {
		return viewMarginLeft;
	}

	public void setViewMarginLeft(double viewMarginLeft) {
		this.viewMarginLeft = viewMarginLeft;
	}

	public double getViewMarginTop() {
		return viewMarginTop;
	}

	public void setViewMarginTop(double viewMarginTop) {
		this.viewMarginTop = viewMarginTop;
	}

	public int getParentLayoutType() {
		return parentLayoutType;
	}

	public void setParentLayoutType(int parentLayoutType) {
		this.parentLayoutType = parentLayoutType;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public View getAnchorView() {
		return anchorView;
	}

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	public double getViewMarginRight() {
		return viewMarginRight;
	}

	public void setViewMarginRight(double viewMarginRight) {
		this.viewMarginRight = viewMarginRight;
	}

	public double getViewMarginBottom() {
		return viewMarginBottom;
	}

	public void setViewMarginBottom(double viewMarginBottom) {
		this.viewMarginBottom = viewMarginBottom;
	}


}
