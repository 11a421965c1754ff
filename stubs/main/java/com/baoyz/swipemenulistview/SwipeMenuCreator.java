// Stand-in for baoyz's com.baoyz.swipemenulistview.SwipeMenuCreator: fills in a row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
