/*
 * Attack screen with four attacks: one is active at a time, and a top-left button cycles through
 * them in list order. It also sets a flag on the galick attack when cycling to or away from it. A
 * picture mode, toggled by a top-right button, freezes attack and enemy updates but keeps drawing
 * them, and shows camera and play buttons plus save status text. Touches go through the base class
 * to actionDown, which handles one button or passes the touch to the current attack.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.attacks.Attack;
import com.drateria.dbzstrikes.attacks.BigBangAttack;
import com.drateria.dbzstrikes.attacks.BulletAttack;
import com.drateria.dbzstrikes.attacks.FistAttackVegeta;
import com.drateria.dbzstrikes.attacks.GalickAttack;
import com.drateria.dbzstrikes.util.CameraControlInterface;

public class VegetaScreen extends StrikeScreen {

    /**
     * List order matters: index 0 is fist, 1 is bullet, 2 is galick and 3 is bigBang. drawButtons
     * and the galick flag code in actionDown both depend on these indices.
     */
    Array<Attack> vegetaAttacks;
    int arrayPos;
    Attack currentAttack;
    BitmapFont font;
    private boolean pictureMode;


    /**
     * The assets loaded here are unloaded again in hide.
     */
    public VegetaScreen(StrikesGame game, CameraControlInterface cameraControlInterface) {
        super(game, cameraControlInterface);
        Assets.getAssets().initVegetaAssets();
    }

    @Override
    public void show() {
        super.show();
        vegetaAttacks = new Array<Attack>();

        Attack bulletAttack = new BulletAttack(this);
        // The fist attack is built from this screen's fist asset, and setSounds gives it the hit
        // and miss sounds.
        FistAttackVegeta fistAttack = new FistAttackVegeta(this, Assets.getAssets().vegeta.fist);
        fistAttack.setSounds(Assets.getAssets().vegeta.meleeHit, Assets.getAssets().vegeta.meleeMiss);
        Attack galickAttack = new GalickAttack(this);
        Attack bigBangAttack = new BigBangAttack(this);

        vegetaAttacks.add(fistAttack);
        vegetaAttacks.add(bulletAttack);
        vegetaAttacks.add(galickAttack);
        vegetaAttacks.add(bigBangAttack);

        Gdx.input.setInputProcessor(this);
        currentAttack = fistAttack;
        arrayPos = 0;

        font = new BitmapFont();
        font.scale(1.2f);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if(!exit) {

            if(!pictureMode) {
                for(Attack a : vegetaAttacks)
                    a.update(delta);
                enemyCreator.update(delta);
            }
            batch.setProjectionMatrix(viewport.getCamera().combined);
            batch.begin();
            enemyCreator.render(batch);
            for(Attack a : vegetaAttacks)
                a.render(batch);


            if(!pictureMode)
                drawButtons();
            else
                drawPicMode();
            batch.end();
        }
    }

    /**
     * Nothing is drawn while savingScreenshot is true, which keeps buttons and text out of the
     * captured image. Messages are centred on x=0 using the width of the first line only.
     */
    private void drawPicMode() {

        if(!savingScreenshot) {
            batch.draw(Assets.getAssets().menu.bPlay, 340, 190, 50, 40);

            batch.draw(Assets.getAssets().menu.bCam, 230, 185, 50, 50);
        }

        if(savingToDrive && !savingScreenshot) {
            final String s = "Saving file...";
            float w = font.getBounds(s).width;
            font.draw(batch, s, 0 - w/2, 0);
        }

        if(saveResultDisplayed && !savingScreenshot) {
            if(game.actionResolver.isSaveSuccessful()) {
                final String s = "Saved successfully to \n";
                float w = font.getBounds(s).width;
                font.drawMultiLine(batch,s+pathName,0-w/2,0,w, BitmapFont.HAlignment.CENTER);
            }

            else {
                final String s = "Failed to save picture!";
                float w = font.getBounds(s).width;
                font.draw(batch,s,0-w/2,0);
            }
        }
    }

    /**
     * The icon shown matches arrayPos, which always stays between 0 and 3 because actionDown wraps
     * it with a modulo.
     */
    private void drawButtons() {
        if(arrayPos == 0)
            batch.draw(Assets.getAssets().vegeta.buttonFist, -400, 160);
        else if(arrayPos == 1)
            batch.draw(Assets.getAssets().vegeta.buttonBullet, -400, 160);
        else if(arrayPos == 2)
            batch.draw(Assets.getAssets().vegeta.buttonGalick, -400, 160);
        else if(arrayPos == 3)
            batch.draw(Assets.getAssets().vegeta.buttonBigBang, -400, 160);

        if(screenCaptureEnabled)
            batch.draw(Assets.getAssets().menu.bPause, 340, 190, 50, 40);

        if(enemiesEnabled && enemiesManual)
            batch.draw(Assets.getAssets().menu.bSpawn, 332, -234, 64, 58);
    }
    @Override
    public void hide() {
        super.hide();
        Assets.getAssets().vegeta.stopAllSounds();
        if(enemiesEnabled)
            enemyCreator.stopAllSounds();
        Assets.getAssets().unloadVegetaAssets();
        font.dispose();
        batch.dispose();
    }

    @Override
    public void actionDown(float screenX, float screenY, int pointer) {
        if(!currentAttack.inProgress() && inBounds(touch, -400,-300,180,240) && !pictureMode) {
            arrayPos = ++arrayPos % vegetaAttacks.size;
            currentAttack = vegetaAttacks.get(arrayPos);
            Assets.getAssets().vegeta.clickSound.play(0.5f);

            // Landing on galick plays the aura start sound and sets isActive. Moving on to bigBang
            // leaves isActive set, and it is cleared only when the cycle wraps back to index 0.
            if(arrayPos == 2) {
                Assets.getAssets().vegeta.gAuraStartSound.play(0.5f);
                ((GalickAttack) vegetaAttacks.get(2)).isActive = true;
            }

            else if(arrayPos == 0)
                ((GalickAttack) vegetaAttacks.get(2)).isActive = false;
        }
        else if(screenCaptureEnabled && (inBounds(touch, 320, 400, 180,240))) {
            Assets.getAssets().menu.buttonSound.play(0.5f);
            pictureMode = !pictureMode;
        }

        else if(enemiesEnabled && enemiesManual && (inBounds(touch, 320, 400, -240,-180))) {
            Assets.getAssets().menu.buttonSound.play(0.5f);
            enemyCreator.spawnEnemy();
        }

        else if(!pictureMode)
            currentAttack.updateTouchDown(screenX, screenY);


        // This is checked separately from the chain above. In picture mode, the first taps request
        // camera and then storage permission, and only a tap after both are granted takes the
        // photo.
        if(pictureMode && (inBounds(touch, 220,300,180,240))) {
            //check for camera permissions if camera feature is requested
            if(!game.actionResolver.hasCameraPermission())
                game.actionResolver.askForCameraPermission();

            else if(!game.actionResolver.hasStoragePermission())
                game.actionResolver.askForStoragePermission();
            else {
                Assets.getAssets().menu.cameraSound.play(0.7f);
                savingScreenshot = true;
                takePicture();
            }
        }
    }

    @Override
    public void actionUp(float screenX, float screenY, int pointer) {
        if(!pictureMode)
            currentAttack.updateTouchUp(screenX, screenY);
    }
}
