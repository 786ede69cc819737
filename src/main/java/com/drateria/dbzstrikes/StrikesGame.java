package com.drateria.dbzstrikes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.drateria.dbzstrikes.screens.MenuScreen;
import com.drateria.dbzstrikes.util.ActionResolver;
import com.drateria.dbzstrikes.util.CameraControlInterface;

/* this is the root object of the game, as we need platform elements
 * like the camera, we pass the interface to the game object so that screens can use it */

public class StrikesGame extends Game
{
	private final CameraControlInterface deviceCameraControl;
	public final ActionResolver actionResolver;
	
	public StrikesGame(CameraControlInterface cameraController,
					ActionResolver actionResolver)
	{
		this.deviceCameraControl = cameraController;
		this.actionResolver = actionResolver;
		
		// The manager is installed in the constructor so that it exists before create() sets the
		// first screen, which loads through it.
		Assets.getAssets().setAssetManager(new AssetManager());
	}
	
	@Override
	public void create()
	{
		// LOG_NONE silences all Gdx.app logging, including the messages Assets.error writes.
		Gdx.app.setLogLevel(Application.LOG_NONE);
		// create the app's external folder if it doesn't exist
		FileHandle folder = Gdx.files.external("Dragon KI strikes");
		
		if(!folder.exists())
		{
			// Creates any missing parent folders as well, on external storage.
			folder.mkdirs();
		}
		setScreen(new MenuScreen(this, deviceCameraControl));
	}

	@Override
	public void render()
	{
		super.render();	
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		// Expects the menu assets to still be loaded at exit. The manager is disposed afterwards,
		// releasing anything still held.
		Assets.getAssets().unloadMenuAssets();
		Assets.getAssets().dispose();
	}
}
