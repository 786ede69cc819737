/*
 * Collects Piccolo's arm, ray, blast and explosion visuals plus their sounds into public fields
 * for the drawing and attack code. The constructor builds most animations from numbered frame runs
 * in the Piccolo atlas, reusing one working Array for several of them. setupExplosions assembles
 * three explosion lengths from the shared explosions atlas. All sound paths must already be loaded
 * in the AssetManager before construction. stopAllSounds halts the click, explosion, ray and blast
 * sounds but leaves hit and miss alone.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AssetsPiccolo {
	//arms
	public TextureRegion buttonFist;
	public TextureRegion rayChargeHand;
	public TextureRegion rayShootHand;
	public TextureRegion handBlast;

	//explosions
	public Animation explosionShort;
	public Animation explosionAverage;
	public Animation explosionLong;

	//animations
	public Animation armExtendAnim;
	public Animation yellowSparks;
	public Animation blueSparks;
	public Animation rayStartAnim;
	public Animation rayFullAnim;
	public Animation rayEndAnim;
	
	//single textures
	public TextureRegion glow;
	public TextureRegion strikeGlow;
	public TextureRegion buttonRay;
	public TextureRegion blastSphere;
	public TextureRegion blastSpray;
	public TextureRegion blastElement;
	public TextureRegion buttonBlast;

	//sounds
	public Sound clickSound;
	public Sound gExplodeSound;
	public Sound rayChargeSound;
	public Sound rayShootSound;
	public Sound hit;
	public Sound miss;
	public Sound blastChargeSound;
	public Sound blastShootSound;
	public Sound strongExplosion;
	
	public AssetsPiccolo(TextureAtlas piccoloAtlas, TextureAtlas explosionsAtlas, AssetManager assetManager) {
		// Two separate findRegions calls return two separate arrays of the same frames, so
		// reversing one does not disturb the other.
		Array<TextureAtlas.AtlasRegion> handRegs = piccoloAtlas.findRegions("piccolo_hand");
		Array<TextureAtlas.AtlasRegion> handRegsReversed = piccoloAtlas.findRegions("piccolo_hand");

		handRegsReversed.reverse();
		
		//arm extends and then retracts
		for(TextureAtlas.AtlasRegion r: handRegsReversed){
			handRegs.add(r);
		}
		armExtendAnim = new Animation(0.01f, handRegs, Animation.PlayMode.NORMAL);
		handRegs.clear();

		buttonFist = piccoloAtlas.findRegion("button_fist");
		// flip toggles the region in place, mirroring the button image horizontally; running it a
		// second time would mirror it back.
		buttonFist.flip(true, false);
		
		rayChargeHand = piccoloAtlas.findRegion("ray_charge_hand");
		rayShootHand = piccoloAtlas.findRegion("ray_shoot_hand");

		Array<TextureAtlas.AtlasRegion> bodyRegs = piccoloAtlas.findRegions("y_spark");
		// LOOP_RANDOM picks a random frame at each 0.12s step instead of cycling in order, so the
		// sparks flicker with no visible pattern.
		yellowSparks = new Animation(0.12f, bodyRegs, Animation.PlayMode.LOOP_RANDOM);
		bodyRegs.clear();
		
		bodyRegs = piccoloAtlas.findRegions("b_spark");
		blueSparks = new Animation(0.11f, bodyRegs, Animation.PlayMode.LOOP_RANDOM);
		bodyRegs.clear();

		glow = piccoloAtlas.findRegion("glow");
		strikeGlow = piccoloAtlas.findRegion("shoot_glow");
		
		// The ray is split into three stages: a one-shot start, a full beam that loops for as long
		// as it is drawn, and a one-shot end.
		bodyRegs = piccoloAtlas.findRegions("ray_start");
		rayStartAnim = new Animation(0.1f, bodyRegs, Animation.PlayMode.NORMAL);
		bodyRegs.clear();
		
		bodyRegs = piccoloAtlas.findRegions("ray_full");
		rayFullAnim = new Animation(0.1f, bodyRegs, Animation.PlayMode.LOOP);
		bodyRegs.clear();
		
		bodyRegs = piccoloAtlas.findRegions("ray_end");
		rayEndAnim = new Animation(0.1f, bodyRegs, Animation.PlayMode.NORMAL);

		rayChargeSound = assetManager.get("sounds/piccolo_ray_charge.mp3", Sound.class);
		rayShootSound = assetManager.get("sounds/piccolo_ray_shoot.mp3", Sound.class);
		buttonRay = piccoloAtlas.findRegion("button_ray");
		hit = assetManager.get("sounds/meleepunch.mp3", Sound.class);
		miss = assetManager.get("sounds/meleemiss.mp3", Sound.class);
		clickSound = assetManager.get("sounds/scouter_reverse.ogg" , Sound.class);

		handBlast = piccoloAtlas.findRegion("hand_blast");
		blastSphere = piccoloAtlas.findRegion("piccolo_blast");
		blastSpray = piccoloAtlas.findRegion("piccolo_blast_spray");
		blastElement = piccoloAtlas.findRegion("piccolo_blast_element");
		buttonBlast = piccoloAtlas.findRegion("button_blast");
		blastChargeSound = assetManager.get("sounds/piccolo_blast_charge.mp3", Sound.class);
		blastShootSound = assetManager.get("sounds/piccolo_blast_shoot.mp3", Sound.class);
		
		// setupExplosions fills explosionShort, explosionAverage and explosionLong, so it must run
		// before anything reads those fields.
		setupExplosions(explosionsAtlas);

		//sounds
		gExplodeSound = assetManager.get("sounds/kiplosion.ogg", Sound.class);
		strongExplosion = assetManager.get("sounds/strong_explosion.ogg", Sound.class);
	}//constuctor
	
	//Methods
	private void setupExplosions(TextureAtlas explosionsAtlas) {
		// Each variant is rebuilt in one reusable array from the start frames, the dust run
		// repeated 1, 2 or 3 times, and the end frames. With 3 start, 4 dust and 2 end frames, the
		// short, average and long animations hold 9, 13 and 17 frames and last 0.9s, 1.3s and 1.7s
		// at 0.1s per frame.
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

		explosionRegs.clear();
		explosionRegs.addAll(explosionStartRegs);//contains "expl_start" regions
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionDustRegs);//2 times
		explosionRegs.addAll(explosionEndRegs);//contains "expl_end" regions
		explosionAverage = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		
		explosionRegs.clear();
		explosionRegs.addAll(explosionStartRegs);//contains "expl_start" regions
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionDustRegs);//3 times
		explosionRegs.addAll(explosionDustRegs);
		explosionRegs.addAll(explosionEndRegs);//contains "expl_end" regions
		explosionLong = new Animation(0.1f, explosionRegs, Animation.PlayMode.NORMAL);
		
	}//setupExplosions
	
	public void stopAllSounds()
	{
		// Each stop halts every playing instance of that Sound. hit and miss are not stopped.
		// clickSound shares its path with other groups, so stopping it here also stops their
		// clicks.
		clickSound.stop();
		gExplodeSound.stop();
		rayChargeSound.stop();
		rayShootSound.stop();
		blastChargeSound.stop();
		blastShootSound.stop();
		strongExplosion.stop();
	}
}//class
