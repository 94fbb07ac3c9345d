/*
 * Holds one product listing as seven strings: id, title, icon, page link, company, view count and
 * update time. They are set through the full constructor or by setters.
 */
package com.brirolin.labonline.entity;

/**
 * 产品实体
 */
public class BrirolinProductEntity {

	private String productid; // 产品id
	private String producttitle; // 产品标题 
	private String producticon; //icon 
	private String urlhtml; //url 
	private String company; // 公司 
	/**
	 * A count kept as text. Callers must parse it before doing arithmetic, and a non-numeric value
	 * is not rejected here.
	 */
	private String seenum; //产品查看次数 
	/**
	 * Also a raw string; no date format is enforced.
	 */
	private String updatetime; //更新时间

	
	public BrirolinProductEntity() {
		super();
	}
	/**
	 * Arguments map one to one onto the fields, in declaration order.
	 */
	public BrirolinProductEntity(String productid, String producttitle,
			String producticon, String urlhtml, String company, String seenum,
			String updatetime) {
		super();
		this.productid = productid;
		this.producttitle = producttitle;
		this.producticon = producticon;
		this.urlhtml = urlhtml;
		this.company = company;
		this.seenum = seenum;
		this.updatetime = updatetime;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProducttitle() {
		return producttitle;
	}
	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}
	public String getProducticon() {
		return producticon;
	}
	public void setProducticon(String producticon) {
		this.producticon = producticon;
	}
	public String getUrlhtml() {
		return urlhtml;
	}
	public void setUrlhtml(String urlhtml) {
		this.urlhtml = urlhtml;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getSeenum() {
		return seenum;
	}
	public void setSeenum(String seenum) {
		this.seenum = seenum;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	
}
