package com.brirolin.labonline.common.view.list.swipemenulistview;

/**
 * 侧滑菜单(仅作SwipeMenuCreator.create的参数类型)
 */
public class SwipeMenu {
}
