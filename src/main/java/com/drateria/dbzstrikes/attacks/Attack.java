/*
 * Contract for a touch-driven attack that is updated, drawn, queried while busy, and released.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Attack {

    void render(SpriteBatch batch);
    void update(float dt);
    void updateTouchDown(float x, float y);
    void updateTouchUp(float x, float y);
    boolean inProgress();
    void dispose();
}
