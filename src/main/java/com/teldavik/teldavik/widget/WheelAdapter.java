package com.teldavik.teldavik.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	/**
	 * Returns the text shown for the item at index.
	 */
	String getItem(int index);

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
