/*
 * Runs one fighting screen with three single attacks (fist, elbow, kick) and a combo, driving
 * whichever one the player has selected from touch input. show() builds the satanAttacks list, and
 * render() then updates and draws every attack each frame. Only currentAttack, chosen by cycling
 * arrayPos, receives touch events, and only while no attack is in progress. Picture mode freezes
 * all updates while still drawing the scene. It routes taps to capture buttons that ask for camera
 * and then storage permission before calling takePicture(). hide() stops sounds and releases the
 * assets that the constructor loaded.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.attacks.Attack;
import com.drateria.dbzstrikes.attacks.ElbowAttackSatan;
import com.drateria.dbzstrikes.attacks.FistAttackSatan;
import com.drateria.dbzstrikes.attacks.KickAttackSatan;
import com.drateria.dbzstrikes.util.CameraControlInterface;

public class SatanScreen extends StrikeScreen
{
    /**
     * Indices 0 to 2 hold fist, elbow and kick, and index 3 holds the combo. drawButtons() relies
     * on this order to pick an icon, and RandomAttack relies on it to draw only from the first
     * three.
     */
    Array<Attack> satanAttacks;

    BitmapFont font; // used for rendering the save status messages
    /**
     * Toggled by the same top-right button that shows bPause in attack mode and bPlay in picture
     * mode, so one branch in actionDown both enters and leaves the mode.
     */
    private boolean pictureMode; // when set, attacks are paused and the capture UI is shown

    // Array Logic
    Attack currentAttack;
    /**
     * Always equals the index of currentAttack in satanAttacks.
     */
    int arrayPos;

    public SatanScreen(StrikesGame game, CameraControlInterface cameraControlInterface)
    {
        super(game, cameraControlInterface);
        // Assets loaded here are released in hide() by unloadSatanAssets().
        Assets.getAssets().initSatanAssets();
    }

    @Override
    public void show()
    {
        super.show();

        // Setup attacks array
        satanAttacks = new Array<Attack>();
        FistAttackSatan fist = new FistAttackSatan(this, Assets.getAssets().satan.fist);
        fist.setSounds(Assets.getAssets().satan.hit, Assets.getAssets().satan.miss);
        ElbowAttackSatan elbow = new ElbowAttackSatan(this, Assets.getAssets().satan.elbow);
        elbow.setSounds(Assets.getAssets().satan.hit, Assets.getAssets().satan.miss);
        KickAttackSatan kick = new KickAttackSatan(this, Assets.getAssets().satan.kick);
        kick.setSounds(Assets.getAssets().satan.hit, Assets.getAssets().satan.miss);
        satanAttacks.add(fist);
        satanAttacks.add(elbow);
        satanAttacks.add(kick);

        // Add the random combo attack
        Attack randomButton = new RandomAttack();

        // The combo is constructed before it is added, so its initial satanAttacks.random() picks
        // can only land on the three single attacks.
        satanAttacks.add(randomButton);
        currentAttack = fist;
        arrayPos = 0;

        // Touch events reach actionDown/actionUp through this screen, presumably via the
        // StrikeScreen input handling.
        Gdx.input.setInputProcessor(this);

        font = new BitmapFont();
        font.scale(1.2f);
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);
        if(!exit)
        {
            // Skipping updates freezes attack animations and enemies in place, while the drawing
            // below still shows them for the picture.
            if(!pictureMode)
            {
                for (Attack attack : satanAttacks)
                    attack.update(delta);
                enemyCreator.update(delta);
            }

            batch.setProjectionMatrix(viewport.getCamera().combined);
            batch.begin();

            enemyCreator.render(batch);

            // Every attack draws itself, so the two attacks a combo has started are drawn here as
            // plain list members.
            for (Attack attack : satanAttacks)
            {
                attack.render(batch);
            }

            if(!pictureMode)
                drawButtons();
            else
                drawPicMode();

            batch.end();
        }
    }

    private void drawPicMode()
    {
        // While savingScreenshot is true, neither the buttons nor any message are drawn.
        if(!savingScreenshot)
        {
            // Back to attack mode
            batch.draw(Assets.getAssets().menu.bPlay, 340, 190, 50, 40);
            // Take picture button
            batch.draw(Assets.getAssets().menu.bCam, 230, 185, 50, 50);
        }
        // The message to display
        if(savingToDrive && !savingScreenshot)
        {
            String message = "Saving file...";
            float length = font.getBounds(message).width;
            // Centres the text horizontally on x = 0; a 300-unit-wide message starts at x = -150.
            font.draw(batch, message, 0 - length/2, 0);
        }
        if(saveResultDisplayed && !savingScreenshot) // Check if screenshot captured successful
        {
            if(game.actionResolver.isSaveSuccessful())
            {
                String message = "Saved successfully to \n";
                // The width is measured before pathName is appended, so drawMultiLine centres both
                // lines within the width of the first line.
                float length = font.getBounds(message).width;
                message += pathName;
                font.drawMultiLine(batch, message, 0 - length/2, 0, length, BitmapFont.HAlignment.CENTER);
            }
            else
            {
                String message = "Failed to save picture!";
                float length = font.getBounds(message).width;
                font.draw(batch, message, 0 - length/2, 0);
            }
        }
    }

    /**
     * Icons are chosen by arrayPos 0 to 3; any other value draws no attack icon.
     */
    private void drawButtons()
    {
        // Draw the button of the current attack type
        if(arrayPos == 0) // fist
        {
            batch.draw(Assets.getAssets().satan.buttonFist, -400, 160);
        }
        else if(arrayPos == 1) // elbow
        {
            batch.draw(Assets.getAssets().satan.buttonElbow, -400, 160);
        }
        else if(arrayPos == 2) // kick
        {
            batch.draw(Assets.getAssets().satan.buttonKick, -400, 160);
        }
        else if(arrayPos == 3) // combo
        {
            batch.draw(Assets.getAssets().satan.buttonCombo, -400, 160);
        }

        if(screenCaptureEnabled)
            batch.draw(Assets.getAssets().menu.bPause, 340, 190, 50, 40);
        if(enemiesEnabled && enemiesManual)
        {
            // Button for spawning an enemy
            batch.draw(Assets.getAssets().menu.bSpawn, 332, -234, 64, 58);
        }
    }

    @Override
    public void hide()
    {
        super.hide();
        // Sounds are stopped before the assets that own them are unloaded.
        Assets.getAssets().satan.stopAllSounds();
        if(enemiesEnabled)
            enemyCreator.stopAllSounds();
        Assets.getAssets().unloadSatanAssets();
        font.dispose();
        batch.dispose();
    }

    @Override
    public void actionDown(float screenX, float screenY, int pointer)
    {
        // Attack switch button in the top left corner
        if(!currentAttack.inProgress() && inBounds(touch,-400, -300, 170, 240) && !pictureMode)
        {
            // Cycle to the next attack
            arrayPos++;
            // Wraps past the combo back to the fist: with 4 attacks, 3 + 1 = 4 and 4 % 4 = 0.
            arrayPos = arrayPos % satanAttacks.size;
            currentAttack = satanAttacks.get(arrayPos);
            Assets.getAssets().satan.clickSound.play(0.5f); // click sound
        }
        // Screen-capture button in the top right corner
        else if(screenCaptureEnabled && inBounds(touch,320,400,180, 240))
        {
            Assets.getAssets().menu.buttonSound.play(0.5f); // click sound
            // Flips picture mode whether the button was showing bPause or bPlay, as both are drawn
            // at the same spot.
            pictureMode = !pictureMode;
        }
        // Spawn button in the bottom right corner
        else if(enemiesEnabled && enemiesManual && inBounds(touch, 320,400,-240, -180))
        {
            Assets.getAssets().menu.buttonSound.play(0.5f); // click sound
            enemyCreator.spawnEnemy(); // Spawn a new enemy
        }
        else if(!pictureMode) // only deliver the event if pictureMode is off
        {
            // Forward the touch to the current attack
            currentAttack.updateTouchDown(screenX, screenY);
        }


        // Tested separately from the chain above, so the capture button is checked on every tap
        // made in picture mode.
        if(pictureMode && inBounds(touch,220,300,180,240))
        {
            // Each tap requests at most one missing permission, camera first and then storage, so
            // the player must tap again once a permission is granted.
            if(!game.actionResolver.hasCameraPermission())
                game.actionResolver.askForCameraPermission();
            else if(!game.actionResolver.hasStoragePermission())
                game.actionResolver.askForStoragePermission();
            else
            {
                Assets.getAssets().menu.cameraSound.play(0.7f);
                // Set before takePicture() so the next frame hides the capture UI and any save
                // message.
                savingScreenshot = true;
                takePicture();
            }
        }
    }

    @Override
    public void actionUp(float screenX, float screenY, int pointer)
    {
        // The release goes to the current attack wherever the finger lifts, unless picture mode is
        // on.
        if(!pictureMode) // only deliver the event if pictureMode is off
        {
            // Forward the touch to the current attack
            currentAttack.updateTouchUp(screenX, screenY);
        }
    }

    /**
     * Splits the screen into two halves, each running its own randomly chosen single attack.
     * inProgress() reports busy while either half is busy, which stops actionDown from switching
     * away in the middle of a combo.
     */
    class RandomAttack implements Attack
    {
        Attack leftAttack;
        Attack rightAttack;

        private int width = 0;

        public RandomAttack()
        {
            leftAttack = satanAttacks.random();
            rightAttack = satanAttacks.random();
            // Captured once in the constructor and not refreshed on resize, so the left/right
            // split stays at half of the width at creation.
            width = Gdx.graphics.getWidth();
        }

        /**
         * The attacks it starts are members of satanAttacks, and the screen's loop already updates
         * and draws those.
         */
        @Override
        public void render(SpriteBatch batch)
        {
            // Nothing to render
        }

        @Override
        public void update(float dt)
        {

        }

        @Override
        public void updateTouchDown(float x, float y)
        {
            if(x > width * 0.5f) // tapped the right of the screen
            {
                // Releases the attack this half was running before choosing a new one, so a
                // repeated tap does not leave the old attack held down.
                rightAttack.updateTouchUp(x ,y);
                // MathUtils.random(0, 2) is inclusive, so only fist, elbow or kick can be chosen
                // and the combo never picks itself.
                rightAttack = satanAttacks.get(MathUtils.random(0, 2));
                rightAttack.updateTouchDown(x, y);
            }
            else // tapped the left of the screen
            {
                leftAttack.updateTouchUp(x, y);
                leftAttack = satanAttacks.get(MathUtils.random(0, 2));
                leftAttack.updateTouchDown(x, y);
            }
        }

        @Override
        public void updateTouchUp(float x, float y)
        {
            if(x > width * 0.5f) // tapped the right of the screen
            {
                rightAttack.updateTouchUp(x, y);
            }
            else // tapped the left of the screen
            {
                leftAttack.updateTouchUp(x, y);
            }
        }

        @Override
        public boolean inProgress()
        {
            // Either half still running blocks the attack switch in actionDown.
            return leftAttack.inProgress() || rightAttack.inProgress();
        }

        @Override
        public void dispose()
        {
            // Nothing to dispose
        }
    }
}
