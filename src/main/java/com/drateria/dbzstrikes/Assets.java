/*
 * Central store for the game's textures, atlases and sounds, built on one libGDX AssetManager
 * reached through a single shared instance. setAssetManager must run before any other method,
 * because every other method uses the manager it sets. Menu assets load synchronously. Each
 * character set instead has a load method that only queues files; update and getProgress are then
 * polled until loading finishes, an init method wraps the loaded atlases and sounds in a group
 * object, and an unload method releases them. Every character set also queues, builds and releases
 * the Saimen set, and several sets share the explosions atlas and some sounds.
 */
package com.drateria.dbzstrikes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.drateria.dbzstrikes.assetgroups.AssetsGoku;
import com.drateria.dbzstrikes.assetgroups.AssetsMenu;
import com.drateria.dbzstrikes.assetgroups.AssetsPiccolo;
import com.drateria.dbzstrikes.assetgroups.AssetsSaimen;
import com.drateria.dbzstrikes.assetgroups.AssetsSatan;
import com.drateria.dbzstrikes.assetgroups.AssetsTien;
import com.drateria.dbzstrikes.assetgroups.AssetsVegeta;

public class Assets implements Disposable, AssetErrorListener
{
	// singleton instance
	private static final Assets instance = new Assets();
	/**
	 * Null until setAssetManager is called; every load, get, unload, update and progress call goes
	 * through it.
	 */
	private AssetManager assetManager;
	/**
	 * Character group objects; each stays null until its init method runs, and each character
	 * unload method sets its own back to null.
	 */
	public AssetsGoku goku;
	public AssetsVegeta vegeta;
	public AssetsPiccolo piccolo;
	public AssetsTien tien;
	public AssetsSatan satan;
	public AssetsSaimen saimen;
	/**
	 * Set only by loadMenuAssets, after all of its files have finished loading.
	 */
	public AssetsMenu menu;
	
	/**
	 * Private so that getAssets hands out the single eagerly created instance.
	 */
	private Assets()
	{		
	}
	
	public static Assets getAssets()
	{
		return instance;
	}
	
	/* we set the asset manager to the given object and register it for managed textures */
	public void setAssetManager(AssetManager assetManager)
	{
		// Registering this object as error listener routes failed loads to error(), and giving the
		// manager to Texture lets libGDX reload managed textures through it when the graphics
		// context is lost and recreated.
		this.assetManager = assetManager;
		assetManager.setErrorListener(this);
		Texture.setAssetManager(assetManager);
	}
	
	/**
	 * Advances queued loading by one step and returns true once every queued file is loaded, so a
	 * loading screen calls it each frame between a loadX call and the matching initX call.
	 */
	public boolean update()
	{
		return assetManager.update();
	}
	
	/**
	 * Fraction of queued work done, from 0 to 1, usable for a loading bar.
	 */
	public float getProgress()
	{
		return assetManager.getProgress();
	}
	
	@Override
	public void error(AssetDescriptor asset, Throwable throwable)
	{
		// Logs under the "Assets" tag with the failing file name; StrikesGame sets the log level
		// to none, so these messages are suppressed there.
		Gdx.app.error("Assets", "Couldn't load asset '" +
				asset.fileName + "'", throwable);
	}
	
	@Override
	public void dispose()
	{
		// Disposing the manager frees every asset it still holds.
		assetManager.dispose();
	}
	
