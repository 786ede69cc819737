/*
 * A charged beam attack driven by two hands. Holding touches on both screen halves raises both
 * hands and fades in a charge image. Once the charge is full, a beam animation plays, one large
 * ranged hit is reported, an impact animation follows, and a burst of staggered explosions is
 * scattered before charging starts again. The phase enum drives this cycle in updateGalickGun. A
 * single stateTime is reset at each phase change and read by renderGalickGun to pick frames. The
 * hands keep their own raised flags and positions. Finished explosions are pruned from a list each
 * update, and an aura sound repeats while the public isActive flag is true.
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

public class GalickAttack implements Attack {
    private GalickHand leftHand;
    private GalickHand rightHand;
    /**
     * Charge progress and charge-image opacity at once, kept from 0 to 1.
     */
    private float alpha;
    private GalickPhase phase;

    private TextureRegion chargeReg;
    private Animation shootAnim;
    private Animation explodeAnim;

    public boolean isActive;

    private int screenWidth;
    /**
     * Starts at 1 so the stateTime > 1 gate in updateTouchDown passes at once. After each cycle it
     * is reset to 0, which blocks touches for one second.
     */
    private float stateTime = 1;
    private float auraStateTime;

    /**
     * Records whether the charge sound has been started, so it plays once per hold and is stopped
     * when the hold breaks.
     */
    boolean chargePlaying;

    private Array<Explosion> explosions;
    private final AttackHitListener hitListener;


    public GalickAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();

        int x = 85;
        // The left hand sits at -86 and the right at 85, and the left one is drawn flipped.
        leftHand = new GalickHand(-x - 1, -300, true);
        rightHand = new GalickHand(x, -300, false);
        alpha = 0;
        chargeReg = Assets.getAssets().vegeta.galickCharge;
        shootAnim = Assets.getAssets().vegeta.galickShoot;
        explodeAnim = Assets.getAssets().vegeta.galickExplode;
        phase = GalickPhase.Begin;
        explosions = new Array<Explosion>();
    }

    @Override
    public void render(SpriteBatch batch) {
        leftHand.render(batch);
        rightHand.render(batch);
        renderGalickGun(batch);
        // Explosions are drawn last, so they appear over the beam and the hands.
        for (Explosion e : explosions) {
            e.render(batch);
        }
    }

    private void renderGalickGun(SpriteBatch batch) {
        if (phase == GalickPhase.Begin) {
            batch.setColor(1, 1, 1, alpha);
            // Drawn 1.25 times larger (the size is divided by 0.8) at a fixed spot and faded by
            // alpha.
            batch.draw(chargeReg, -300, -240, chargeReg.getRegionWidth() / 0.8f, chargeReg.getRegionHeight() / 0.8f);
            // Restores full opacity so later draws in the batch are not faded.
            batch.setColor(1, 1, 1, 1);
        } else if (phase == GalickPhase.Laser) {
            TextureRegion reg = shootAnim.getKeyFrame(stateTime);
            batch.draw(reg, -300, -240, reg.getRegionWidth() / 0.8f, reg.getRegionHeight() / 0.8f);
        } else if (phase == GalickPhase.Ending) {
            TextureRegion reg = explodeAnim.getKeyFrame(stateTime);
            batch.draw(reg, -300 , -240, reg.getRegionWidth() / 0.8f, reg.getRegionHeight() / 0.8f);
        }
    }

    @Override
    public void update(float dt) {
        leftHand.update(dt);
        rightHand.update(dt);
        updateGalickGun(dt);

        // Runs backwards so removing the current explosion doesn't skip the next one.
        for (int i = explosions.size - 1; i >= 0; i--) {
            Explosion e = explosions.get(i);
            e.update(dt);
            // Explosion does not override equals, so the removal matches this exact instance.
            if (e.isDone()) explosions.removeValue(e, false);
        }

        auraStateTime += dt;
        // auraStateTime keeps growing while the attack is inactive, so the sound plays on the
        // first frame after isActive turns true.
        if (auraStateTime >= 0.4 && isActive) {
            Assets.getAssets().vegeta.gAuraSound.play(0.15f);
            auraStateTime = 0;
        }
    }

    private void updateGalickGun(float dt) {
        stateTime += dt;
        if (phase == GalickPhase.Begin) {
            // charging only while both hands are held up
            if (leftHand.isUp() && rightHand.isUp()) {
                if (!chargePlaying) {
                    chargePlaying = true;
                    Assets.getAssets().vegeta.gChargeSound.play(0.6f);
                }
                // At 0.5 per second, a full charge takes two seconds of holding both hands, for
                // example about 120 frames at 60 fps.
                alpha += 0.5f * dt;
                alpha = MathUtils.clamp(alpha, 0, 1);
            }
            else {
                if (chargePlaying) {
                    chargePlaying = false;
                    Assets.getAssets().vegeta.gChargeSound.stop();
                }
                // Letting go of either hand drops the charge straight back to zero, so the hold
                // must be continuous.
                alpha = 0;
            }
            // The clamp makes exactly 1 reachable, so this equality check fires.
            if (alpha == 1) {
                phase = GalickPhase.Laser;
                // Lowers both hands so the next charge needs fresh presses; touch-downs are
                // ignored until the phase returns to Begin.
                leftHand.forceTouchUp();
                rightHand.forceTouchUp();
                stateTime = 0;
                alpha = 0;

                Assets.getAssets().vegeta.gShotSound.play(0.9f);
            }
        } else if (phase == GalickPhase.Laser) {
            if (shootAnim.isAnimationFinished(stateTime)) {
                phase = GalickPhase.Ending;
                stateTime = 0;

                // Damage is reported once, as the beam animation ends: a whole number from 90 to
                // 250, inclusive.
                hitListener.attackHit(MathUtils.random(90, 250), AttackHitListener.AttackType.RANGED, null);
            }
        } else if (phase == GalickPhase.Ending) {
            if (explodeAnim.isAnimationFinished(stateTime)) {
                phase = GalickPhase.Begin;
                stateTime = 0;

                // The scattered explosions start only after the impact animation ends and charging
                // is available again.
                addExplosions();
            }
        }
    }

    private void addExplosions() {
        Assets.getAssets().vegeta.gExplodeSound.play(1f);
        // Eight explosions fall within ±100 in x and ±50 in y. The three largest are lifted by 30,
        // and the start delays run from 0 to 1.2 s.
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50) + 30, 3, 0));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50) + 30, 3, 0.2f));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50) + 30, 3, 0.3f));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 2, 0.4f));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 2, 0.6f));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 1, 0.9f));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 1, 1.2f));
        explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 1, 1f));
    }

    @Override
    public void updateTouchDown(float x, float y) {
        // Presses count only while charging and more than one second after the last reset.
        if (phase == GalickPhase.Begin && stateTime > 1) {
            if (x > screenWidth * 0.5f) rightHand.onTouchDown();
            else leftHand.onTouchDown();
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        // Touch-ups are routed in every phase, so a hand can always be lowered.
        if (x > screenWidth * 0.5f) rightHand.updateTouchUp();
        else leftHand.updateTouchUp();
    }

    @Override
    public boolean inProgress() {
        return leftHand.handUp || rightHand.handUp;
    }

    @Override
    public void dispose() {

    }

    private class GalickHand {
        private Vector2 pos;
        private Vector2 upperPos;
        private Vector2 hiddenPos;
        private Animation anim;
        private float stateTime;

        private boolean flipped;

        boolean handUp;

        private GalickHand(float x, float y, boolean flipped) {
            pos = new Vector2(x, y);
            // Raised and hidden heights are fixed here; the y argument only sets the starting
            // height.
            upperPos = new Vector2(x, -176);
            hiddenPos = new Vector2(x, -308);
            anim = Assets.getAssets().vegeta.galickHand;
            this.flipped = flipped;
        }

        public void render(SpriteBatch batch) {
            TextureRegion keyFrame = anim.getKeyFrame(stateTime);

            // Both hands draw frames of the same animation, so each flip is undone right after the
            // draw.
            if (flipped) keyFrame.flip(true, false);
            batch.draw(keyFrame, pos.x - keyFrame.getRegionWidth() / 2, pos.y - (keyFrame.getRegionHeight() / 2));
            if (flipped) keyFrame.flip(true, false);
        }

        public void update(float dt) {
            stateTime += dt;
            // 28% of the remaining distance per frame when raising and 18% when lowering,
            // independent of dt.
            if (handUp) pos.lerp(upperPos, 0.28f);
            else pos.lerp(hiddenPos, 0.18f);

            // If no finger is down anywhere, the hand drops even without a touch-up.
            if (!Gdx.input.isTouched()) handUp = false;
        }

        public void onTouchDown() {
            if (!handUp) {
                handUp = true;
            }
        }

        public void updateTouchUp() {
            if (handUp) {
                handUp = false;
                // keep the hand raised while another finger still touches its half of the screen
                for (int i = 0; i < 10; i++) {

                    // Here flipped marks the left hand: the right hand looks for a pointer above
                    // the centre and the left hand for one below it.
                    if (!flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth * 0.5f) {
                        handUp = true;
                        break;
                    }
                    else if (flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) < screenWidth * 0.5f) {
                        handUp = true;
                        break;
                    }
                }
            }
        }

        public boolean isUp() {
            return handUp;
        }

        /**
         * Drops the hand whatever fingers are down; update keeps it down until a new accepted
         * press.
         */
        public void forceTouchUp() {
            handUp = false;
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
            // Size picks the animation and scale: 1 is short at 0.5, 2 is average at 0.65, and 3
            // is long at 0.8.
            if (size == 1) { anim = Assets.getAssets().vegeta.explosionShort; scale = 0.5f; }
            else if (size == 2) {anim = Assets.getAssets().vegeta.explosionAverage; scale = 0.65f; }
            else if (size == 3) {anim = Assets.getAssets().vegeta.explosionLong; scale = 0.8f; }
        }

        public void render(SpriteBatch batch) {
            if (ready) {
                TextureRegion reg = anim.getKeyFrame(stateTime);
                // The offset uses the scaled size and the origin is (0, 0), so the scaled frame is
                // centred on pos.
                batch.draw(reg, pos.x - (reg.getRegionWidth() * scale * 0.5f), pos.y - (reg.getRegionHeight() * scale * 0.5f), 0, 0, reg.getRegionWidth(), reg.getRegionHeight(), scale, scale, 0);
            }
        }

        public void update(float dt) {
            stateTime += dt;
            // stateTime first counts down the delay, then resets so the animation starts at its
            // first frame. With a delay of 0.2, nothing is drawn for the first 0.2 s.
            if (stateTime > delay && !ready) {
                ready = true;
                stateTime = 0;
            }
        }

        public boolean isDone() {
            // An explosion that is still waiting is never reported done, so the update loop cannot
            // prune it before it plays.
            return ready && anim.isAnimationFinished(stateTime);
        }
    }

    private enum GalickPhase {
        /**
         * The cycle runs Begin (charging), then Laser (beam), then Ending (impact), then back to
         * Begin.
         */
        Begin, Laser, Ending;
    }
}
