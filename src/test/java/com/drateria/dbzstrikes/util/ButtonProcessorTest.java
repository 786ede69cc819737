/*
 * Tests ButtonProcessor alone: before each test the screen's own input processor is set aside and
 * replaced by one holding a single button that counts its clicks, and afterwards it is put back so
 * later tests reach the screen again.
 */
package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.drateria.dbzstrikes.Harness;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.drateria.dbzstrikes.Harness.*;
import static org.junit.Assert.assertEquals;

/** A 100x100 button at the world origin; screen pixel (450, 190) is on it, (700, 400) is off it. */
public class ButtonProcessorTest {
	/**
	 * With the camera's 800x480 world centred on the origin, pixel (450, 190) is world (50, 50),
	 * inside the button, and (700, 400) is world (300, -160), outside it.
	 */
	private static final int ON_X = 450, ON_Y = 190, OFF_X = 700, OFF_Y = 400;
	private final int[] clicks = new int[1];
	private InputProcessor screenProcessor;

	@BeforeClass
	public static void startGame() throws Exception {
		Harness.start();
	}

	@Before
	public void installProcessor() {
		toMenu();
		run(() -> {
			ButtonProcessor processor = new ButtonProcessor(new OrthographicCamera(800, 480));
			processor.addButton(new ImageButton(hashCode -> clicks[0]++, 0, 0, 100, 100));
			screenProcessor = Gdx.input.getInputProcessor();
			Gdx.input.setInputProcessor(processor);
		});
	}

	@After
	public void restoreProcessor() {
		run(() -> Gdx.input.setInputProcessor(screenProcessor));
	}

	@Test
	public void releaseOnButtonClicksOnce() {
		down(0, ON_X, ON_Y);
		up(0);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void draggingOffReleasesWithoutClickAndBackOnDoesNotPressAgain() {
		down(0, ON_X, ON_Y);
		drag(0, OFF_X, OFF_Y);
		// Dragging back onto the button does not press it again, so the later release makes no
		// click.
		drag(0, ON_X, ON_Y);
		up(0);
		assertEquals(0, clicks[0]);
	}

	@Test
	public void liftingFirstFingerHandsButtonToSecond() {
		down(0, ON_X, ON_Y);
		down(1, ON_X + 10, ON_Y);
		// Lifting the finger that pressed the button hands the button to the second finger, and
		// only that finger's release clicks.
		up(0);
		assertEquals(0, clicks[0]);
		up(1);
		assertEquals(1, clicks[0]);
	}
}