	/**
	 * Queues every menu texture and the two click sounds, then blocks until they are loaded so
	 * AssetsMenu can be built at once, with no update polling.
	 */
	public void loadMenuAssets()
	{
		assetManager.load("menu-assets/menu_bg.png", Texture.class);
		
		assetManager.load("menu-assets/button_active.png", Texture.class);
		assetManager.load("menu-assets/button_pressed.png", Texture.class);
		
		assetManager.load("menu-assets/name_goku.png", Texture.class);
		assetManager.load("menu-assets/name_vegeta.png", Texture.class);
		assetManager.load("menu-assets/name_piccolo.png", Texture.class);
		assetManager.load("menu-assets/name_tien.png", Texture.class);
		assetManager.load("menu-assets/name_satan.png", Texture.class);
		
		assetManager.load("menu-assets/bar_empty.png", Texture.class);
		assetManager.load("menu-assets/bar_full.png", Texture.class);
		assetManager.load("menu-assets/loading_text.png", Texture.class);
		
		assetManager.load("menu-assets/bpause.png", Texture.class);
		assetManager.load("menu-assets/bplay.png", Texture.class);
		assetManager.load("menu-assets/bcamera.png", Texture.class);
		assetManager.load("menu-assets/spawnsai.png", Texture.class);
		assetManager.load("menu-assets/settings.png", Texture.class);
		
		assetManager.load("menu-assets/main_title.png", Texture.class);
		assetManager.load("menu-assets/settings_title.png", Texture.class);
		assetManager.load("menu-assets/arrow.png", Texture.class);
		assetManager.load("menu-assets/check_on.png", Texture.class);
		assetManager.load("menu-assets/check_off.png", Texture.class);
		
		assetManager.load("sounds/cam_click.mp3", Sound.class);
		assetManager.load("sounds/bclick.mp3", Sound.class);
		
		assetManager.load("menu-assets/dks3.png", Texture.class);
		
		// finishLoading completes everything in the queue, so any character set queued before this
		// call would be loaded here as well.
		assetManager.finishLoading();
		// Created only after finishLoading returns, so every file queued above is available from
		// the manager it receives.
		menu = new AssetsMenu(assetManager);
	}
	
	/**
	 * libGDX throws when unloading a name the manager does not hold, so this list must stay in
	 * step with loadMenuAssets.
	 */
	public void unloadMenuAssets()
	{
		assetManager.unload("menu-assets/menu_bg.png");
		
		assetManager.unload("menu-assets/button_active.png");
		assetManager.unload("menu-assets/button_pressed.png");
		
		assetManager.unload("menu-assets/name_goku.png");
		assetManager.unload("menu-assets/name_vegeta.png");
		assetManager.unload("menu-assets/name_piccolo.png");
		assetManager.unload("menu-assets/name_tien.png");
		assetManager.unload("menu-assets/name_satan.png");
		
		assetManager.unload("menu-assets/bar_empty.png");
		assetManager.unload("menu-assets/bar_full.png");
		assetManager.unload("menu-assets/loading_text.png");
		
		assetManager.unload("menu-assets/bpause.png");
		assetManager.unload("menu-assets/bplay.png");
		assetManager.unload("menu-assets/bcamera.png");
		assetManager.unload("menu-assets/spawnsai.png");
		assetManager.unload("menu-assets/settings.png");
		
		assetManager.unload("menu-assets/main_title.png");
		assetManager.unload("menu-assets/settings_title.png");
		assetManager.unload("menu-assets/arrow.png");
		assetManager.unload("menu-assets/check_on.png");
		assetManager.unload("menu-assets/check_off.png");
		
		assetManager.unload("menu-assets/dks3.png");
		assetManager.unload("sounds/cam_click.mp3");
		assetManager.unload("sounds/bclick.mp3");
	}
	
	/**
	 * Only queues the files. The atlas is usable only after update reports completion and
	 * initSaimenAssets runs. It is called from each character load method.
	 */
	public void loadSaimenAssets()
	{
		assetManager.load("saimen-atlas/saimen.atlas", TextureAtlas.class);
		
		assetManager.load("sounds/sai_laugh.ogg", Sound.class);
		assetManager.load("sounds/sai_jump.ogg", Sound.class);
		assetManager.load("sounds/sai_attack.ogg", Sound.class);
		assetManager.load("sounds/sai_dead.ogg", Sound.class);
	}
	
	/**
	 * assetManager.get throws if the atlas has not finished loading, so this must run after
	 * loading is complete.
	 */
	public void initSaimenAssets()
	{
		TextureAtlas atlas = assetManager.get("saimen-atlas/saimen.atlas",
			TextureAtlas.class);
		saimen = new AssetsSaimen(atlas, assetManager);
	}
	
	/**
	 * Called from each character unload method. AssetManager counts references per file name, so
	 * this gives back the references that loadSaimenAssets took.
	 */
	public void unloadSaimenAssets()
	{
		assetManager.unload("saimen-atlas/saimen.atlas");
		
		assetManager.unload("sounds/sai_laugh.ogg");
		assetManager.unload("sounds/sai_jump.ogg");
		assetManager.unload("sounds/sai_attack.ogg");
		assetManager.unload("sounds/sai_dead.ogg");
	}
	
