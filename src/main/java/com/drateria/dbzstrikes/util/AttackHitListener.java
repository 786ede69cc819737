package com.drateria.dbzstrikes.util;

import com.badlogic.gdx.math.Circle;

/**
 * Interface for independent classes to be notified whenever an attack hits
 * a target.
 */
public interface AttackHitListener {
	enum AttackType { MELEE, RANGED }

	/**
	 * damagedArea is the circle that was hit; type separates melee hits from ranged hits.
	 */
	void attackHit(float damage, AttackType type, Circle damagedArea);
}
