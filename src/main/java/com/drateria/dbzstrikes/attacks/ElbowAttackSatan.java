/*
 * Two fists, one per screen half, swing up on a tap and report a melee hit for each new press. A
 * touch down on a half raises that fist, tilts it by 1 or 2 degrees and rolls the outcome: values
 * above 0.25 (about 75 %) deal a random damage between minDamage and maxDamage with the hit sound,
 * and otherwise zero damage is reported with the miss sound. Each update eases every fist toward
 * its raised or hidden spot. setSounds must run before the first touch, because onTouchDown plays
 * the stored sounds.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class ElbowAttackSatan implements Attack {

    /**
     * Bounds for the float damage roll; they are public, so the roll uses whatever values are set
     * at the moment of a touch.
     */
    public float minDamage = 5;
    public float maxDamage = 10;

    private final AttackHitListener hitListener;
    private int screenWidth;
    private Fist leftFist;
    private Fist rightFist;

    public ElbowAttackSatan(AttackHitListener hitListener, TextureRegion fistImg) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();
        // Fists start low and far out at ±570; their raised spots are 280 px further in.
        leftFist = new Fist(-570,-430, false, fistImg);
        rightFist = new Fist(570,-430, true, fistImg);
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
        // Touches at or left of the midline go to the left fist, and only x strictly greater than
        // the midline goes to the right one.
        if(x > screenWidth * 0.5f) rightFist.onTouchDown(); else
            leftFist.onTouchDown();
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if(x > screenWidth * 0.5f) rightFist.onTouchUp(); else
            leftFist.onTouchUp();
    }

    @Override
    public boolean inProgress() {
        return leftFist.handUp || rightFist.handUp;
    }

    @Override
    public void dispose() {

    }

    /**
     * The right fist is placed at -x to mirror the left fist. This only moves the current
     * position; the next update pulls each fist back toward its raised or hidden spot.
     */
    public void setXY(float x, float y) {
        leftFist.setPos(x, y);
        rightFist.setPos(-x, y);
    }

    public void setTransY(float upperY, float lowerY) {
        leftFist.setTransY(upperY, lowerY);
        rightFist.setTransY(upperY, lowerY);
    }

    public void setSounds(Sound hitSound, Sound missSound) {
        leftFist.setSounds(hitSound, missSound);
        rightFist.setSounds(hitSound, missSound);
    }

    private class Fist {
        private float angle = 0;
        private Vector2 pos;
        private Vector2 upperPos;
        private Vector2 hiddenPos;
        private TextureRegion img;
        boolean handUp;
        private boolean flipped;
        Sound hit;
        Sound miss;

        private Fist(int x, int y, boolean flip, TextureRegion img) {
            pos = new Vector2(x, y);
            // Raised spots sit 280 px toward the centre at y = -105 and hidden spots at y = -185,
            // so both fists move by the same amount.
            upperPos = new Vector2(x + (flip ? -280 : 280), -105);
            hiddenPos = new Vector2(x,-185);
            this.img = img;
            this.flipped = flip;
        }

        private void render(SpriteBatch batch) {
            if(flipped) img.flip(true, false);
            batch.draw(img, pos.x - img.getRegionWidth()/2, pos.y - img.getRegionHeight()/2,
                    0, 0, img.getRegionWidth(), img.getRegionHeight(), 1, 1, flipped? angle : -angle);
            if(flipped) img.flip(true, false);
        }

        public void update(float dt) {
            // Releasing the screen drops both fists even if onTouchUp was not called.
            if(!Gdx.input.isTouched()) handUp = false;
            if(handUp) {
                // With factor 0.6 the 80 px gap to the raised spot shrinks 80 → 32 → 12.8 → 5.1,
                // so a fist is almost fully up within three updates.
                pos.lerp(upperPos, 0.6f);
            } else {
                pos.lerp(hiddenPos, 0.4f);
            }
        }

        public void onTouchDown() {
            if(!handUp) {
                // MathUtils.random(1, 2) returns the integer 1 or 2, giving a tilt of 1 or 2
                // degrees.
                angle = MathUtils.random(1,2);

                handUp = true;
                if(MathUtils.random(0f, 1f) > 0.25f) {
                    hitListener.attackHit(MathUtils.random(minDamage, maxDamage),
                            AttackHitListener.AttackType.MELEE, null);

                    hit.play(0.6f);
                } else {
                    // A miss still reports an attack, with zero damage, so the listener sees every
                    // swing.
                    hitListener.attackHit(0,
                            AttackHitListener.AttackType.MELEE, null);

                    miss.play(0.6f);
                }
            }
        }

        public void onTouchUp() {
            if(handUp) {
                handUp = false;
                // keep the hand up while another pointer still touches this side of the screen
                for (int i = 0; i < 10; i++) {
                    if(flipped && Gdx.input.isTouched(i)) {
                        if(Gdx.input.getX(i) > screenWidth * 0.5f) {
                            handUp = true;
                            return;
                        }
                    } else if(!flipped && Gdx.input.isTouched(i)) {
                        if(Gdx.input.getX(i) < screenWidth * 0.5f) {
                            handUp = true;
                            return;
                        }
                    }
                }
            }
        }

        public void setPos(float x, float y) {
            pos.set(x, y);
        }

        public void setTransY(float upperY, float lowerY) {
            // Only the heights are replaced; the sideways offsets set in the constructor stay.
            upperPos.set(upperPos.x, upperY);
            hiddenPos.set(hiddenPos.x, lowerY);
        }

        public void setSounds(Sound soundHit, Sound soundMiss) {
            hit = soundHit;
            miss = soundMiss;
        }
    }
}
