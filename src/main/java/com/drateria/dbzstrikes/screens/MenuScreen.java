package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.util.ButtonProcessor;
import com.drateria.dbzstrikes.util.CameraControlInterface;
import com.drateria.dbzstrikes.util.ImageButton;
import com.drateria.dbzstrikes.util.MenuButton;
import com.drateria.dbzstrikes.util.OnButtonClickListener;

/**
 * Character selection menu. A character button queues that character's assets and the loading bar
 * takes over. When loading completes, the matching screen is opened.
 */
public class MenuScreen implements Screen, OnButtonClickListener{
    // Game object
    private StrikesGame game;
    // SpriteBatch
    private SpriteBatch batch;
    // Viewport
    private Viewport viewport;

    // Buttons
    private MenuButton bGoku, bVegeta, bPiccolo, bTien, bSatan;
    private ImageButton bSettings, bDKS3;
    // Button processor
    private ButtonProcessor processor;
    // Textures
    private Texture background, title;
    private Texture barEmpty, barFull, loadingImg;

    /**
     * Zero until onClick runs. It is compared against each button's hashCode to tell which button
     * was pressed.
     */
    private int pressedHashCode = 0; // Stores the button code that was pressed
    private boolean strikeAssetsLoaded = false;
    /**
     * Set on the first frame the loading bar is drawn. Nothing in this class clears it.
     */
    private boolean bPressed; // Used to block off new UI input during character loading

    // Camera
    private CameraControlInterface cameraControlInterface;


    public MenuScreen(StrikesGame game, CameraControlInterface cameraControlInterface){
        this.game = game;

        this.cameraControlInterface = cameraControlInterface;

        // Tell game services to load an interstitial
        game.actionResolver.loadInterstitial();
    }

    /**
     * The batch, viewport and processor are created anew on every show, and hide disposes the
     * batch.
     */
    @Override
    public void show() {
        // Init viewport
        viewport = new StretchViewport(800, 480);
        // Init batch
        batch = new SpriteBatch();
        // Init button processor
        processor = new ButtonProcessor(viewport.getCamera());

        // Load needed assets (only those needed for the menu screen)
        Assets.getAssets().loadMenuAssets();

        // Give focus to button processor
        Gdx.input.setInputProcessor(processor);

        prepareMenuAssets();

        addButtons();
    }

    private void prepareMenuAssets(){
        // Get textures
        background = Assets.getAssets().menu.background;
        title = Assets.getAssets().menu.mainTitle;

        barEmpty = Assets.getAssets().menu.barEmpty;
        barFull = Assets.getAssets().menu.barFull;
        loadingImg = Assets.getAssets().menu.loadingTextImg;
    }

    private void addButtons(){
        // x position of the left column
        final int ORIGIN_X = -250;

        // Create buttons
        bGoku = new MenuButton(this, ORIGIN_X, 5, 220, 70);
        // Two columns 280 apart (x -250 and 30) and rows 90 apart (y 5, -85, -175). With 220x70
        // buttons this leaves 60 px between columns and 20 px between rows.
        bVegeta = new MenuButton(this, ORIGIN_X + 280, 5, 220, 70);
        bPiccolo = new MenuButton(this, ORIGIN_X, 5 - 90, 220, 70);
        bTien = new MenuButton(this, ORIGIN_X + 280, 5 - 90, 220, 70);
        bSatan = new MenuButton(this, ORIGIN_X, 5 - 180, 220, 70);

        // Set buttons images
        bGoku.setNinePatch(Assets.getAssets().menu.imgActive, Assets.getAssets().menu.imgPressed);
        bGoku.setButtonImage(Assets.getAssets().menu.gokuTextImg);

        bVegeta.setNinePatch(Assets.getAssets().menu.imgActive, Assets.getAssets().menu.imgPressed);
        bVegeta.setButtonImage(Assets.getAssets().menu.vegetaTextImg);

        bPiccolo.setNinePatch(Assets.getAssets().menu.imgActive, Assets.getAssets().menu.imgPressed);
        bPiccolo.setButtonImage(Assets.getAssets().menu.piccoloTextImg);

        bTien.setNinePatch(Assets.getAssets().menu.imgActive, Assets.getAssets().menu.imgPressed);
        bTien.setButtonImage(Assets.getAssets().menu.tienTextImg);

        bSatan.setNinePatch(Assets.getAssets().menu.imgActive, Assets.getAssets().menu.imgPressed);
        bSatan.setButtonImage(Assets.getAssets().menu.satanTextImg);

        // Settings configuration
        Texture imgSettings = Assets.getAssets().menu.bSettings;
        // -480/2 + 20 places the button 20 units above the bottom edge of the 480-high view.
        bSettings = new ImageButton(this, 290 + 15, -480/2 + 20, 76, 76);
        bSettings.setButtonImage(imgSettings);

        // DKS3 button
        bDKS3 = new ImageButton(this, 26, -480/2 + 20, 230, 130);
        bDKS3.setButtonImage(Assets.getAssets().menu.bDks3);

        // Add buttons to processor
        processor.addButtons(bGoku, bVegeta, bPiccolo, bTien, bSettings, bSatan, bDKS3);
    }

