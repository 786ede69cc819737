/*
 * Holds the jump pose, three-step attack, health bar, explosion animation and four sound effects
 * for this enemy, all fetched once in the constructor from the given atlas and an already-loaded
 * AssetManager.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AssetsSaimen {
	//regions
	public TextureRegion jumpRightReg;
	public Animation attackAnim;
	public TextureRegion healthBar;
	public Animation explodeAnim;
	//sounds
	public Sound appear;
	public Sound jump;
	public Sound attack;
	public Sound dead;
	
	//Constructor
	public AssetsSaimen(TextureAtlas atlas, AssetManager assetManager) {
		jumpRightReg = atlas.findRegion("sai_jump_right");
		// findRegion with an index returns null when no region of that name carries that index, so
		// the atlas must number these frames 1 and 2.
		TextureRegion attackKeyFrame1 = atlas.findRegion("sai_attack", 1);//,1 stands for index
		TextureRegion attackKeyFrame2 = atlas.findRegion("sai_attack", 2);//,2 stands for index
		//ends on the first frame again
		attackAnim = new Animation(0.3f, attackKeyFrame1, attackKeyFrame2, attackKeyFrame1);
		attackAnim.setPlayMode(Animation.PlayMode.NORMAL);

		healthBar = atlas.findRegion("sai_health_bar");
		Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("sai_explode");
		// Each explode frame lasts 0.08s, shorter than the attack frames.
		explodeAnim = new Animation(0.08f, regions, Animation.PlayMode.NORMAL);
		
		//Sounds
		appear = assetManager.get("sounds/sai_laugh.ogg", Sound.class);
		jump = assetManager.get("sounds/sai_jump.ogg", Sound.class);
		attack = assetManager.get("sounds/sai_attack.ogg", Sound.class);
		dead = assetManager.get("sounds/sai_dead.ogg", Sound.class);
	}//Constructor
}//class
