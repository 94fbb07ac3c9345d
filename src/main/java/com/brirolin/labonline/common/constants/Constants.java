/*
 * Central string constants for the app: three preference file names, keys for settings and user
 * fields, a home-fragment marker, and keys for journal year, menu jump target, classify version
 * and the stored product menu choices. The product choices use three levels, each keeping a name,
 * an id and a position. Keys must stay unique and unchanged, because a value saved under an old
 * string is not found under a new one.
 */
package com.brirolin.labonline.common.constants;

/**
 * 应用程序常量管理类
 * 
 */
public class Constants {

	/** 应用程序首选项文件名*/
	public static final String PREFERENCES_FILE_NAME_SETTING = "com.brirolin.labonline.setting";
	/**
	 * Separate from the settings file, so user data can be handled apart from preferences.
	 */
	public static final String PREFERENCES_FILE_NAME_USER    = "com.brirolin.labonline.user";
	/**
	 * Holds the "constants." keys, such as journal year, menu jump and product menu choices.
	 */
	public static final String PREFERENCES_FILE_NAME_CONSTANTS = "com.brirolin.labonline.constants";
	
	/** 系统设置Key*/
	public static final String SETTING_IS_WIFI_NET_LOAD_IMAGE = "setting.isWifiLoadImage";
	/**
	 * Settings keys all share the "setting." prefix, matching the settings file.
	 */
	public static final String SETTING_IS_NIGHT_MODE = "setting.isNightMode";
	public static final String SETTING_IS_FONT_SIZE = "setting.isFontSize";
	
	/**首页判断*/
	public static final String BRIROLIN_HOMEFRAG = "Homefrag";
	
	/** 用户相关*/
	public static final String USER_ID = "labonline.user.id";
	/**
	 * User keys share the "labonline.user." prefix, and one key exists for each stored user field.
	 */
	public static final String USER_PHONE = "labonline.user.phone";
	public static final String USER_EMAIL = "labonline.user.email";
	public static final String USER_NICKNAME = "labonline.user.nickname";
	public static final String USER_NAME = "labonline.user.name";
	/**
	 * Unlike the other user keys, this one has two dotted parts after "user".
	 */
	public static final String USER_HEAD_PORTRAIT = "labonline.user.head.portrait";
	
	/** 点击期刊的年份*/
	public static final String CONSTANTS_JOURNAL_CLICK_YEAR = "constants.click.year";
	/** 跳转首页fragment的页面是哪个*/
	public static final String CONSTANTS_JUMP_MEMU_PAGE = "constants.jump.memu";
	
	/** 分类的版本号*/
	public static final String CONSTANTS_UPDATE_CLASSIFY_VERSION = "constants.classify.version";
	
	/** 4级菜单记录第一个选择的fraglist是啥*/
	public static final String CONSTANTS_PRODUCT_FL_ONE = "constants.product.fl.one";
	/** 4级菜单记录第一个选择的fralist的id*/
	public static final String CONSTANTS_PRODUCT_FL_ONE_ID = "constants.product.fl.one.id";
	/** 4级菜单记录第一个选择的fralist的id的位置*/
	public static final String CONSTANTS_PRODUCT_FL_ONE_POSSITION = "constants.product.fl.one.position";
	/** 4级菜单记录第二个选择的fraglist是啥*/
	public static final String CONSTANTS_PRODUCT_FL_TWO = "constants.product.fl.two";
	/** 4级菜单记录第二个选择的fralist的id*/
	public static final String CONSTANTS_PRODUCT_FL_TWO_ID = "constants.product.fl.two.id";
	/** 4级菜单记录第二个选择的fralist的id的位置*/
	public static final String CONSTANTS_PRODUCT_FL_TWO_POSSITION = "constants.product.fl.two.position";
	/** 4级菜单记录第三个fralist*/
	public static final String CONSTANTS_PRODUCT_FL_THREE = "constants.product.fl.three";
	/** 4级菜单记录第三个fralist*/
	public static final String CONSTANTS_PRODUCT_FL_THREE_ID = "constants.product.fl.three.id";
	/** 4级菜单记录第三个fralist*/
	public static final String CONSTANTS_PRODUCT_FL_THREE_POSITION = "constants.product.fl.three.position";
	
	
}
