/*
 * Runs a two-handed charged blast. A touch on either half of the screen raises the Hand on that
 * side, and each BlastSphere watches its own hand's isUpperPos to start charging. While it
 * charges, the sphere grows for about four seconds and particles drift toward its start point. At
 * full size it clears its hand's isPressed and flies to a fixed target, where it spawns an
 * Explosion and reports 60–80 ranged damage through the hit listener. update moves the hands
 * before the spheres, so each sphere sees its hand's position for the current frame.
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

public class HandBlastAttack implements Attack {

    private final AttackHitListener hitListener;
    private int screenWidth;
    /**
     * Each hand pairs with the sphere on its side; the spheres read and clear the hands' flags
     * directly.
     */
    private Hand leftHand, rightHand;
    private BlastSphere leftSphere, rightSphere;

    public HandBlastAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;
        // The touch handlers split the screen at half of this width, which is read only once,
        // here.
        screenWidth = Gdx.graphics.getWidth();
        leftHand = new Hand(true);
        rightHand = new Hand(false);
        leftSphere = new BlastSphere(true);
        rightSphere = new BlastSphere(false);
    }

    @Override
    public void render(SpriteBatch batch) {
        // Spheres, their spray and their explosions are drawn first so the hands are drawn over
        // them.
        leftSphere.render(batch);
        rightSphere.render(batch);
        leftHand.render(batch);
        rightHand.render(batch);
    }

    @Override
    public void update(float dt) {
        // Hands must update first: the sphere state checks below read this frame's isUpperPos.
        leftHand.update();
        rightHand.update();
        leftSphere.update(dt);
        rightSphere.update(dt);
    }

    @Override
    public void updateTouchDown(float x, float y) {
        // A touch right of centre goes to the right hand; a touch exactly on the centre line (x =
        // 400 on an 800-wide screen) counts as left.
        if (x > screenWidth * 0.5f)  rightHand.onTouchDown();
        else leftHand.onTouchDown();
    }

    @Override
    public void updateTouchUp(float x, float y) {
        // Uses the same split as touch down, so a lift reaches the hand that the matching press
        // raised.
        if (x > screenWidth * 0.5f)  rightHand.onTouchUp();
        else leftHand.onTouchUp();
    }

    @Override
    public boolean inProgress() {
        // Turns false as soon as a sphere reaches full size, because the sphere clears its hand's
        // isPressed while the shot is still flying.
        return leftHand.isPressed || rightHand.isPressed;
    }

    @Override
    public void dispose() {
    }

    private class BlastSphere {
        /**
         * Charging falls back to idle if the hand drops early; shooting returns to idle through
         * reset() when the shot reaches its target.
         */
        final int STATE_IDLE = 0, STATE_CHARGING = 1, STATE_SHOOTING = 2;
        int state = STATE_IDLE;

        boolean flipped; // if true, left sphere, if false, right one
        Vector2 startPos;
        Vector2 targetPos;
        Vector2 pos;
        float size;
        float sphereAlpha;
        float sprayAlpha;
        float sprayRotation;
        /**
         * Counts time since the spray's last random rotation.
         */
        float rotationTimer;
        // Both spheres play the same charge sound, so each stops only its own instance.
        long chargeSoundId;

        private TextureRegion sphereTex = Assets.getAssets().piccolo.blastSphere;
        private TextureRegion sprayTex = Assets.getAssets().piccolo.blastSpray;

        BlastParticles particles;
        Array<Explosion> explosions;

        public BlastSphere(boolean flipped) {
            this.flipped = flipped;

            if (flipped) startPos = new Vector2(-235, -70);
            else startPos = new Vector2(235, -70);
            // The target is drawn once per sphere, so every shot from this sphere lands on the
            // same point within 40 by 20 units of the origin.
            targetPos = new Vector2(MathUtils.random(-40, 40), MathUtils.random(-20, 20));
            pos = new Vector2();
            particles = new BlastParticles();
            explosions = new Array<Explosion>();
            reset();
        }

        private void reset() {
            state = STATE_IDLE;
            pos.set(startPos);
            // Starts just above zero; render skips the sphere until size passes 0.01.
            size = 0.001f;
            sphereAlpha = 0f;
            sprayAlpha = 0f;
            sprayRotation = 0f;
            rotationTimer = 0f;
        }

        public void render(SpriteBatch batch) {
            // Explosions
            for (Explosion e : explosions) {
                e.render(batch);
                // An explosion is dropped once its animation has finished.
                if (e.anim.isAnimationFinished(e.stateTime)) explosions.removeValue(e, false);
            }

            batch.setColor(1, 1, 1, sprayAlpha);
            // The spray is drawn centred on startPos and rotated about its own centre, at an alpha
            // of at most 0.3.
            batch.draw(sprayTex,
                    startPos.x - sprayTex.getRegionWidth() / 2,
                    startPos.y - sprayTex.getRegionHeight() / 2,
                    sprayTex.getRegionWidth() / 2,
                    sprayTex.getRegionHeight() / 2,
                    sprayTex.getRegionWidth(),
                    sprayTex.getRegionHeight(),
                    1,
                    1,
                    sprayRotation);

            batch.setColor(1, 1, 1, 1);
            // Particles are visible only during charging, although their positions keep the values
            // from their last update.
            if (state == STATE_CHARGING) particles.render(batch);

            if (size > 0.01f) {
                batch.setColor(1, 1, 1, sphereAlpha);
                // Subtracting half the scaled size keeps the sphere centred on pos: a 100-wide
                // region at size 0.5 is drawn 50 wide, starting 25 left of pos.x.
                batch.draw(sphereTex,
                        pos.x - sphereTex.getRegionWidth() / 2 * size,
                        pos.y - sphereTex.getRegionHeight() / 2 * size,
                        sphereTex.getRegionWidth() * size,
                        sphereTex.getRegionHeight() * size);
                batch.setColor(1, 1, 1, 1);
            }

        }

        public void update(float dt) {
            // Each sphere follows only its own hand.
            if (flipped) {
                if (state == STATE_IDLE && leftHand.isUpperPos) {
                    state = STATE_CHARGING;
                    chargeSoundId = Assets.getAssets().piccolo.blastChargeSound.play(0.5f);
                }

                if (state == STATE_CHARGING && !leftHand.isUpperPos) {
                    state = STATE_IDLE;
                    Assets.getAssets().piccolo.blastChargeSound.stop(chargeSoundId);
                }
            } else {
                if (state == STATE_IDLE && rightHand.isUpperPos) {
                    state = STATE_CHARGING;
                    chargeSoundId = Assets.getAssets().piccolo.blastChargeSound.play(0.5f);
                }

                if (state == STATE_CHARGING && !rightHand.isUpperPos) {
                    state = STATE_IDLE;
                    Assets.getAssets().piccolo.blastChargeSound.stop(chargeSoundId);
                }
            }

            if (state == STATE_IDLE) {
                // While idle, the sphere shrinks and both alphas fade, so an interrupted charge
                // dies out instead of vanishing at once.
                size -= 0.35f * dt;
                sphereAlpha -= dt;
                sprayAlpha -= dt * 0.7f;
                size = MathUtils.clamp(size, 0, 1);
            } else if (state == STATE_CHARGING) {
                particles.update(dt);
                // Growing at 0.25 per second from about zero reaches 1 after roughly four seconds;
                // the clamp makes size exactly 1 so the equality test can fire.
                size += 0.25f * dt;
                sphereAlpha += dt;
                sprayAlpha += dt * 0.3f;
                size = MathUtils.clamp(size, 0, 1);
                if (size == 1) {
                    state = STATE_SHOOTING;
                    // Releasing the hand lowers it, so the next charge needs a fresh touch.
                    if (flipped) leftHand.isPressed = false;
                    else rightHand.isPressed = false;
                    Assets.getAssets().piccolo.blastShootSound.play(0.8f);
                }
            } else if (state == STATE_SHOOTING) {
                sprayAlpha -= dt * 0.7f;
                // Each update closes 5% of the remaining distance regardless of dt: a shot
                // starting 245 units away gets within 7 after about 70 updates.
                pos.lerp(targetPos, 0.05f);
                size -= dt * 0.7f;
                if (pos.epsilonEquals(targetPos, 7)) {
                    // reset() moves pos back to startPos, but explode() uses targetPos, so the
                    // explosion still appears at the target.
                    reset();
                    explode();
                    particles.resetAll();
                }
            }

            // The spray's rotation is re-rolled about every 0.07 s, which makes it flicker.
            if (rotationTimer > 0.07f) {
                sprayRotation = MathUtils.random(0, 360);
                rotationTimer = 0f;
            }

            rotationTimer += dt;
            sphereAlpha = MathUtils.clamp(sphereAlpha, 0, 1);
            // The spray never goes above 0.3 alpha, however long the charge lasts.
            sprayAlpha = MathUtils.clamp(sprayAlpha, 0, 0.3f);
        }

        private void explode() {
            Assets.getAssets().piccolo.strongExplosion.play(0.8f);
            explosions.add(new Explosion(targetPos));
            // Each sphere deals its own 60–80 damage, so two shots give two separate hits.
            hitListener.attackHit(MathUtils.random(60, 80), AttackHitListener.AttackType.RANGED, null);
        }


        // Particle class
        private class BlastParticles {
            private Array<Particle> particles = new Array<Particle>();
            int nParticles;
            boolean isReset;
            /**
             * Number of particles to update and draw; it starts at all 20 and each update
             * recomputes it.
             */
            int nLen = 20;
            float stateTime;

            private BlastParticles() {
                for (int i = 0; i < nLen; i++) {
                    Particle p = new Particle();
                    p.reset();
                    particles.add(p);
                }
            }

            public void render(SpriteBatch batch) {
                for (int i = 0; i < nLen; i++) particles.get(i).render(batch);
            }

            public void update(float dt) {
                stateTime += dt;
                // Three more particles join every second: after 2 s, 7 are active, and at the
                // four-second full charge, 13.
                nParticles = (int) (stateTime * 3) + 1;
                nLen = particles.size;
                if (nParticles < nLen) nLen = nParticles;

                for (int i = 0; i < nLen; i++) particles.get(i).update(dt);

                // Cleared on every update, so the first resetAll() after charging does its work
                // and repeated calls before the next update do nothing.
                isReset = false;
            }

            public void resetAll() {
                if (!isReset) {
                    for (Particle p : particles) p.reset();
                    isReset = true;
                    stateTime = 0f;
                }
            }

            private class Particle {
                Vector2 pos;
                float alpha, alphaSpeed, alphaLerp, stateTime;
                float scale;
                private TextureRegion tex;

                public Particle() {
                    pos = new Vector2();
                    tex = Assets.getAssets().piccolo.blastElement;
                }

                private void reset() {
                    // Spawns anywhere in the ±400 by ±240 area.
                    pos.set(MathUtils.random(-400, 400), MathUtils.random(-240, 240));
                    alpha = 0f;
                    alphaSpeed = MathUtils.random(0.5f, 2f);
                    // A negative start delays the fade-in by up to a second, so particles do not
                    // all appear together.
                    stateTime = MathUtils.random(-1f, 0.3f);
                    alphaLerp = MathUtils.random(0.005f, 0.02f);
                    scale = MathUtils.random(0.4f, 1f);
                }

                public void render(SpriteBatch batch) {
                    batch.setColor(1, 1, 1, alpha);
                    // The region is scaled about its corner, so shifting by half the scaled size
                    // puts the particle's centre on pos.
                    batch.draw(tex,
                            pos.x - tex.getRegionWidth() * 0.5f * scale,
                            pos.y - tex.getRegionHeight() * 0.5f * scale,
                            0f,
                            0f,
                            tex.getRegionWidth(),
                            tex.getRegionHeight(),
                            scale,
                            scale,
                            0f);
                    batch.setColor(1, 1, 1, 1);
                }

                public void update(float dt) {
                    stateTime += dt;

                    // Fades in during the first second, holds until 1.5 s, then fades out and
                    // respawns somewhere else once fully transparent.
                    if (stateTime < 1f) {
                        alpha += alphaSpeed * dt;
                        alpha = MathUtils.clamp(alpha, 0, 1);
                    }

                    if (stateTime > 1.5f) {
                        alpha -= alphaSpeed * dt;
                        alpha = MathUtils.clamp(alpha, 0, 1);
                        if (alpha == 0) reset();
                    }

                    // Moves a fixed fraction closer to the sphere's startPos each update, so
                    // particles converge on the firing point.
                    pos.lerp(startPos, alphaLerp);
                }
            }
        }

        private class Explosion {
            Animation anim;
            private float x, y, stateTime;

            public Explosion(Vector2 pos) {
                anim = Assets.getAssets().piccolo.explosionLong;
                x = pos.x;
                y = pos.y;
            }

            public void render(SpriteBatch batch) {
                // Time advances here from the global frame delta, because nothing in
                // BlastSphere.update advances explosions.
                stateTime += Gdx.graphics.getDeltaTime();
                TextureRegion keyFrame = anim.getKeyFrame(stateTime);
                batch.draw(keyFrame, x - keyFrame.getRegionWidth() / 2, y - keyFrame.getRegionHeight() / 2);
            }

        }
    }

    private class Hand {
        private boolean flipped; // if true, draw left hand, if false, draw right hand
        private TextureRegion img;
        private Vector2 upperPos, hiddenPos, pos;
        boolean isPressed; // is the hand pressed
        boolean isUpperPos;

        public Hand(boolean flipped) {
            this.flipped = flipped;
            this.img = Assets.getAssets().piccolo.handBlast;

            if (flipped) {
                // The hidden spot puts the hand fully below the bottom edge; the upper spot lifts
                // it until its bottom sits one unit below -240. The left hand sits at x = -401 and
                // the right hand ends at x = +401.
                hiddenPos = new Vector2(-400 - 1, -240 - 1 - img.getRegionHeight());
                upperPos = new Vector2(-400 - 1, -240 - 1);
                pos = new Vector2(hiddenPos);
            } else {
                hiddenPos = new Vector2(400 + 1 - img.getRegionWidth(), -240 - 1 - img.getRegionHeight());
                upperPos = new Vector2(400 + 1 - img.getRegionWidth(), -240 - 1);
                pos = new Vector2(hiddenPos);
            }
        }

        private void render(SpriteBatch batch) {
            // The region comes from Assets and is shared, so it is flipped for the left hand and
            // flipped back right after drawing, leaving it unflipped for the right hand and the
            // next frame.
            if (flipped) img.flip(true, false);
            batch.draw(img, pos.x, pos.y);
            if (flipped) img.flip(true, false);
        }

        public void update() {
            // With no finger on the screen, the hand is released even if no touch-up reached it.
            if (!Gdx.input.isTouched()) isPressed = false;
            // Each update covers 60% of the remaining distance when lowering and 80% when raising.
            if (!isPressed) pos.lerp(hiddenPos, 0.6f);
            else pos.lerp(upperPos, 0.8f);
            // Counts as raised within 5 units, which is what starts and stops the paired sphere's
            // charge.
            if (pos.epsilonEquals(upperPos, 5)) isUpperPos = true;
            else isUpperPos = false;
        }

        // Called when the hand is pressed down
        public void onTouchDown() {
            if (!isPressed) { // If the hand wasn't pressed
                isPressed = true;
            }
        }

        // Called when the hand is raised up. Calling this with no hand pressed will do nothing
        public void onTouchUp() {
            if (isPressed) {
                isPressed = false;
                // Checks pointers 0 to 9: another finger still on this hand's half keeps it
                // pressed.
                for (int i = 0; i < 10; i++) {
                    if (flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) < screenWidth * 0.5f) {
                        isPressed = true;
                        return;
                    } else if (!flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth * 0.5f) {
                        isPressed = true;
                        return;
                    }
                }
            }
        }

    }

}
