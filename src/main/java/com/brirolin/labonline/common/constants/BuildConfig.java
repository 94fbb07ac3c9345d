package com.brirolin.labonline.common.constants;

import android.os.Environment;

import java.io.File;

public class BuildConfig {
	
	/** 服务器地址 */
	public static final String BRIROLIN_SERVER_PATH = System.getProperty("labonline.server", "http://203.0.113.10:8080/labonline");
	
	/** 分享文章时候连接 */
	public static final String BRIROLIN_SHARE_SERVER_PATH = "http://www.share-site.example/labonlineapp/index.htm";
	
	/** 头像修改请求码 */
	public static final int HEADICO_CODE = 10;
	

	// sd卡应用程序数据路径
	public static final String DREADER_DATA_FILE_PATH = Environment.getExternalStorageDirectory()+ File.separator + "labonline";
	// 数据库路径
	public static final String DATABASE_PATH = DREADER_DATA_FILE_PATH + File.separator + "database";
	// 临时缓存路径
	public static final String DREADER_DATA_ICON_PATH = DREADER_DATA_FILE_PATH + File.separator + "temp/";
	// 下载文件路径
	public static final String DOWNLOAD_PATH = DREADER_DATA_FILE_PATH + File.separator + "download";
	// 期刊下载存储路径
	public static final String DOWNLOAD_JOURNAL_FILE_PATH = DOWNLOAD_PATH + File.separator + "journal";
	// 视频文件存储路径
	public static final String DOWNLOAD_VIDEO_FILE_PATH = DOWNLOAD_PATH + File.separator + "video";
	// apk文件存储路径
	public static final String DOWNLOAD_APP_SOFT_FILE_PATH = DOWNLOAD_PATH + File.separator + "software";

	

	/** 1.请求登陆接口 */
	public static final String BRIROLIN_INTERFACE_LOGIN = BRIROLIN_SERVER_PATH	+ "/hyController/login.do";

	/** 2.请求注册接口 */
	public static final String BRIROLIN_INTERFACE_REG = BRIROLIN_SERVER_PATH	+ "/hyController/insertHyyh.do";

	/** 3.修改用户手机号 */
	public static final String BRIROLIN_INTERFACE_CHANGEUSERTEL = BRIROLIN_SERVER_PATH + "/hyController/updateSjh.do";

	/** 4.修改用户邮箱 */
	public static final String BRIROLIN_INTERFACE_CHANGEUSEREMAIL = BRIROLIN_SERVER_PATH	+ "/hyController/updateYx.do";

	/** 5.修改用户昵称 */
	public static final String BRIROLIN_INTERFACE_CHANGEUSERSCREENNAME = BRIROLIN_SERVER_PATH+ "/hyController/updateNc.do";

	/** 6.修改用户头像 */
	public static final String BRIROLIN_INTERFACE_CHANGEUSERICON = BRIROLIN_SERVER_PATH	+ "/hyController/updateTx.do";

	/** 7.首页接口 */
	public static final String BRIROLIN_INTERFACE_HOMEFRAG = BRIROLIN_SERVER_PATH	+ "/indexController/queryList.do";

	/** 8.往期杂志接口 */
	public static final String BRIROLIN_INTERFACE_PAST_MAGAZINE = BRIROLIN_SERVER_PATH	+ "/zzwzController/queryNfList.do";

	/** 9.最新杂志 */
	public static final String BRIROLIN_INTERFACE_NEAERFRAGMENT = BRIROLIN_SERVER_PATH	+ "/indexController/queryJszlList.do";

	/** 10.最新杂志内文章接口 */
	public static final String BRIROLIN_INTERFACE_MAGAZINE_CONTENT = BRIROLIN_SERVER_PATH	+ "/zzwzController/queryList.do";

	/** 11.最新杂志内文章类型接口 */
	public static final String BRIROLIN_INTERFACE_NEAERTYPEMAGAZINE = BRIROLIN_SERVER_PATH	+ "/zzwzController/queryJszlwzList.do";

	/** 12.查询用户评论 */
	public static final String BRIROLIN_INTERFACE_USERCOMMENT = BRIROLIN_SERVER_PATH+ "/hyController/queryPlList.do";
	
	/** 13.查询文章评论 */
	public static final String BRIROLIN_INTERFACE_NEAERMAGAZINECOMMENT = BRIROLIN_SERVER_PATH+ "/hyController/queryWzplList.do";
	
	/** 14.提交文章评论 */
	public static final String BRIROLIN_INTERFACE_NEAERMAGAZINECOMMENT_INPUT = BRIROLIN_SERVER_PATH+ "/hyController/insertPl.do";
	
	/** 15.文章收藏 */
	public static final String BRIROLIN_INTERFACE_NEAERCOLLECTION = BRIROLIN_SERVER_PATH	+ "/hyController/insertWdsc.do";
	
	/** 16.查询我的收藏 */
	public static final String BRIROLIN_INTERFACE_USERCOLLECTION = BRIROLIN_SERVER_PATH	+ "/hyController/queryWdscList.do";
	
	/** 17.删除个人收藏 */
	public static final String BRIROLIN_INTERFACE_USERCOLLECTION_DELETE = BRIROLIN_SERVER_PATH	+ "/hyController/deleteWdsc.do";
	
	/** 18.搜索标签 */
	public static final String BRIROLIN_INTERFACE_SEARCH = BRIROLIN_SERVER_PATH	+ "/zzbqController/queryBqList.do";
	
	/** 19.搜索结果 */
	public static final String BRIROLIN_INTERFACE_SEARCH_RESULT = BRIROLIN_SERVER_PATH	+ "/zzwzController/querySearchList.do";

	/** 20.提交用户反馈 */ 
	public static final String BRIROLIN_INTERFACE_FEEDBACK = BRIROLIN_SERVER_PATH	+ "/hyController/insertFk.do";
	
	/** 21.增加阅读量 */ 
	public static final String BRIROLIN_INTERFACE_ADDSEENUM = BRIROLIN_SERVER_PATH	+ "/zzwzController/updateYdl.do";


	/** 22.产品分类接口 */
	public static final String BRIROLIN_UPDATE_CLASSIFY = BRIROLIN_SERVER_PATH	+ "/ejtController/queryCpflList.do";
	
	/** 23.检查版本信息 */
	public static final String BRIROLIN_INTERFACE_CHECKVERSION = BRIROLIN_SERVER_PATH	+ "/hyController/queryBbList.do";
	
	/** 24.产品列表 */
	public static final String BRIROLIN_INTERFACE_CHECKFRAGMENT_PRODUCT = BRIROLIN_SERVER_PATH	+ "/ejtController/queryCpList.do";
	
	/** 25.搜索产品 */
	public static final String BRIROLIN_INTERFACE_SEARCH_PRODUCT = BRIROLIN_SERVER_PATH	+ "/ejtController/searchCpList.do";
	
	/** 26.产品收藏 */
	public static final String BRIROLIN_INTERFACE_NEAERCOLLECTION_PRODUCT = BRIROLIN_SERVER_PATH	+ "/ejtController/insertWdsc.do";
	
	/** 27.增加浏览量 */ 
	public static final String BRIROLIN_INTERFACE_ADDSEENUM_PRODUCT = BRIROLIN_SERVER_PATH	+ "/ejtController/updateLll.do";

	/** 分类定时更新时间 */
	public static final int TIME_UPDATE_CLASSIFY = 60*1000;
	
}
