/*
 * Runs a two-fist melee attack in which a touch on each half of the screen raises the matching
 * fist, and every fresh raise rolls a hit or miss that goes to the hit listener with a sound.
 * Touch events choose the fist by comparing x with half the screen width. update eases each fist
 * toward its raised or hidden point, and render draws both fists from one shared texture region,
 * mirrored for the right fist. setXY and setTransY move the fists after construction.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.util.AttackHitListener;

/**
 * Class that deals with the fists that control Satan's attack.
 */
public class KickAttackSatan implements Attack{
    /**
     * Damage for a landed punch is a float drawn between these two bounds, for example 9.37 with
     * the defaults 6 and 12.
     */
    public float minDamage = 6;
    public float maxDamage = 12;
    private final AttackHitListener hitListener;
    private Fist leftFist;
    private Fist rightFist;
    /**
     * Cached once at construction. Touch routing and the finger rescan in Fist.onTouchUp both use
     * this width.
     */
    private int screenWidth;

    public KickAttackSatan(AttackHitListener hitListener,TextureRegion fistImg) {
        this.hitListener = hitListener;
        screenWidth = Gdx.graphics.getWidth();
        // The fist's pos is its centre, because Fist.render subtracts half the region size. Only
        // the right fist is flipped.
        leftFist = new Fist(-565, -430, false,fistImg);
        rightFist = new Fist(565, -430, true,fistImg);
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
        // A touch exactly on the midline goes to the left fist. For example, with a width of 1000,
        // x=500 goes left.
        if (x > screenWidth *.5f){
            rightFist.onTouchDown();
        }else {
            leftFist.onTouchDown();
        }
    }

    @Override
    public void updateTouchUp(float x, float y) {
        if (x > screenWidth *.5f){
            rightFist.onTouchUp();
        }else {
            leftFist.onTouchUp();
        }

    }

    @Override
    public boolean inProgress() {
        // Reads the package-visible handUp flag of each fist.
        return leftFist.handUp || rightFist.handUp;
    }

    @Override
    public void dispose() {

    }

    public void  setXY(float x,float y){
        leftFist.setPos(x, y);
        // x is mirrored, so setXY(-565, y) puts the left fist at -565 and the right fist at 565.
        rightFist.setPos(-x, y);
    }

    public void setTransY(float upperY, float lowerY){
        leftFist.setTransY(upperY, lowerY);
        rightFist.setTransY(upperY, lowerY);
    }

    public void setSounds(Sound hitSound, Sound missSound){
        leftFist.setSounds(hitSound, missSound);
        rightFist.setSounds(hitSound, missSound);
    }

    private class Fist{
        boolean handUp;
        private float angle = 0;
        private TextureRegion img;
        private Vector2 pos, hiddenPos, upperPos;
        private boolean flipped;
        Sound hit, miss;

        private Fist(int x, int y,boolean flip,TextureRegion img) {
            pos = new Vector2(x, y);
            // The raised point sits 185 units closer to the centre, so the left fist goes to -380
            // and the right fist to 380, both at y -105. The hidden point keeps x and drops to
            // -455.
            upperPos = new Vector2(x + (flip ? -185 : 185), -105);
            hiddenPos = new Vector2(x, -455);
            this.img = img;
            flipped = flip;
        }

        private void render(SpriteBatch batch){
            if (flipped){
                // Both fists share one TextureRegion, so it is flipped in place for the draw and
                // flipped back afterwards, leaving it unflipped for the other fist.
                img.flip(true, false);
            }
            // Rotation is about the region's bottom-left corner, and the angle is negated for the
            // left fist so the two tilts mirror each other.
            batch.draw(
                    img,
                    pos.x - img.getRegionWidth()/2,
                    pos.y - img.getRegionHeight()/2,
                    0, 0,
                    img.getRegionWidth(), img.getRegionHeight(),
                    1, 1,
                    flipped ? angle : -angle
            );
            if (flipped){
                img.flip(true, false);
            }
        }

        public void update(float dt){
            // With no finger down anywhere, the fist drops even if a touch-up event never reached
            // it.
            if (!Gdx.input.isTouched()){
                handUp = false;
            }
            // Lerp movement
            if (handUp){
                // The lerp factor is applied per frame and is not scaled by dt, so each frame
                // covers 60% of the remaining gap going up and 40% going down.
                pos.lerp(upperPos, .6f);
            } else {
                pos.lerp(hiddenPos,.4f);
            }
        }

        public void onTouchDown(){
            // Only one roll per raise. Tapping again while the fist is still up does nothing.
            if (!handUp){
                // The integer overload is inclusive, so the tilt is a whole 0 to 20 degrees.
                angle = MathUtils.random(0,20);
                handUp = true;
                // The roll is a float from 0 to 1, so about three punches in four land. hit and
                // miss play unchecked, so setSounds must run before the first touch.
                if (MathUtils.random(0f, 1f) > .25f)
                {
                    hitListener.attackHit(MathUtils.random(minDamage, maxDamage), AttackHitListener.AttackType.MELEE,null);
                    hit.play(0.6f);
                } else
                {
                    // A miss is still reported, with 0 damage.
                    hitListener.attackHit(0, AttackHitListener.AttackType.MELEE,null);
                    miss.play(0.6f);
                }
            }
        }

        public void onTouchUp(){
            if (handUp){
                handUp = false;
                // After a release, pointers 0–9 are scanned for a finger still on this fist's
                // half. If one is found, the fist stays up without a new roll. A finger exactly on
                // the midline keeps neither fist up.
                for (int i = 0; i < 10 ; i++) {
                    if (flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) > screenWidth*.5f){
                        handUp = true;
                        return;
                    } else if (!flipped && Gdx.input.isTouched(i) && Gdx.input.getX(i) < screenWidth*.5f){
                        handUp = true;
                        return;
                    }
                }
            }
        }

        public void setPos(float x, float y) {
            pos.set(x, y);
        }

        public void setTransY(float upperY, float lowerY){
            // Only the y values change. Each fist keeps its own x for the raised and hidden
            // points.
            upperPos.set(upperPos.x, upperY);
            hiddenPos.set(hiddenPos.x, lowerY);
        }

        public void setSounds(Sound soundHit, Sound soundMiss){
            hit = soundHit;
            miss = soundMiss;
        }
    }
}
