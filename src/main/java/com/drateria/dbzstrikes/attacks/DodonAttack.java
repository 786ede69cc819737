/*
 * Turns touches on the left and right halves of the screen into two independent finger lasers,
 * each a FingerAttack, plus the explosions that follow a shot. While a half is held, its finger
 * slides up; once within 5 px of its raised spot a glow grows, and when the glow's alpha gets
 * within 0.05 of 1 the laser fires. When the laser animation ends the finger calls addExplosions,
 * which reports one ranged hit to the listener and queues three delayed explosions in the shared
 * explosions array. update advances explosions and both fingers, and render draws what update last
 * set.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class DodonAttack implements Attack {

    /**
     * Gets one RANGED hit per completed laser, sent from addExplosions.
     */
    private final AttackHitListener hitListener;

    /**
     * Owned by the outer class: either finger fills it through addExplosions, and update removes
     * each entry once its animation has finished.
     */
    private Array<Explosion> explosions;
    /**
     * Read once in the constructor, so the left/right split follows the width at construction
     * time; FingerAttack.onTouchUp uses it too.
     */
    private int screenWidth;
    private FingerAttack leftAttack;
    private FingerAttack rightAttack;

    public DodonAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();
        leftAttack = new FingerAttack(false);
        rightAttack = new FingerAttack(true);
        explosions = new Array<>();
    }

    @Override
    public void render(SpriteBatch batch) {
        // Explosions are drawn first, so fingers and lasers appear on top of them.
        for (Explosion e : explosions) e.render(batch);
        leftAttack.render(batch);
        rightAttack.render(batch);
    }

    @Override
    public void update(float dt) {
        // Runs backwards so removing the current explosion doesn't skip the next one.
        for(int i = explosions.size - 1; i >= 0; i--) {
            Explosion e = explosions.get(i);
            e.update(dt);
            if(e.isDone())
                explosions.removeValue(e, false);
        }

        leftAttack.update(dt);
        rightAttack.update(dt);
    }

    @Override
    public void updateTouchDown(float x, float y) {
        // Touches left of the midline go to the left finger; all others, including x exactly at
        // the midline, go to the right one.
        if (x < screenWidth * 0.5f)
            leftAttack.onTouchDown();
        else
            rightAttack.onTouchDown();
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x < screenWidth * 0.5f)
            leftAttack.onTouchUp();
        else
            rightAttack.onTouchUp();
    }

    @Override
    public boolean inProgress() {
        // Stays true while a laser plays even after the touch is released, so the attack counts as
        // busy until the shot completes.
        return leftAttack.isPressed || rightAttack.isPressed || leftAttack.shooting || rightAttack.shooting;
    }

    @Override
    public void dispose() {

    }

    private void addExplosions() {
        // Damage is an integer from 40 to 60 inclusive, reported once per shot before the
        // explosions appear; the explosions themselves only draw.
        hitListener.attackHit(MathUtils.random(40, 60),
                AttackHitListener.AttackType.RANGED, null);
        // Three explosions at random offsets within ±100 by ±50, delayed 0.1, 0.3 and 0.4 s so
        // they appear in sequence; the first uses the average animation, the other two the short
        // one.
        explosions.add(new Explosion(MathUtils.random(-100,100), MathUtils.random(-50,50), 2, 0.1f));
        explosions.add(new Explosion(MathUtils.random(-100,100), MathUtils.random(-50,50), 1, 0.3f));
        explosions.add(new Explosion(MathUtils.random(-100,100), MathUtils.random(-50,50), 1, 0.4f));
    }

    /**
     * Stays invisible for delay seconds, then plays its animation once; isDone can only turn true
     * after that delay.
     */
    private class Explosion {
        private float stateTime;
        private boolean ready;
        private Vector2 pos;
        private float delay;
        private Animation anim;
        private float scale;

        private Explosion(int x, int y, int size, float delay) {
            pos = new Vector2(x, y);
            this.delay = delay;
            if (size == 1) {
                anim = Assets.getAssets().tien.explosionShort;
                scale = 0.5f;
            } else if (size == 2) {
                anim = Assets.getAssets().tien.explosionAverage;
                scale = 0.65f;
            } else if (size == 3) {
                anim = Assets.getAssets().tien.explosionLong;
                scale = 0.8f;
            }
        }

        public void render(SpriteBatch batch) {
            if (ready) {
                TextureRegion reg = anim.getKeyFrame(stateTime);
                // Subtracting half the scaled size centres the scaled frame on pos, e.g. a 200 px
                // wide frame at scale 0.5 starts 50 px left of pos.x.
                batch.draw(reg, pos.x - (reg.getRegionWidth() * scale * 0.5f), pos.y - (reg.getRegionHeight() * scale * 0.5f),
                        0, 0, reg.getRegionWidth(), reg.getRegionHeight(), scale, scale, 0);
            }
        }

        public void update(float dt) {
            stateTime += dt;
            // after the delay has passed, restart the timer for the animation itself
            if (stateTime > delay && !ready) {
                ready = true;
                stateTime = 0;
            }
        }

        public boolean isDone() {
            return ready && anim.isAnimationFinished(stateTime);
        }
    }

    /**
     * One finger per screen half, moving through hidden, rising while pressed, charging once near
     * upperPos, shooting, and back to hidden.
     */
    private class FingerAttack {
        float chargeStateTime;
        float laserStateTime;
        boolean isPressed;
        boolean isUpperPos;
        float chargeAngle;
        boolean shooting;
        float chargeAlpha = 0.5f;
        float chargeScale = 0;
        private Vector2 pos;
        private Vector2 upperPos;
        private Vector2 hiddenPos;
        private Animation anim = Assets.getAssets().tien.dodonAnim;
        private TextureRegion chargeTex = Assets.getAssets().tien.dodonChargeTex;
        private TextureRegion fingerTex = Assets.getAssets().tien.dodonFinger;
        boolean flipped;

        public FingerAttack(boolean flipped) {
            this.flipped = flipped;
            if (flipped) {
                // The right finger's right edge sits at x = 401, mirroring the left finger's left
                // edge at -401; hiddenPos is exactly one texture height below upperPos.
                hiddenPos = new Vector2(401 - fingerTex.getRegionWidth(), -241 - fingerTex.getRegionHeight());
                upperPos = new Vector2(401 - fingerTex.getRegionWidth(), -241);
            } else {
                hiddenPos = new Vector2(-401, -241 - fingerTex.getRegionHeight());
                upperPos = new Vector2(-401, -241);
            }
            // Copied, so lerping pos never moves hiddenPos itself.
            pos = new Vector2(hiddenPos);
        }

        public void render(SpriteBatch batch) {
            // fingerTex is a shared asset region, so it is flipped only for this draw and flipped
            // back afterwards, keeping the left finger unmirrored.
            if(flipped) fingerTex.flip(true, false);
            if(shooting)
                renderLaser(batch);
            renderUnderCharge(batch);
            batch.draw(fingerTex, pos.x, pos.y);
            renderOverCharge(batch);
            if(flipped) fingerTex.flip(true, false);
        }

        private void renderLaser(SpriteBatch batch) {
            TextureRegion reg = anim.getKeyFrame(laserStateTime);
            float offX, offY;
            if(flipped) {
                reg.flip(true, false);
                offX = -50;
                offY = 200;
            } else {
                offX = 300;
                offY = 200;
            }
            // Integer division halves the frame size; the fixed offsets then put the beam at the
            // fingertip for each side.
            batch.draw(reg, pos.x - (reg.getRegionWidth() / 2) + offX, pos.y - (reg.getRegionHeight() / 2) + offY);
            if(flipped) reg.flip(true, false);
        }

        private void renderOverCharge(SpriteBatch batch) {
            int offsetX, offsetY;
            if(flipped) {
                offsetX = 2;
                offsetY = 143;
            } else {
                offsetX = 246;
                offsetY = 143;
            }
            // The top glow layer is capped at 0.6 alpha while the lower layer uses the full
            // chargeAlpha, and the two are offset by 3 px for a doubled look.
            batch.setColor(1, 1, 1, Math.min(chargeAlpha, 0.6f));
            // The origin is half the scaled size, so chargeAngle spins the glow about its centre;
            // with chargeScale at its starting 0 nothing is visible.
            batch.draw(chargeTex, offsetX + (pos.x - ((chargeTex.getRegionWidth() / 2) * chargeScale)), offsetY + (pos.y - ((chargeTex.getRegionHeight() / 2) * chargeScale)),
                    (chargeTex.getRegionWidth() / 2) * chargeScale, (chargeTex.getRegionHeight() / 2) * chargeScale,
                    chargeTex.getRegionWidth() * chargeScale, chargeTex.getRegionHeight() * chargeScale,
                    1, 1, chargeAngle);
            // Restores an opaque white tint so later draws on the same batch are not faded.
            batch.setColor(1, 1, 1, 1);
        }

        private void renderUnderCharge(SpriteBatch batch) {
            int offsetX, offsetY;
            if(flipped) {
                offsetX = 5;
                offsetY = 143;
            } else {
                offsetX = 243;
                offsetY = 143;
            }
            batch.setColor(1, 1, 1, chargeAlpha);
            batch.draw(chargeTex, offsetX + (pos.x - ((chargeTex.getRegionWidth() / 2) * chargeScale)), offsetY + (pos.y - ((chargeTex.getRegionHeight() / 2) * chargeScale)),
                    (chargeTex.getRegionWidth() / 2) * chargeScale, (chargeTex.getRegionHeight() / 2) * chargeScale,
                    chargeTex.getRegionWidth() * chargeScale, chargeTex.getRegionHeight() * chargeScale,
                    1, 1, chargeAngle);
            batch.setColor(1, 1, 1, 1);
        }

        public void update(float dt) {
            // A release clears the press unless a laser is playing.
            if (!Gdx.input.isTouched() && !shooting)
                isPressed = false;

            if (isPressed) {
                // Each update halves the gap: for a 320 px finger the gap goes 160, 80, 40, 20,
                // 10, 5, so it counts as raised after six updates.
                pos.lerp(upperPos, 0.5f);
            } else if (!shooting) {
                // While shooting without a press neither branch runs, so the finger holds still
                // until the laser ends.
                pos.lerp(hiddenPos, 0.1f);
            }

            // epsilonEquals compares each axis within 5 px, so charging begins slightly before the
            // finger fully arrives.
            isUpperPos = pos.epsilonEquals(upperPos, 5);

            updateCharge(dt);
            updateLaser(dt);
        }

        private void updateLaser(float dt) {
            if(shooting) {
                laserStateTime += dt;
                // Both flags clear when the laser ends, so the finger sinks even if the touch is
                // still held; charging again needs a new touch down.
                if(anim.isAnimationFinished(laserStateTime)) {
                    shooting = false;
                    isPressed = false;
                    addExplosions();
                }
            } else{
                laserStateTime = 0;
            }
        }

        private void updateCharge(float dt) {
            if (isUpperPos) {
                chargeStateTime += dt;
                // The step is per update, not per second: from 0.5 the remaining gap 0.5·0.95ⁿ
                // first drops to 0.05 at n = 45, and from 0 it takes 59 updates.
                chargeAlpha = MathUtils.lerp(chargeAlpha, 1, 0.05f);
                chargeScale = MathUtils.lerp(chargeScale, 1, 0.01f);
                // fully charged: fire the laser
                if(MathUtils.isEqual(chargeAlpha, 1, 0.05f) && !shooting) {
                    shooting = true;
                    Assets.getAssets().tien.dodonChargeSound.stop();
                    Assets.getAssets().tien.dodonFireSound.play(0.8f);
                }
                // The glow is given a new random rotation about every 0.08 s of charging, which
                // makes it flicker.
                if (chargeStateTime > 0.08f) {
                    chargeAngle = MathUtils.random(0, 360) * MathUtils.radiansToDegrees;
                    chargeStateTime = 0;
                }
            } else {
                chargeStateTime = 0;
                // Away from the raised spot the glow fades toward 0 and shrinks toward 0.3 instead
                // of resetting at once.
                chargeAlpha = MathUtils.lerp(chargeAlpha, 0, 0.2f);
                chargeScale = MathUtils.lerp(chargeScale, 0.3f, 0.2f);
            }
        }

        public void onTouchDown() {
            // The guard stops repeated touch downs on the same half from restarting the charge
            // sound.
            if (!isPressed) {
                isPressed = true;
                Assets.getAssets().tien.dodonChargeSound.play(0.6f);
            }
        }

        public void onTouchUp() {
            if (isPressed) {
                isPressed = false;
                // stay pressed while another pointer still touches this side of the screen
                for (int i = 0; i < 10; i++) {
                    if (!flipped && Gdx.input.isTouched(i)) {
                        if (Gdx.input.getX(i) < screenWidth * 0.5f) {
                            isPressed = true;
                            return;
                        }
                    } else if (flipped && Gdx.input.isTouched(i)) {
                        if (Gdx.input.getX(i) > screenWidth * 0.5f) {
                            isPressed = true;
                            return;
                        }
                    }
                }
                if(!isPressed)
                    Assets.getAssets().tien.dodonChargeSound.stop();
            }
        }
    }
}
