package com.drateria.dbzstrikes.util;

/**
 * Listener notified when a {@link Button} is clicked; receives the button's
 * hash code.
 */
public interface OnButtonClickListener {
	/**
	 * Compare hashCode with a button's hashCode() to find which one was clicked.
	 */
	void onClick(int hashCode);
}
