/*
 * Holds one article classification as five plain strings. They are filled either by the all-field
 * constructor or by the no-argument constructor plus setters, and no value is parsed or checked.
 */
package com.brirolin.labonline.entity;

/**
 * 文章分类实体
 */
public class BrirolinClassifyEntity {
	private String classifyid;
	private String classifycode;
	private String classifyname;
	private String higherupcode;
	/**
	 * Kept as a String, so callers decide how its text is read; nothing here converts it to a
	 * boolean.
	 */
	private String isendnode;
	
	/**
	 * Leaves every field null until its setter is called.
	 */
	public BrirolinClassifyEntity() {
		super();
	}
	public BrirolinClassifyEntity(String classifyid, String classifycode,
			String classifyname, String higherupcode, String isendnode) {
		super();
		this.classifyid = classifyid;
		this.classifycode = classifycode;
		this.classifyname = classifyname;
		this.higherupcode = higherupcode;
		this.isendnode = isendnode;
	}
	public String getClassifyid() {
		return classifyid;
	}
	public void setClassifyid(String classifyid) {
		this.classifyid = classifyid;
	}
	public String getClassifycode() {
		return classifycode;
	}
	public void setClassifycode(String classifycode) {
		this.classifycode = classifycode;
	}
	public String getClassifyname() {
		return classifyname;
	}
	public void setClassifyname(String classifyname) {
		this.classifyname = classifyname;
	}
	public String getHigherupcode() {
		return higherupcode;
	}
	public void setHigherupcode(String higherupcode) {
		this.higherupcode = higherupcode;
	}
	public String getIsendnode() {
		return isendnode;
	}
	public void setIsendnode(String isendnode) {
		this.isendnode = isendnode;
	}

	
	
}
