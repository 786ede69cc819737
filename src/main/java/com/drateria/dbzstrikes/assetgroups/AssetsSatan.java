/*
 * Bundles the melee strike regions, the four action-button regions and three shared sounds for
 * this character, all looked up once in the constructor.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetsSatan {
	public Sound hit;
	public Sound miss;
	public Sound clickSound;
	
	public TextureRegion fist;
	public TextureRegion kick;
	public TextureRegion elbow;
	
	public TextureRegion buttonFist;
	public TextureRegion buttonElbow;
	public TextureRegion buttonKick;
	public TextureRegion buttonCombo;
	
	public AssetsSatan(TextureAtlas satanAtlas, AssetManager assetManager) {
		clickSound = assetManager.get("sounds/scouter_reverse.ogg" , Sound.class);
		
		hit = assetManager.get("sounds/meleepunch.mp3", Sound.class);
		miss = assetManager.get("sounds/meleemiss.mp3", Sound.class);
		
		buttonFist = satanAtlas.findRegion("BSatanFist");
		buttonElbow = satanAtlas.findRegion("belbow1");
		buttonKick = satanAtlas.findRegion("bleg1");
		buttonCombo = satanAtlas.findRegion("bcombo2");
		
		fist = satanAtlas.findRegion("fist");
		kick = satanAtlas.findRegion("leg");
		elbow = satanAtlas.findRegion("elbow");
	}
	//Methods
	public void stopAllSounds()
	{
		// hit, miss and clickSound use paths that other asset groups also load. Because
		// AssetManager returns one Sound per path, this stops those sounds for every group, not
		// just this one.
		clickSound.stop();
		hit.stop();
		miss.stop();
	}
}
