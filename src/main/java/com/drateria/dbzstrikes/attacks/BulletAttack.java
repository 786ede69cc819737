/*
 * Drives a two-handed rapid-fire attack: touching either half of the screen raises that side's
 * hand and spawns a charging Bullet, and lifting the finger launches that hand's charging bullets.
 * The outer class routes touch events by screen half to one of two BulletHand instances and
 * forwards render and update to both. Each hand owns its bullets and removes them once their
 * explosion ends, while sharing the outer charge sound and hit listener. The attack counts as in
 * progress while either hand is raised.
 */
package com.drateria.dbzstrikes.attacks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class BulletAttack implements Attack
{
    private final AttackHitListener hitListener;

    private class BulletHand
    {
        /**
         * upperPos and hiddenPos share handPos's x, so the hand only moves vertically between y
         * -200 when raised and y -300 when lowered.
         */
        private Vector2 handPos, upperPos, hiddenPos;
        private TextureRegion img;
        private boolean flipped;
        private Array<Bullet> bullets;

        private long chargeSoundId;


        boolean handUp;

        private BulletHand( float _xPos, float _yPos, boolean flip )
        {
            handPos = new Vector2( _xPos, _yPos );
            upperPos = new Vector2( _xPos, -200 );
            hiddenPos = new Vector2( _xPos, -300 );
            img = Assets.getAssets().vegeta.bulletHand;
            flipped = flip;
            bullets = new Array<>();
        }

        private void render( SpriteBatch batch )
        {
            // Bullets are drawn first so the hand sprite covers them.
            for( Bullet b : bullets )
            {
                b.render( batch );
            }

            if( flipped )
            {
                // The region is shared, so it is mirrored only for this draw and then restored.
                img.flip( true, false );
                batch.draw( img, handPos.x - (img.getRegionWidth() / 2), handPos.y - (img.getRegionHeight() / 2) );
                img.flip( true, false );
            }
            else
            {
                batch.draw( img, handPos.x  - (img.getRegionWidth() / 2), handPos.y - (img.getRegionHeight() / 2) );
            }
        }

        public void update( float dt )
        {
            if( handUp )
            {
                // lerp closes a fixed fraction of the remaining distance per update: 28% when
                // raising, 18% when lowering.
                handPos.lerp( upperPos, 0.28f );
            }
            else
            {
                handPos.lerp( hiddenPos, 0.18f );
            }


            // With no finger down at all, every charging bullet launches, the hand drops and every
            // instance of the charge sound stops, not only the latest one.
            if( !Gdx.input.isTouched() )
            {
                releaseAllBullets();
                handUp = false;
                chargeSound.stop();
            }

            // Runs backwards so removing the current bullet doesn't skip the next one.
            for( int i = bullets.size - 1; i >= 0; i-- )
            {
                Bullet b = bullets.get( i );
                b.update( dt );

                if( b.disappear() )
                {
                    // remove from array
                    bullets.removeValue( b, false );
                }
            }
        }

        /**
         * Every touch on this side adds another bullet even if the hand is already up, so repeated
         * taps charge several bullets at once; only the newest sound id is kept.
         */
        public void updateTouchDown( )
        {
            if( !handUp )
            {
                handUp = true;
            }

            addBullet( flipped );

            chargeSoundId = chargeSound.play( 0.6f );
        }

        /**
         * Acts only if the hand was up. The hand stays up while another of up to ten pointers
         * still touches this half; otherwise the charging bullets launch and the charge sound from
         * the latest touch stops.
         */
        public void updateTouchUp( )
        {
            if( handUp )
            {
                handUp = false;
            }
            else
            {
                return;
            }

            // keep the hand up while another finger still touches this side
            for( int recheck = 0; recheck < 10; ++recheck )
            {
                if( flipped && Gdx.input.isTouched( recheck ) && Gdx.input.getX( recheck ) > screenWidth * 0.5f )
                {
                    handUp = true;
                    return;
                }

                if( !flipped && Gdx.input.isTouched( recheck ) && Gdx.input.getX( recheck ) < screenWidth * 0.5f )
                {
                    handUp = true;
                    return;
                }
            }

            releaseAllBullets();
            chargeSound.stop( chargeSoundId );
        }



        /**
         * setFlying ignores bullets that are not charging, so bullets already flying or exploding
         * are left as they are.
         */
        private void releaseAllBullets()
        {
            for( Bullet b : bullets )
            {
                b.setFlying();
            }
        }

        private void addBullet( boolean flip )
        {
            // Bullets start at x ±310, y -200, scale 0.4, facing opposite to the hand's own flip
            // flag.
            int x = (flip ? 310 : -310);
            int y = -200;
            Bullet b = new Bullet( x, y, 0.4f, !flip );
            b.setHitListener( hitListener );
            bullets.add( b );
        }

    }

    /**
     * Captured once at construction; all left/right routing compares against half of it.
     */
    private int screenWidth;

    private BulletHand leftHand, rightHand;
    private Sound chargeSound;


    public BulletAttack( AttackHitListener listener )
    {
        hitListener = listener;
        leftHand = new BulletHand( -320, -300, false );
        rightHand = new BulletHand( 320, -300, true );
        screenWidth = Gdx.graphics.getWidth();

        chargeSound = Assets.getAssets().vegeta.bChargeSound;

    }

    @Override
    public void render( SpriteBatch batch )
    {
        leftHand.render( batch );
        rightHand.render( batch );
    }

    @Override
    public void update( float dt )
    {
        leftHand.update( dt );
        rightHand.update( dt );
    }

    @Override
    public void updateTouchDown( float xPixel, float yPixel )
    {
        // A touch exactly on the midline goes to the left hand, e.g. x 540 on a 1080-wide screen.
        if( xPixel > screenWidth * 0.5f )
        {
            rightHand.updateTouchDown();
        }
        else
        {
            leftHand.updateTouchDown();
        }
    }

    @Override
    public void updateTouchUp( float xPixel, float yPixel )
    {
        if( xPixel > screenWidth * 0.5f )
        {
            rightHand.updateTouchUp();
        }
        else
        {
            leftHand.updateTouchUp();
        }
    }

    @Override
    public boolean inProgress()
    {
        // Only the raised flags count, so bullets still flying or exploding after both hands drop
        // do not keep the attack in progress.
        return leftHand.handUp || rightHand.handUp;
    }

    @Override
    public void dispose()
    {

    }
}
