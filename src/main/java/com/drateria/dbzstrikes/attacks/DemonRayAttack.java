/*
 * Runs a charged ray attack driven by two screen halves. A right-side touch raises the charge
 * hand, and a left-side touch while it is raised starts charging. Once the charge completes, the
 * hand fires a ray that ends in one damage report and a burst of staggered explosions. RayHand
 * holds the state machine (hidden, up, shoot, ending) and the ray's start/full/end sub-phases,
 * while the outer class forwards touches to it, updates and prunes the Explosion list, and draws
 * the explosions beneath the hand. Lifting the left finger, or every finger, cancels a charge, but
 * a fired ray always plays out.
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

public class DemonRayAttack implements Attack
{


    private AttackHitListener hitListener;
    /**
     * Read once when the attack is created; every right/left decision compares against half of it.
     */
    private float screenWidth = Gdx.graphics.getWidth();
    private RayHand rayHand;
    private Array<Explosion> explosions;

    public DemonRayAttack( AttackHitListener listener )
    {
        hitListener = listener;
        rayHand = new RayHand();
        explosions = new Array<>();
    }


    @Override
    public void render( SpriteBatch batch )
    {
        // Explosions are drawn first so the hand and ray appear on top.
        for( Explosion e : explosions )
        {
            e.render( batch );
        }

        rayHand.render( batch );
    }

    @Override
    public void update( float dt )
    {
        // Runs backwards so removing the current explosion doesn't skip the next one.
        for( int i = explosions.size - 1; i >= 0; i-- )
        {
            Explosion e = explosions.get( i );
            e.update( dt );

            if( e.isDone() )
            {
                explosions.removeValue( e, false );
            }
        }

        rayHand.update( dt );
    }

    @Override
    public void updateTouchDown( float xPixel, float yPixel )
    {
        rayHand.onTouchDown( xPixel );
    }

    @Override
    public void updateTouchUp( float xPixel, float yPixel )
    {
        rayHand.onTouchUp( xPixel );
    }

    @Override
    public boolean inProgress()
    {
        // Stays true through raising, charging, shooting and the hand's retreat, and turns false
        // only once RayHand is back in HIDDEN_STATE.
        return (rayHand.state != rayHand.HIDDEN_STATE);
    }

    @Override
    public void dispose()
    {

    }

    /**
     * Runs once per shot, when the full-ray phase ends. Damage is a random whole number from 130
     * to 230 inclusive, reported with no hit area.
     */
    private void explode()
    {
        Assets.getAssets().piccolo.gExplodeSound.play( 1 );
        hitListener.attackHit( MathUtils.random( 130, 230 ), AttackHitListener.AttackType.RANGED, null );
        // Start delays of 0, 0.2, 0.4, 0.9 and 1 second: the two large explosions cluster near the
        // centre, and the medium and small ones spread wider.
        explosions.add( new Explosion( MathUtils.random(-30, 30), MathUtils.random( -50,50 ) + 30, 3, 0f ) );
        explosions.add( new Explosion( MathUtils.random(-30, 30), MathUtils.random( -50,50 ) + 30, 3, 0.2f ) );
        explosions.add( new Explosion( MathUtils.random(-70, 70), MathUtils.random( -50,50 ), 2, 0.4f ) );
        explosions.add( new Explosion( MathUtils.random(-70, 70), MathUtils.random( -50,50 ), 1, 0.9f ) );
        explosions.add( new Explosion( MathUtils.random(-70, 70), MathUtils.random( -50,50 ), 1, 1f ) );
    }

    /**
     * One explosion sprite that waits out its delay, then plays its animation once; the outer
     * update removes it when isDone turns true.
     */
    private class Explosion
    {
        private Vector2 pos;
        private float delay;
        private Animation anim;
        private float scale;
        private float stateTime;
        private boolean ready;

        private Explosion( int x, int y, int size, float delay )
        {
            // The position is shifted 30 units right of the requested x. size picks both the
            // animation and its draw scale, and only 1, 2 or 3 assign an animation.
            pos = new Vector2( x + 30, y );
            this.delay = delay;

            if( size == 1 )
            {
                anim = Assets.getAssets().piccolo.explosionShort;
                scale = 0.5f;
            }
            else if( size == 2 )
            {
                anim = Assets.getAssets().piccolo.explosionAverage;
                scale = 0.65f;
            }
            else if( size == 3 )
            {
                anim = Assets.getAssets().piccolo.explosionLong;
                scale = 0.8f;
            }
        }

        public void render( SpriteBatch batch )
        {
            // Nothing is drawn during the delay.
            if( ready )
            {
                TextureRegion curFrame = anim.getKeyFrame( stateTime );
                batch.draw( curFrame, pos.x - (curFrame.getRegionWidth() * scale * 0.5f),
                            pos.y - (curFrame.getRegionHeight() * scale * 0.5f), 0, 0,
                            curFrame.getRegionWidth(), curFrame.getRegionHeight(), scale, scale, 0);
            }
        }

        public void update( float dt )
        {
            stateTime += dt;

            // stateTime first counts the delay and is then reset, so the animation starts from its
            // first frame; with delay 0.4 playback begins about 0.4 s after the explosion was
            // added.
            if( stateTime > delay && !ready )
            {
                ready = true;
                stateTime = 0;
            }
        }

        public boolean isDone()
        {
            // Requiring ready keeps a delayed explosion from counting as finished before it has
            // started.
            return ready && anim.isAnimationFinished( stateTime );
        }
    }

    private class RayHand
    {
        /**
         * Plain instance ints used as state codes: HIDDEN goes to UP on a right touch, UP to SHOOT
         * when the charge completes, SHOOT to ENDING after the end animation, and ENDING to HIDDEN
         * once the shoot hand has slid away.
         */
        int HIDDEN_STATE		= 0;
        int UP_STATE			= 1;
        int SHOOT_STATE			= 2;
        int ENDING_STATE 		= 3;

        /**
         * Phase of a sine pulse for the glows, advanced 0.8 per second and reset when a charge or
         * a shot starts, so the glow starts transparent and peaks about 1.96 s later (π/2 ÷ 0.8).
         */
        private float glowAlphaFunc = 0;

        int state;

        private boolean isCharging;

        private TextureRegion 	chargeReg;
        private TextureRegion 	shootReg;
        private Vector2 		upperChargePos;
        private Vector2			hiddenChargePos;
        private Vector2 		currentChargePos;
        private Vector2 		shootingShootPos;
        private Vector2 		hiddenShootPos;
        private Vector2 		currentShootPos;

        private Animation 		yellowSparks;
        private Animation 		blueSparks;
        private TextureRegion 	strikeGlow;
        private Animation 		rayStartAnim;
        private Animation 		rayFullAnim;
        private Animation 		rayEndAnim;
        /**
         * sparkSize scales the spark and glow sprites and doubles as the charge meter: it starts
         * at 0.6 and the shot fires once it passes 1.6.
         */
        private float 			sparkSize;
        private float 			stateTime;

        /**
         * Seconds the full ray animation plays before the end phase and the explosions.
         */
        float FULL_RAY_LENGTH = 2;

        /**
         * Sub-phase of the ray while in SHOOT_STATE: start animation, then full ray, then end
         * animation.
         */
        int 					rayState = 0;
        int						RAY_START_STATE	= 0;
        int						RAY_FULL_STATE	= 1;
        int 					RAY_END_STATE 	= 2;
        /**
         * Alpha of the glow drawn over the shoot hand; held at 1 until the end phase, then faded
         * to 0 over one second.
         */
        float 					glowEndingAlpha = 1;

        public RayHand()
        {
            state = HIDDEN_STATE;
            chargeReg = Assets.getAssets().piccolo.rayChargeHand;
            shootReg = Assets.getAssets().piccolo.rayShootHand;
            yellowSparks = Assets.getAssets().piccolo.yellowSparks;
            blueSparks = Assets.getAssets().piccolo.blueSparks;
            strikeGlow = Assets.getAssets().piccolo.strikeGlow;
            rayStartAnim = Assets.getAssets().piccolo.rayStartAnim;
            rayFullAnim = Assets.getAssets().piccolo.rayFullAnim;
            rayEndAnim = Assets.getAssets().piccolo.rayEndAnim;

            upperChargePos = new Vector2( 0, -241 );
            // Each hidden position sits one region height below the raised one, so a hidden hand's
            // top edge lies where its bottom edge is when raised; the shoot hand hides 20 units
            // lower still.
            hiddenChargePos = new Vector2( 0, -241 - chargeReg.getRegionHeight() );
            currentChargePos = new Vector2( hiddenChargePos );

            shootingShootPos = new Vector2( 100, -241 );
            hiddenShootPos = new Vector2( 100, -261 - shootReg.getRegionHeight() );
            currentShootPos = new Vector2( shootingShootPos );
        }

        public void render( SpriteBatch batch )
        {
            // The charge hand is drawn only in the hidden and up states; once shooting, only the
            // ray and the shoot hand are drawn.
            if( state == SHOOT_STATE || state == ENDING_STATE )
            {
                renderShootState( batch );
            }
            else
            {
                // draw the charge hand
                batch.draw( chargeReg, currentChargePos.x , currentChargePos.y );

               // draw inner sparks
                if( isCharging )
                {
                    TextureRegion curYellowSpark = yellowSparks.getKeyFrame( stateTime );

                    batch.setColor( 1, 1, 1, MathUtils.sin( glowAlphaFunc ) );
                    TextureRegion glowReg = Assets.getAssets().piccolo.glow;
                    // Every spark layer is centred on (40, 0) and sized from the current yellow
                    // frame times sparkSize, so glow, blue and yellow sparks overlap exactly.
                    float glowX = (30 + 10) - (curYellowSpark.getRegionWidth() * sparkSize * 0.5f);
                    float glowY = 0 - (curYellowSpark.getRegionHeight() * sparkSize * 0.5f);
                    float glowW = curYellowSpark.getRegionWidth() * sparkSize;
                    float glowH = curYellowSpark.getRegionHeight() * sparkSize;
                    batch.draw( glowReg, glowX, glowY, glowW, glowH );

                    batch.setColor( 1,1,1, 0.8f );
                    // Blue sparks appear once sparkSize passes 0.65, about 0.25 s into a charge
                    // (0.6 + 0.2 × 0.25).
                    if( sparkSize > 0.65f )
                    {
                        // we add the stable blue sparks and then the yellow sparks on top.
                        TextureRegion curBlueSpark = blueSparks.getKeyFrame( stateTime );
                        float blueX = (30 + 10) - (curYellowSpark.getRegionWidth() * sparkSize * 0.5f);
                        float blueY = 0 - (curYellowSpark.getRegionHeight() * sparkSize * 0.5f);
                        float blueW = curYellowSpark.getRegionWidth() * sparkSize;
                        float blueH = curYellowSpark.getRegionHeight() * sparkSize;
                        batch.draw( curBlueSpark, blueX, blueY, blueW, blueH );
                    }
                    float x = (30 + 10) - (curYellowSpark.getRegionWidth() * sparkSize * 0.5f);
                    float y = 0 - (curYellowSpark.getRegionHeight() * sparkSize * 0.5f);
                    float w = curYellowSpark.getRegionWidth() * sparkSize;
                    float h = curYellowSpark.getRegionHeight() * sparkSize;
                    batch.draw( curYellowSpark, x, y, w, h );
                    // Resets to opaque white because the batch colour carries over into later
                    // draws.
                    batch.setColor( 1,1,1, 1 );
                }
            }


        }

        private void renderShootState( SpriteBatch batch )
        {
            TextureRegion rayReg=null;

            if( rayState == RAY_START_STATE )
            {
                rayReg = rayStartAnim.getKeyFrame(stateTime);
            }
            else if( rayState == RAY_FULL_STATE )
            {
                rayReg = rayFullAnim.getKeyFrame(stateTime);
            }
            else if( rayState == RAY_END_STATE )
            {
                rayReg = rayEndAnim.getKeyFrame(stateTime);
            }

            // Places the ray frame so its right edge sits 45 units right of the shoot hand's x, so
            // the ray extends left from there.
            batch.draw( rayReg, (currentShootPos.x - rayReg.getRegionWidth()) + 45, currentShootPos.y + 105 );

            // The pulsing glow shows while the ray starts and runs at full length, and is dropped
            // for the end animation.
            if( rayState != RAY_END_STATE )
            {
                batch.setColor( 1, 1, 1, MathUtils.sin( glowAlphaFunc ) );
                batch.draw( strikeGlow, (currentShootPos.x + 10) - (strikeGlow.getRegionWidth()/2), (currentShootPos.y + 145) - (strikeGlow.getRegionHeight()/2) );
                batch.setColor( 1,1,1,1 );
            }

            // draw shoot hand last
            batch.draw( shootReg, currentShootPos.x, currentShootPos.y );

            // A second glow at the same centre, drawn at glowEndingAlpha: fully opaque until the
            // end phase, then fading out.
            batch.setColor( 1,1,1,glowEndingAlpha );
            batch.draw( strikeGlow, (currentShootPos.x + 10) - (strikeGlow.getRegionWidth()/2), (currentShootPos.y + 145) - (strikeGlow.getRegionHeight()/2) );
            batch.setColor( 1,1,1,1 );
        }


        /**
         * Hand movement uses fixed lerp factors per call, while charge growth and timers use dt.
         */
        public void update( float dt )
        {
            if( state == HIDDEN_STATE )
            {
                currentChargePos.lerp( hiddenChargePos, 0.18f );
                // Snapping the shoot hand back to its firing spot makes it appear in place at the
                // next shot.
                currentShootPos.set( shootingShootPos );
            }
            else if( state == UP_STATE )
            {
                // check for hand up state
                glowEndingAlpha = 1;
                currentChargePos.lerp( upperChargePos, 0.28f );

                if( isCharging )
                {
                    // Rising 0.2 per second from 0.6, an unbroken charge fires after 5 seconds.
                    sparkSize += dt*0.2f;

                    if( sparkSize > 1.6f )
                    {
                        // The shot uses up the charge, so the next ray needs a new left tap.
                        state = SHOOT_STATE;
                        isCharging = false;
                        stateTime = 0;
                        glowAlphaFunc = 0;
                        rayState = RAY_START_STATE;
                        Assets.getAssets().piccolo.rayShootSound.play( 0.8f );
                    }
                }
            }
            else if( state == SHOOT_STATE )
            {
                currentChargePos.set( hiddenChargePos );
                // Each sub-phase change resets stateTime so the next animation starts at its first
                // frame; stateTime then gets this call's dt at the end of update.
                if( rayState == RAY_START_STATE && rayStartAnim.isAnimationFinished( stateTime ) )
                {
                    rayState = RAY_FULL_STATE;
                    stateTime = 0;
                }

                // explode() runs only once because rayState leaves RAY_FULL_STATE in the same
                // step.
                if( rayState == RAY_FULL_STATE && stateTime > FULL_RAY_LENGTH )
                {
                    stateTime = 0;
                    rayState = RAY_END_STATE;
                    explode();
                }



                if( rayState == RAY_END_STATE )
                {
                    // Fades at one unit per second, clamped so it never drops below 0.
                    glowEndingAlpha -= dt;
                    glowEndingAlpha = MathUtils.clamp( glowEndingAlpha, 0, 1);
                }

                if( rayState == RAY_END_STATE && rayEndAnim.isAnimationFinished( stateTime ) )
                {
                    state = ENDING_STATE;
                }



            }
            else if( state == ENDING_STATE )
            {
                currentShootPos.lerp( hiddenShootPos, 0.18f );
                // Ends the retreat once the hand is within 20 units of its hidden spot on both
                // axes, since lerp alone only approaches the target.
                if( currentShootPos.epsilonEquals( hiddenShootPos, 20 ) )
                {
                    state = HIDDEN_STATE;
                }
            }

            // check for touchup state
            if( !Gdx.input.isTouched() && (state == UP_STATE || state == HIDDEN_STATE) )
            {
               // With no finger down, a raised hand drops and any charge is cancelled; SHOOT and
               // ENDING are left alone so a fired ray plays out.
               state = HIDDEN_STATE;
               isCharging = false;
            }

            stateTime += dt;
            glowAlphaFunc += dt*0.8f;
        }

        /**
         * On the right half this raises the hand, but only from HIDDEN_STATE, so touches during a
         * shot or a retreat are ignored. A touch on the left half, including the exact midline,
         * starts a charge only when the hand is up and not already charging, restarting sparkSize
         * at 0.6 and both timers.
         */
        public void onTouchDown( float x )
        {
            if( x > screenWidth / 2 )
            {
                // touched right side, charge hand
                if( state == HIDDEN_STATE )
                {
                    state = UP_STATE;
                }
            }
            else
            {
                if( state == UP_STATE && !isCharging )
                {
                    Assets.getAssets().piccolo.rayChargeSound.play( 0.7f );
                    isCharging = true;
                    sparkSize = 0.6f;
                    stateTime = 0;
                    glowAlphaFunc = 0;
                }
            }
        }

        /**
         * Lifting a right-side finger lowers the hand unless another of up to ten pointers still
         * touches the right half, and lowering cancels the charge and its sound. Lifting any
         * left-side finger cancels a charge in progress, so the shot needs the left finger held
         * for the full 5 seconds.
         */
        public void onTouchUp( float x )
        {
            if( x > screenWidth / 2 )
            {
                if( state == UP_STATE )
                {
                    state = HIDDEN_STATE;

                    for( int pt = 0; pt < 10; ++pt )
                    {
                        if( Gdx.input.isTouched( pt ) && Gdx.input.getX( pt ) > screenWidth * 0.5f )
                        {
                            state = UP_STATE;
                            return;
                        }
                    }

                    if( state == HIDDEN_STATE )
                    {
                        isCharging = false;
                        Assets.getAssets().piccolo.rayChargeSound.stop();
                    }
                }
            }
            else
            {
                // stop the charge sound
                if( isCharging )
                {
                    isCharging = false;
                    Assets.getAssets().piccolo.rayChargeSound.stop();
                }
            }
        }
    }


}
