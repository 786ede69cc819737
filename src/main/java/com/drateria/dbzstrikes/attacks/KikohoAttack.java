/*
 * Runs a two-handed charged blast: a touch on each half of the screen brings that hand up, and
 * once both hands rest at their attack points, Effects charges, flashes, reports one ranged hit
 * and spawns four delayed explosions. Touch events set Hand.isPressed, Hand.update turns position
 * into isReadyPos, and Effects.update reads both hands' readiness each frame. explode fills the
 * shared explosions list, which update prunes as each explosion finishes. Because effects updates
 * before the hands, it sees readiness from the previous frame. Explosions render first, then glows
 * and flash, then the hands on top.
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

public class KikohoAttack implements Attack {
    private Hand leftHand;
    private Hand rightHand;
    private Effects effects;

    /**
     * Filled only by Effects.explode and emptied in update as each animation ends.
     */
    private Array<Explosion> explosions;

    private int screenWidth;
    private final AttackHitListener hitListener;


    public KikohoAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;

        screenWidth = Gdx.graphics.getWidth();
        leftHand = new Hand(true);
        rightHand = new Hand(false);
        effects = new Effects();
        explosions= new Array<Explosion>();
    }


    @Override
    public void render(SpriteBatch batch) {
        for (Explosion e: explosions){
            e.render(batch);
        }
        effects.render(batch);
        effects.renderFlash(batch);
        rightHand.render(batch);
        leftHand.render(batch);
    }

    @Override
    public void update(float dt) {
        // Runs backwards so removing the current explosion doesn't skip the next one.
        for (int i = explosions.size - 1; i >= 0; i--){
            Explosion e = explosions.get(i);
            e.update(dt);
            if (e.isDone()){
                // With identity false, removeValue compares by equals. Explosion does not override
                // equals, so exactly this instance is removed.
                explosions.removeValue(e, false);
            }
        }
        effects.update(dt);
        rightHand.update();
        leftHand.update();
    }

    @Override
    public void updateTouchDown(float x, float y) {
        // Both comparisons are strict, so a touch exactly on the midline, such as x=540 on a
        // 1080-wide screen, moves neither hand.
        if (x < screenWidth*.5f){
            leftHand.onTouchDown();
        }
        if(x > screenWidth*.5f){
            rightHand.onTouchDown();
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x < screenWidth*.5f){
            leftHand.onTouchUp();
        }
        if (x > screenWidth*.5f){
            rightHand.onTouchUp();
        }
    }

    @Override
    public boolean inProgress() {
        // The attack stays in progress through the whole charge, flash and fade, even after both
        // fingers lift.
        return leftHand.isPressed || rightHand.isPressed || effects.state != effects.STATE_NONE;
    }

    @Override
    public void dispose() {
    }

    private class Effects{
        private TextureRegion handGlowTex, insideGlowTex, flashTex;
        private float handGlowAlpha, insideGlowAlpha, flashTexAlpha;
        private float flashPersistTime;
        private Animation sparks;
        private float stateTime;
        private float alphaCounter;
        /**
         * Applied per frame, insideGlowAlpha closes 1.3% of its gap to 1. Starting from 0, it
         * needs about 145 frames, roughly 2.4 s at 60 fps, to come within .15 of 1.
         */
        private float CHARGE_TIME_FACTOR = .013f;

        int STATE_NONE = 0, STATE_CHARGING = 1, STATE_EXPLODING = 2;
        int state;

        public Effects() {
            state = STATE_NONE;
            handGlowTex = Assets.getAssets().tien.kikohoHandGlow;
            insideGlowTex = Assets.getAssets().tien.kikohoInsideGlow;
            sparks = Assets.getAssets().tien.kikohoSparks;
            flashTex = Assets.getAssets().tien.flash;
            reset();
        }

        public void render(SpriteBatch batch){
            //Glow behind hands
            batch.setColor(1, 1, 1, handGlowAlpha);
            // The right glow's right edge lands at x 414. The mirrored copy for the left is drawn
            // at -410, -260, rotated 1.5 degrees about its bottom-left corner, and then the shared
            // region is flipped back.
            batch.draw(handGlowTex, 414 - handGlowTex.getRegionWidth(), -250);
            handGlowTex.flip(true, false);
            batch.draw(handGlowTex, -410, -260, 0, 0, handGlowTex.getRegionWidth(), handGlowTex.getRegionHeight(), 1, 1, 1.5f);
            handGlowTex.flip(true, false);
            //Glow in charge sphere
            batch.setColor(1, 1, 1, insideGlowAlpha);
            batch.draw(insideGlowTex, 0 - insideGlowTex.getRegionWidth()/2, 0 - insideGlowTex.getRegionHeight()/2 - 13);
            batch.setColor(1, 1, 1, 1);

            // Sparks show only after the inside glow passes half. stateTime is zeroed whenever the
            // state is none, so each charge starts the sparks from their first frame.
            if (insideGlowAlpha > .5f){
                TextureRegion reg = sparks.getKeyFrame(stateTime);
                batch.draw(reg, 0 - reg.getRegionWidth()/2, 0 - reg.getRegionHeight()/2);
            }
        }

        public void renderFlash(SpriteBatch batch){
            if (state == STATE_EXPLODING){
                batch.setColor(1, 1, 1, flashTexAlpha);
                batch.draw(flashTex, -460, -280, 920, 560);
                batch.setColor(1, 1, 1, 1);
            }
        }

        public void update(float dt){

            //-- Check for condition to start charging
            if (leftHand.isReadyPos && rightHand.isReadyPos && state == STATE_NONE){
                state = STATE_CHARGING;
                Assets.getAssets().tien.kikohoChargeSound.play(0.6f);
            }

            //-- Check for condition to interrupt charging
            if (state == STATE_CHARGING && (!leftHand.isReadyPos || !rightHand.isReadyPos)){
                state = STATE_NONE;
                Assets.getAssets().tien.kikohoChargeSound.stop();
            }

            if (state == STATE_NONE){
                handGlowAlpha = MathUtils.lerp(handGlowAlpha, 0, .6f);
                insideGlowAlpha = MathUtils.lerp(insideGlowAlpha, 0, .6f);
                alphaCounter = 0;
                stateTime = 0;
            } else if (state == STATE_CHARGING){
                stateTime += dt;
                alphaCounter += 2.5f*dt;
                // alphaCounter grows 2.5 per second, so |sin| gives a pulse with a period of about
                // 1.26 s.
                handGlowAlpha = Math.abs(MathUtils.sin(alphaCounter));
                //Lerp lets animation slow down as it approaches 1
                insideGlowAlpha = MathUtils.lerp(insideGlowAlpha, 1, CHARGE_TIME_FACTOR);

                //-- Check if effects are finished
                if (MathUtils.isEqual(insideGlowAlpha, 1, .15f)){
                    flashTexAlpha = MathUtils.lerp(flashTexAlpha, 1, .8f);
                    if (MathUtils.isEqual(flashTexAlpha,1, .03f)){
                        insideGlowAlpha = 0;
                        handGlowAlpha = 0;
                        state = STATE_EXPLODING;
                        Assets.getAssets().tien.kikohoChargeSound.stop();
                        explode();
                    }
                }
            }else if (state == STATE_EXPLODING){
                // The flash holds for .4 s, then fades 3% per frame. From .992 it drops below .1
                // after about 76 frames, roughly 1.3 s at 60 fps.
                flashPersistTime -= dt;
                if (flashPersistTime <= 0){
                        flashTexAlpha = MathUtils.lerp(flashTexAlpha, 0, .03f);
                }

                //-- Check for exit condition
                if (flashTexAlpha < .1f){
                    // Back to idle. If both hands are still held at their ready points, the next
                    // update starts a new charge right away.
                    reset();
                }

            }
        }

        private void explode(){
            // The blast has no miss roll. It always reports a whole 60 to 110 damage as ranged.
            hitListener.attackHit(MathUtils.random(60,110), AttackHitListener.AttackType.RANGED,null);
            Assets.getAssets().tien.gExplodeSound.play(0.6f);
            // The four explosions land within 100 units of the centre. The first two are raised by
            // 30, their delays of .2, .3, .6 and 1 s stagger them, and their sizes shrink from
            // long to short.
            explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50) + 30, 3, .2f));
            explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50) + 30, 3, .3f));
            explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 2, .6f));
            explosions.add(new Explosion(MathUtils.random(-100, 100), MathUtils.random(-50, 50), 1, 1f));
        }

        private void reset(){
            state = STATE_NONE;
            // Restoring the hold time gives every blast its full .4 s of flash.
            flashPersistTime = .4f;
            flashTexAlpha = 0;
            insideGlowAlpha = 0;
            handGlowAlpha = 0;
            alphaCounter = 0;
            stateTime = 0;
        }
    }

    private class Hand{
        private TextureRegion handTex;
        private Vector2 pos;
        private float angle;
        private float originX, originY;
        private Vector2 hiddenPos, attackPos;
        boolean isPressed, isReadyPos;
        private boolean flipped;

        public Hand(boolean flipped) {
            this.flipped = flipped;
            handTex = Assets.getAssets().tien.kikohoHand;
            if (flipped){ //Left Hand
                // Unlike the fists, a hand's pos is its bottom-left corner. The left hand's hidden
                // point puts its right edge at -401.
                hiddenPos = new Vector2(-401 - handTex.getRegionWidth(), -282);
                attackPos = new Vector2(-406, -212);
                angle = 1.5f;
                originX = 0;
                originY = 0;
            } else { //Right Hand
                hiddenPos = new Vector2(401, -270);
                // The right hand's attack point puts its right edge at 406. With origin at its
                // bottom-right corner and angle 0, it is drawn unrotated.
                attackPos = new Vector2(401 - handTex.getRegionWidth() + 5, -200);
                angle = 0;
                originX = handTex.getRegionWidth();
                originY = 0;
            }
            // pos is a separate vector, so lerping it leaves hiddenPos unchanged.
            pos = new Vector2(hiddenPos);
        }

        private void render(SpriteBatch batch){
            if (flipped){
                handTex.flip(true, false);
            }
            batch.draw(handTex, pos.x, pos.y, originX, originY, handTex.getRegionWidth(), handTex.getRegionHeight(), 1, 1,
                    angle);
            if (flipped){
                handTex.flip(true, false);
            }
        }

        public void update(){
            if (!Gdx.input.isTouched()){
                isPressed = false;
            }

            // Lerp movement
            if (isPressed){
                pos.lerp(attackPos, .6f);
            } else {
                pos.lerp(hiddenPos, .3f);
            }

            // Ready means within 5 units on each axis. Lerping at .6 per frame, the left hand's y
            // gap of 70 shrinks to 28, then 11.2, then 4.48, so y counts as ready on the third
            // frame.
            isReadyPos = pos.epsilonEquals(attackPos, 5);
        }

        public void onTouchDown(){
            if (!isPressed){
                // Pressing a hand reports no hit. The hands only drive the charge in Effects.
                isPressed = true;
            }
        }

        public void onTouchUp(){
            if (isPressed){
                isPressed = false;
                // Same rescan of pointers 0–9 as the fists, except that flipped here means the
                // left hand, which looks for a finger left of the midline.
                for (int i = 0; i < 10; i++) {
                    if (flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) < screenWidth*.5f){
                        isPressed = true;
                        return;
                    } else if (!flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth*.5f){
                        isPressed = true;
                        return;
                    }
                }
            }
        }
    }

    private class Explosion{
        private Animation anim;
        private float stateTime;
        private float scale;
        private Vector2 pos;
        private boolean ready;
        private float delay;

        /**
         * explode passes only sizes 1, 2 and 3, which pick the animation and a draw scale of .50,
         * .65 or .80.
         */
        private Explosion(int x , int y, int size, float delay){
            pos = new Vector2(x, y);
            this.delay = delay;
            if (size == 1){ //1 = short
                anim = Assets.getAssets().tien.explosionShort;
                scale = .50f;
            } else if (size == 2){//2 = average
                anim = Assets.getAssets().tien.explosionAverage;
                scale = .65f;
            } else if (size == 3){//3 = long
                anim = Assets.getAssets().tien.explosionLong;
                scale = .80f;
            }
        }

        public void render(SpriteBatch batch){
            if (ready){
                TextureRegion reg = anim.getKeyFrame(stateTime);
                // The draw scales about the region's bottom-left corner, so subtracting half the
                // scaled size centres the frame on pos. For example, a 200-wide region at .8
                // starts 80 left of pos.x and spans 160.
                batch.draw(
                        reg,
                        pos.x - reg.getRegionWidth()*scale*.5f,//position coordinates of center of explosion
                        pos.y - reg.getRegionHeight()*scale*.5f,//position coordinates of center of explosion
                        0, 0,
                        reg.getRegionWidth(), reg.getRegionHeight(),
                        scale, scale,
                        0);
            }
        }

        public void update(float dt){
            stateTime += dt;
            // Nothing is drawn until the delay passes. stateTime then restarts so the animation
            // plays from its first frame.
            if (stateTime > delay && !ready){
                ready = true;//we set ready to true only once
                stateTime = 0;
            }
        }

        public boolean isDone(){
            // isDone stays false before ready, so explosions still waiting on their delay are not
            // pruned.
            return ready && anim.isAnimationFinished(stateTime);
        }
    }
}
