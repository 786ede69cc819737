/*
 * A two-handed charge attack. A touch on either half of the screen raises the matching hand, and
 * while both hands stay up, particles drift toward the sphere and the sphere fades in and grows.
 * update moves the hands, particles and aura sound, then updateGenki steps a phase machine from
 * Begin to Grow to Throw to Explode and back to Begin. That machine drives the sphere, the glow,
 * the white flash and the explosion, and reports one hit when the flash turns fully white. The
 * inner classes read the outer pos, scale, targetPos and screenWidth directly, so the glow and
 * particles follow the sphere as it rises and is thrown.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class GenkiAttack implements Attack {
    /**
     * The declared order is not the run order; updateGenki goes Begin, Grow, Throw, Explode, then
     * back to Begin.
     */
    private enum GenkiPhase {Begin, Grow, Explode, Throw}

    /* States */
    private GenkiPhase phase;

    /* Textures */
    private TextureRegion sphereTex;
    /**
     * Full-screen white flash, drawn centred on (0, 0) like the other draws here.
     */
    private Texture whiteBg;

    /* Other objects */
    private Vector2 pos;
    private GenkiParticles particles;
    private GenkiHand leftHand;
    private GenkiHand rightHand;
    private Vector2 targetPos;
    private Vector2 center;
    private GenkiGlow glow;
    private Explosion explosion;

    /* State vars*/
    private float alpha;
    /**
     * Flash opacity; it rises in Throw and falls in Explode.
     */
    private float whiteAlpha;
    private float scale;
    private float stateTime;
    /**
     * Charging restarts from this scale when a hand drops in Begin, but the end of Explode sets
     * scale to 0 instead.
     */
    private static float SCALE_START = .05f;
    /**
     * These flags make each sound start only once per stretch, not on every frame.
     */
    private boolean boomPlaying;
    private boolean auraPlaying;

    /* Listeners */
    private final AttackHitListener hitListener;

    /* Screen vars */
    private int screenWidth;

    @Override
    public void updateTouchDown(float x, float y) {
        // Touches left of the midpoint, or exactly on it, go to the left hand.
        if (x > screenWidth * .5f) {
            rightHand.onTouchDown();
        } else {
            leftHand.onTouchDown();
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x > screenWidth * .5f) {
            rightHand.onTouchUp();
        } else {
            leftHand.onTouchUp();
        }
    }

    public GenkiAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;
        center = new Vector2(0, 0);

        // Read once here; the hands compare their pointers against this same value.
        screenWidth = Gdx.graphics.getWidth();

        /* Left hand x val must be negative and right hand x val is equal and positive*/
        leftHand = new GenkiHand(-210, -365, false);
        rightHand = new GenkiHand(210, -365, true);
        // Point that particles converge on and where the sphere rests; Grow raises it, and the end
        // of Explode puts it back.
        targetPos = new Vector2(0, 140);
        particles = new GenkiParticles();
        phase = GenkiPhase.Begin;
        // Copied so that moving the sphere during Throw leaves targetPos alone.
        pos = new Vector2(targetPos);
        sphereTex = Assets.getAssets().goku.genkiDamaTex;
        glow = new GenkiGlow();
        alpha = 0f;
        scale = SCALE_START;
        stateTime = 0;

        Pixmap whiteMap = new Pixmap(800, 480, Pixmap.Format.RGBA4444);
        whiteMap.setColor(Color.WHITE);
        whiteMap.fill();
        whiteBg = new Texture(whiteMap);
        whiteMap.dispose();

        explosion = new Explosion();
    }

    @Override
    public void render(SpriteBatch batch) {
        if (leftHand.isUp() && rightHand.isUp()) {
            particles.render(batch);
        }

        glow.render(batch);

        // The batch tint persists into later draws, so it is set back to opaque afterwards.
        batch.setColor(1, 1, 1, alpha);
        // Drawn with origin (0, 0), so it is offset by half the scaled size to centre it on pos; a
        // 400-wide region at scale .5 starts at pos.x - 100 and spans 200.
        batch.draw(sphereTex,
                pos.x - sphereTex.getRegionWidth() * .5f * scale,
                pos.y - sphereTex.getRegionHeight() * .5f * scale,
                0, 0, sphereTex.getRegionWidth(), sphereTex.getRegionHeight(), scale, scale, 0);
        batch.setColor(1, 1, 1, 1);

        explosion.render(batch);

        // The flash covers Throw as well, so the screen whitens while the sphere is thrown.
        if (isExploding()) {
            batch.setColor(1, 1, 1, whiteAlpha);
            batch.draw(whiteBg,
                0- whiteBg.getWidth() * .5f,
                0 - whiteBg.getHeight() * .5f
            );
            batch.setColor(1, 1, 1, 1);
        }

        // The hands are drawn last, so they sit on top of the flash.
        leftHand.render(batch);
        rightHand.render(batch);
    }

    @Override
    public void update(float dt) {

        // The hands update first, so everything below sees this frame's hand state.
        leftHand.update(dt);
        rightHand.update(dt);
        stateTime += dt;

        // In Throw the particles and aura stop even if both hands stay up. resetAll does its work
        // only once per idle stretch.
        if (leftHand.isUp() && rightHand.isUp() && phase != GenkiPhase.Throw) {
            particles.update(dt);
            if (!auraPlaying) {
                Assets.getAssets().goku.genkiAura.loop(.3f);
                auraPlaying = true;
            }
        } else {
            particles.resetAll();
            if (auraPlaying) {
                Assets.getAssets().goku.genkiAura.stop();
                auraPlaying = false;
            }
        }

        updateGenki(dt);
        explosion.update(dt);
    }

    private void updateGenki(float dt) {
        if (phase == GenkiPhase.Begin) {
            if (leftHand.isUp() && rightHand.isUp()) {
                // After a 1.5 s delay, alpha takes about 2.9 s at .35/s to reach 1, and scale
                // grows from .05 to about .136 in that time.
                if (stateTime > 1.5f) {
                    alpha += .35f * dt;
                    scale += .03f * dt;
                }
                alpha = MathUtils.clamp(alpha, 0, 1);
            } else {
                // Dropping either hand during Begin cancels the whole charge.
                alpha = 0f;
                scale = SCALE_START;
                glow.reset();
                stateTime = 0;
            }

            // The clamp makes alpha land exactly on 1, so this equality test can succeed.
            if (alpha == 1) {
                phase = GenkiPhase.Grow;
                stateTime = 0;
                Assets.getAssets().goku.genkiCharged.play(.3f);
            }
        } else if (phase == GenkiPhase.Grow) {
            if (leftHand.isUp() && rightHand.isUp()) {
                glow.update(dt);
                scale += .06f * dt;
                // Past scale .5 (about 6 s of Grow from .136 at .06/s), the sphere and target rise
                // by a fixed .1 each frame, not scaled by dt.
                if (scale > .5f){
                    pos.y += .1f;
                    targetPos.y += .1f;
                }
            } else {
                // Releasing either hand in Grow throws the sphere at its current size.
                phase = GenkiPhase.Throw;
                stateTime = 0;
                Assets.getAssets().goku.genkiBomb.play(.5f);
            }

        } else if (phase == GenkiPhase.Throw) {
            /* Throw the ball*/
            pos.lerp(center, .005f);
            glow.update(dt);
            // At .3/s the flash takes about 3.3 s to turn fully white, while pos eases toward the
            // origin by .5% per frame.
            whiteAlpha += dt * 0.3f;
            whiteAlpha = MathUtils.clamp(whiteAlpha, 0, 1);

            // The phase leaves Throw here, so the hit fires once per throw; damage is 150 * (scale
            // + 1)^2, for example 337.5 at scale .5 and 600 at scale 1.
            if (whiteAlpha == 1) {
                alpha = 0f;
                glow.reset();
                stateTime = 0;
                phase = GenkiPhase.Explode;
                hitListener.attackHit(
                        150 * ((scale + 1) * (scale + 1)),
                        AttackHitListener.AttackType.RANGED, null);
            }
        } else if (phase == GenkiPhase.Explode) {
            // stateTime was zeroed on entry, so full white holds for scale + .5 s; at scale .5
            // that is 1 s, followed by a 2 s fade at .5/s.
            if (stateTime > getFlashTime() + .5f){
                whiteAlpha -= dt * .5f;
            }
            whiteAlpha = MathUtils.clamp(whiteAlpha, 0, 1);

            // setActive runs on every frame of the fade, so the explosion restarts if its
            // animation ends first; boomPlaying keeps the sound to one play.
            if (whiteAlpha < 1) {
                explosion.setActive();
                if (!boomPlaying) {
                    Assets.getAssets().goku.genkiExplosion.play(.6f);
                    boomPlaying = true;
                }
            }

            // Back in Begin, the sphere starts at scale 0 and the target returns to its start; the
            // explosion keeps animating on its own.
            if (whiteAlpha == 0) {
                scale = 0;
                phase = GenkiPhase.Begin;
                targetPos.set(0, 140);
                pos.set(targetPos);
                boomPlaying = false;
            }
        }
    }

    public boolean isExploding() {
        return phase == GenkiPhase.Explode || phase == GenkiPhase.Throw;
    }

    public float getFlashTime() {
        return phase != GenkiPhase.Explode ? 0 : MathUtils.clamp(scale, 0, 4);
    }

    @Override
    public void dispose() {
        whiteBg.dispose();
    }

    @Override
    public boolean inProgress() {
        // This reports only the hands, so it is false during Throw or Explode once both hands are
        // down.
        return leftHand.isUp() || rightHand.isUp();
    }

    /**
     * A hand eases toward its raised or hidden position each frame; the right hand is the shared
     * left-hand region mirrored.
     */
    private class GenkiHand {
        private Vector2 pos;
        private Vector2 upperPos;
        private Vector2 hiddenPos;
        private TextureRegion tex;
        boolean handUp;
        private boolean flipped;
        private GenkiHand (float x, float y, boolean flipped) {
            pos = new Vector2(x, y);
            // Only x comes from the constructor; the raised and hidden heights are fixed, and y is
            // just the start.
            upperPos = new Vector2(x, -115);
            hiddenPos = new Vector2(x, -365);
            tex = Assets.getAssets().goku.genkiHandLeft;
            this.flipped = flipped;
        }

        public void render (SpriteBatch batch) {
            // Both hands share one TextureRegion object, so the right hand flips it just for its
            // own draw and flips it back; otherwise the left hand would be mirrored too.
            if (flipped)
                tex.flip(true, false);

            batch.draw(tex, pos.x - tex.getRegionWidth() * .5f, pos.y - tex.getRegionHeight() * .5f);

            if (flipped)
                tex.flip(true, false);
        }

        public void update(float dt) {
            // Moves a fixed fraction of the remaining distance per frame, so raising is faster
            // than lowering.
            if (handUp)
                pos.lerp(upperPos, .28f);
            else
                pos.lerp(hiddenPos, .18f);

            // With no pointer down at all, the hand drops even if its touch-up was never routed
            // here.
            if (!Gdx.input.isTouched()) {
                handUp = false;
            }
        }

        public void onTouchDown() {
            if (!handUp)
                handUp = true;
        }

        public void onTouchUp() {
            /* Keep the hand up while a pointer is still down on the opposite half of the screen*/
            if (handUp) {
                handUp = false;
                // Scans pointers 0 to 9 in screen pixels. The left hand stays up if any pointer is
                // on the right half, and the right hand if any pointer is on the left half.
                for (int i = 0; i < 10; i++) {
                    if (!flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth * .5f) {
                        handUp = true;
                        break;
                    } else if (flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) < screenWidth * .5f){
                        handUp = true;
                        break;
                    }
                }
            }
        }

        public boolean isUp() {
            return handUp;
        }
    }

    /**
     * Two pulsing glow layers centred on the sphere. The second layer is a rotated Sprite that
     * only starts after a delay.
     */
    private class GenkiGlow {
        private TextureRegion tex;
        private Sprite tex2;
        private float alpha1;
        private float alpha2;

        private boolean glow1Up;
        private boolean glow2Up;

        private float stateTime;
        private float rot;

        private GenkiGlow() {
            tex = Assets.getAssets().goku.genkiDamaGlow;
            stateTime = 0;
            rot = 27.5f;
            tex2 = new Sprite(tex);
            tex2.setOriginCenter();
            tex2.setRotation(rot);
            tex2.setAlpha(0);
        }

        public void render (SpriteBatch batch) {
            batch.setColor(1, 1, 1, alpha1);
            batch.draw(tex,
                    pos.x - tex.getRegionWidth() * .5f * scale,
                    pos.y - tex.getRegionHeight() * .5f * scale,
                    0, 0, tex.getRegionWidth(), tex.getRegionHeight(), scale, scale, 0);
            batch.setColor(1, 1, 1, 1);

            tex2.draw(batch);
        }

        public void update(float dt) {
            // stateTime runs at .4 speed, so the second layer starts after about .875 s of
            // updates.
            stateTime += dt * .4f;

            if (glow1Up) {
                alpha1 += dt * .4f;
            } else {
                alpha1 -= dt * .4f;
            }

            // Clamping makes alpha hit 0 or .5 exactly, which flips the direction; one rise or
            // fall takes 1.25 s.
            alpha1 = MathUtils.clamp(alpha1, 0, .5f);

            if (alpha1 == 0)
                glow1Up = true;
            else if (alpha1 == .5f)
                glow1Up = false;

            if (stateTime > .35f) {
                if (glow2Up)
                    alpha2 += dt * .4f;
                else
                    alpha2 -= dt * .4f;

                alpha2 = MathUtils.clamp(alpha2, 0, .5f);

                if (alpha2 == 0)
                    glow2Up = true;
                else if (alpha2 == .5f)
                    glow2Up = false;

                // Scale and alpha only refresh while the second layer runs. The Sprite scales
                // about its centre, so centring its unscaled size on pos keeps it centred.
                tex2.setScale(scale);
                tex2.setAlpha(alpha2);
            }

            tex2.setPosition(pos.x - tex2.getWidth() * .5f, pos.y - tex2.getHeight() * .5f);
        }

        /**
         * The direction flags are left as they are; alpha1 at 0 turns glow1 upward on the next
         * update, and glow2 behaves the same once its delay passes again.
         */
        public void reset() {
            alpha1 = 0;
            alpha2 = 0;
            stateTime = 0;
            tex2.setAlpha(0);
        }
    }

    /**
     * A pool of 20 particles, of which the number updated and drawn grows with charge time.
     */
    private class GenkiParticles {
        private Array<Particle> particles;
        int nParticles;
        int nLen;
        float stateTime;
        boolean isReset;

        private GenkiParticles(){
            particles = new Array<Particle>();
            nLen = 20;

            for (int i = 0; i < nLen;i++) {
                Particle p = new Particle();
                p.reset();
                particles.add(p);
            }
        }

        public void render (SpriteBatch batch) {
            for (int i = 0; i < nLen; i++) {
                particles.get(i).render(batch);
            }
        }

        public void update (float dt) {
            stateTime += dt;
            // One particle at t = 0 and one more every 1/.85 s or so; all 20 are active from about
            // 22.4 s.
            nParticles = (int) (stateTime * .85f) + 1;
            nLen = particles.size;
            nLen = nParticles < nLen ? nParticles : nLen;

            for (int i = 0; i < nLen;i++) {
                particles.get(i).update(dt);
            }
            // Clearing this lets the next idle frame reset the pool again.
            isReset = false;
        }

        public void resetAll () {

            if (!isReset) {
                for (Particle p : particles) {
                    p.reset();
                }
                isReset = true;
                stateTime = 0;
            }
        }

        private class Particle {
            Vector2 pos;
            float alpha;
            float alphaSpeed;
            float stateTime;
            float alphaLerp;
            float scale;

            private TextureRegion tex;

            private Particle() {
                tex = Assets.getAssets().goku.genkiDamaParticle;
                pos = new Vector2();
            }

            /**
             * Spawns anywhere within ±400 by ±240. A random stateTime from -1 to .3 staggers the
             * particles, and the earliest get up to 2 s of fade-in.
             */
            private void reset() {
                pos.set(MathUtils.random(-400, 400), MathUtils.random(-240, 240));
                alpha = 0;
                alphaSpeed = MathUtils.random(.5f, 2);
                stateTime = MathUtils.random(-1, .3f);
                alphaLerp = MathUtils.random(.005f, .02f);
                scale = MathUtils.random(.4f, 1);
            }

            public void render(SpriteBatch batch) {
                batch.setColor(1, 1, 1, alpha);
                batch.draw(tex,
                        pos.x - tex.getRegionWidth() * .5f * scale,
                        pos.y - tex.getRegionHeight() * .5f * scale,
                        0, 0, tex.getRegionWidth(), tex.getRegionHeight(), scale, scale, 0);
                batch.setColor(1, 1, 1, 1);
            }

            public void update (float dt) {
                // The fade-in ends at 1 s, full alpha holds until 1.5 s, then the fade-out runs;
                // reaching 0 respawns the particle elsewhere.
                stateTime += dt;
                /* Fade in*/
                if (stateTime < 1f) {
                    alpha += alphaSpeed * dt;
                    alpha = MathUtils.clamp(alpha, 0, 1);
                }

                /* Fade out*/
                if (stateTime > 1.5f) {
                    alpha -= alphaSpeed * dt;
                    alpha = MathUtils.clamp(alpha, 0, 1);
                    if (alpha == 0)
                        reset();
                }

                // Follows the outer targetPos, so particles track the sphere as it rises.
                pos.lerp(targetPos, alphaLerp);
            }
        }
    }

    /**
     * Plays the long explosion animation centred on the origin while active, then resets itself
     * when the animation finishes.
     */
    private class Explosion {
        private float stateTime;
        private boolean active;

        private Explosion(){
            reset();
        }

        public void render(SpriteBatch batch) {
            TextureRegion keyFrame = Assets.getAssets().goku.explosionLong.getKeyFrame(stateTime);

            if (active) {
                batch.draw(
                        keyFrame,
                        0 - keyFrame.getRegionWidth() * .5f,
                        0 - keyFrame.getRegionHeight() * .5f
                );
            }
        }

        public void update(float dt) {
            if (active) {
                stateTime += dt;
            }

            if (Assets.getAssets().goku.explosionLong.isAnimationFinished(stateTime))
                reset();
        }

        public void reset () {
            stateTime = 0;
            active = false;
        }

        public void setActive() {
            active = true;
        }
    }


}
