package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.attacks.Attack;
import com.drateria.dbzstrikes.attacks.FistAttack;
import com.drateria.dbzstrikes.attacks.GenkiAttack;
import com.drateria.dbzstrikes.attacks.KameAttack;
import com.drateria.dbzstrikes.util.CameraControlInterface;

/**
 * Screen with three attacks cycled by the 'next' button. Other touches go to the current attack,
 * except in picture mode.
 */
public class GokuScreen extends StrikeScreen {

    // Goku variables
    Array<Attack> gokuAttacks;
    Attack currentAttack;
    /**
     * Index of currentAttack in gokuAttacks. drawButtons picks the button image from it, so it
     * must stay within 0..2 and follow the order the attacks are added.
     */
    int arrayPos;

    // Attack drawing
    BitmapFont font;

    // Screen capture booleans
    private boolean pictureMode;


    public GokuScreen(StrikesGame game, CameraControlInterface cameraInterface) {
        super(game, cameraInterface);
        // Assets are initialised at construction and unloaded in hide, so the menu is expected to
        // have finished loading them first.
        Assets.getAssets().initGokuAssets();
    }

    @Override
    public void show() {
        super.show();
        // Create attacks
        this.gokuAttacks = new Array<Attack>();

        FistAttack fistAttack = new FistAttack(this, Assets.getAssets().goku.fistLeft);
        fistAttack.setSounds(Assets.getAssets().goku.hit, Assets.getAssets().goku.miss);
        fistAttack.setTransY(-150, -338);
        KameAttack kameAttack = new KameAttack(this);
        GenkiAttack genkiAttack = new GenkiAttack(this);
        gokuAttacks.add(fistAttack);
        gokuAttacks.add(kameAttack);
        gokuAttacks.add(genkiAttack);

        // Starts on the first attack so currentAttack and arrayPos both refer to index 0.
        currentAttack = fistAttack;
        arrayPos = 0;

        // Adds touch input capability
        Gdx.input.setInputProcessor(this);

        font = new BitmapFont();
        font.scale(1.2f);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Draws everything only if a final render pass hasn't been sent
        if(!exit) {
            // Picture mode freezes the scene. Attacks and enemies stop updating but are still
            // drawn, giving a still frame to capture.
            if (!pictureMode) {
                // Update the attacks if they are in progress
                for (Attack a : gokuAttacks) {
                    a.update(delta);
                }

                // Update the enemy creator
                enemyCreator.update(delta);
            }

            // Set the projection matrix
            batch.setProjectionMatrix(viewport.getCamera().combined);
            batch.begin();
            // Render enemies and attacks
            enemyCreator.render(batch);
            for (Attack a : gokuAttacks) {
                a.render(batch);
            }

            if(!pictureMode) // Draws when the display is normal (no picture mode)
                drawButtons();
            else
                drawPicMode(); // Draws the buttons when in picture mode

            batch.end();
        }
    }

    private void drawPicMode(){
        // Nothing in this method is drawn while savingScreenshot is set, so buttons and status
        // text stay out of the capture.
        if(!savingScreenshot) {
            // Draws the 'back' button
            batch.draw(Assets.getAssets().menu.bPlay, 340, 190, 50, 40);
            // Draws the 'save picture' button
            batch.draw(Assets.getAssets().menu.bCam, 230, 185, 50, 50);
        }
        if(savingToDrive && !savingScreenshot){
            // If saving picture, lets the user know that we're currently saving
            String info = "Saving file...";
            // Shifting left by half the width centres the text on the origin. A 200 px line starts
            // at x = -100.
            float x = font.getBounds(info).width;
            font.draw(batch, info, 0 - (x / 2) , 0);
        }
        if(saveResultDisplayed && !savingScreenshot){
            if(game.actionResolver.isSaveSuccessful()){
                String info = "Saved successfully to \n";
                // The width is measured before pathName is appended, so the offset and the wrap
                // width follow the first line only.
                float x = font.getBounds(info).width;
                info += pathName;
                font.drawMultiLine(batch, info, 0 - (x / 2), 0, x, BitmapFont.HAlignment.CENTER);
            }
            else {
                String info = "Failed to save picture!";
                float x = font.getBounds(info).width;
                font.draw(batch, info, 0 - (x / 2), 0);
            }
        }
    }

