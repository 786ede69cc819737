package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.attacks.Attack;
import com.drateria.dbzstrikes.attacks.DemonRayAttack;
import com.drateria.dbzstrikes.attacks.HandBlastAttack;
import com.drateria.dbzstrikes.attacks.PiccoloFistAttack;
import com.drateria.dbzstrikes.util.CameraControlInterface;

/**
 * Piccolo's strike screen: three attacks cycled by the 'next' button, plus a picture mode that
 * freezes the scene.
 */
public class PiccoloScreen extends StrikeScreen {

    // Piccolo attacks
    Array<Attack> piccoloAttacks;
    Attack currentAttack;
    /**
     * Position of currentAttack in piccoloAttacks. drawButtons maps 0, 1 and 2 to the fist, blast
     * and ray images, matching the add order in show.
     */
    int arrayPos;

    // Attack drawing
    BitmapFont font;

    // Screen capture booleans
    private boolean pictureMode;

    public PiccoloScreen(StrikesGame game, CameraControlInterface cameraInterface) {
        super(game, cameraInterface);
        // Initialised at construction and unloaded in hide, so these assets are expected to be
        // loaded by the menu beforehand.
        Assets.getAssets().initPiccoloAssets();
    }

    @Override
    public void show() {
        super.show();
        // Create attacks
        this.piccoloAttacks = new Array<Attack>();

        // The add order sets the cycle: fist, blast, ray, then back to fist.
        PiccoloFistAttack fistAttack = new PiccoloFistAttack(this);
        piccoloAttacks.add(fistAttack);
        HandBlastAttack blastAttack = new HandBlastAttack(this);
        piccoloAttacks.add(blastAttack);
        DemonRayAttack rayAttack = new DemonRayAttack(this);
        piccoloAttacks.add(rayAttack);

        currentAttack = fistAttack;
        arrayPos = 0;

        // Adds touch input capability
        Gdx.input.setInputProcessor(this);

        // Add font
        font = new BitmapFont();
        font.scale(1.2f);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Draws everything only if a final render pass hasn't been sent
        if(!exit) {
            // In picture mode nothing updates, but everything is still drawn, so the capture shows
            // a still frame.
            if (!pictureMode) {
                // Update the attacks if they are in progress
                for (Attack a : piccoloAttacks) {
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
            for (Attack a : piccoloAttacks) {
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
        // Skipped while savingScreenshot is set so the capture leaves out buttons and status text.
        if(!savingScreenshot) {
            // Draws the 'back' button
            batch.draw(Assets.getAssets().menu.bPlay, 320 + 20, 190, 50, 40);
            // Draws the 'save picture' button
            batch.draw(Assets.getAssets().menu.bCam, 320 - 90, 185, 50, 50);
        }
        if(savingToDrive && !savingScreenshot){
            // Saving picture, tell the user
            String info = "Saving file...";
            // The half-width offset centres the text on the origin. A 180 px line starts at x =
            // -90.
            float x = font.getBounds(info).width;
            font.draw(batch, info, 0 - (x / 2) , 0);
        }
        if(saveResultDisplayed && !savingScreenshot){
            if(game.actionResolver.isSaveSuccessful()){
                String info = "Saved successfully to \n";
                // Measured before pathName is added, so only the first line sets the offset and
                // the wrap width.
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
            batch.draw(Assets.getAssets().piccolo.buttonFist, -400, 160);
        else if (arrayPos == 1)
            batch.draw(Assets.getAssets().piccolo.buttonBlast, -400, 160);
        else if (arrayPos == 2)
            batch.draw(Assets.getAssets().piccolo.buttonRay, -400, 160);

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
        // Stop sound assets
        Assets.getAssets().piccolo.stopAllSounds();

        if(enemiesEnabled)
            enemyCreator.stopAllSounds();

        // Unload assets
        Assets.getAssets().unloadPiccoloAssets();
        // The font comes from show and is disposed here together with the batch.
        font.dispose();
        batch.dispose();
    }

    /**
     * The index wraps with modulo: 2 becomes (2 + 1) % 3 = 0. The save-picture check after the
     * chain runs independently of it.
     */
    @Override
    public void actionDown(float screenX, float screenY, int pointer) {
        // Checks if user touched the 'next' button and if the currentAttack is not in progress
        if(!currentAttack.inProgress() && inBounds(touch, -400, -300, 170, 240) && !pictureMode) {
            // Increments the array position
            arrayPos = ++arrayPos % piccoloAttacks.size;
            // Changes current attack
            currentAttack = piccoloAttacks.get(arrayPos);
            Assets.getAssets().piccolo.clickSound.play(0.5f);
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
                game.actionResolver.askForCameraPermission();
            }
            else if(!game.actionResolver.hasStoragePermission()){
                // One permission is requested per touch. The save button has to be pressed again
                // after each grant.
                game.actionResolver.askForStoragePermission();
            }
            else { // We have permissions, so continue as usual
                Assets.getAssets().menu.cameraSound.play(0.7f);
                // Must be set before takePicture so later frames hide the overlay.
                savingScreenshot = true; // Signals we're in the process of saving picture
                takePicture(); // Takes screenshot
            }
        }
    }

    @Override
    public void actionUp(float screenX, float screenY, int pointer) {
        // Mirrors actionDown: the attack receives no touch events in picture mode.
        if(!pictureMode)
            currentAttack.updateTouchUp(screenX, screenY);
    }
}
