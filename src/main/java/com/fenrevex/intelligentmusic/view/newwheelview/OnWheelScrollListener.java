/*
 * Scroll start and finish callbacks, with one pair of overloads for each of the two wheel types.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

public interface OnWheelScrollListener
{
	void onScrollingStarted(WheelView wheelView);

	void onScrollingFinished(WheelView wheel);

	void onScrollingStarted(WheelAlert wheelAlert);

	void onScrollingFinished(WheelAlert wheelalert);

}
