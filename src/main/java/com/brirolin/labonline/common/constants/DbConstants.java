/*
 * Holds the database name and version and builds two CREATE TABLE statements once, in a static
 * block, when the class loads. The statements live in public StringBuffers, so any later append
 * changes the SQL that every caller sees. Square-bracket identifiers are SQLite quoting.
 */
package com.brirolin.labonline.common.constants;

/**
 * 数据库相关信息
 */
public class DbConstants {

	// 数据库名
	public final static String DB_NAME = "labonline.db";
	// 数据库版本号
	public final static int DB_VERSION = 1;

	/**
	 * Appended after each statement so that each ends with a semicolon.
	 */
	private static final String TERMINATOR = ";";

	// 创建期刊阅读记录表
	public final static StringBuffer CREATE_EMPLOYEEARTICLE_TABLE_SQL = new StringBuffer();

	// 创建分类表
	public final static StringBuffer CREATE_EMPLOYEECLASSIFY_TABLE_SQL = new StringBuffer();

	/* 初始化语句 */
	static {
		/** 创建期刊阅读纪律表 */
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("CREATE TABLE [employee_article] (");
		// No column is a key or unique, so the same articleid can be stored more than once.
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[articleid] varchar(200),");// 文章id
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[kind] integer(11),");// 期刊类型
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[author] varchar(200),");// 作者
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[article] varchar(200),");// 文章
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[count] varchar(200),");	// 浏览数
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[type] varchar(200),");	// 类型
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[url] varchar(200),");	// 类型在线地址
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[pdfurl] varchar(200),");	// 类型离线地址
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[pdf_path] varchar(200),");	//代表在离线状态下载的pdf的绝对路径
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[articletype] varchar(200),");	//articletype类型-期刊还是pdf
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[releasetime] varchar(200),");	//存储发布时间
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[author_source] varchar(200),");	//存储作者和来源
		// This last column closes the parenthesis, so a new column must go before it and take over
		// the closing ")".
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append("[vedio_path] varchar(200))");	//存储视频的路径
		CREATE_EMPLOYEEARTICLE_TABLE_SQL.append(TERMINATOR);

		/** 产品分类表*/
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append("CREATE TABLE [employee_classify] (");
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append("[classifyid] char(32),");// 分类id
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append("[classifycode] varchar(7),");// 分类code
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append("[classifyname] varchar(100),");// 分类名
		// The only constrained column; rows inserted without a parent code get an empty string
		// instead of null.
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append("[higherupcode] char(32) NOT NULL DEFAULT (''),");// 上级编码
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append("[isendnode] varchar(16))");	// 是否末级分类
		// Ends the classify statement the same way as the article statement.
		CREATE_EMPLOYEECLASSIFY_TABLE_SQL.append(TERMINATOR);
	}

}
