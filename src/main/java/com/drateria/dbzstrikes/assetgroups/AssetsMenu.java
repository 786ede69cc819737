/*
 * Loads the menu and in-game interface textures and two interface sounds from an AssetManager that
 * has already finished loading, and exposes them as public fields. Each texture gets linear min
 * and mag filtering right after lookup so it stays smooth when scaled, instead of libGDX's default
 * nearest filtering, which shows blocky pixels. Two of the button textures are wrapped as
 * nine-patches so buttons can be resized. Nothing is loaded or disposed here: the AssetManager
 * owns every texture and sound, and get throws if a path was never queued and loaded.
 */
package com.drateria.dbzstrikes.assetgroups;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public class AssetsMenu {
	public Texture background;
	
	public NinePatch imgActive;
	public NinePatch imgPressed;
	
	public Texture gokuTextImg;
	public Texture vegetaTextImg;
	public Texture piccoloTextImg;
	public Texture tienTextImg;
	public Texture satanTextImg;
	public Texture barEmpty;
	public Texture barFull;
	public Texture loadingTextImg;
	public Texture bPause;
	public Texture bPlay;
	public Texture bCam;
	public Texture bSpawn;
	public Texture bSettings;
	public Texture bArrow;
	public Texture mainTitle;
	public Texture settingsTitle;
	
	public Texture checkOn;
	public Texture checkOff;
	public Texture bDks3;
	
	public Sound buttonSound;
	public Sound cameraSound;
	
	public AssetsMenu(AssetManager assetManager) {
		background = assetManager.get("menu-assets/menu_bg.png", Texture.class);
		// setFilter changes the shared Texture object itself, so the linear setting also applies
		// wherever else this same path is drawn.
		background.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// activeB and pressedB are locals; afterwards they are reachable only through the
		// NinePatch wrappers built from them.
		Texture activeB = assetManager.get("menu-assets/button_active.png", Texture.class);
		activeB.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The four 10s are the left, right, top and bottom borders in pixels. Corners keep their
		// size and only the middle stretches, so a 64x32 image drawn at 200x48 keeps 10px corners
		// while its centre grows from 44x12 to 180x28.
		imgActive = new NinePatch(activeB, 10, 10, 10, 10);

		Texture pressedB = assetManager.get("menu-assets/button_pressed.png", Texture.class);
		pressedB.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		imgPressed = new NinePatch(pressedB, 10, 10, 10, 10);
		
		// These are the name images for each selectable character, followed by loading-bar,
		// loading-text, control-button, title and checkbox textures, all filtered the same way.
		gokuTextImg = assetManager.get("menu-assets/name_goku.png", Texture.class);
		gokuTextImg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		vegetaTextImg = assetManager.get("menu-assets/name_vegeta.png", Texture.class);
		vegetaTextImg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		piccoloTextImg = assetManager.get("menu-assets/name_piccolo.png", Texture.class);
		piccoloTextImg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		tienTextImg = assetManager.get("menu-assets/name_tien.png", Texture.class);
		tienTextImg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		satanTextImg = assetManager.get("menu-assets/name_satan.png", Texture.class);
		satanTextImg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		barEmpty = assetManager.get("menu-assets/bar_empty.png", Texture.class);
		barEmpty.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		barFull = assetManager.get("menu-assets/bar_full.png", Texture.class);
		barFull.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		loadingTextImg = assetManager.get("menu-assets/loading_text.png", Texture.class);
		loadingTextImg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bPause = assetManager.get("menu-assets/bpause.png", Texture.class);
		bPause.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bPlay = assetManager.get("menu-assets/bplay.png", Texture.class);
		bPlay.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bCam = assetManager.get("menu-assets/bcamera.png", Texture.class);
		bCam.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bSpawn = assetManager.get("menu-assets/spawnsai.png", Texture.class);
		bSpawn.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bSettings = assetManager.get("menu-assets/settings.png", Texture.class);
		bSettings.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bArrow = assetManager.get("menu-assets/arrow.png", Texture.class);
		bArrow.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		mainTitle = assetManager.get("menu-assets/main_title.png", Texture.class);
		mainTitle.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		settingsTitle = assetManager.get("menu-assets/settings_title.png", Texture.class);
		settingsTitle.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		checkOn = assetManager.get("menu-assets/check_on.png", Texture.class);
		checkOn.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		checkOff = assetManager.get("menu-assets/check_off.png", Texture.class);
		checkOff.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bDks3 = assetManager.get("menu-assets/dks3.png", Texture.class);
		bDks3.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		// Both sounds come from the same AssetManager, so any other code that fetches these paths
		// shares the same Sound objects.
		buttonSound = assetManager.get("sounds/bclick.mp3", Sound.class);
		cameraSound = assetManager.get("sounds/cam_click.mp3", Sound.class);
	}//constructor
	
}//class
