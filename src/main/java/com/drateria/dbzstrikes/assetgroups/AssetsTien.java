/*
 * Gathers Tien's melee, kikoho and dodon visuals, three explosion animations and the related
 * sounds into public fields read by the attack code. The constructor fetches sounds from an
 * already-loaded AssetManager and regions from the Tien atlas. Partway through, it calls
 * setupExplosions to fill the explosion animations from the shared explosions atlas. stopAllSounds
 * halts all seven sounds this class holds.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AssetsTien {
	public TextureRegion bottomFistTex;
	public TextureRegion upperFistTex;
	
	public Sound hit;
	public Sound miss;
	public Sound clickSound;
	
	public TextureRegion kikohoHand;
	public TextureRegion kikohoHandGlow;
	public TextureRegion kikohoInsideGlow;
	public Animation kikohoSparks;
	public Sound gExplodeSound;
	public TextureRegion flash;
	public Sound kikohoChargeSound;
	
	public Animation dodonAnim;
	public TextureRegion dodonChargeTex;
	public TextureRegion dodonFinger;
	public Sound dodonFireSound;
	public Sound dodonChargeSound;
	
	public Animation explosionShort;
	public Animation explosionAverage;
	public Animation explosionLong;
	
	public TextureRegion buttonFists;
	public TextureRegion buttonDodon;
	public TextureRegion buttonKikoho;
	
	public AssetsTien(TextureAtlas tienAtlas, TextureAtlas explosionsAtlas, AssetManager assetManager) {
		clickSound = assetManager.get("sounds/scouter_reverse.ogg" , Sound.class);

		bottomFistTex = tienAtlas.findRegion("fist_band");
		upperFistTex = tienAtlas.findRegion("fist_bare");
		
		hit = assetManager.get("sounds/meleepunch.mp3", Sound.class);
		miss = assetManager.get("sounds/meleemiss.mp3", Sound.class);
		
		kikohoHand = tienAtlas.findRegion("kikoho_hand");
		kikohoHandGlow = tienAtlas.findRegion("kikoho_hand_glow");
		kikohoInsideGlow = tienAtlas.findRegion("kikoho_glow_inside");
		
		Array<TextureAtlas.AtlasRegion> explosionRegs = tienAtlas.findRegions("kikoho_spark");
		// At 0.05s per frame, LOOP_RANDOM makes twenty random frame picks per second, so the
		// sparks flicker in no fixed order.
		kikohoSparks = new Animation(0.05f, explosionRegs, Animation.PlayMode.LOOP_RANDOM);
		
		gExplodeSound = assetManager.get("sounds/kiplosion.ogg", Sound.class);
		// setupExplosions only touches the explosion fields, so its place in the constructor does
		// not affect the other lookups.
		setupExplosions(explosionsAtlas);

		flash = tienAtlas.findRegion("flash");
		kikohoChargeSound = assetManager.get("sounds/kikoho_charge.mp3", Sound.class);
		
		explosionRegs.clear();
		// The variable now points at a fresh array of the dr frames. dodonAnim plays them once at
		// 0.1s each and then holds the last frame.
		explosionRegs = tienAtlas.findRegions("dr");
		dodonAnim = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		
		dodonChargeTex = tienAtlas.findRegion("dr_flash");
		dodonFinger = tienAtlas.findRegion("finger");
		dodonFireSound = assetManager.get("sounds/dodon_fire.mp3", Sound.class);
		// The dodon charge uses the veg_bullet_charge file, so it is the same Sound object as
		// anywhere else that path is loaded.
		dodonChargeSound = assetManager.get("sounds/veg_bullet_charge.mp3", Sound.class);
		

		buttonFists = tienAtlas.findRegion("button_fists");
		buttonDodon = tienAtlas.findRegion("button_dodon");
		buttonKikoho = tienAtlas.findRegion("button_kikoho");
	}
	
	private void setupExplosions(TextureAtlas explosionsAtlas) {
		// Built the same way as the Piccolo explosions: start frames, the dust run repeated 1, 2
		// or 3 times, then end frames. Each longer variant adds one dust run, so with 4 dust
		// frames it lasts 0.4s more than the one before.
		Array<TextureAtlas.AtlasRegion> explosionRegs = new Array<TextureAtlas.AtlasRegion>();
		Array<TextureAtlas.AtlasRegion> explosionStartRegs = explosionsAtlas.findRegions("expl_start");
		Array<TextureAtlas.AtlasRegion> explosionDustRegs = explosionsAtlas.findRegions("expl_dust");
		Array<TextureAtlas.AtlasRegion> explosionEndRegs = explosionsAtlas.findRegions("expl_end");

		//to fill out explosionRegs Array
		explosionRegs.clear();
		explosionRegs.addAll(explosionStartRegs);
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionEndRegs);
		explosionShort = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		//0.1 is the duration of one frame/sprite of animation, explosionRegs is filled N no. of regions
		
		explosionRegs.clear();
		explosionRegs.addAll(explosionStartRegs);//contains "expl_start" regions
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionDustRegs);//2 times
		explosionRegs.addAll(explosionEndRegs);//contains "expl_end" regions
		explosionAverage = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		//0.1 is the duration of one frame/sprite of animation, explosionRegs is filled N no. of regions
		
		explosionRegs.clear();
		explosionRegs.addAll(explosionStartRegs);//contains "expl_start" regions
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionDustRegs);//3 times
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionEndRegs);//contains "expl_end" regions
		explosionLong = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		//0.1 is the duration of one frame/sprite of animation, explosionRegs is filled N no. of regions
	}//setup explosion Methods end
	
	public void stopAllSounds()
	{
		clickSound.stop();
		// AssetManager hands out one Sound per path, so stopping hit, miss, clickSound or
		// gExplodeSound here also stops them if another character's group is playing the same
		// file.
		hit.stop();
		miss.stop();
		gExplodeSound.stop();
		kikohoChargeSound.stop();
		dodonFireSound.stop();
		dodonChargeSound.stop();
	}
}
