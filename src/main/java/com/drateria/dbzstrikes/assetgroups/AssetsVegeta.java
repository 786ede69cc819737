/*
 * Gathers Vegeta's attack graphics and sounds into public fields in one constructor pass. Textures
 * and animations come from two texture atlases, and sounds come from an AssetManager that must
 * already have loaded each listed file. Attack code reads these fields, for example through
 * Assets.getAssets().vegeta. The bullet explosion sound is private, so it can only be played
 * through playExplosion, which uses a counter to cap overlapping explosion sounds; stopExplosion
 * releases a slot in that counter. stopAllSounds silences each of the fifteen Sound fields.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AssetsVegeta {
    /**
     * Counts explosion sounds still held by callers; playExplosion raises it to at most 4 and
     * stopExplosion lowers it to no less than 0.
     */
    private int explosionCount;
    private AssetManager assetManager;

    public TextureRegion bulletHand;
    public Animation bullet;
    public Animation charge;
    public Animation explosionShortest;
    public Animation explosionShort;
    public Animation explosionAverage;
    public Animation explosionLong;

    public TextureRegion fist;

    public Animation galickHand;
    public TextureRegion galickCharge;
    public Animation galickShoot;
    public Animation galickExplode;

    public Sound bChargeSound;
    public Sound bShotSound;
    /**
     * Private so every play goes through the cap in playExplosion.
     */
    private Sound bExplodeSound;

    public Sound meleeHit;
    public Sound meleeMiss;

    public Sound gAuraStartSound;
    public Sound gAuraSound;
    public Sound gChargeSound;
    public Sound gShotSound;
    public Sound gExplodeSound;

    public TextureRegion buttonBullet;
    public TextureRegion buttonFist;
    public TextureRegion buttonGalick;
    public Sound clickSound;

    public TextureRegion bigBangHand;
    public TextureRegion bangSphere;
    public Sound strongExplosion;
    public Sound bigBangChargeSound;
    public Sound bigBangGrowSound;
    public Sound bigBangFireSound;

    public TextureRegion buttonBigBang;


    public AssetsVegeta(TextureAtlas textureAtlas, TextureAtlas explosions, AssetManager assetManager) {
        this.assetManager = assetManager;

        bulletHand = textureAtlas.findRegion("bullet_hand");
        // findRegions gathers the atlas regions sharing this name in index order, giving the
        // animation its frame sequence.
        Array<TextureAtlas.AtlasRegion> tempFrames = textureAtlas.findRegions("bullet_flying");
        // Each frame lasts 0.1 s, and the ping-pong loop runs the frames forward, then backward,
        // and repeats.
        bullet = new Animation(0.1f, tempFrames, Animation.PlayMode.LOOP_PINGPONG);

        tempFrames.clear();
        tempFrames = textureAtlas.findRegions("charge");
        // A 0.066 s frame time gives roughly 15 frames per second, looped.
        charge = new Animation(0.066f, tempFrames, Animation.PlayMode.LOOP);

        Array<TextureAtlas.AtlasRegion> explosionStart = explosions.findRegions("expl_start");
        Array<TextureAtlas.AtlasRegion> explosionMid = explosions.findRegions("expl_dust");
        Array<TextureAtlas.AtlasRegion> explosionEnd = explosions.findRegions("expl_end");
        // The temporary array is emptied and refilled to build four explosion lengths from the
        // same start, dust and end pieces; only the number of repeated dust segments differs.
        tempFrames.clear();
        tempFrames.addAll(explosionStart);
        tempFrames.addAll(explosionEnd);
        // The shortest explosion skips the dust frames. With, say, 4 start, 5 dust and 3 end
        // frames, it has 7 frames lasting 0.7 s.
        explosionShortest = new Animation(0.1f, tempFrames, Animation.PlayMode.NORMAL);
        tempFrames.clear();

        tempFrames.addAll(explosionStart);
        tempFrames.addAll(explosionMid);
        tempFrames.addAll(explosionEnd);
        explosionShort = new Animation(0.1f, tempFrames, Animation.PlayMode.NORMAL);
        tempFrames.clear();

        tempFrames.addAll(explosionStart);
        tempFrames.addAll(explosionMid);
        tempFrames.addAll(explosionMid);
        tempFrames.addAll(explosionEnd);
        // The dust is repeated twice. With the same 4/5/3 frames this gives 17 frames, or 1.7 s.
        explosionAverage = new Animation(0.1f, tempFrames, Animation.PlayMode.NORMAL);

        tempFrames.clear();
        tempFrames.addAll(explosionStart);
        tempFrames.addAll(explosionMid);
        tempFrames.addAll(explosionMid);
        tempFrames.addAll(explosionMid);
        tempFrames.addAll(explosionEnd);
        // The dust is repeated three times, giving 22 frames, or 2.2 s, with 4/5/3 frames. NORMAL
        // mode plays the animation once, so isAnimationFinished can tell when it is over.
        explosionLong = new Animation(0.1f, tempFrames, Animation.PlayMode.NORMAL);

        //melee:

        fist = textureAtlas.findRegion("vegeta_fist");

        //galick
        tempFrames.clear();
        tempFrames = textureAtlas.findRegions("galick_hand");
        // The hand animation loops at 0.12 s per frame while the attack is held.
        galickHand = new Animation(0.12f, tempFrames, Animation.PlayMode.LOOP);
        galickCharge = textureAtlas.findRegion("galick_charge");
        tempFrames.clear();
        tempFrames = textureAtlas.findRegions("galick_shoot");
        // Plays once, so callers can detect its end with isAnimationFinished.
        galickShoot = new Animation(0.1f, tempFrames, Animation.PlayMode.NORMAL);

        tempFrames.clear();
        tempFrames = textureAtlas.findRegions("galick_explosion");
        galickExplode = new Animation(0.1f, tempFrames, Animation.PlayMode.NORMAL);

        //sounds
        bChargeSound = assetManager.get("sounds/veg_bullet_charge.mp3", Sound.class);
        // AssetManager.get throws if the named file was not loaded beforehand.
        bShotSound = assetManager.get("sounds/veg_bullet_shot.mp3", Sound.class);
        bExplodeSound = assetManager.get("sounds/veg_bullet_explosion.mp3", Sound.class);
        meleeHit = assetManager.get("sounds/meleepunch.mp3", Sound.class);
        meleeMiss = assetManager.get("sounds/meleemiss.mp3", Sound.class);
        gAuraStartSound = assetManager.get("sounds/aura_start.ogg", Sound.class);
        gAuraSound = assetManager.get("sounds/aura.ogg", Sound.class);
        gChargeSound = assetManager.get("sounds/finalflash_charge.ogg", Sound.class);
        gShotSound = assetManager.get("sounds/finalflash.mp3", Sound.class);
        gExplodeSound = assetManager.get("sounds/kiplosion.ogg", Sound.class);

        //buttons
        buttonBullet = textureAtlas.findRegion("bshots");
        buttonFist = textureAtlas.findRegion("bfists");
        buttonGalick = textureAtlas.findRegion("bgalick");
        clickSound = assetManager.get("sounds/scouter_reverse.ogg", Sound.class);

        //bigbang
        bigBangHand = textureAtlas.findRegion("big_bang_hand");
        bangSphere = textureAtlas.findRegion("bang_sphere");
        strongExplosion = assetManager.get("sounds/strong_explosion.ogg", Sound.class);
        bigBangChargeSound = assetManager.get("sounds/big_bang_charge.mp3", Sound.class);
        bigBangGrowSound = assetManager.get("sounds/big_bang_grow.mp3", Sound.class);
        bigBangFireSound = assetManager.get("sounds/big_bang_fire.mp3", Sound.class);

        buttonBigBang = textureAtlas.findRegion("button_bigbang");

    }

    /**
     * Only counts below 4 are accepted. The sound plays only while the new count is still below 4.
     * Tracing calls from zero: 0→1 plays, 1→2 plays, 2→3 plays, 3→4 is silent, and at 4 the call
     * is ignored. At most three uncancelled plays are heard until stopExplosion frees a slot.
     */
    public void playExplosion(float volume) {
        if (explosionCount < 4) {
            explosionCount++;
            if (explosionCount < 4) {
                bExplodeSound.play(volume);
            }
        }
    }

    /**
     * The guard keeps the count from going negative, so extra calls do no harm.
     */
    public void stopExplosion() {
        if (explosionCount > 0) explosionCount--;
    }

    /**
     * Stops all playing instances of each sound but leaves explosionCount untouched.
     */
    public void stopAllSounds() {
        bChargeSound.stop();
        bShotSound.stop();
        bExplodeSound.stop();

        meleeMiss.stop();
        meleeHit.stop();

        gAuraStartSound.stop();
        gAuraSound.stop();
        gChargeSound.stop();
        gShotSound.stop();
        gExplodeSound.stop();

        clickSound.stop();
        bigBangChargeSound.stop();
        strongExplosion.stop();
        bigBangGrowSound.stop();
        bigBangFireSound.stop();
    }
}
