/*
 * Callback that populates the SwipeMenu it is handed through create.
 */
package com.brirolin.labonline.common.view.list.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
