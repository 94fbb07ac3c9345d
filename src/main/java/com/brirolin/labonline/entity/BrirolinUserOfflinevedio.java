/*
 * Holds one video record: a row key, the online video id, a path, a title, an author and an image
 * link. All six fields are set by the full constructor or by setters.
 */
package com.brirolin.labonline.entity;

/**
 * 视频实体
 */
public class BrirolinUserOfflinevedio {

	/**
	 * Separate from vedio_id: _id keys this record and vedio_id refers to the online video. Both
	 * are 0 when unset.
	 */
	private int _id; // PrimaryKey
	private int vedio_id; //线上视频ID
	/**
	 * Stored as given; nothing here checks that the path exists.
	 */
	private String vedio_path; // 视频地址
	private String vedio_article; // 视频名称
	private String vedio_author;  // 视频作者
	private String vedio_url;  // 视频的LOGO
	
	public BrirolinUserOfflinevedio() {
		super();
	}
	public BrirolinUserOfflinevedio(int _id, int vedio_id, String vedio_path,
			String vedio_article, String vedio_author, String vedio_url) {
		super();
		this._id = _id;
		this.vedio_id = vedio_id;
		this.vedio_path = vedio_path;
		this.vedio_article = vedio_article;
		this.vedio_author = vedio_author;
		this.vedio_url = vedio_url;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getVedio_id() {
		return vedio_id;
	}
	public void setVedio_id(int vedio_id) {
		this.vedio_id = vedio_id;
	}
	public String getVedio_path() {
		return vedio_path;
	}
	public void setVedio_path(String vedio_path) {
		this.vedio_path = vedio_path;
	}
	public String getVedio_article() {
		return vedio_article;
	}
	public void setVedio_article(String vedio_article) {
		this.vedio_article = vedio_article;
	}
	public String getVedio_author() {
		return vedio_author;
	}
	public void setVedio_author(String vedio_author) {
		this.vedio_author = vedio_author;
	}
	public String getVedio_url() {
		return vedio_url;
	}
	public void setVedio_url(String vedio_url) {
		this.vedio_url = vedio_url;
	}
	

	
}