	/**
	 * Queues the Vegeta atlas, the shared explosions atlas and the Vegeta sounds. AssetManager
	 * counts load and unload calls per file name, so shared files such as the explosions atlas or
	 * meleepunch.mp3 stay loaded while another set that queued them is still held.
	 */
	public void loadVegetaAssets()
	{
		assetManager.load("explosions-atlas/explosions.atlas", TextureAtlas.class);
		assetManager.load("vegeta-atlas/vegeta.atlas", TextureAtlas.class);
		
		assetManager.load("sounds/veg_bullet_charge.mp3", Sound.class);
		assetManager.load("sounds/veg_bullet_shot.mp3", Sound.class);
		assetManager.load("sounds/veg_bullet_explosion.mp3", Sound.class);
		
		assetManager.load("sounds/meleepunch.mp3", Sound.class);
		assetManager.load("sounds/meleemiss.mp3", Sound.class);
		
		assetManager.load("sounds/scouter_reverse.ogg", Sound.class);
		assetManager.load("sounds/aura_start.ogg", Sound.class);
		assetManager.load("sounds/aura.ogg", Sound.class);
		
		assetManager.load("sounds/finalflash_charge.ogg", Sound.class);
		assetManager.load("sounds/finalflash.mp3", Sound.class);
		
		assetManager.load("sounds/kiplosion.ogg", Sound.class);
		assetManager.load("sounds/strong_explosion.ogg", Sound.class);
		assetManager.load("sounds/big_bang_charge.mp3", Sound.class);
		assetManager.load("sounds/big_bang_grow.mp3", Sound.class);
		assetManager.load("sounds/big_bang_fire.mp3", Sound.class);
		
		// The Saimen set rides along with each character, so the matching init and unload methods
		// handle it too.
		loadSaimenAssets();
	}
	
	/**
	 * Both atlases must already be loaded. Calling this before update has returned true makes get
	 * throw.
	 */
	public void initVegetaAssets()
	{
		TextureAtlas vegetaAtlas = assetManager.get("vegeta-atlas/vegeta.atlas",
			TextureAtlas.class);
		TextureAtlas explosionsAtlas = assetManager.get("explosions-atlas/explosions.atlas",
			TextureAtlas.class);
		vegeta = new AssetsVegeta(vegetaAtlas, explosionsAtlas, assetManager);
		// Builds the Saimen group from the same completed load, since loadVegetaAssets queued it.
		initSaimenAssets();
	}
	
	/**
	 * Clears the group before releasing its files, then unloads each file queued by
	 * loadVegetaAssets exactly once, so each reference count drops by one.
	 */
	public void unloadVegetaAssets()
	{
		vegeta = null;
		
		assetManager.unload("explosions-atlas/explosions.atlas");
		assetManager.unload("vegeta-atlas/vegeta.atlas");
		
		assetManager.unload("sounds/veg_bullet_charge.mp3");
		assetManager.unload("sounds/veg_bullet_shot.mp3");
		assetManager.unload("sounds/veg_bullet_explosion.mp3");
		
		assetManager.unload("sounds/meleepunch.mp3");
		assetManager.unload("sounds/meleemiss.mp3");
		
		assetManager.unload("sounds/scouter_reverse.ogg");
		assetManager.unload("sounds/aura_start.ogg");
		assetManager.unload("sounds/aura.ogg");
		
		assetManager.unload("sounds/finalflash_charge.ogg");
		assetManager.unload("sounds/finalflash.mp3");
		
		assetManager.unload("sounds/kiplosion.ogg");
		assetManager.unload("sounds/strong_explosion.ogg");
		assetManager.unload("sounds/big_bang_charge.mp3");
		assetManager.unload("sounds/big_bang_grow.mp3");
		assetManager.unload("sounds/big_bang_fire.mp3");
		
		unloadSaimenAssets();
	}
	
