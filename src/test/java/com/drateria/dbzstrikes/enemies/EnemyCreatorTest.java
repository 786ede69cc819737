/*
 * Checks the enemy's hit rules and the health each spawn gets, building an EnemyCreator or a bare
 * Enemy inside run so every call and assertion happens on the render thread and a failed assertion
 * comes back to JUnit. The class first opens a character's screen because enemies need that
 * character's files loaded.
 */
package com.drateria.dbzstrikes.enemies;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Harness;
import com.drateria.dbzstrikes.screens.SatanScreen;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.drateria.dbzstrikes.Harness.*;
import static com.drateria.dbzstrikes.util.AttackHitListener.AttackType.MELEE;
import static com.drateria.dbzstrikes.util.AttackHitListener.AttackType.RANGED;
import static org.junit.Assert.*;

/** The enemy's hit rules and the health each spawn gets; enemies need a character's files loaded. */
public class EnemyCreatorTest {
	@BeforeClass
	public static void openCharacter() throws Exception {
		Harness.start();
		// Pictures and enemies are switched off in the saved settings, so the opened screen adds
		// no enemies of its own.
		settings(false, false, false);
		// (-140, -140) is the centre of Satan's menu button.
		open(SatanScreen.class, -140, -140);
	}

	@Test
	public void meleeHitsOnlyPastScaleEightTenths() {
		run(() -> {
			EnemyCreator.Enemy enemy = new EnemyCreator().new Enemy(100);
			enemy.hit(10, MELEE, null);
			// At a scale of exactly 0.8 the hit still does nothing, so the rule is strictly
			// greater than 0.8; at 0.81 a 10-point hit takes health from 100 to 90.
			enemy.scale = 0.8f;
			enemy.hit(10, MELEE, null);
			assertEquals(100, enemy.health, 0);
			enemy.scale = 0.81f;
			enemy.hit(10, MELEE, null);
			assertEquals(90, enemy.health, 0.001f);
		});
	}

	@Test
	public void rangedHitsOnlyWhereCircleOverlapsAndNullCircleHitsAll() {
		run(() -> {
			EnemyCreator creator = new EnemyCreator();
			creator.spawnEnemy(100);
			creator.spawnEnemy(100);
			// One update at a frame's step runs before the bounds are copied.
			creator.update(DT);
			Array<EnemyCreator.Enemy> enemies = field(creator, "enemies");
			EnemyCreator.Enemy enemy = enemies.first();
			Circle bounds = new Circle(enemy.bounds);
			// Both spawn at one spot; the other stands elsewhere for this test.
			enemies.get(1).bounds.setPosition(300, -200);

			// The circle's centre is radius + 20 from the enemy's centre and its own radius is 10,
			// so the gap of 10 leaves health at 100; at radius + 5 below, the circles overlap and
			// health drops to 90.
			creator.hitEnemies(10, RANGED, new Circle(bounds.x + bounds.radius + 20, bounds.y, 10));
			assertEquals(100, enemy.health, 0);
			creator.hitEnemies(10, RANGED, new Circle(bounds.x + bounds.radius + 5, bounds.y, 10));
			assertEquals(90, enemy.health, 0);
			// A null circle reaches both enemies: the first goes from 90 to 80, the moved one from
			// 100 to 90.
			creator.hitEnemies(10, RANGED, null);
			for (EnemyCreator.Enemy e : enemies) assertEquals(e == enemy ? 80 : 90, e.health, 0);
		});
	}

	@Test
	public void eachSpawnIsFivePercentStronger() {
		run(() -> {
			EnemyCreator creator = new EnemyCreator();
			creator.spawnEnemy();
			creator.spawnEnemy();
			creator.spawnEnemy();
			Array<EnemyCreator.Enemy> enemies = field(creator, "enemies");
			// Each spawn without an argument multiplies the last spawn's health by 1.05: 100, then
			// 105, then 100 × 1.05² = 110.25.
			assertEquals(100, enemies.get(0).MAX_HEALTH, 0.001f);
			assertEquals(105, enemies.get(1).MAX_HEALTH, 0.001f);
			assertEquals(110.25f, enemies.get(2).MAX_HEALTH, 0.001f);
		});
	}
}
