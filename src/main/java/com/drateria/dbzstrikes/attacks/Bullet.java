/*
 * Models one energy shot that grows while charging, flies toward a randomized point once setFlying
 * is called, and on crossing that point reports damage through the hit listener and plays an
 * explosion sized by its launch scale. update must run once per frame to advance the phases, and
 * render draws whichever phase is current. The owner polls disappear after each update and drops
 * the bullet once it returns true. The hit listener must be set before the flight ends, because
 * the explosion step calls it unconditionally.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class Bullet
{
    private enum State { CHARGE, FLY, EXPLODE }

    /**
     * targetPos lies 30 units above (xVar, yVar), so the bullet crosses the yVar line that
     * explode() tests before it would reach its target.
     */
    private Vector2 pos, targetPos;
    /**
     * baseScale records scale at launch and alone decides the explosion size, while scale keeps
     * shrinking in flight.
     */
    private float scale, baseScale;
    private int xVar, yVar;
    private boolean flip;
    private float stateTime;
    private State state;
    private Animation explodeAnim;
    private int originX;
    private AttackHitListener hitListener;


    public Bullet(float _xpos, float _ypos, float _scale, boolean flipped)
    {
        pos = new Vector2(_xpos, _ypos);

        // The horizontal spread is skewed by facing: [-50, 30] when flipped, [-30, 50] otherwise.
        xVar = MathUtils.random(flipped ? -50 : -30, flipped ? 30 : 50);
        yVar = MathUtils.random(-30, 30);

        targetPos = new Vector2(xVar, yVar + 30);

        flip = flipped;
        originX = flipped ? 81 : 45;

        state = State.CHARGE;
        scale = _scale;
    }

    public void setHitListener( AttackHitListener listener )
    {
        hitListener = listener;
    }

    public void render( SpriteBatch batch )
    {
        if( state == State.CHARGE )
        {
            renderCharge( batch );
        }
        else if( state == State.FLY )
        {
            renderFlight( batch );
        }
        else if( state == State.EXPLODE )
        {
            renderExplosion( batch );
        }
    }

    private void renderCharge( SpriteBatch batch )
    {
        TextureRegion curFrame = Assets.getAssets().vegeta.charge.getKeyFrame( stateTime );
        // The sprite is scaled around origin (0,0), so subtracting half the scaled size puts its
        // centre on pos.
        batch.draw( curFrame, pos.x - (curFrame.getRegionWidth() * scale * 0.5f),
                pos.y  - (curFrame.getRegionHeight() * scale * 0.5f), 0, 0,
                curFrame.getRegionWidth(), curFrame.getRegionHeight(), scale, scale, 0 );
    }

    private void renderExplosion( SpriteBatch batch )
    {
        TextureRegion curFrame = explodeAnim.getKeyFrame( stateTime );
        batch.draw( curFrame, pos.x - (curFrame.getRegionWidth() * scale * 0.5f),
                pos.y  - (curFrame.getRegionHeight() * scale * 0.5f), 0, 0,
                curFrame.getRegionWidth(), curFrame.getRegionHeight(), scale, scale, 0 );
    }

    private void renderFlight( SpriteBatch batch )
    {
        TextureRegion curFrame = Assets.getAssets().vegeta.bullet.getKeyFrame( stateTime );
        // The frame comes from shared assets, so it is mirrored only for this draw and flipped
        // back afterwards; otherwise other bullets using the same frame would draw mirrored.
        if( flip )
        {
            curFrame.flip( true, false );
        }

        batch.draw( curFrame, pos.x - (originX * scale), pos.y  - (76 * scale),
                originX, 45, curFrame.getRegionWidth() * scale, curFrame.getRegionHeight() * scale, 1, 1, 0);

        if( flip )
        {
            curFrame.flip( true, false );
        }
    }

    /**
     * The explode test runs before the move, so a bullet that crossed yVar on the previous call
     * explodes now. Flight uses fixed per-call factors rather than dt, so its speed follows the
     * frame rate.
     */
    public void update( float dt )
    {
        if( state == State.CHARGE )
        {
            incrementScale( dt );
        }

        if( explode() && state == State.FLY )
        {
            state = State.EXPLODE;
            stateTime = 0;

            // Damage grows with the square of the current, already shrunk scale; scale 0.5 gives
            // 0.25 × 300 = 75.
            float damage = calculateDamage();

            // The radius is the first bullet frame's width times scale, taken before
            // pickExplodeAnim enlarges scale.
            hitListener.attackHit( damage, AttackHitListener.AttackType.RANGED,
                                   new Circle( pos.x, pos.y, Assets.getAssets().vegeta.bullet.getKeyFrame( 0 ).getRegionWidth() * scale ) );
            pickExplodeAnim();
            Assets.getAssets().vegeta.playExplosion( 0.6f );
        }

        if( state == State.FLY )
        {
            // Each call covers a small fixed fraction of the remaining distance, so the bullet
            // eases in, and it shrinks by 1.3% per call.
            pos.interpolate( targetPos, 0.0034f, Interpolation.exp10Out );
            scale *= 0.987f;
        }

        stateTime += dt;
    }

    private void incrementScale(float dt)
    {
        // Grows 0.3 per second of charging; a bullet starting at 0.4 reaches 0.55 after half a
        // second.
        scale += (dt*0.30f);
    }

    public void setFlying()
    {
        // Only a charging bullet can launch; later calls are ignored, which lets the owner call
        // this on every bullet it holds.
        if( state == State.CHARGE )
        {
            state = State.FLY;
            baseScale = scale;
            Assets.getAssets().vegeta.bShotSound.play( 0.6f );
        }
    }

    private float calculateDamage() { return scale*scale*300; }

    private void pickExplodeAnim()
    {
        // Explosions draw at 1.4 times the flight scale. A launch scale below 0.55 picks the short
        // animation, one strictly between 0.55 and 0.80 the average one at a further 1.05, and any
        // other value the long one at a further 1.1.
        scale *= 1.4f;

        if( baseScale < (0.55f) )
        {
            explodeAnim = Assets.getAssets().vegeta.explosionShort;
        }
        else if( baseScale > (0.55f) && baseScale < (0.80f) )
        {
            scale *= 1.05f;
            explodeAnim = Assets.getAssets().vegeta.explosionAverage;
        }
        else
        {
            scale *= 1.1f;
            explodeAnim = Assets.getAssets().vegeta.explosionLong;
        }
    }

    public boolean explode()
    {
        return (pos.y > yVar);
    }

    /**
     * True only once the explosion animation has finished, and at that point it also stops the
     * explosion sound.
     */
    public boolean disappear()
    {
        boolean retVal = false;

        if( state == State.EXPLODE && explodeAnim.isAnimationFinished( stateTime ) )
        {
            Assets.getAssets().vegeta.stopExplosion();
            retVal = true;
        }

        return retVal;
    }
}