	/**
	 * Same pattern as loadVegetaAssets with the Goku atlas. veg_bullet_explosion.mp3, the melee
	 * sounds and scouter_reverse.ogg are shared with other sets and are covered by the per-name
	 * reference count.
	 */
	public void loadGokuAssets()
	{
		assetManager.load("explosions-atlas/explosions.atlas", TextureAtlas.class);
		assetManager.load("goku-atlas/goku.atlas", TextureAtlas.class);
		
		assetManager.load("sounds/gendi_aura.ogg", Sound.class);
		assetManager.load("sounds/genki_bomb.ogg", Sound.class);
		assetManager.load("sounds/genki_charged.ogg", Sound.class);
		
		assetManager.load("sounds/veg_bullet_explosion.mp3", Sound.class);
		
		assetManager.load("sounds/meleepunch.mp3", Sound.class);
		assetManager.load("sounds/meleemiss.mp3", Sound.class);
		
		assetManager.load("sounds/kame_charge.ogg", Sound.class);
		assetManager.load("sounds/kame_fire.ogg", Sound.class);
		assetManager.load("sounds/scouter_reverse.ogg", Sound.class);
		
		loadSaimenAssets();
	}
	
	/**
	 * Must follow completed loading of both atlases queued by loadGokuAssets.
	 */
	public void initGokuAssets()
	{
		TextureAtlas gokuAtlas = assetManager.get("goku-atlas/goku.atlas",
			TextureAtlas.class);
		TextureAtlas explosionsAtlas = assetManager.get("explosions-atlas/explosions.atlas",
			TextureAtlas.class);
		goku = new AssetsGoku(gokuAtlas, explosionsAtlas, assetManager);
		initSaimenAssets();
	}
	
	/**
	 * Mirrors loadGokuAssets file for file, so every reference taken there is returned here.
	 */
	public void unloadGokuAssets()
	{
		goku = null;
		
		assetManager.unload("explosions-atlas/explosions.atlas");
		assetManager.unload("goku-atlas/goku.atlas");
		
		assetManager.unload("sounds/gendi_aura.ogg");
		assetManager.unload("sounds/genki_bomb.ogg");
		assetManager.unload("sounds/genki_charged.ogg");
		
		assetManager.unload("sounds/veg_bullet_explosion.mp3");
		
		assetManager.unload("sounds/meleepunch.mp3");
		assetManager.unload("sounds/meleemiss.mp3");
		
		assetManager.unload("sounds/kame_charge.ogg");
		assetManager.unload("sounds/kame_fire.ogg");
		assetManager.unload("sounds/scouter_reverse.ogg");
		
		unloadSaimenAssets();
	}
	
	/**
	 * Queues the Piccolo atlas and sounds with the shared explosions atlas and melee sounds.
	 */
	public void loadPiccoloAssets()
	{
		assetManager.load("explosions-atlas/explosions.atlas", TextureAtlas.class);
		assetManager.load("piccolo-atlas/piccolo.atlas", TextureAtlas.class);
		
		assetManager.load("sounds/meleepunch.mp3", Sound.class);
		assetManager.load("sounds/meleemiss.mp3", Sound.class);
		assetManager.load("sounds/scouter_reverse.ogg", Sound.class);
		
		assetManager.load("sounds/piccolo_ray_charge.mp3", Sound.class);
		assetManager.load("sounds/piccolo_ray_shoot.mp3", Sound.class);
		
		assetManager.load("sounds/piccolo_blast_charge.mp3", Sound.class);
		assetManager.load("sounds/piccolo_blast_shoot.mp3", Sound.class);
		
		assetManager.load("sounds/strong_explosion.ogg", Sound.class);
		assetManager.load("sounds/kiplosion.ogg", Sound.class);
		
		loadSaimenAssets();
	}
	
	/**
	 * Both atlases must be fully loaded before these get calls.
	 */
	public void initPiccoloAssets()
	{
		TextureAtlas piccoloAtlas = assetManager.get("piccolo-atlas/piccolo.atlas",
			TextureAtlas.class);
		TextureAtlas explosionsAtlas = assetManager.get("explosions-atlas/explosions.atlas",
			TextureAtlas.class);
		piccolo = new AssetsPiccolo(piccoloAtlas, explosionsAtlas, assetManager);
		initSaimenAssets();
	}
	
