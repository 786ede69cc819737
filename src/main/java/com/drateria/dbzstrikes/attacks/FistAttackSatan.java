/*
 * Two touch-driven punching fists. A press on the left or right half of the screen raises the
 * matching fist and rolls a hit or a miss, which it reports to the hit listener. Each frame, every
 * fist eases toward its raised or its hidden spot. The outer class routes each touch by screen
 * half and passes setup calls to both fists, while each inner fist keeps its own targets, raised
 * flag and sounds. setSounds has to run before the first press, because every press plays one of
 * the two sounds.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class FistAttackSatan implements Attack {
    private Fist leftFist;
    private Fist rightFist;
    private final AttackHitListener hitListener;
    /**
     * Read once in the constructor, so the half-screen split keeps using the width from that
     * moment.
     */
    private int screenWidth;

    /**
     * Bounds of the uniform float damage rolled on each hit; changing them takes effect on the
     * next press.
     */
    public float minDamage = 2;
    public float maxDamage = 5;

    public FistAttackSatan(AttackHitListener hitListener, TextureRegion fistImg) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();

        // The fists start mirrored about x = 0, and the right one is drawn flipped so both point
        // inward.
        leftFist = new Fist(-655, -330, false, fistImg);
        rightFist = new Fist(655, -330, true, fistImg);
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
        // A touch exactly on the centre line goes to the left fist; for example, with width 1080,
        // x = 540 is not greater than 540.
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
        // The attack stays in progress while either fist is raised.
        return leftFist.handUp || rightFist.handUp;
    }

    @Override
    public void dispose() {

    }

    /**
     * The right fist gets the negated x, so setXY(-655, -330) also puts the right fist back at
     * 655.
     */
    public void setXY(float x, float y) {
        leftFist.setPos(x, y);
        rightFist.setPos(-x, y);
    }

    /**
     * Only the heights of the targets change; their x values keep the offsets set in the
     * constructor.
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
            // The raised target sits 385 toward the centre: the left fist goes from -655 to -270
            // and the right from 655 to 270. The hidden target keeps x at y = -160.
            upperPos = new Vector2((flip ? -385 : 385) + x, -105);
            hiddenPos = new Vector2(x, -160);
            this.img = img;
            flipped = flip;
        }

        private void render(SpriteBatch batch) {
            // Both fists share one region, so the flip is undone after drawing; otherwise the
            // other fist would be drawn mirrored.
            if (flipped) img.flip(true, false);
            batch.draw(img, pos.x - img.getRegionWidth() / 2, pos.y - img.getRegionHeight() / 2);
            if (flipped) img.flip(true, false);
        }

        public void update(float dt) {
            // With no finger down anywhere, the fist drops even if no touch-up reached it.
            if (!Gdx.input.isTouched()) handUp = false;
            // Each frame covers a fixed share of the remaining distance (60% when raising, 40%
            // when lowering), not scaled by dt.
            if (handUp) pos.lerp(upperPos, 0.6f);
            else pos.lerp(hiddenPos, 0.4f);
        }

        public void onTouchDown() {
            // Further presses while the fist is raised are ignored, so holding or tapping again
            // rolls nothing new.
            if (!handUp) {
                handUp = true;
                // The roll is a float from 0 to 1, so about three presses in four hit.
                if (MathUtils.random(0f, 1f) > 0.25f) {
                    hitListener.attackHit(MathUtils.random(minDamage, maxDamage), AttackHitListener.AttackType.MELEE, null);
                    hit.play(0.6f);
                }
                else {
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
                    // Polls pointers 0 to 9. The right fist accepts x above the centre and the
                    // left fist x below it, so a pointer exactly on the centre keeps neither
                    // raised.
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
            upperPos.set(upperPos.x, upperY);
            hiddenPos.set(hiddenPos.x, lowerY);
        }

        public void setSounds(Sound soundHit, Sound soundMiss) {
            hit = soundHit;
            miss = soundMiss;
        }
    }
}
