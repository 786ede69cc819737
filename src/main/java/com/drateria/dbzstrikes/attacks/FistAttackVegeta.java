/*
 * Vegeta's version of the two-fist punch. A press on either screen half raises the fist on that
 * side, rolls a hit or a miss and reports it to the listener with a sound. Each frame, both fists
 * ease toward their raised or hidden targets. The outer class splits touches by screen half and
 * forwards position, height and sound setup to both inner fists. Sounds must be set before the
 * first press, since every press plays one.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class FistAttackVegeta implements Attack {
    private Fist leftFist;
    private Fist rightFist;
    private final AttackHitListener hitListener;
    /**
     * Captured in the constructor only; the left/right split always uses that width.
     */
    private int screenWidth;

    public FistAttackVegeta(AttackHitListener hitListener, TextureRegion fistImg) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();

        // The starting x values are not mirrored (-465 and 425); setXY later places both fists
        // symmetrically.
        leftFist = new Fist(-465, -390, false, fistImg);
        rightFist = new Fist(425, -390, true, fistImg);
    }

    @Override
    public void render(SpriteBatch batch) {
        leftFist.render(batch);
        rightFist.render(batch);
    }

    @Override
    public void update(float dt) {
        leftFist.update(dt);
        rightFist.update(dt);
    }

    @Override
    public void updateTouchDown(float x, float y) {
        // A touch exactly at half the width counts as the left side.
        if (x > screenWidth * 0.5f) rightFist.onTouchDown();
        else leftFist.onTouchDown();
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x > screenWidth * 0.5f) rightFist.onTouchUp();
        else leftFist.onTouchUp();
    }

    @Override
    public boolean inProgress() {
        // In progress as long as either fist is raised.
        return leftFist.handUp || rightFist.handUp;
    }

    @Override
    public void dispose() {

    }

    /**
     * The right fist takes the negated x, so the pair stays mirrored about x = 0.
     */
    public void setXY(float x, float y) {
        leftFist.setPos(x, y);
        rightFist.setPos(-x, y);
    }

    /**
     * Only the heights change; each target keeps the x offset fixed at construction.
     */
    public void setTransY(float upperY, float lowerY) {
        leftFist.setTransY(upperY, lowerY);
        rightFist.setTransY(upperY, lowerY);
    }

    public void setSounds(Sound hitSound, Sound missSound) {
        leftFist.setSounds(hitSound, missSound);
        rightFist.setSounds(hitSound, missSound);
    }

    private class Fist {
        private Vector2 pos;
        private Vector2 upperPos;
        private Vector2 hiddenPos;
        private TextureRegion img;

        private boolean flipped;
        boolean handUp;

        private Sound hit;
        private Sound miss;

        private Fist(int x, int y, boolean flip, TextureRegion img) {
            pos = new Vector2(x, y);
            // The raised target is 185 toward the centre at y = -135: -465 becomes -280 and 425
            // becomes 240. The hidden target is the start spot at y = -390.
            upperPos = new Vector2((flip ? -185 : 185) + x, -135);
            hiddenPos = new Vector2(x, -390);
            this.img = img;
            flipped = flip;
        }

        private void render(SpriteBatch batch) {
            // The region is shared by both fists, so it is flipped back after the draw.
            if (flipped) img.flip(true, false);
            // Scaling by 1.15 about origin (0, 0) grows the image from its lower-left corner, so
            // the fist reaches 15% of its size further right and up than the centred spot.
            batch.draw(img, pos.x - img.getRegionWidth() / 2, pos.y - img.getRegionHeight() / 2, 0, 0, img.getRegionWidth(), img.getRegionHeight(), 1.15f, 1.15f, 0);
            if (flipped) img.flip(true, false);
        }

        public void update(float dt) {
            // If nothing touches the screen, the fist drops even without a touch-up event.
            if (!Gdx.input.isTouched()) handUp = false;
            // A fixed share per frame, 80% when raising and 60% when lowering, so the motion does
            // not depend on dt.
            if (handUp) pos.lerp(upperPos, 0.8f);
            else pos.lerp(hiddenPos, 0.6f);
        }

        public void onTouchDown() {
            // While the fist is up, extra presses do not roll again.
            if (!handUp) {
                handUp = true;
                // The roll is a float from 0 to 1, so about three presses in four hit.
                if (MathUtils.random(0f, 1f) > 0.25f) {
                    // The integer overload picks a whole number from 4 to 10, inclusive at both
                    // ends.
                    hitListener.attackHit(MathUtils.random(4, 10), AttackHitListener.AttackType.MELEE, null);
                    hit.play(0.6f);
                }
                else {
                    // A miss still reports a melee attack, but with zero damage.
                    hitListener.attackHit(0, AttackHitListener.AttackType.MELEE, null);
                    miss.play(0.6f);
                }
            }
        }

        public void onTouchUp() {
            if (handUp) {
                handUp = false;
                // keep the fist raised while another finger still touches its half of the screen
                for (int i = 0; i < 10; i++) {
                    // Scans pointers 0 to 9 for one still on this fist's half; a finger exactly on
                    // the centre line counts for neither side.
                    if (flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth * 0.5f) {
                        handUp = true;
                        break;
                    } else if (!flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) < screenWidth * 0.5f) {
                        handUp = true;
                        break;
                    }
                }
            }
        }

        public void setPos(float x, float y) {
            pos.set(x, y);
        }

        public void setTransY(float upperY, float lowerY) {
            // Keeps each target's x and replaces only its y.
            upperPos.set(upperPos.x, upperY);
            hiddenPos.set(hiddenPos.x, lowerY);
        }

        public void setSounds(Sound soundHit, Sound soundMiss) {
            hit = soundHit;
            miss = soundMiss;
        }
    }
}
