/*
 * Runs a two-handed charged attack driven by touches on each half of the screen. Holding the left
 * half slides a hand up into view. Once the hand is raised, the sphere becomes ready; holding the
 * right half then charges it. When the sphere nears full size, it flies to a random target,
 * reports 100 to 150 ranged damage to the hit listener, spawns eight staggered explosions, and
 * resets. update must run each frame, with the hand updated before the sphere so the sphere's
 * state check sees the hand's current position.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class BigBangAttack implements Attack {

    private final AttackHitListener hitListener;
    /**
     * Read once at construction; touch x values are split at half of it.
     */
    private int screenWidth;
    private Hand hand;
    private Sphere sphere;
    /**
     * Explosions still running; update removes each one once its animation ends.
     */
    private Array<Explosion> explosions;

    public BigBangAttack(AttackHitListener attackHitListener) {
        this.hitListener = attackHitListener;
        screenWidth = Gdx.graphics.getWidth();
        hand = new Hand();
        sphere = new Sphere();
        explosions = new Array<Explosion>();
    }

    @Override
    public void render(SpriteBatch batch) {
        // Later draws cover earlier ones, so the explosions sit under the sphere and the hand sits
        // on top.
        for (Explosion e : explosions) {
            e.render(batch);
        }
        sphere.render(batch);
        hand.render(batch);
    }

    @Override
    public void update(float dt) {
        // Runs backwards so removing the current explosion doesn't skip the next one.
        for (int i = explosions.size - 1; i >= 0; i--) {
            Explosion e = explosions.get(i);
            e.update(dt);
            if (e.isDone()) explosions.removeValue(e, false);
        }

        // Must come before sphere.update, whose prepareState reads the isUpperPos value computed
        // here.
        hand.update();
        sphere.update(dt);

    }

    @Override
    public void updateTouchDown(float x, float y) {
        // On an 800-wide screen, x=399 goes to the hand and x=400 to the sphere.
        if (x < screenWidth * 0.5f) {
            hand.onTouchDown();
        } else {
            sphere.onTouchDown();
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x < screenWidth * 0.5f) {
            hand.onTouchUp();
        } else {
            sphere.onTouchUp();
        }
    }

    @Override
    public boolean inProgress() {
        // A sphere fading out in STATE_NONE does not count as in progress.
        return hand.isPressed || (sphere.state != sphere.STATE_NONE);
    }

    @Override
    public void dispose() {
        // The flash is the only texture created by this class; the others belong to the shared
        // assets.
        sphere.flash.dispose();
    }

    /**
     * The first explosion is placed at the sphere's arrival point. The other seven are scattered
     * within ±100 x and ±50 y, some raised by 30, with sizes 3,3,3,2,2,1,1,1 and start delays of 0
     * to 1.2 s.
     */
    private void addExplosions() {
        Assets.getAssets().vegeta.gExplodeSound.play(1.0f);
        //explosion 1
        explosions.add(new Explosion((int) sphere.pos.x,
                (int) sphere.pos.y,
                3, 0.0f));
        //explosion 2
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50) + 30,
                3, 0.2f));
        //explosion 3
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50) + 30,
                3, 0.3f));
        //explosion 4
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50),
                2, 0.4f));
        //explosion 5
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50),
                2, 0.6f));
        //explosion 6
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50),
                1, 0.9f));
        //explosion 7
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50),
                1, 1.2f));
        //explosion 8
        explosions.add(new Explosion(MathUtils.random(-100, 100),
                MathUtils.random(-50, 50),
                1, 1.0f));

    }

    private class Hand {
        private TextureRegion handTex;
        private Vector2 hiddenPos;
        private Vector2 upperPos;
        private Vector2 pos;

        boolean isPressed;
        boolean isUpperPos;

        public Hand() {
            this.handTex = Assets.getAssets().vegeta.bigBangHand;
            // The hidden spot is exactly one hand height below the raised spot and 50 units
            // further left, so the hand slides up into view.
            hiddenPos = new Vector2(-370, -241 - handTex.getRegionHeight());
            upperPos = new Vector2(-320, -241);
            pos = new Vector2(hiddenPos);
        }

        private void render(SpriteBatch batch) {
            batch.draw(handTex, pos.x, pos.y);
        }

        public void update() {
            // Clears the press whenever the input reports no touch, even if a touch-up was not
            // delivered.
            if (!Gdx.input.isTouched()) {

                isPressed = false;

            }

            if (isPressed) {
                // Covers 80% of the remaining gap each frame, independent of dt. A 200-unit gap
                // becomes 40, then 8, then 1.6, so the hand counts as raised after three frames.
                pos.lerp(upperPos, 0.8f);
            } else {
                pos.lerp(hiddenPos, 0.6f);
            }

            // Vector2.epsilonEquals checks each axis separately against the 5-unit tolerance.
            isUpperPos = pos.epsilonEquals(upperPos, 5.0f);


        }

        public void onTouchDown() {
            if (!isPressed) {
                isPressed = true;

            }
        }

        public void onTouchUp() {
            if (isPressed) {
                isPressed = false;
                // Another finger still on the left half among pointers 0 to 9 keeps the hand
                // raised.
                for (int i = 0; i < 10; i++) {
                    if (Gdx.input.isTouched(i) && Gdx.input.getX(i) < (screenWidth * 0.5f)) {

                        isPressed = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * The sphere runs a state machine. It goes NONE→READY when the hand is raised, READY→CHARGING
     * on a right-half touch, CHARGING→SHOOTING near full size, and back to NONE on impact.
     * Lowering the hand cancels READY or CHARGING but not SHOOTING.
     */
    private class Sphere {
        private TextureRegion tex;

        private float flashAlpha;
        private float sizeVariance;

        private Array<Particle> particleArray;

        private float sphereAlpha;
        private float sphereSize;
        /**
         * The size constants are scale factors applied to the sphere region.
         */
        private float SPHERE_READY_SIZE = 0.2f;
        private float SPHERE_CHARGE_SIZE = 1.2f;
        private float SPHERE_HIT_SIZE = 0.2f;

        private Vector2 startPos;
        private Vector2 targetPos;
        private Vector2 pos;

        int state;
        int STATE_NONE = 0;
        int STATE_READY = 1;
        int STATE_CHARGING = 2;
        int STATE_SHOOTING = 3;

        private Texture flash;

        public Sphere() {
            tex = Assets.getAssets().vegeta.bangSphere;
            startPos = new Vector2(-215, -135);
            targetPos = new Vector2();
            pos = new Vector2();

            // pos must exist before the particles are created, because each Particle constructor
            // reads it. At this point pos is still (0,0).
            particleArray = new Array<Particle>();
            for (int i = 0; i < 4; i++) {
                particleArray.add(new Particle());
            }

            reset();

            // A solid white 800x480 texture, drawn from (-400,-240) so it covers the view. It is
            // faded through flashAlpha.
            Pixmap pixmap = new Pixmap(800, 480, Pixmap.Format.RGB565);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            flash = new Texture(pixmap);
            pixmap.dispose();
        }

        private void reset() {
            state = STATE_NONE;
            // A new random target within ±40 x and ±20 y is chosen for every shot.
            targetPos.set(MathUtils.random(-40, 40), MathUtils.random(-20, 20));

            pos.set(startPos);

            sphereSize = 0;
            sphereAlpha = 0;
            flashAlpha = 0;
        }

        public void render(SpriteBatch batch) {
            batch.setColor(1, 1, 1, sphereAlpha);
            batch.draw(tex,
                    pos.x - tex.getRegionWidth() / 2 * sphereSize,
                    pos.y - tex.getRegionHeight() / 2 * sphereSize,
                    (tex.getRegionWidth() * sphereSize),
                    tex.getRegionHeight() * sphereSize);

            batch.setColor(1, 1, 1, 1);

            // Particle.render also advances the particle's motion.
            for (Particle p : particleArray) {
                p.render(batch);
            }

            // The flash is drawn after the sphere and particles so it whitens them, but the hand,
            // drawn later, stays on top.
            batch.setColor(1, 1, 1, flashAlpha);
            batch.draw(flash, -400, -240);
            batch.setColor(1, 1, 1, 1);
        }

        public void update(float dt) {
            prepareState();

            if (state == STATE_NONE) {
                sphereSize = MathUtils.lerp(sphereSize, 0.0f, 0.1f);
                sphereAlpha = MathUtils.lerp(sphereAlpha, 0.0f, 0.2f);
                // These sounds are stopped on every frame while the sphere is idle.
                Assets.getAssets().vegeta.bigBangChargeSound.stop();
                Assets.getAssets().vegeta.bigBangGrowSound.stop();
            } else if (state == STATE_READY) {
                sphereSize = MathUtils.lerp(sphereSize, SPHERE_READY_SIZE + sizeVariance, 0.405f);
                sphereAlpha = MathUtils.lerp(sphereAlpha, 1.0f, 0.15f);
            } else if (state == STATE_CHARGING) {
                // Grows 0.4% of the gap per frame. From 0.2 toward 1.2, the 1.0 gap must shrink to
                // 0.5, which takes about 173 frames, or roughly 2.9 s at 60 fps.
                sphereSize = MathUtils.lerp(sphereSize, SPHERE_CHARGE_SIZE + sizeVariance, 0.004f);
                if (MathUtils.isEqual(sphereSize, SPHERE_CHARGE_SIZE + sizeVariance, 0.5f)) {
                    state = STATE_SHOOTING;
                    flashAlpha = 1.0f;

                    Assets.getAssets().vegeta.bigBangGrowSound.stop();
                    Assets.getAssets().vegeta.bigBangFireSound.play(0.6f);
                }

            } else if (state == STATE_SHOOTING) {
                // Closes 3% of the distance per frame. A 215-unit x gap drops within 5 after about
                // 124 frames, or roughly 2 s at 60 fps.
                pos.lerp(targetPos, 0.03f);
                sphereSize = MathUtils.lerp(sphereSize, SPHERE_HIT_SIZE, 0.03f);
                if (pos.epsilonEquals(targetPos, 5.0f)) {
                    addExplosions();
                    hitListener.attackHit(MathUtils.random(100, 150), AttackHitListener.AttackType.RANGED, null);
                    reset();
                }
            }

            // The flash set to 1 on firing fades by 10% each frame.
            flashAlpha = MathUtils.lerp(flashAlpha, 0.0f, 0.1f);

            sizeVar(dt);

        }

        private void sizeVar(float dt) {
            // Forms a sawtooth. The variance drops by 0.2 per second from 0.1 and jumps back to
            // 0.1 once it reaches zero, so the sphere pulses about every 0.5 s.
            if (sizeVariance <= 0) sizeVariance = 0.1f;
            sizeVariance -= 0.2f * dt;
        }

        private void prepareState() {
            if (hand.isUpperPos && state == STATE_NONE) {
                state = STATE_READY;
                Assets.getAssets().vegeta.bigBangChargeSound.play(0.8f);
            } else if (!hand.isUpperPos) {
                if (state == STATE_READY || state == STATE_CHARGING) {
                    state = STATE_NONE;
                    Assets.getAssets().vegeta.bigBangChargeSound.stop();
                }
            }
        }

        public void onTouchDown() {
            // Only a ready sphere can start charging, and the grow sound replaces the charge
            // sound.
            if (state == STATE_READY) {
                state = STATE_CHARGING;
                Assets.getAssets().vegeta.bigBangGrowSound.play(0.8f);
                Assets.getAssets().vegeta.bigBangChargeSound.stop();
            }
        }

        public void onTouchUp() {
            // Lifting a right-side finger falls back to READY or NONE depending on the hand. Any
            // other finger still on the right half restores CHARGING and keeps the grow sound
            // playing.
            if (state == STATE_CHARGING) {
                if (hand.isUpperPos) {
                    state = STATE_READY;
                } else {
                    state = STATE_NONE;
                }
                for (int i = 0; i < 10; i++) {
                    if (Gdx.input.isTouched(i) && Gdx.input.getX(i) > (screenWidth * 0.5f)) {
                        state = STATE_CHARGING;
                        return;
                    }
                }
                if (state != STATE_CHARGING) {
                    Assets.getAssets().vegeta.bigBangGrowSound.stop();
                }
            }
        }

        /**
         * Each particle orbits the sphere's current centre at a radius of 20 to 40.
         */
        private class Particle {
            private Vector2 pPos;
            private float radius;
            private float theta;
            private float particleSize;
            private float particleAlpha;

            public Particle() {
                particleAlpha = 0.0f;
                pPos = new Vector2();
                resetParticle();
            }

            private void resetParticle() {
                theta = MathUtils.random(0, 360);
                radius = MathUtils.random(20, 40);
                float x = pos.x + MathUtils.cos(theta * MathUtils.radiansToDegrees) * radius;
                float y = pos.y + MathUtils.sin(theta * MathUtils.radiansToDegrees) * radius;
                pPos.set(x, y);

                particleSize = MathUtils.random(0.01f, 0.06f);
                particleAlpha = 0.0f;
            }

            public void render(SpriteBatch batch) {
                update();
                batch.setColor(1, 1, 1, particleAlpha);
                // Rotation is 0 and scale is 1, so the origin arguments do not change the drawn
                // position.
                batch.draw(tex,
                        pPos.x - tex.getRegionWidth() / 2 * particleSize,
                        pPos.y - tex.getRegionHeight() / 2 * particleSize,
                        pos.x, pos.y,
                        (tex.getRegionWidth() * particleSize),
                        tex.getRegionHeight() * particleSize,
                        1, 1, 0);
                batch.setColor(1, 1, 1, 1);
            }

            private void update() {
                // Particles fade in while ready, drift outward by 10 units per second while fading
                // during charging, and are re-randomised at zero alpha every frame while shooting.
                if (state == STATE_NONE) {
                    particleAlpha = MathUtils.lerp(particleAlpha, 0.0f, 0.3f);
                } else if (state == STATE_READY) {
                    particleAlpha = MathUtils.lerp(particleAlpha, 1.0f, 0.1f);
                } else if (state == STATE_CHARGING) {
                    radius += Gdx.graphics.getDeltaTime() * 10;
                    particleAlpha = MathUtils.lerp(particleAlpha, 0.0f, 0.02f);

                } else if (state == STATE_SHOOTING) {
                    resetParticle();
                }

                theta += Gdx.graphics.getDeltaTime() * 0.2f;

                // Wraps theta so it stays below 360.
                if (theta >= 360) theta = 0;

                setParticlePos();

            }

            private void setParticlePos() {
                float x = pos.x + MathUtils.cos(theta * MathUtils.radiansToDegrees) * radius;
                float y = pos.y + MathUtils.sin(theta * MathUtils.radiansToDegrees) * radius;
                pPos.set(x, y);

            }
        }
    }

    private class Explosion {
        private boolean ready;
        private float stateTime;
        private Vector2 pos;
        private float delay;
        private Animation anim;
        private float scale;

        private Explosion(int x, int y, int size, float delay) {
            pos = new Vector2(x, y);
            this.delay = delay;
            // Size 3 picks the longest and largest explosion and size 1 the shortest and smallest.
            if (size == 1) {
                anim = Assets.getAssets().vegeta.explosionShort;
                scale = 0.5f;
            } else if (size == 2) {
                anim = Assets.getAssets().vegeta.explosionAverage;
                scale = 0.65f;
            } else if (size == 3) {
                anim = Assets.getAssets().vegeta.explosionLong;
                scale = 0.8f;
            }

        }

        public void render(SpriteBatch batch) {
            if (ready) {

                TextureRegion reg = anim.getKeyFrame(stateTime);
                // The region is scaled from its bottom-left origin, so subtracting half the scaled
                // size centres it on pos.
                batch.draw(reg, pos.x - reg.getRegionWidth() * scale * 0.5f, pos.y - reg.getRegionHeight() * scale * 0.5f,
                        0, 0, reg.getRegionWidth(), reg.getRegionHeight(), scale, scale, 0);
            }
        }

        public void update(float dt) {
            stateTime += dt;
            // Waits out the delay, then restarts stateTime so the animation begins at its first
            // frame. For example, with delay 0.4 nothing is drawn until the accumulated time
            // passes 0.4.
            if (stateTime > delay && !ready) {
                ready = true;
                stateTime = 0;
            }
        }

        public boolean isDone() {
            // Not done before the delay has passed, so delayed explosions are not removed early.
            return ready && anim.isAnimationFinished(stateTime);
        }
    }
}
