/*
 * Attack screen with three attacks: one attack is active at a time, and a button in the top left
 * cycles through them in list order. A picture mode, toggled by a top-right button, freezes attack
 * and enemy updates but keeps drawing them, and shows camera and play buttons plus save status
 * text. Touches go through the base class to actionDown, which either handles one button or passes
 * the touch to the current attack.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.attacks.Attack;
import com.drateria.dbzstrikes.attacks.DodonAttack;
import com.drateria.dbzstrikes.attacks.KikohoAttack;
import com.drateria.dbzstrikes.attacks.QuadFistsAttack;
import com.drateria.dbzstrikes.util.CameraControlInterface;

public class TienScreen extends StrikeScreen {

    /**
     * List order sets both the cycle order and the icon chosen in drawButtons: index 0 is
     * quadFists, 1 is dodon and 2 is kikoho.
     */
    Array<Attack> tienAttacks;
    int arrayPos;
    BitmapFont font;
    Attack currentAttack;

    private boolean pictureMode;


    /**
     * The assets loaded here are unloaded again in hide.
     */
    public TienScreen(StrikesGame game, CameraControlInterface cameraControlInterface) {
        super(game, cameraControlInterface);
        Assets.getAssets().initTienAssets();
    }

    @Override
    public void show() {
        super.show();

        tienAttacks = new Array<Attack>();

        Attack quadFistsAttack = new QuadFistsAttack(this);
        Attack kikohoAttack = new KikohoAttack(this);
        Attack dodonAttack = new DodonAttack(this);

        tienAttacks.add(quadFistsAttack);
        tienAttacks.add(dodonAttack);
        tienAttacks.add(kikohoAttack);

        currentAttack = quadFistsAttack;
        arrayPos = 0;
        Gdx.input.setInputProcessor(this);

        font = new BitmapFont();
        font.scale(1.2f);


    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if(!exit) {

            if(!pictureMode) {
                for(Attack a : tienAttacks)
                    a.update(delta);
                enemyCreator.update(delta);
            }
            batch.setProjectionMatrix(viewport.getCamera().combined);
            batch.begin();
            enemyCreator.render(batch);
            for(Attack a : tienAttacks)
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

    private void drawButtons() {
        if(arrayPos == 0)
            batch.draw(Assets.getAssets().tien.buttonFists, -400, 160);
        else if(arrayPos == 1)
            batch.draw(Assets.getAssets().tien.buttonDodon, -400, 160);
        else if(arrayPos == 2)
            batch.draw(Assets.getAssets().tien.buttonKikoho, -400, 160);

        if(screenCaptureEnabled)
            batch.draw(Assets.getAssets().menu.bPause, 340, 190, 50,40);

        if(enemiesEnabled && enemiesManual)
            batch.draw(Assets.getAssets().menu.bSpawn, 332, -234, 64,58);
    }

    @Override
    public void hide() {
        super.hide();
        Assets.getAssets().tien.stopAllSounds();
        if(enemiesEnabled)
            enemyCreator.stopAllSounds();
        Assets.getAssets().unloadTienAssets();
        font.dispose();
        batch.dispose();
    }


    @Override
    public void actionDown(float screenX, float screenY, int pointer) {
        if(!currentAttack.inProgress() && inBounds(touch, -400,-300,170,240) && !pictureMode) {
            arrayPos = ++arrayPos % tienAttacks.size;
            currentAttack = tienAttacks.get(arrayPos);
            Assets.getAssets().tien.clickSound.play(0.5f);
        }

        else if(screenCaptureEnabled && (inBounds(touch,320, 400,180,240))) {
            Assets.getAssets().menu.buttonSound.play(0.5f);
            pictureMode = !pictureMode;
        }

        else if(enemiesEnabled && enemiesManual && (inBounds(touch,320,400,-240,-180))) {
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
