/*
 * Settings menu that shows check boxes for screen capture, enemies and the two enemy spawn modes,
 * and saves every change to the "dks.prefs" preferences. show() creates the viewport, batch and
 * ButtonProcessor, loads the font, then builds the buttons and loads their states, in that order.
 * ButtonProcessor calls onClick with the hash code of the pressed button. onClick updates the
 * boxes and writes all values back with flushValues(). The spawn-mode boxes are registered with
 * the processor only while Enemies is checked, so they are hidden and unclickable otherwise.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.util.ButtonProcessor;
import com.drateria.dbzstrikes.util.CameraControlInterface;
import com.drateria.dbzstrikes.util.CheckButton;
import com.drateria.dbzstrikes.util.ImageButton;
import com.drateria.dbzstrikes.util.OnButtonClickListener;

public class SettingsScreen implements Screen, OnButtonClickListener
{

    private Viewport viewport;
    private SpriteBatch batch;

    // Drawables
    private Texture background;
    private Texture title;

    // Buttons
    private ImageButton bBack;
    private CheckButton cbCamera;
    private CheckButton cbEnemies;
    private CheckButton cbManualMode;
    private CheckButton cbAutoMode;

    // Font to use
    private BitmapFont font;

    private StrikesGame game;
    /**
     * Kept only to be handed to the MenuScreen created when the back button is pressed.
     */
    private CameraControlInterface cameraControlInterface;

    // Handle all button input
    private ButtonProcessor processor;

    public SettingsScreen(StrikesGame game, CameraControlInterface cameraControlInterface)
    {
        this.game = game;
        this.cameraControlInterface = cameraControlInterface;
    }

    @Override
    public void show()
    {
        // All button and texture positions below are in this fixed 800x480 world, stretched to fit
        // the real screen.
        viewport = new StretchViewport(800, 480);
        batch = new SpriteBatch();

        // The processor uses the viewport camera, so it must be created after the viewport and
        // before addButtons() registers buttons with it.
        processor = new ButtonProcessor(viewport.getCamera());
        Gdx.input.setInputProcessor(processor);

        // The font must exist before addButtons() hands it to the check boxes, and the buttons
        // must exist before setValues() sets their states.
        prepareMenuAssets();
        addButtons();
        setValues();
    }

    private void prepareMenuAssets()
    {
        background = Assets.getAssets().menu.background;
        title = Assets.getAssets().menu.settingsTitle;

        // Create the font
        font = new BitmapFont(Gdx.files.internal("menu-assets/font.fnt"));
        // Linear filtering keeps the font smooth when the stretch viewport scales it.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.setColor(1.0f, 0.957f, 0.282f, 1);
    }

    private void addButtons()
    {
        Texture backArrow = Assets.getAssets().menu.bArrow;
        bBack = new ImageButton(this, 305, -210, 76, 76);
        bBack.setButtonImage(backArrow);

        Texture checkOn = Assets.getAssets().menu.checkOn;
        Texture checkOff = Assets.getAssets().menu.checkOff;

        cbCamera = new CheckButton(this, -350, 50, 64, 64);
        cbCamera.setImages(checkOff, checkOn);
        cbCamera.setFont(font);
        cbCamera.setText("Screen Capture");
        cbCamera.setPadding(4, 16);

        cbEnemies = new CheckButton(this, -350, -20, 64, 64);
        cbEnemies.setImages(checkOff, checkOn);
        cbEnemies.setFont(font);
        cbEnemies.setText("Enemies");
        cbEnemies.setPadding(4, 16);

        cbAutoMode = new CheckButton(this, -320, -90, 64, 64);
        cbAutoMode.setImages(checkOff, checkOn);
        cbAutoMode.setFont(font);
        cbAutoMode.setText("Auto Spawn Mode");
        cbAutoMode.setPadding(4, 16);

        cbManualMode = new CheckButton(this, -320, -160, 64, 64);
        cbManualMode.setImages(checkOff, checkOn);
        cbManualMode.setFont(font);
        cbManualMode.setText("Manual Spawn Mode");
        cbManualMode.setPadding(4, 16);

        // The two spawn-mode boxes are left out here and added by setValues() or onClick() only
        // while Enemies is checked.
        processor.addButtons(bBack, cbCamera, cbEnemies);
    }

    private void setValues()
    {
        // Each key defaults to false when absent, so a first run shows every box unchecked except
        // Auto Spawn Mode.
        Preferences prefs = Gdx.app.getPreferences("dks.prefs");
        boolean value = prefs.getBoolean("pictures", false);
        cbCamera.setChecked(value);
        value = prefs.getBoolean("enemies_enabled", false);
        cbEnemies.setChecked(value);
        value = prefs.getBoolean("enemies_manual", false);
        cbManualMode.setChecked(value);
        // Auto mode is not stored: it is always the inverse of "enemies_manual".
        cbAutoMode.setChecked(!value);

        if(cbEnemies.isChecked())
            processor.addButtons(cbAutoMode, cbManualMode);
    }

    @Override
    public void render(float delta)
    {
        // Clear screen
        Gdx.gl20.glClearColor(0.3f, 0.3f, 0.3f, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();

        // Places the background's centre at (0, 0); an 800-wide texture starts at x = -400.
        batch.draw(background, 0 - background.getWidth()/2, 0 - background.getHeight()/2);
        batch.draw(title, 0 - title.getWidth()*0.5f, 150);

        processor.renderButtons(batch);

        batch.end();
    }

    @Override
    public void resize(int width, int height)
    {
        viewport.update(width, height);
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {
    }

    @Override
    public void hide()
    {
        // The font and batch are recreated in every show(), so each show/hide pair creates and
        // frees exactly one of each.
        font.dispose();
        batch.dispose();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void onClick(int hashCode)
    {
        Assets.getAssets().menu.buttonSound.play(0.5f); // click sound
        // Buttons are identified by comparing the received value with each button's hashCode().
        if(hashCode == bBack.hashCode())
        {
            // Leaves this screen, and the screen change runs hide(), which frees the font and
            // batch.
            game.setScreen(new MenuScreen(game, cameraControlInterface));
        }
        else if(hashCode == cbCamera.hashCode())
        {
            cbCamera.click();
            flushValues();
        }
        else if(hashCode == cbEnemies.hashCode())
        {
            cbEnemies.click();
            // Hides or shows the spawn-mode boxes to match Enemies without changing their checked
            // states.
            if(!cbEnemies.isChecked())
            {
                processor.removeButton(cbAutoMode);
                processor.removeButton(cbManualMode);
            }
            else
                processor.addButtons(cbAutoMode, cbManualMode);
            flushValues();
        }
        else if(hashCode == cbManualMode.hashCode())
        {
            // Works like a radio pair: clicking a mode sets it on and the other off rather than
            // toggling, so clicking the checked mode leaves it checked.
            cbManualMode.setChecked(true);
            cbAutoMode.setChecked(false);
            flushValues();
        }
        else if(hashCode == cbAutoMode.hashCode())
        {
            cbAutoMode.setChecked(true);
            cbManualMode.setChecked(false);
            flushValues();
        }
    }

    private void flushValues()
    {
        // Rewrites all three keys on every change, and flush() commits them to storage.
        Preferences prefs = Gdx.app.getPreferences("dks.prefs");
        boolean value = cbCamera.isChecked();
        prefs.putBoolean("pictures", value);
        value = cbEnemies.isChecked();
        prefs.putBoolean("enemies_enabled", value);
        value = cbManualMode.isChecked();
        prefs.putBoolean("enemies_manual", value);
        prefs.flush();
    }
}
