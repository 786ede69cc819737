package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Class for testing that pointer positions are hovering on buttons and
 * {@link InputProcessor} to the additional touch events.
 */
public class ButtonProcessor implements InputProcessor {
	private Array<Button> buttons;
	private Vector3 touch;
	private Camera camera;
	/**
	 * Position of each active pointer, keyed by pointer id. Buttons read it on touch-up to hand
	 * ownership to another finger.
	 */
	private ObjectMap<Integer, Vector2> pointers;

	public ButtonProcessor(Camera camera) {
		buttons = new Array<Button>();
		touch = new Vector3();
		pointers = new ObjectMap<Integer, Vector2>();

		this.camera = camera;
	}

	/**
	 * Add a button to the array.
	 *
	 * @param button is the button to add.
	 * @return whether the button was added or not.
	 */
	public boolean addButton(Button button) {
		// The check compares identity (false), so the same instance is never added twice.
		if(!buttons.contains(button, false)) {
			buttons.add(button);
			return true;
		}
		return false;
	}

	/**
	 * Add multiple buttons to the array.
	 *
	 * @param buttons is the buttons to add.
	 * @return the number of buttons added to the array.
	 */
	public int addButtons(Button... buttons) {
		// Duplicates, whether repeated in the arguments or already present, are skipped and not
		// counted.
		int num = 0;
		for(Button button : buttons)
			if(addButton(button))
				num++;
		return num;
	}

	/**
	 * Remove a button from the array.
	 *
	 * @param button is the button to remove.
	 * @return whether the button was removed or not.
	 */
	public boolean removeButton(Button button) {
		if(buttons.contains(button, false)) {
			buttons.removeValue(button, false);
			return true;
		}
		return false;
	}

	/**
	 * Removes all buttons from the array.
	 *
	 * @return whether all buttons were removed or not.
	 */
	public boolean removeAllButtons() {
		buttons.clear();
		// Always true once clear() has run.
		return buttons.size == 0;
	}

	/**
	 * Iterates through each button to render them.
	 *
	 * @param batch is the same as {@link Button#render(SpriteBatch)}.
	 */
	public void renderButtons(SpriteBatch batch) {
		for(Button button : buttons) {
			button.render(batch);
		}
	}

	/**
	 * Unused. Added for {@link InputProcessor}.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	/**
	 * Unused. Added for {@link InputProcessor}.
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/**
	 * Unused. Added for {@link InputProcessor}.
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Iterate all the buttons and test whether they were pressed or not.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int
			button) {
		touch.set(screenX, screenY, 0);
		// Converts screen pixels to world coordinates with the camera, so button bounds are in
		// world units.
		touch = camera.unproject(touch);
		for(Button tempButton : buttons) {
			tempButton.updateTouchDown(touch, pointer);
		}
		// Stored after the buttons update. It is never refreshed on drag, so it keeps the
		// touch-down position.
		pointers.put(pointer, new Vector2(touch.x, touch.y));
		// false leaves the event unhandled, so any other input processor still receives it.
		return false;
	}

	/**
	 * Iterate all the buttons and test whether they were clicked or not.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int
			button) {
		touch.set(screenX, screenY, 0);
		touch = camera.unproject(touch);
		for(Button tempButton : buttons) {
			tempButton.updateTouchUp(touch, pointers);
		}
		// Removed only after the buttons have run, so they still see the lifted pointer and must
		// skip it themselves.
		if(pointers.containsKey(pointer))
			pointers.remove(pointer);
		return false;
	}

	/**
	 * Check to see if the pointer is still on the button.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		touch.set(screenX, screenY, 0);
		touch = camera.unproject(touch);
		for(Button tempButton : buttons) {
			tempButton.updateDragged(touch, pointer);
		}
		return false;
	}

	/**
	 * Unused. Added for {@link InputProcessor}.
	 */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Unused. Added for {@link InputProcessor}.
	 */
	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
