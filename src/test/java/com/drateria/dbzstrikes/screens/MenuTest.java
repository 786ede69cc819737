/*
 * Drives the menu and the settings screen by tapping world points, then judges the result from
 * rendered pixels, the saved preferences, printed output, the opened URI and the asset manager's
 * file names. One game serves the whole JVM, so each test starts by returning to the menu, and
 * saved settings carry over from one test to the next.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.Harness;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.drateria.dbzstrikes.Harness.*;
import static org.junit.Assert.*;

public class MenuTest {
	/**
	 * Colours as read by pixel(); BACKGROUND means nothing is drawn at that point.
	 */
	private static final int CHECK_ON = 0x1EDC1E, CHECK_OFF = 0xDC1E1E, BACKGROUND = 0x283C6E;
	/**
	 * World-point centres of the four checkboxes on the settings screen.
	 */
	private static final float[] CAMERA_BOX = {-318, 82}, ENEMIES_BOX = {-318, 12}, AUTO_BOX = {-288, -58},
			MANUAL_BOX = {-288, -128};

	/** Each character's menu button centre and screen. */
	static final Object[][] CHARACTERS = {
			{GokuScreen.class, -140f, 40f}, {VegetaScreen.class, 140f, 40f}, {PiccoloScreen.class, -140f, -50f},
			{TienScreen.class, 140f, -50f}, {SatanScreen.class, -140f, -140f}};

	@BeforeClass
	public static void startGame() throws Exception {
		Harness.start();
	}

	@Before
	public void fromMenu() {
		// toMenu throws if the menu cannot be reached, so no test starts from a screen left over
		// by another.
		toMenu();
	}

	@Test
	public void startShowsMenuMakesPhotoFolderAndLoadsInterstitial() {
		assertTrue(screen() instanceof MenuScreen);
		assertTrue(new File(home, "Dragon KI strikes").isDirectory());
		// out holds everything printed since start, which includes the line DesktopActionResolver
		// prints when an interstitial is loaded.
		assertTrue(out.toString().contains("Interstitial ad loaded"));
	}

	@Test
	public void settingsToggleAndPersist() {
		settings(false, false, false);
		// (343, -182) opens settings from the menu, and (343, -172) on the settings screen leads
		// back.
		click(343, -182);
		assertTrue(screen() instanceof SettingsScreen);
		assertEquals(CHECK_OFF, box(CAMERA_BOX));
		// With enemies off, the spawn-mode boxes are not drawn at all.
		assertEquals(BACKGROUND, box(AUTO_BOX));

		click(CAMERA_BOX[0], CAMERA_BOX[1]);
		click(ENEMIES_BOX[0], ENEMIES_BOX[1]);
		// Enabling enemies brings in the spawn modes, auto first.
		assertEquals(CHECK_ON, box(AUTO_BOX));
		assertEquals(CHECK_OFF, box(MANUAL_BOX));
		click(MANUAL_BOX[0], MANUAL_BOX[1]);
		assertEquals(CHECK_OFF, box(AUTO_BOX));
		assertEquals(CHECK_ON, box(MANUAL_BOX));
		// Tapping the checked mode keeps it on: the pair acts as radio buttons.
		click(MANUAL_BOX[0], MANUAL_BOX[1]);
		assertEquals(CHECK_ON, box(MANUAL_BOX));
		// The preferences already hold every change while the settings screen is still open.
		assertTrue(prefs("pictures") && prefs("enemies_enabled") && prefs("enemies_manual"));

		click(343, -172);
		assertTrue(screen() instanceof MenuScreen);
		click(343, -182);
		// Reopening the settings screen draws the saved state again.
		assertEquals(CHECK_ON, box(CAMERA_BOX));
		assertEquals(CHECK_ON, box(ENEMIES_BOX));
		assertEquals(CHECK_ON, box(MANUAL_BOX));

		click(ENEMIES_BOX[0], ENEMIES_BOX[1]);
		assertFalse(prefs("enemies_enabled"));
		assertEquals(BACKGROUND, box(AUTO_BOX));
		assertEquals(BACKGROUND, box(MANUAL_BOX));
		// The removed boxes take no taps.
		click(AUTO_BOX[0], AUTO_BOX[1]);
		// The hidden auto box ignored the tap, so manual mode is still saved.
		assertTrue(prefs("enemies_manual"));
	}

	@Test
	public void storeButtonOpensStorePage() {
		openedUri = null;
		// The Harness proxy records the URI passed to openURI in openedUri and returns true, so
		// nothing else is opened.
		click(141, -155);
		assertEquals(STORE_URI, openedUri);
		assertTrue(screen() instanceof MenuScreen);
	}

	@Test
	public void eachCharacterLoadsBehindLoadingBarThenOpens() {
		for (Object[] character : CHARACTERS) {
			final Class<?> type = (Class<?>) character[0];
			click((Float) character[1], (Float) character[2]);
			// The bar covers the centre while the character's files load, and taps are shut off.
			assertNotEquals(BACKGROUND, pixel(-240, 0));
			assertNull(Gdx.input.getInputProcessor());
			assertTrue(until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return type.isInstance(game.getScreen());
				}
			}, 10));
			// saimen is loaded along with each character's files.
			assertNotNull(Assets.getAssets().saimen);
			toMenu();
		}
	}

	@Test
	public void backKeyReturnsToMenuLeavingOnlyMenuFilesResident() {
		// The names resident on the plain menu; after each back press the set must equal this
		// exactly, so all of a character's files have to be unloaded.
		Set<String> menuFiles = resident();
		for (Object[] character : CHARACTERS) {
			@SuppressWarnings("unchecked") Class<? extends Screen> type = (Class<? extends Screen>) character[0];
			open(type, (Float) character[1], (Float) character[2]);
			assertTrue(resident().containsAll(Arrays.asList("saimen-atlas/saimen.atlas", "sounds/meleepunch.mp3")));
			back();
			assertTrue(screen() instanceof MenuScreen);
			assertEquals(type.getSimpleName(), menuFiles, resident());
		}
		// After all five round trips, every character's asset group has been cleared.
		assertNull(Assets.getAssets().goku);
		assertNull(Assets.getAssets().vegeta);
		assertNull(Assets.getAssets().piccolo);
		assertNull(Assets.getAssets().tien);
		assertNull(Assets.getAssets().satan);
	}

	private static int box(float[] box) {
		return pixel(box[0], box[1]);
	}

	private static boolean prefs(final String key) {
		return call(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Gdx.app.getPreferences("dks.prefs").getBoolean(key, false);
			}
		});
	}

	private static Set<String> resident() {
		return call(new Callable<Set<String>>() {
			@Override
			public Set<String> call() {
				Array<String> names = assetManager().getAssetNames();
				// The names go into a set, so load order does not matter when sets are compared.
				List<String> list = Arrays.asList(names.toArray(String.class));
				return new HashSet<String>(list);
			}
		});
	}
}