	/**
	 * Unloads the same files as loadPiccoloAssets in a different order. The manager does not care
	 * about order, only that each loaded name is unloaded once.
	 */
	public void unloadPiccoloAssets()
	{
		piccolo = null;
		
		assetManager.unload("explosions-atlas/explosions.atlas");
		assetManager.unload("piccolo-atlas/piccolo.atlas");
		
		assetManager.unload("sounds/meleepunch.mp3");
		assetManager.unload("sounds/meleemiss.mp3");
		assetManager.unload("sounds/scouter_reverse.ogg");
		
		assetManager.unload("sounds/piccolo_ray_charge.mp3");
		assetManager.unload("sounds/piccolo_ray_shoot.mp3");
		assetManager.unload("sounds/kiplosion.ogg");
		
		assetManager.unload("sounds/piccolo_blast_charge.mp3");
		assetManager.unload("sounds/piccolo_blast_shoot.mp3");
		assetManager.unload("sounds/strong_explosion.ogg");
		
		unloadSaimenAssets();
	}
	
	/**
	 * Queues the Tien atlas and sounds. veg_bullet_charge.mp3 is shared with the Vegeta set.
	 */
	public void loadTienAssets()
	{
		assetManager.load("explosions-atlas/explosions.atlas", TextureAtlas.class);
		assetManager.load("tien-atlas/tien.atlas", TextureAtlas.class);
		assetManager.load("sounds/scouter_reverse.ogg", Sound.class);
		
		assetManager.load("sounds/meleepunch.mp3", Sound.class);
		assetManager.load("sounds/meleemiss.mp3", Sound.class);
		
		assetManager.load("sounds/kiplosion.ogg", Sound.class);
		assetManager.load("sounds/kikoho_charge.mp3", Sound.class);
		assetManager.load("sounds/dodon_fire.mp3", Sound.class);
		assetManager.load("sounds/veg_bullet_charge.mp3", Sound.class);
		
		loadSaimenAssets();
	}
	
	/**
	 * Fetches the explosions and Tien atlases after loading completes and passes them to
	 * AssetsTien.
	 */
	public void initTienAssets()
	{
		TextureAtlas explosionsAtlas = assetManager.get("explosions-atlas/explosions.atlas",
			TextureAtlas.class);
		TextureAtlas tienAtlas = assetManager.get("tien-atlas/tien.atlas",
			TextureAtlas.class);
		tien = new AssetsTien(tienAtlas, explosionsAtlas, assetManager);
		initSaimenAssets();
	}
	
	/**
	 * Releases one reference for each file queued by loadTienAssets, then the Saimen set.
	 */
	public void unloadTienAssets()
	{
		tien = null;
		
		assetManager.unload("explosions-atlas/explosions.atlas");
		assetManager.unload("tien-atlas/tien.atlas");
		assetManager.unload("sounds/scouter_reverse.ogg");
		
		assetManager.unload("sounds/meleepunch.mp3");
		assetManager.unload("sounds/meleemiss.mp3");
		
		assetManager.unload("sounds/kiplosion.ogg");
		assetManager.unload("sounds/kikoho_charge.mp3");
		assetManager.unload("sounds/dodon_fire.mp3");
		assetManager.unload("sounds/veg_bullet_charge.mp3");
		
		unloadSaimenAssets();
	}
	
	/**
	 * The Satan set queues no explosions atlas, only its own atlas and the shared melee and
	 * scouter sounds.
	 */
	public void loadSatanAssets()
	{
		assetManager.load("sounds/scouter_reverse.ogg", Sound.class);
		assetManager.load("satan-atlas/satan.atlas", TextureAtlas.class);
		assetManager.load("sounds/meleepunch.mp3", Sound.class);
		assetManager.load("sounds/meleemiss.mp3", Sound.class);
		
		loadSaimenAssets();
	}
	
	/**
	 * AssetsSatan receives only its own atlas and the manager, matching what loadSatanAssets
	 * queued.
	 */
	public void initSatanAssets()
	{
		TextureAtlas satanAtlas = assetManager.get("satan-atlas/satan.atlas",
			TextureAtlas.class);
		satan = new AssetsSatan(satanAtlas, assetManager);
		initSaimenAssets();
	}
	
	/**
	 * Clears the group, then unloads the four files queued by loadSatanAssets.
	 */
	public void unloadSatanAssets()
	{
		satan = null;
		
		assetManager.unload("satan-atlas/satan.atlas");
		assetManager.unload("sounds/scouter_reverse.ogg");
		assetManager.unload("sounds/meleepunch.mp3");
		assetManager.unload("sounds/meleemiss.mp3");
		
		// Saimen files are released last, paired with the loadSaimenAssets call made by
		// loadSatanAssets.
		unloadSaimenAssets();
	}
}
