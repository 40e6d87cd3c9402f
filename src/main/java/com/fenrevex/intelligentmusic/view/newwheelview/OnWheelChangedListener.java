/*
 * Reports a wheel's old and new index, with one overload for each of the two wheel types.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);

	void onChanged(WheelAlert wheel, int oldValue, int newValue);

}