    private void drawButtons(){
        // Draws the 'next' button that can change currentAttack
        if (arrayPos == 0)
            batch.draw(Assets.getAssets().goku.bFists, -400, 160);
        else if (arrayPos == 1)
            batch.draw(Assets.getAssets().goku.bKame, -400, 160);
        else if (arrayPos == 2)
            batch.draw(Assets.getAssets().goku.bGenki, -400, 160);

        // Draw screen capture button
        if(screenCaptureEnabled)
            batch.draw(Assets.getAssets().menu.bPause, 320 + 20, 190, 50, 40);

        // Draw spawn enemy button if appropriate
        if(enemiesEnabled && enemiesManual)
            batch.draw(Assets.getAssets().menu.bSpawn, 320 + 12, -240 + 6, 64, 58);
    }

    @Override
    public void hide() {
        super.hide();
        // Stop any sound from playing
        Assets.getAssets().goku.stopAllSounds();

        if(enemiesEnabled)
            enemyCreator.stopAllSounds();

        // Unload assets
        Assets.getAssets().unloadGokuAssets();
        // The font is created in show, so each show/hide pair creates and disposes exactly one.
        font.dispose();
        batch.dispose();
    }

    /**
     * The index wraps with modulo: with three attacks, 2 becomes (2 + 1) % 3 = 0. Only one branch
     * of the chain handles a touch. The save-picture check below runs separately.
     */
    @Override
    public void actionDown(float screenX, float screenY, int pointer) {
        // Checks if user touched the 'next' button and if the currentAttack is not in progress
        if(!currentAttack.inProgress() && inBounds(touch, -400, -300, 170, 240) && !pictureMode) {
            // Increments the array position
            arrayPos = ++arrayPos % gokuAttacks.size;
            // Changes current attack
            currentAttack = gokuAttacks.get(arrayPos);
            Assets.getAssets().goku.clickSound.play(0.5f);
        }
        // Check if touch was at 'screen capture' button
        else if(screenCaptureEnabled && inBounds(touch, 320, 400, 180, 240)){
            Assets.getAssets().menu.buttonSound.play(0.5f);
            // Switches value of 'picture mode'
            pictureMode = !pictureMode;
        }
        // Check if user pressed spawn enemy button
        else if(enemiesEnabled && enemiesManual && inBounds(touch, 320, 400, -240, -180)){
            Assets.getAssets().menu.buttonSound.play(0.5f);
            enemyCreator.spawnEnemy();
        }
        else if(!pictureMode)
            currentAttack.updateTouchDown(screenX, screenY);

        // Check if touch was at 'save picture' button
        if(pictureMode && inBounds(touch, 220, 300, 180, 240)){
            // Check if we have permissions first
            if(!game.actionResolver.hasCameraPermission()){
                // Each touch only asks for one missing permission. The picture is not taken, so
                // the button has to be pressed again once permission is granted.
                game.actionResolver.askForCameraPermission();
            }
            else if(!game.actionResolver.hasStoragePermission()){
                game.actionResolver.askForStoragePermission();
            }
            else { // We have permissions, so continue as usual
                Assets.getAssets().menu.cameraSound.play(0.7f);
                // Set before takePicture so the following frames leave the overlay out of the
                // screenshot.
                savingScreenshot = true; // Signals we're in the process of saving picture
                takePicture(); // Takes screenshot
            }
        }
    }

    @Override
    public void actionUp(float screenX, float screenY, int pointer) {
        // Touch-up is dropped in picture mode, matching actionDown, which sends no touch-down to
        // the attack there.
        if(!pictureMode)
            currentAttack.updateTouchUp(screenX, screenY);
    }
}
