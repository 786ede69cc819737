package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.Harness;
import com.drateria.dbzstrikes.assetgroups.AssetsSatan;
import com.drateria.dbzstrikes.attacks.*;
import com.drateria.dbzstrikes.util.AttackHitListener;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.drateria.dbzstrikes.Harness.*;
import static org.junit.Assert.*;

/**
 * On each character's screen the switch button cycles the attacks in their order, and each attack,
 * given the touches it is made for, damages the enemy on screen.
 */
public class AttackTest {
	/** Screen pixels: the left and right halves, and the lower right quadrant. */
	private static final int LEFT = 200, RIGHT = 600, MIDDLE = 300, LOW = 400;

	private StrikeScreen screen;

	@BeforeClass
	public static void startGame() throws Exception {
		Harness.start();
		settings(false, false, false);
	}

	@Test
	public void goku() {
		strike(GokuScreen.class, -140, 40,
				FistAttack.class, (Runnable) () -> tapUntilHit(RIGHT, MIDDLE),
				KameAttack.class, (Runnable) () -> hold(RIGHT, LEFT, 6),
				GenkiAttack.class, (Runnable) () -> {
					hold(LEFT, RIGHT, 5);
					step(4);
				});
	}

	@Test
	public void vegeta() {
		strike(VegetaScreen.class, 140, 40,
				FistAttackVegeta.class, (Runnable) () -> tapUntilHit(RIGHT, MIDDLE),
				BulletAttack.class, (Runnable) () -> {
					// Bullets burst where they fly to, near the middle; both hands fire, so one
					// side reaches the enemy wherever it stands.
					float before = health();
					for (int volley = 0; volley < 3 && health() == before; volley++) {
						hold(LEFT, RIGHT, 0.5f);
						step(3);
					}
				},
				GalickAttack.class, (Runnable) () -> hold(LEFT, RIGHT, 3),
				BigBangAttack.class, (Runnable) () -> {
					down(0, LEFT, MIDDLE);
					step(0.5f);
					down(1, RIGHT, MIDDLE);
					step(6);
					up(1);
					up(0);
				});
	}

	@Test
	public void piccolo() {
		strike(PiccoloScreen.class, -140, -50,
				PiccoloFistAttack.class, (Runnable) () -> tapUntilHit(RIGHT, MIDDLE),
				HandBlastAttack.class, (Runnable) () -> {
					down(0, RIGHT, MIDDLE);
					step(4.5f);
					up(0);
					step(2.5f);
				},
				DemonRayAttack.class, (Runnable) () -> {
					// Both fingers stay down through the whole shot; a new tap on the right half
					// then only raises the hand, and the next ray needs a charge of its own.
					down(0, RIGHT, MIDDLE);
					down(1, LEFT, MIDDLE);
					assertTrue(until(() -> rayState() == 0, 12));
					up(0);
					down(0, RIGHT, MIDDLE);
					step(1);
					assertEquals("raised, not shooting", 1, (int) call(this::rayState));
					up(0);
					up(1);
				});
	}

	@Test
	public void tien() {
		strike(TienScreen.class, 140, -50,
				QuadFistsAttack.class, (Runnable) () -> tapUntilHit(RIGHT, LOW),
				DodonAttack.class, (Runnable) () -> {
					down(0, RIGHT, MIDDLE);
					step(2.5f);
					up(0);
				},
				KikohoAttack.class, (Runnable) () -> hold(LEFT, RIGHT, 4));
	}

	@Test
	public void satan() {
		Runnable punch = () -> tapUntilHit(RIGHT, MIDDLE);
		strike(SatanScreen.class, -140, -140, FistAttackSatan.class, punch, ElbowAttackSatan.class, punch,
				KickAttackSatan.class, punch, SatanScreen.RandomAttack.class, punch);
	}

	/** A melee press hits when its roll from 0 to 1 passes 0.25, so three presses in four land. */
	@Test
	public void meleePressesHitThreeTimesInFour() {
		open(SatanScreen.class, -140, -140);
		run(() -> {
			MathUtils.random.setSeed(1);
			AssetsSatan satan = Assets.getAssets().satan;
			int[] rolls = new int[2];
			AttackHitListener listener = (damage, type, area) -> rolls[damage > 0 ? 1 : 0]++;
			FistAttack fist = new FistAttack(listener, satan.fist);
			fist.setSounds(satan.hit, satan.miss);
			FistAttackVegeta vegetaFist = new FistAttackVegeta(listener, satan.fist);
			vegetaFist.setSounds(satan.hit, satan.miss);
			FistAttackSatan satanFist = new FistAttackSatan(listener, satan.fist);
			satanFist.setSounds(satan.hit, satan.miss);
			ElbowAttackSatan elbow = new ElbowAttackSatan(listener, satan.elbow);
			elbow.setSounds(satan.hit, satan.miss);
			KickAttackSatan kick = new KickAttackSatan(listener, satan.kick);
			kick.setSounds(satan.hit, satan.miss);
			for (Attack attack : new Attack[]{fist, vegetaFist, satanFist, elbow, kick}) {
				rolls[0] = rolls[1] = 0;
				for (int i = 0; i < 400; i++) {
					attack.updateTouchDown(RIGHT, MIDDLE);
					attack.updateTouchUp(RIGHT, MIDDLE);
				}
				assertEquals(attack.getClass().getSimpleName(), 0.75f, rolls[1] / 400f, 0.06f);
			}
		});
		toMenu();
	}

	private static final float START_HEALTH = 1e6f;

	/**
	 * Opens the screen, puts an enemy on it and lets it grow into melee range, then for each attack
	 * in order: switch to it (the first is current already), make its touches, see the damage.
	 */
	private void strike(Class<? extends StrikeScreen> type, float buttonX, float buttonY, Object... attacksAndMoves) {
		screen = open(type, buttonX, buttonY);
		run(() -> screen.enemyCreator.spawnEnemy(START_HEALTH));
		step(10);
		for (int i = 0; i < attacksAndMoves.length; i += 2) {
			if (i > 0) click(-350, 200);
			assertEquals(attacksAndMoves[i], currentAttack().getClass());
			float before = health();
			((Runnable) attacksAndMoves[i + 1]).run();
			step(2.5f);
			assertTrue(attacksAndMoves[i] + " did no damage", health() < before);
		}
		click(-350, 200);
		assertEquals("the cycle wraps to the first attack", attacksAndMoves[0], currentAttack().getClass());
		toMenu();
	}

	/** Holds a finger on each given side for the given time, then lifts both. */
	private static void hold(int firstX, int secondX, float seconds) {
		down(0, firstX, MIDDLE);
		down(1, secondX, MIDDLE);
		step(seconds);
		up(0);
		up(1);
	}

	/** Melee strikes can miss, so a fist is thrown again until one lands. */
	private void tapUntilHit(int x, int y) {
		float before = health();
		for (int i = 0; i < 15 && health() == before; i++) {
			down(0, x, y);
			step(0.2f);
			up(0);
			step(0.2f);
		}
	}

	/** The demon ray hand's state; read on the render thread. */
	private int rayState() {
		return field(field(field(screen, "currentAttack"), "rayHand"), "state");
	}

	private Attack currentAttack() {
		return call(() -> field(screen, "currentAttack"));
	}

	private float health() {
		return call(new Callable<Float>() {
			@Override
			public Float call() {
				Array<?> enemies = field(screen.enemyCreator, "enemies");
				return field(enemies.first(), "health");
			}
		});
	}
}
