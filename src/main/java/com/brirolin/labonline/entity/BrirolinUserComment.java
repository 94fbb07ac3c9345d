/*
 * Holds one user comment together with the commented article's details and links. The
 * nine-argument constructor fills the ids, article title, author, type, time and the two links.
 * The user image, screen name, comment text, author_source, releasetime and articletype stay null
 * until their setters are called.
 */
package com.brirolin.labonline.entity;

/**
 * 评论实体
 */
public class BrirolinUserComment {

	/**
	 * Two separate int identifiers: no code here relates _id to id, and both are 0 after the
	 * no-argument constructor.
	 */
	private int _id;
	private int id; //新闻ID
	private int user_id; // 用户ID
	private String url_userimg; // 用户logo
	private String user_screenname; // 用户名称
	private String comment; // 评论
	private String comment_article;  // 文章名称
	private String comment_author;  // 文章作者 
	/**
	 * Distinct from articletype; each is read and written only through its own accessors.
	 */
	private String comment_type;  // 文章类型 
	private String createdat_time;  // 阅读时间 
	private String url;  // 摘要连接
	private String pdfurl;  // PDF连接
	private String author_source;  // 作者来源 
	private String releasetime;  // 发布时间 
	private String articletype;  // 文章类型 
	
	public BrirolinUserComment() {
		super();
	}
	/**
	 * For instance, new BrirolinUserComment(1, 42, 7, title, author, type, time, url, pdf) gives
	 * get_id() 1, getId() 42, getUser_id() 7 and getComment() null.
	 */
	public BrirolinUserComment(int _id, int id, int user_id,
			String comment_article, String comment_author, String comment_type,
			String createdat_time, String url, String pdfurl) {
		super();
		this._id = _id;
		this.id = id;
		this.user_id = user_id;
		this.comment_article = comment_article;
		this.comment_author = comment_author;
		this.comment_type = comment_type;
		this.createdat_time = createdat_time;
		this.url = url;
		this.pdfurl = pdfurl;
	}
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	/**
	 * These accessors do not follow field order; the url_userimg setter sits further down, beside
	 * the screen name accessors.
	 */
	public String getUrl_userimg() {
		return url_userimg;
	}
	

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getUser_screenname() {
		return user_screenname;
	}
	public void setUser_screenname(String user_screenname) {
		this.user_screenname = user_screenname;
	}
	public void setUrl_userimg(String url_userimg) {
		this.url_userimg = url_userimg;
	}
	public String getComment_article() {
		return comment_article;
	}
	public void setComment_article(String comment_article) {
		this.comment_article = comment_article;
	}
	public String getComment_author() {
		return comment_author;
	}
	public void setComment_author(String comment_author) {
		this.comment_author = comment_author;
	}
	public String getComment_type() {
		return comment_type;
	}
	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}
	public String getCreatedat_time() {
		return createdat_time;
	}
	public void setCreatedat_time(String createdat_time) {
		this.createdat_time = createdat_time;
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
	public String getArticletype() {
		return articletype;
	}
	public void setArticletype(String articletype) {
		this.articletype = articletype;
	}
	public String getReleasetime() {
		return releasetime;
	}
	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}
	

	
	

	
	
	
}
