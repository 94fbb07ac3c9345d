/*
 * A plain data holder for one article record: a no-argument constructor and an unchecked getter
 * and setter per field, so each String starts as null and kind starts at 0 until it is set.
 */
package com.brirolin.labonline.entity;

/**
 * 文章阅读记录实体, employee_article表的一行
 */
public class BrirolinArticleEntity {
	private String articleid; // 文章id
	private int kind; // 类型 0期刊pdf 1视频
	private String author; // 作者(来源)
	private String article; // 文章标题
	/**
	 * Kept as text, so a caller must parse it before doing arithmetic with it.
	 */
	private String count; // 浏览数
	private String type; // 分类
	private String url; // 在线地址
	private String pdfurl; // pdf地址
	private String pdf_path; // 下载的pdf的绝对路径
	/**
	 * For a downloaded video, the column tests read this as a file path whose parent is
	 * BuildConfig.DOWNLOAD_VIDEO_FILE_PATH.
	 */
	private String vedio_path; // 下载的视频的路径
	private String articletype; // 文章类型
	private String releasetime; // 发布时间
	private String author_source; // 作者

	public BrirolinArticleEntity() {
		// Only Object's constructor runs; no field is given a value here.
		super();
	}
	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	/**
	 * Returns 0 for a record whose kind was never set, the same value that marks a journal PDF.
	 */
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getPdf_path() {
		return pdf_path;
	}
	/**
	 * Stores whatever path it is given; nothing here checks that the file exists.
	 */
	public void setPdf_path(String pdf_path) {
		this.pdf_path = pdf_path;
	}
	public String getVedio_path() {
		return vedio_path;
	}
	public void setVedio_path(String vedio_path) {
		this.vedio_path = vedio_path;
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
	public String getAuthor_source() {
		return author_source;
	}
	public void setAuthor_source(String author_source) {
		this.author_source = author_source;
	}
}