    @Override
    public void render(float delta) {
        // Clear the screen
        Gdx.gl20.glClearColor(.3f, .3f, .3f, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update the camera
        viewport.getCamera().update();
        // Tell the sprite batch to use the camera projection
        batch.setProjectionMatrix(viewport.getCamera().combined);

        // Draw all the elements in the menu
        batch.begin();

        // Draw background
        batch.draw(background, 0 - (background.getWidth() / 2), 0 - background.getHeight() / 2);
        // Draw title
        batch.draw(title, 0 - (title.getWidth() * 0.5f), 150);

        // If the asset manager hasn't fully loaded, draw the
        // loading bar instead of drawing the buttons
        if(!Assets.getAssets().update()){
            // A character click queues assets, so update() returns false and the bar appears.
            // Settings and DKS3 queue nothing and do not lead here.
            drawLoadingBar();
        }
        // If the user pressed a button and its assets have loaded, mark them as loaded
        else if(bPressed && Assets.getAssets().update()){
            // Reached on the first frame update() reports done after a character click. Buttons
            // are not drawn on that frame.
            strikeAssetsLoaded = true;
        }
        // Draw normal menu (all assets loaded)
        else {
            // Update and render all buttons
            processor.renderButtons(batch);
        }

        batch.end();

        // Kept after batch.end because game.setScreen hides this screen, and hide disposes the
        // batch.
        if(strikeAssetsLoaded && bPressed) {
            setScreen();
        }
    }

    /**
     * Only the five character buttons open a screen here. Any other pressedHashCode leaves the
     * menu unchanged.
     */
    private void setScreen(){
        // Checks which button was pressed
        if (pressedHashCode == bGoku.hashCode()) {
            game.setScreen(new GokuScreen(game, cameraControlInterface));
        }
        else if (pressedHashCode == bVegeta.hashCode()) {
            game.setScreen(new VegetaScreen(game, cameraControlInterface));
        }
        else if(pressedHashCode == bPiccolo.hashCode()){
            game.setScreen(new PiccoloScreen(game, cameraControlInterface));
        }
        else if(pressedHashCode == bTien.hashCode()){
            game.setScreen(new TienScreen(game, cameraControlInterface));
        }
        else if(pressedHashCode == bSatan.hashCode()){
            game.setScreen(new SatanScreen(game, cameraControlInterface));
        }
    }

    /**
     * Bar width scales with progress: at 0.4 with a 500 px bar, 200 px is drawn. barFull is
     * cropped, not stretched, using barEmpty's size, so both textures are taken to be the same
     * size.
     */
    private void drawLoadingBar(){
        // If it hasn't been pressed, sets it to true and disables touch input
        if(!bPressed) {
            // With no input processor, further clicks are ignored while assets load.
            Gdx.input.setInputProcessor(null);
            bPressed = true;
        }
        // Draw text image
        batch.draw(loadingImg, 0 - loadingImg.getWidth() / 2, 23);
        // Get width from progress
        int width = (int) (Assets.getAssets().getProgress() * barEmpty.getWidth());

        // Draw bar
        // Draw the bar background at center
        batch.draw(barEmpty, 0 - (barEmpty.getWidth() / 2), 0 - (barEmpty.getHeight() / 2));
        // Re-draw the full bar on top based on progress
        batch.draw(barFull, 0 - (barEmpty.getWidth()/ 2), 0 - (barEmpty.getHeight() / 2),
                0,0, width, barEmpty.getHeight(), 1f, 1f, 0f, 0, 0, width, barEmpty.getHeight(), false, false);
    }

    @Override
    public void resize(int width, int height) {
        // The camera is not re-centred and stays at its default origin. Drawing therefore uses
        // coordinates centred on 0,0, spanning x -400..400 and y -240..240.
        viewport.update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Only the batch is disposed here. Textures are owned by Assets.
     */
    @Override
    public void hide() {
        // Dispose of objects no longer needed
        batch.dispose();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onClick(int hashCode) {
        // Plays sound
        Assets.getAssets().menu.buttonSound.play(0.5f);
        // Checks which button was pressed, and registers it to load the corresponding assets
        if (hashCode == bGoku.hashCode()) {
            Assets.getAssets().loadGokuAssets();
        }
        else if (hashCode == bVegeta.hashCode()) {
            Assets.getAssets().loadVegetaAssets();
        }
        else if(hashCode == bPiccolo.hashCode()){
            Assets.getAssets().loadPiccoloAssets();
        }
        else if(hashCode == bTien.hashCode()){
            Assets.getAssets().loadTienAssets();
        }
        else if(hashCode == bSatan.hashCode()){
            Assets.getAssets().loadSatanAssets();
        }
        else if(hashCode == bSettings.hashCode()){
            // Switches screens immediately, which hides this menu and disposes its batch.
            game.setScreen(new SettingsScreen(game, cameraControlInterface));
        }
        else if(hashCode == bDKS3.hashCode()){
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.dks3d"); // Opens Google Play Store Page
        }

        // Stored for every button, including settings and DKS3. bPressed stays false for those, so
        // render never calls setScreen for them.
        pressedHashCode = hashCode;
    }
}
