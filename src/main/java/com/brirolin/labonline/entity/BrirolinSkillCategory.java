/*
 * Same layout as the magazine category list: a category name followed by its items in one flat
 * sequence.
 */
package com.brirolin.labonline.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能分类列表
 */
public class BrirolinSkillCategory {

	private String mCategoryName;
	private List<String> mCategoryItem;
	
	public BrirolinSkillCategory(String pCategoryName) {
		this.mCategoryItem = new ArrayList<String>();
		this.mCategoryName = pCategoryName;
	}
	
	public String getmCategoryName() {
		return this.mCategoryName;
	}
	public void addItem(String pItemName){
		this.mCategoryItem.add(pItemName);
	}
	
	// 位置0为分类名称，其后为各项
	public String getItem(int pPosition){
		return pPosition==0?
				this.mCategoryName:this.mCategoryItem.get(pPosition-1);
	}
	public int getItemCount(){
		// The name counts as one entry, so an empty category still reports 1.
		return this.mCategoryItem.size()+1;
	}
	
}
