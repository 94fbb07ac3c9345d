/*
 * Pairs a category name with its item names, exposed as one flat list that starts with the name.
 */
package com.brirolin.labonline.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊分类列表实体
 */
public class BrirolinMagazineArticleListEntity {

	private String mCategoryName;
	private List<String> mCategoryItem;
	
	public BrirolinMagazineArticleListEntity(String pCategoryName) {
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
		// With two items added, getItemCount() is 3 and getItem(2) returns the second item. A
		// position past the end or below 0 throws IndexOutOfBoundsException.
		return pPosition==0?
				this.mCategoryName:this.mCategoryItem.get(pPosition-1);
	}
	public int getItemCount(){
		return this.mCategoryItem.size()+1;
	}
	
}
