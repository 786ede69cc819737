/*
 * Splits the screen into four quadrants, each driving one fist. A touch in a quadrant raises its
 * fist and rolls a hit or a miss, which is reported to the AttackHitListener. A lift lowers the
 * fist unless another pointer still holds that quadrant. The owner forwards touch coordinates to
 * updateTouchDown and updateTouchUp, calls update each frame to slide every fist toward its raised
 * or hidden spot, then calls render. The screen size and the listener live on the outer instance,
 * and the inner fists read both.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class QuadFistsAttack implements Attack{

    private BottomFist bottomLeft;
    private BottomFist bottomRight;
    private UpperFist upperLeft;
    private UpperFist upperRight;
    /**
     * Read once in the constructor and used by every quadrant test, including the ones inside the
     * inner fists.
     */
    private int screenWidth, screenHeight;
    private final AttackHitListener hitListener;

    public QuadFistsAttack(AttackHitListener hitListener) {
        this.hitListener = hitListener;

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // The boolean selects the right-hand, mirrored fist; false is the left one.
        bottomLeft = new BottomFist(false);
        bottomRight = new BottomFist(true);
        upperLeft = new UpperFist(false);
        upperRight = new UpperFist(true);
    }

    public void render(SpriteBatch batch){
        bottomLeft.render(batch);
        bottomRight.render(batch);
        upperLeft.render(batch);
        upperRight.render(batch);
    }

    /**
     * dt is not passed on: each fist moves a fixed fraction of its remaining distance per call, so
     * the motion is counted per frame.
     */
    public void update(float dt){
        bottomLeft.update();
        bottomRight.update();
        upperLeft.update();
        upperRight.update();
    }

    /**
     * libGDX touch y grows downward, so a y above half the height is the lower half of the screen
     * and selects a bottom fist. Every comparison is strict, so a touch exactly on a midline
     * raises nothing. Example on an 800x480 screen: (600, 400) raises bottomRight.
     */
    public void updateTouchDown(float x, float y) {
        if (x > screenWidth * 0.5f && y > screenHeight * 0.5f)
            bottomRight.onTouchDown();

        if (x < screenWidth * 0.5f && y > screenHeight * 0.5f)
            bottomLeft.onTouchDown();

        if (x > screenWidth * 0.5f && y < screenHeight * 0.5f)
            upperRight.onTouchDown();

        if (x < screenWidth * 0.5f && y < screenHeight * 0.5f)
            upperLeft.onTouchDown();
    }

    /**
     * Uses the same quadrant split as updateTouchDown; the fist itself checks for other pointers
     * before it lowers.
     */
    public void updateTouchUp(float x, float y) {
        if (x > screenWidth * 0.5f && y > screenHeight * 0.5f)
            bottomRight.onTouchUp();

        if (x < screenWidth * 0.5f && y > screenHeight * 0.5f)
            bottomLeft.onTouchUp();

        if (x > screenWidth * 0.5f && y < screenHeight * 0.5f)
            upperRight.onTouchUp();

        if (x < screenWidth * 0.5f && y < screenHeight * 0.5f)
            upperLeft.onTouchUp();
    }

    /**
     * True while any of the four fists is raised.
     */
    public boolean inProgress() {
        return (bottomLeft.handUp || bottomRight.handUp || upperLeft.handUp || upperRight.handUp);
    }

    public void dispose(){

    }

    private class BottomFist{

        /**
         * Read by inProgress; set by onTouchDown and cleared by onTouchUp, or by update when
         * nothing touches the screen.
         */
        boolean handUp;

        private TextureRegion img;
        private Vector2 upperPos, hiddenPos, pos;
        private boolean flipped;

        public BottomFist(boolean flip) {
            img = Assets.getAssets().tien.bottomFistTex;

            if (flip) {
                // The left fist's left edge sits at -401 and the flipped fist's right edge at 401,
                // mirrored about x = 0. The hidden spots are 150 further out and a full region
                // height lower, so the fist slides up diagonally from below.
                upperPos = new Vector2(401 - img.getRegionWidth(), -241);
                hiddenPos = new Vector2(551 - img.getRegionWidth(), -241-img.getRegionHeight());
            } else {
                upperPos = new Vector2(-401, -241);
                hiddenPos = new Vector2(-551, -241-img.getRegionHeight());
            }

            // A copy, so lerping pos never moves hiddenPos.
            pos = new Vector2(hiddenPos);

            flipped = flip;
        }

        private void render(SpriteBatch batch){

            // The region comes from the shared Assets object, so it is flipped back after drawing;
            // otherwise every later draw of it, including the other fist's, would be mirrored.
            if (flipped)
                img.flip(true, false);

            batch.draw(img, pos.x, pos.y);

            if (flipped)
                img.flip(true, false);
        }

        public void update(){
            // Lowers the fist even if no touch-up reached it once every pointer is lifted.
            if (!Gdx.input.isTouched())
                handUp = false;

            if (handUp) {
                // Each call covers 80% of the gap: a gap of 150 shrinks to 30, then 6. Lowering at
                // 60% per call is slower.
                pos.lerp(upperPos, 0.8f);
            } else {
                pos.lerp(hiddenPos, 0.6f);
            }
        }

        public void onTouchDown(){
            // Gives one scored roll per raise; another finger in the same quadrant while the fist
            // is up does nothing.
            if (!handUp){
                handUp = true;
                // The roll is a float from 0 to 1, so this branch runs three times in four. Damage
                // is a whole number from 3 to 6. A miss still reports 0 damage, and both pass a
                // null circle.
                if (MathUtils.random(0f, 1f) > 0.25f){
                    hitListener.attackHit(MathUtils.random(3, 6), AttackHitListener.AttackType.MELEE, null);
                    Assets.getAssets().tien.hit.play(0.6f);
                }
                else {
                    hitListener.attackHit(0, AttackHitListener.AttackType.MELEE, null);
                    Assets.getAssets().tien.miss.play(0.6f);
                }
            }
        }

        public void onTouchUp(){
            if (handUp){
                handUp = false;
                // Keep the fist up while another pointer still touches this quadrant
                for (int i=0; i<10; i++){
                    // Pointers 0 to 9 are polled, using the same lower-half test as
                    // updateTouchDown for this fist's side.
                    if (flipped && Gdx.input.isTouched(i)
                            && Gdx.input.getX(i) > screenWidth * 0.5f
                            && Gdx.input.getY(i) > screenHeight * 0.5f){
                        handUp = true;
                        return;
                    }
                    else if (!flipped && Gdx.input.isTouched(i)
                            && Gdx.input.getX(i) < screenWidth * 0.5f
                            && Gdx.input.getY(i) > screenHeight * 0.5f){
                        handUp = true;
                        return;
                    }
                }
            }
        }
    }

    private class UpperFist {

        private TextureRegion img;
        private Vector2 upperPos, hiddenPos, pos;
        /**
         * Rotation pivot at the fist's outer bottom corner: the region width for the flipped fist,
         * 0 for the left one.
         */
        private float originX, originY;
        private float angle;
        private boolean flipped;
        boolean handUp;

        public UpperFist(boolean flipped) {
            this.flipped = flipped;

            img = Assets.getAssets().tien.upperFistTex;

            if (flipped) {
                // Raised, the right fist's right edge is at 416 and the left fist's left edge at
                // -416. Hidden, the right fist's left edge is at 411 and the left fist's right
                // edge at -411.
                upperPos = new Vector2(401 - img.getRegionWidth() + 15, -50);
                hiddenPos = new Vector2(411, -160);
                originX = img.getRegionWidth();
                originY = 0;
            } else {
                upperPos = new Vector2(-416, -50);
                hiddenPos = new Vector2(-401 - img.getRegionWidth() - 10, -160);
                originX = 0;
                originY = 0;
            }

            pos = new Vector2(hiddenPos);
        }

        private void render(SpriteBatch batch){

            if (flipped)
                img.flip(true, false);

            // Rotates by angle about (originX, originY) at scale 1.
            batch.draw(img, pos.x, pos.y, originX, originY,
                    img.getRegionWidth(), img.getRegionHeight(), 1, 1, angle);

            if (flipped)
                img.flip(true, false);
        }

        public void update(){
            if (!Gdx.input.isTouched())
                handUp = false;

            if (handUp) {
                pos.lerp(upperPos, 0.8f);
            } else {
                pos.lerp(hiddenPos, 0.6f);
            }
        }

        public void onTouchDown(){
            if (!handUp){
                // Whole degrees from -5 to 5, picked once per raise so each punch tilts
                // differently. The hit roll below works as in BottomFist.
                angle = MathUtils.random(-5, 5);
                handUp = true;
                if (MathUtils.random(0f, 1f) > 0.25f){
                    hitListener.attackHit(MathUtils.random(3, 6), AttackHitListener.AttackType.MELEE, null);
                    Assets.getAssets().tien.hit.play(0.6f);
                }
                else {
                    hitListener.attackHit(0, AttackHitListener.AttackType.MELEE, null);
                    Assets.getAssets().tien.miss.play(0.6f);
                }
            }
        }

        public void onTouchUp(){
            if (handUp){
                handUp = false;
                // Keep the fist up while another pointer still touches this quadrant
                for (int i=0; i<10; i++){
                    // Same recovery as BottomFist.onTouchUp, but it matches the upper half, where
                    // y is below half the height.
                    if (flipped && Gdx.input.isTouched(i)
                            && Gdx.input.getX(i) > screenWidth * 0.5f
                            && Gdx.input.getY(i) < screenHeight * 0.5f){
                        handUp = true;
                        return;
                    }
                    else if (!flipped && Gdx.input.isTouched(i)
                            && Gdx.input.getX(i) < screenWidth * 0.5f
                            && Gdx.input.getY(i) < screenHeight * 0.5f){
                        handUp = true;
                        return;
                    }
                }
            }
        }
    }
}
