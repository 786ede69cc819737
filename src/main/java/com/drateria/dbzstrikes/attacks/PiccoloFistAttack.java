package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class PiccoloFistAttack implements Attack {
    private int screenWidth;
    private PiccoloFist leftFist;
    private PiccoloFist rightFist;

    private final AttackHitListener hitListener;

    public PiccoloFistAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();
        //-- We create a fist to show image on left of screen and one on right
        leftFist = new PiccoloFist(-450, true);
        // Positions are bottom-left corners, which is why the x values are unequal.
        rightFist = new PiccoloFist(130, false);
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
        if (x > screenWidth*.5f){
            rightFist.onTouchDown();
        } else {
            leftFist.onTouchDown();
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x > screenWidth*.5f){
            rightFist.onTouchUp();
        } else {
            leftFist.onTouchUp();
        }
    }

    @Override
    public boolean inProgress() {
        return leftFist.isPressed || rightFist.isPressed;
    }

    @Override
    public void dispose() {
    }

    private class PiccoloFist{
        private final static int NEUTRAL = 0;
        private final static int ANIMATE = 1;

        private Vector2 pos, upperPos, hiddenPos;
        private Animation extAnim;
        private float stateTime;
        private int state = NEUTRAL;
        private boolean isPressed;
        private boolean flipped;
        private boolean isUpperPos;

        public PiccoloFist(int x, boolean flip) {
            // The raised position is 75 units toward the centre and 260 above the hidden y: x -375
            // for the left fist, 55 for the right.
            upperPos = new Vector2(x + (flip ? 75 : -75), -241);
            hiddenPos = new Vector2(x, -501);
            pos = new Vector2(hiddenPos);
            flipped = flip;
            extAnim = Assets.getAssets().piccolo.armExtendAnim;
        }

        private void render(SpriteBatch batch){

            TextureRegion reg = pickRegion();
            if (flipped){
                reg.flip(true, false);
            }
            //leftHand and RightHand get drawn from bottom left
            batch.draw(reg, pos.x, pos.y);
            if (flipped){
                reg.flip(true, false);
            }
        }

        /**
         * This method helps us select an animation or the neutral state of our arm
         * @return TextureRegion
         */
        private TextureRegion pickRegion(){
            TextureRegion reg = null;
            if (state == NEUTRAL){
                // The first frame of the extend animation doubles as the resting arm.
                reg = extAnim.getKeyFrame(0);
            } else if (state == ANIMATE){
                reg = extAnim.getKeyFrame(stateTime);
            }
            return reg;
        }


        private void update(float dt){
            // isUpperPos holds the previous update's result, so an extension is cancelled once the
            // fist leaves the top.
            if(!isUpperPos){
                state = NEUTRAL;
            }
            stateTime += dt;
            if (extAnim.isAnimationFinished(stateTime)){
                state = NEUTRAL;
            }
            if (isPressed){
                // The factor applies per call. The 260-unit rise shrinks to 52, 10.4, 2.08, then
                // 0.42, so isUpperPos turns true on the fourth update.
                pos.lerp(upperPos, .8f);
            } else {
                pos.lerp(hiddenPos, .6f);
            }

            if (pos.epsilonEquals(upperPos, 1)){
                isUpperPos = true;
            }else{
                isUpperPos = false;
            }

            // With no pointer down, the fist drops even if no touch-up reached it.
            if (!Gdx.input.isTouched()) {
                isPressed = false;
            }
        }

        public void onTouchDown(){
            //--If not pressed this method was called for first touch
            if (!isPressed){
                isPressed = true;
                hit(AttackHitListener.AttackType.MELEE);
                //--If it is pressed and the fist is already up then the method was called during extension
            } else if (isPressed && isUpperPos){
                // Each extra tap while the fist is at the top restarts the extend animation and
                // rolls a RANGED hit.
                stateTime = 0;
                state = ANIMATE;
                hit(AttackHitListener.AttackType.RANGED);
            }
        }

        public void onTouchUp(){
            if (isPressed){
                isPressed = false;
                // The fist stays pressed while any of the first 10 pointers remains on its half.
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

        /**
         * Method that happens when we touch the screen. We calculate a chance of
         * hitting our opponent.
         * We choose a number from 0 to 1. If it is above 0.25 we calculate damage from
         * 6 to 8 otherwise we deal no damage.
         * @param attackType type of the attack reported to the listener
         */
        private void hit(AttackHitListener.AttackType attackType){
            // The roll is a float from 0 to 1, so about three taps in four hit. Damage is a whole
            // 6, 7 or 8, and a miss still reports 0.
            if (MathUtils.random(0f, 1f) > 0.25f)
            {
                hitListener.attackHit(MathUtils.random(6, 8), attackType,null);
                Assets.getAssets().piccolo.hit.play(0.6f);
            } else
            {
                hitListener.attackHit(0, attackType,null);
                Assets.getAssets().piccolo.miss.play(0.6f);
            }
        }
    }
}
