/*
 * Gives a wheel its item count, the text of the item at each index, and a maximum length.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

public interface WheelAdapter
{
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
