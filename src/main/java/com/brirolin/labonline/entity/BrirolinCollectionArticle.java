/*
 * Carries one saved article record: identifiers, title, author, times, read count and links,
 * reached through getters and setters. The ten-argument constructor fills everything except
 * author_source, releasetime and articletype, which stay null until their setters run.
 */
package com.brirolin.labonline.entity;

/**
 * 收藏文章实体
 */
public class BrirolinCollectionArticle {

	private String articleid; //新闻ID
	/**
	 * Separate from articleid: this is an int that defaults to 0 when not given, while articleid
	 * is a string.
	 */
	private int _id;
	private String article;  // 文章名称
	private String author;  // 文章作者 
	/**
	 * Independent of articletype below; setting one never changes the other.
	 */
	private String type;  // 文章类型 
	private String author_source;  // 作者来源 
	private String releasetime;  // 发布时间 
	private String createdat_time;  // 阅读时间
	private String collection_time;  // 收藏时间 
	/**
	 * Stored as a plain int with no bounds check, and nothing in this class increments it.
	 */
	private int count;  // 阅读次数 
	private String url;  // 摘要连接
	private String pdfurl;  // PDF连接
	private String articletype;  // 文章类型
	
	public BrirolinCollectionArticle() {
		super();
	}
	/**
	 * Argument order differs from field order: after _id come article, author and type, then the
	 * two time strings, count, url and pdfurl. For example, new BrirolinCollectionArticle("a1", 3,
	 * title, author, type, readTime, savedTime, 5, url, pdf) gives get_id() 3, getCount() 5 and
	 * getReleasetime() null.
	 */
	public BrirolinCollectionArticle(String articleid,int _id, String article,
			String author, String type, String createdat_time,
			String collection_time, int count, String url, String pdfurl) {
		super();
		this.articleid = articleid;
		this._id = _id;
		this.article = article;
		this.author = author;
		this.type = type;
		this.createdat_time = createdat_time;
		this.collection_time = collection_time;
		this.count = count;
		this.url = url;
		this.pdfurl = pdfurl;
	}
	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreatedat_time() {
		return createdat_time;
	}
	public void setCreatedat_time(String createdat_time) {
		this.createdat_time = createdat_time;
	}
	public String getCollection_time() {
		return collection_time;
	}
	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPdfurl() {
		return pdfurl;
	}
	public void setPdfurl(String pdfurl) {
		this.pdfurl = pdfurl;
	}
	public String getAuthor_source() {
		return author_source;
	}
	public void setAuthor_source(String author_source) {
		this.author_source = author_source;
	}
	public String getReleasetime() {
		return releasetime;
	}
	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}
	public String getArticletype() {
		return articletype;
	}
	public void setArticletype(String articletype) {
		this.articletype = articletype;
	}
	
	
}
