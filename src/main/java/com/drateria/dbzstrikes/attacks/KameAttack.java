/*
 * Runs a charged beam attack. A touch on the right half raises the hands, and a touch on the left
 * half while they are up starts charging (focusMode) with a sound. KameSphere grows at the hands'
 * position for as long as focus and a touch last; any frame without them shrinks it back. At full
 * size shootingMode ignores touch input and slides the hands to the shooting spot, then the beam
 * animation plays. When it ends, the attack lowers the hands, starts the central Explosion and
 * reports 90–250 ranged damage.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class KameAttack implements Attack {

    private float screenWidth;
    private AttackHitListener hitListener;
    private boolean focusMode;
    private boolean shootingMode;
    private boolean animationPlaying;
    private float stateTime;
    private KameHands hands;
    private Vector2 pos;
    private KameSphere sphere;
    private Animation shootAnim;
    private Explosion explosion;

    public KameAttack(AttackHitListener hitListener) {
        screenWidth = Gdx.graphics.getWidth();
        this.hitListener = hitListener;
        hands = new KameHands();
        // Shared position: KameHands moves and draws at it, and KameSphere places itself relative
        // to it.
        pos = new Vector2(192, -300);
        sphere = new KameSphere();
        shootAnim = Assets.getAssets().goku.kameAnim;
        explosion = new Explosion();
    }

    @Override
    public void render(SpriteBatch batch) {
        if (animationPlaying) {
            TextureRegion keyFrame = shootAnim.getKeyFrame(stateTime);
            // The beam's right edge sits 140 units right of pos.x, and its bottom is at -240.
            batch.draw(keyFrame, pos.x + 140f - keyFrame.getRegionWidth(), -240f);
        } else {
            sphere.render(batch);
        }

        // Draw the explosion
        explosion.render(batch);

        hands.render(batch);
    }

    @Override
    public void update(float dt) {
        // Start the animation
        if (shootingMode && stateTime == 0 && pos.x < 95) {
            if (!animationPlaying) Assets.getAssets().goku.kameFire.play(0.45f);
            animationPlaying = true;
        }

        // When animation ends, do damage
        if (animationPlaying && shootAnim.isAnimationFinished(stateTime)) {
            animationPlaying = false;
            shootingMode = false;
            // shootingMode is already false here, so x = 0 takes the left-half branch: focusMode
            // is cleared and the sphere is reset.
            updateTouchUp(0,0);
            hands.forceDown();
            explosion.setActive();
            hitListener.attackHit(MathUtils.random(90, 250), AttackHitListener.AttackType.RANGED, null);
            Assets.getAssets().goku.genkiExplosion.play(0.4f);
        }

        // Update the state time every frame (or not)
        if (animationPlaying) stateTime += dt;
        else stateTime = 0;

        // Hands go first so the sphere follows this frame's pos.
        hands.update(dt);
        sphere.update(dt);

        // In case the player lifts the finger in the air and the shoot animation did not start
        if ((!shootingMode && !focusMode) || (!shootingMode && !Gdx.input.isTouched())) {
            Assets.getAssets().goku.kameCharge.stop();
            focusMode = false;
            sphere.reset();
        }

        explosion.update(dt);

        // Spikes stay invisible whenever focus is off.
        if (!focusMode) sphere.spikeAlpha = 0;
    }

    @Override
    public void updateTouchDown(float x, float y) {
        // Touches are ignored for the whole shot.
        if (!shootingMode) {
            if (x > screenWidth * 0.5f) hands.onTouchDown();
            // Charging starts only if the hands are already up; a touch exactly on the centre line
            // triggers neither branch.
            if (x < screenWidth * 0.5f && hands.isUp()) {
                Assets.getAssets().goku.kameCharge.play(0.35f);
                focusMode = true;
            }
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (!shootingMode) {
            if (x > screenWidth * 0.5f) hands.onTouchUp();
            if (x < screenWidth * 0.5f) {
                focusMode = false;
                sphere.reset();
            }
        }
    }

    @Override
    public boolean inProgress() {
        // Only reports the hands being up; charging and shooting are not checked.
        return hands.handUp;
    }

    @Override
    public void dispose() {
    }

    private class KameHands {
        private boolean handUp;
        private TextureRegion reg;
        private Vector2 upperPos;
        private Vector2 shootPos;
        private Vector2 hiddenPos;

        public KameHands() {
            reg = Assets.getAssets().goku.kameHands;
            upperPos = new Vector2(170, -285);
            shootPos = new Vector2(92, -241);
            hiddenPos = new Vector2(300, -390);
        }

        public void render(SpriteBatch batch) {
            batch.draw(reg, pos.x, pos.y);
        }

        public void update(float dt) {
            if (!shootingMode) {
                if (handUp) pos.lerp(upperPos, 0.28f);
                else pos.lerp(hiddenPos, 0.18f);
                // The hands drop once no finger touches the screen.
                if (!Gdx.input.isTouched()) handUp = false;
            } else pos.lerp(shootPos, 0.25f);
        }

        // Called when the hand is pressed down
        public void onTouchDown() {
            if (!handUp) { // If the hand is not pressed
                handUp = true;
            }
        }

        // Called when the hand is raised up. Calling this with no hand pressed will do nothing
        public void onTouchUp() {
            if (handUp) {
                handUp = false;
                // Another finger still on the right half, among pointers 0 to 9, keeps the hands
                // up.
                for (int i = 0; i < 10; i++) {
                    if (Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth * 0.5f) {
                        handUp = true;
                        return;
                    }
                }
            }
        }

        public boolean isUp() {
            return handUp;
        }

        public void forceDown() {
            handUp = false;
        }
    }

    private class KameSphere {
        private Sprite sphereSprite;
        private Sprite auraSprite;
        private float scale;
        private Array<Sprite> spikes;
        float spikeAlpha;

        private KameSphere() {
            sphereSprite = new Sprite(Assets.getAssets().goku.kameSphere);
            auraSprite = new Sprite(Assets.getAssets().goku.kameAura);
            reset();
            sphereSprite.setOriginCenter();
            auraSprite.setOriginCenter();
            spikeAlpha = 0;

            Sprite spike1 = new Sprite(Assets.getAssets().goku.kameSpike);
            Sprite spike2 = new Sprite(Assets.getAssets().goku.kameSpike);
            // Six spikes at 60-degree steps form a full ring.
            spike2.setRotation(-60);
            Sprite spike3 = new Sprite(Assets.getAssets().goku.kameSpike);
            spike3.setRotation(-120);
            Sprite spike4 = new Sprite(Assets.getAssets().goku.kameSpike);
            spike4.setRotation(-180);
            Sprite spike5 = new Sprite(Assets.getAssets().goku.kameSpike);
            spike5.setRotation(-240);
            Sprite spike6 = new Sprite(Assets.getAssets().goku.kameSpike);
            spike6.setRotation(-300);

            spikes = new Array<Sprite>();
            spikes.add(spike1);
            spikes.add(spike2);
            spikes.add(spike3);
            spikes.add(spike4);
            spikes.add(spike5);
            spikes.add(spike6);

            for (Sprite s : spikes) {
                s.setScale(2.3f, 1.5f);
                // The origin is each spike's right-edge middle; the positioning below puts that
                // point on the sphere centre, so the spikes spin around it and point outward. All
                // spikes share one texture, so spike1's size fits every spike.
                s.setOrigin(spike1.getWidth(), spike1.getHeight() * 0.5f);
            }
        }

        public void render(SpriteBatch batch) {
            if (focusMode) {
                for (Sprite s : spikes)
                    s.draw(batch);
                auraSprite.draw(batch);
                sphereSprite.draw(batch);
            }
        }

        public void update(float dt) {
            if (!shootingMode) {
                // Starting from 0.15 and growing 0.2 per second, the sphere reaches 1 after 4.25 s
                // of unbroken focus; by then spikeAlpha is about 0.26.
                scale += 0.2f * dt;
                scale = MathUtils.clamp(scale, 0, 1);
                spikeAlpha += 0.06f * dt;
                transformSphere(dt);
                if (scale == 1) {
                    shootingMode = true;
                    // Spike alpha is zeroed, and nothing raises it during the shot, so the spikes
                    // vanish.
                    spikeAlpha = 0;
                }
            } else {
                // During the shot the sphere keeps full scale and only follows the hands' centre
                // point (pos.x + 32, pos.y + 70).
                sphereSprite.setPosition(pos.x + 32 - sphereSprite.getRegionWidth() * 0.5f, pos.y + 70 - sphereSprite.getRegionHeight() * 0.5f);
                auraSprite.setPosition(pos.x + 32 - sphereSprite.getRegionWidth() * 0.5f, pos.y + 70 - sphereSprite.getRegionHeight() * 0.5f);
                for (Sprite spike : spikes) {
                    spike.setAlpha(spikeAlpha);
                    spike.setPosition(pos.x + 32 - spike.getWidth(), pos.y + 70 - spike.getHeight() * 0.5f);
                    spike.rotate(-300f * dt);
                }
            }
        }

        private void transformSphere(float dt) {
            sphereSprite.setPosition(pos.x + 32 - sphereSprite.getRegionWidth() * 0.5f, pos.y + 70 - sphereSprite.getRegionHeight() * 0.5f);
            sphereSprite.setScale(scale);
            auraSprite.setPosition(pos.x + 32 - sphereSprite.getRegionWidth() * 0.5f, pos.y + 70 - sphereSprite.getRegionHeight() * 0.5f);
            auraSprite.setScale(scale);
            // Sphere and aura spin at 2400 degrees per second while the spikes turn the other way
            // at 300.
            auraSprite.rotate(2400f * dt);
            sphereSprite.rotate(2400f * dt);

            for (Sprite spike : spikes) {
                spike.setAlpha(spikeAlpha);
                spike.setPosition(pos.x + 32 - spike.getWidth(), pos.y + 70 - spike.getHeight() * 0.5f);
                spike.rotate(-300f * dt);
            }
        }

        public void reset() {
            scale = 0.15f;
        }

    }


    private class Explosion {

        private boolean active;
        private float stateTime;

        private Explosion() {
            reset();
        }

        public void render(SpriteBatch batch) {
            TextureRegion keyFrame = Assets.getAssets().goku.explosionLong.getKeyFrame(stateTime);

            // Drawn centred on the origin, and only while active.
            if (active) batch.draw(keyFrame, 0 - keyFrame.getRegionWidth() * 0.5f, 0 - keyFrame.getRegionHeight() * 0.5f);
        }


        public void update(float dt) {
            // Time runs only while the explosion is active; once the animation ends, reset() makes
            // it inactive and ready for the next setActive().
            if (active) stateTime += dt;

            // If the explosion animation has finished playing, reset
            if (Assets.getAssets().goku.explosionLong.isAnimationFinished(stateTime)) reset();
        }

        public void reset() {
            stateTime = 0;
            active = false;
        }

        public void setActive() {
            active = true;
        }
    }
}
