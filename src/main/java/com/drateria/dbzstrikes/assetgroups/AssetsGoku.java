/*
 * Gathers Goku's attack graphics, animations and sounds into public fields that other code reads
 * directly. The constructor takes texture regions from the Goku atlas, explosion frames from the
 * shared explosions atlas and sounds from an AssetManager. Every named sound must already be
 * loaded before construction, or AssetManager.get throws. stopAllSounds halts the genki dama and
 * kamehameha sounds. AssetManager hands out one Sound object per path, so stopping a sound here
 * also stops it wherever else that same file is playing.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AssetsGoku {
	/**
	 * Each region field is null if its name is missing from the atlas, because findRegion returns
	 * null rather than failing; the problem only surfaces when the region is drawn.
	 */
	public TextureRegion fistLeft;
	public Sound hit;
	public Sound miss;
	
	public TextureRegion genkiHandLeft;
	public TextureRegion genkiDamaTex;
	public TextureRegion genkiDamaGlow;
	public TextureRegion genkiDamaParticle;
	public Sound genkiAura;
	public Sound genkiCharged;
	public Sound genkiBomb;
	public Sound genkiExplosion;
	public Animation explosionLong;

	public TextureRegion kameHands;
	public TextureRegion kameSphere;
	public TextureRegion kameAura;
	public TextureRegion kameSpike;
	public Animation kameAnim;
	public Sound kameCharge;
	public Sound kameFire;
	
	//following regions are for buttons
	public TextureRegion bFists;
	public TextureRegion bKame;
	public TextureRegion bGenki;
	public Sound clickSound;
	
	//Constructor
	public AssetsGoku(TextureAtlas gokuAtlas, TextureAtlas explosionsAtlas, AssetManager assetManager) {
		//Genki Dama
		genkiHandLeft = gokuAtlas.findRegion("genki_hand_left");
		genkiDamaTex = gokuAtlas.findRegion("genki_dama");
		genkiDamaGlow = gokuAtlas.findRegion("genki_dama_glow");
		genkiDamaParticle = gokuAtlas.findRegion("genki_dama_element");
		
		//explosion frames: start, dust, end
		Array<TextureAtlas.AtlasRegion> explosionStartRegs = explosionsAtlas.findRegions("expl_start");
		Array<TextureAtlas.AtlasRegion> explosionDustRegs = explosionsAtlas.findRegions("expl_dust");
		Array<TextureAtlas.AtlasRegion> explosionEndRegs = explosionsAtlas.findRegions("expl_end");

		// Builds one long frame list from start, dust and end runs. For instance, 3 start, 4 dust
		// and 2 end frames give 3+12+2=17 frames, which at 0.1s each play for 1.7s in NORMAL mode
		// and then hold the last frame.
		Array<TextureAtlas.AtlasRegion> explosionRegs = new Array<TextureAtlas.AtlasRegion>();
		explosionRegs.addAll(explosionStartRegs);
		explosionRegs.addAll(explosionDustRegs);//3 times
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionEndRegs);
		explosionLong = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		
		//Sounds
		genkiAura = assetManager.get("sounds/gendi_aura.ogg", Sound.class);
		genkiCharged = assetManager.get("sounds/genki_charged.ogg", Sound.class);
		genkiBomb = assetManager.get("sounds/genki_bomb.ogg", Sound.class);
		// The genki explosion uses the veg_bullet_explosion file, so it is the same Sound object
		// any other group loading that path receives.
		genkiExplosion = assetManager.get("sounds/veg_bullet_explosion.mp3", Sound.class);

		//Melee attacks
		fistLeft = gokuAtlas.findRegion("fist_left");
		hit = assetManager.get("sounds/meleepunch.mp3", Sound.class);
		miss = assetManager.get("sounds/meleemiss.mp3", Sound.class);

		//Kamehameha
		kameHands = gokuAtlas.findRegion("kame_hands");
		kameSphere = gokuAtlas.findRegion("kame_sphere_inner");
		kameAura = gokuAtlas.findRegion("kame_sphere_aura");
		explosionRegs.clear();
		// kameAnim takes its frames from the Goku atlas, not the explosions atlas. A kame_strike
		// run of 10 frames would last 0.9s at 0.09s each.
		explosionRegs = gokuAtlas.findRegions("kame_strike");
		kameAnim = new Animation(0.09f, explosionRegs, Animation.PlayMode.NORMAL);//slightly faster frames than the explosion
		
		kameCharge = assetManager.get("sounds/kame_charge.ogg", Sound.class);
		kameFire= assetManager.get("sounds/kame_fire.ogg", Sound.class);
		kameSpike = gokuAtlas.findRegion("spike");
		
		//Action Panel Buttons
		bFists = gokuAtlas.findRegion("bfistsgoku");
		bKame = gokuAtlas.findRegion("bkame");
		bGenki = gokuAtlas.findRegion("bgenki");
		clickSound = assetManager.get("sounds/scouter_reverse.ogg" , Sound.class);
	}//constructor
	
	//Methods
	public void stopAllSounds()
	{
		// hit, miss and clickSound are not stopped here. Each stop call halts every playing
		// instance of that Sound.
		genkiAura.stop();
		genkiCharged.stop();
		genkiBomb.stop();
		genkiExplosion.stop();
    	kameCharge.stop();
    	kameFire.stop();
	}
}//class
