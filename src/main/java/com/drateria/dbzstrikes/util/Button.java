package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Abstract class for handling generic button clicks.
 */
public abstract class Button {
	private boolean pressed;
	/**
	 * Id of the pointer holding this button, or -1 when none holds it. Only one pointer owns the
	 * button at a time.
	 */
	private int touchPointer;
	private OnButtonClickListener listener;

	private Rectangle bounds;

	public Button(OnButtonClickListener buttonClickListener, int x, int y, int
			width, int height) {

		// Initial values
		this.listener = buttonClickListener;
		touchPointer = -1;

		bounds = new Rectangle(x, y, width, height);
	}

	public Button(int x, int y, int width, int height) {
		this(null, x, y, width, height);
	}

	public void setOnButtonClickListener(OnButtonClickListener
			buttonClickListener) {
		this.listener = buttonClickListener;
	}

	/**
	 * Variable {@code pressed} controls whether the button image should
	 * be pressed or not.
	 *
	 * @param spriteBatch
	 */
	void render(SpriteBatch spriteBatch) {
		if(pressed) {
			renderPressed(spriteBatch);
		} else {
			renderActive(spriteBatch);
		}
	}

	private void setClicked() {
		// Without a listener a click is dropped. The listener tells buttons apart by their hash
		// code.
		if(listener != null)
			listener.onClick(hashCode());
	}

	/**
	 * Checks to see if the pointer bounds are inside the button. If they are,
	 * the pointer is set to this button.
	 */
	void updateTouchDown(Vector3 touch, int pointer) {
		// A second pointer landing on a button that is already held is ignored, so the first
		// pointer keeps ownership.
		if(bounds.contains(touch.x, touch.y) && touchPointer == -1) {
			pressed = true;
			touchPointer = pointer;
		}
	}

	/**
	 * If the pointer holding the button was released on it, hand the button
	 * over to another pointer still on it; if there is none, the button is
	 * clicked. Otherwise the button is released.
	 */
	void updateTouchUp(Vector3 touch, ObjectMap<Integer, Vector2> pointers) {
		// Every button sees every touch-up, so isTouched confirms that the owning pointer itself
		// was lifted, not some other finger.
		if(pressed && !Gdx.input.isTouched(touchPointer)) {
			if(bounds.contains(touch.x, touch.y)) {
				for(Integer key : pointers.keys()) {
					Vector2 pointer = pointers.get(key);
					// The map still holds the lifted pointer, because ButtonProcessor removes it
					// only after this call. It is skipped by comparing keys.
					if(bounds.contains(pointer.x, pointer.y)
							&& key != touchPointer) {
						// Ownership passes to another finger resting on the button. No click fires
						// and the button stays pressed.
						touchPointer = key;
						return;
					}
				}
				setClicked();
			}
			// Released outside the bounds: the button resets without a click.
			pressed = false;
			touchPointer = -1;
		}
	}

	/**
	 * If the pointer holding the button is dragged off the button, release
	 * the pointer.
	 */
	void updateDragged(Vector3 touch, int pointer) {
		// Dragging off releases without a click. Dragging back on does not press the button again.
		if(pointer == touchPointer
				&& !bounds.contains(touch.x, touch.y)) {
			pressed = false;
			touchPointer = -1;
		}
	}

	/**
	 * Abstract function for rendering the button active image.
	 * @param spriteBatch is the same as {@link #render(SpriteBatch)}.
	 */
	protected abstract void renderActive(SpriteBatch spriteBatch);

	/**
	 * Abstract function for rendering the button pressed image.
	 * @param spriteBatch is the same as {@link #render(SpriteBatch)}.
	 */
	protected abstract void renderPressed(SpriteBatch spriteBatch);
}
