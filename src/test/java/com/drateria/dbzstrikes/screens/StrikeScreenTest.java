/*
 * Exercises a character screen end to end: enemy spawning in both modes and their death, picture
 * mode with its storage permission and numbered photo files, and how a touch maps to the centred
 * 800x480 world. Each test writes the settings it needs before opening its screen, then returns to
 * the menu.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Harness;
import com.drateria.dbzstrikes.util.AttackHitListener;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import static com.drateria.dbzstrikes.Harness.*;
import static org.junit.Assert.*;

public class StrikeScreenTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Harness.start();
	}

	@Test
	public void enemiesSpawnAutomaticallyOrFromButtonAndExplodeAtNoHealth() {
		settings(false, true, false);
		// (140, -50) is Tien's menu button.
		StrikeScreen screen = open(TienScreen.class, 140, -50);
		// Auto mode: the first enemy comes three seconds in.
		step(2.5f);
		assertEquals(0, enemies(screen).size);
		step(1);
		assertEquals(1, enemies(screen).size);

		settings(false, true, true);
		final StrikeScreen manual = open(TienScreen.class, 140, -50);
		// Four seconds passes the three-second automatic spawn, and still no enemy appears in
		// manual mode.
		step(4);
		assertEquals(0, enemies(manual).size);
		// (360, -210) is the manual spawn button.
		click(360, -210);
		assertEquals(1, enemies(manual).size);

		// 1000 damage is far beyond the 100 health a plain spawn starts with.
		run(() -> manual.attackHit(1000, AttackHitListener.AttackType.RANGED, null));
		step(0.1f);
		// The cast to Object makes valueOf render the state through toString, whatever its type.
		assertEquals("explode", String.valueOf((Object) field(enemies(manual).first(), "state")));
		step(1);
		assertEquals(0, enemies(manual).size);
		toMenu();
	}

	@Test
	public void pictureModeFreezesAsksPermissionThenSavesNextFreePhoto() throws Exception {
		settings(true, false, false);
		final StrikeScreen screen = open(GokuScreen.class, -140, 40);
		run(() -> screen.enemyCreator.spawnEnemy());
		step(0.5f);
		File folder = new File(home, "Dragon KI strikes");
		// With photo 1 already present, the next save has to skip to number 2.
		assertTrue(new File(folder, "strikes_photo_1.jpg").createNewFile());

		click(360, 210);
		// The position is copied, because field returns the enemy's own vector, which would move
		// with it.
		Vector2 frozen = new Vector2(enemyPosition(screen));
		step(1);
		assertEquals(frozen, enemyPosition(screen));

		// The first tap on the camera only asks for storage permission.
		click(260, 210);
		step(0.5f);
		assertFalse(new File(folder, "strikes_photo_2.jpg").exists());
		// The desktop resolver grants the permission as soon as it is asked for.
		assertTrue(game.actionResolver.hasStoragePermission());

		click(260, 210);
		// until keeps rendering frames with short sleeps between them, so the save can finish on
		// another thread.
		assertTrue(until(() -> screen.saveResultDisplayed, 10));
		assertTrue(game.actionResolver.isSaveSuccessful());
		assertEquals("Dragon KI strikes/strikes_photo_2.jpg", screen.pathName);
		File photo = new File(folder, "strikes_photo_2.jpg");
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		BufferedImage image = ImageIO.read(photo);
		assertEquals(640, image.getWidth());
		assertEquals(480, image.getHeight());

		// The window grows after the screen was shown, and the next picture reads the larger screen.
		step(3.5f);
		run(() -> Gdx.graphics.setDisplayMode(1000, 600, false));
		try {
			// In the 1000x600 window, pixel (825, 37) scaled by 800/1000 and 480/600 becomes (660,
			// 29.6), which is world (260, 210.4), the camera button tapped earlier.
			down(0, 825, 37);
			up(0);
			assertTrue(until(() -> screen.saveResultDisplayed, 10));
			assertTrue(game.actionResolver.isSaveSuccessful());
			assertEquals("Dragon KI strikes/strikes_photo_3.jpg", screen.pathName);
		} finally {
			// The window is restored even if the check fails, so later tests still see 800x480.
			run(() -> Gdx.graphics.setDisplayMode(800, 480, false));
		}
		toMenu();
	}

	@Test
	public void boundsAreExclusiveAndTouchesMapToCentredWorld() {
		settings(false, false, false);
		StrikeScreen screen = open(SatanScreen.class, -140, -140);
		// Only (-399, 239) lies inside; a point on any edge (-400, -300, 170 or 240) is outside,
		// so every bound is exclusive.
		assertTrue(screen.inBounds(new Vector3(-399, 239, 0), -400, -300, 170, 240));
		assertFalse(screen.inBounds(new Vector3(-400, 200, 0), -400, -300, 170, 240));
		assertFalse(screen.inBounds(new Vector3(-350, 240, 0), -400, -300, 170, 240));
		assertFalse(screen.inBounds(new Vector3(-300, 200, 0), -400, -300, 170, 240));
		assertFalse(screen.inBounds(new Vector3(-350, 170, 0), -400, -300, 170, 240));

		Vector3 touch = new Vector3(400, 0, 0);
		// Pixel (400, 0), top centre with y growing downward, becomes world (0, 240); pixel (0,
		// 480), bottom left, becomes (-400, -240).
		screen.unproject(touch);
		assertEquals(new Vector3(0, 240, 0), touch);
		touch.set(0, 480, 0);
		screen.unproject(touch);
		assertEquals(new Vector3(-400, -240, 0), touch);
		toMenu();
	}

	private static Array<?> enemies(final StrikeScreen screen) {
		// The list is copied on the render thread, so a size read later does not see frames that
		// run afterwards.
		return call(() -> new Array<Object>((Array<?>) field(screen.enemyCreator, "enemies")));
	}

	private static Vector2 enemyPosition(StrikeScreen screen) {
		return field(enemies(screen).first(), "pos");
	}
}
