/*
 * Base screen for the attack screens: it sets up an 800x480 stretched viewport, a sprite batch and
 * an enemy creator configured from preferences, and handles the device camera for photo capture.
 * Each render call polls camera permission, advances the camera state machine in updateCamStates,
 * clears the screen, times the save-result message and handles the back key. Touches are converted
 * to world coordinates in the shared touch vector and passed to the subclass's actionDown and
 * actionUp. A capture runs as takePicture, then takeScreenshot, then a later updateCamStates that
 * merges the screenshot over the camera picture and saves it.
 */
package com.drateria.dbzstrikes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.drateria.dbzstrikes.StrikesGame;
import com.drateria.dbzstrikes.enemies.EnemyCreator;
import com.drateria.dbzstrikes.util.AttackHitListener;
import com.drateria.dbzstrikes.util.CameraControlInterface;

import java.nio.Buffer;
import java.nio.ByteBuffer;

//A class that all strike screens extend. Handles all common operations between different screens.
public abstract class StrikeScreen implements Screen, AttackHitListener, InputProcessor {

    /**
     * Supplies actionResolver, which handles ads, permissions and file-save status, and is also
     * used to switch back to the menu.
     */
    protected StrikesGame game;
    protected EnemyCreator enemyCreator;
    protected Viewport viewport;
    /**
     * Handed on unchanged to the MenuScreen created when back is pressed.
     */
    protected final CameraControlInterface deviceCamera;

    protected SpriteBatch batch;
    private int width, height;

    /**
     * World-space position of the latest touch-down, written by touchDown before actionDown runs
     * so that subclass inBounds checks can read it.
     */
    protected Vector3 touch;
    /**
     * Set once back has been handled, so subclass render methods stop drawing after the screen has
     * been switched.
     */
    protected boolean exit;

    /**
     * Counts seconds since the last completed save, because it is reset to 0 there; render hides
     * the save result once it passes 3.
     */
    private float stateTime;

    //picture stuff
    private Pixmap screenshotPixmap;
    /**
     * Path chosen for the most recent photo, which subclasses show in the success message.
     */
    protected String pathName;
    /**
     * savingScreenshot is set by subclasses before takePicture and cleared at the end of
     * takeScreenshot. savingToDrive lasts from takePicture until actionResolver reports the file
     * saved. The last three flags come from preferences in show.
     */
    protected boolean savingScreenshot, savingToDrive, saveResultDisplayed, screenCaptureEnabled, enemiesEnabled, enemiesManual;

    /**
     * Camera states: normal asks the camera to prepare, prepare waits for isReady, preview keeps
     * showing, and waitForPictureReady polls for picture data.
     */
    protected enum Mode {normal, prepare, preview, waitForPictureReady}
    /**
     * Polled on every frame until granted; the camera state machine runs only after that.
     */
    private boolean hasCamPermission = false;
    protected Mode mode;
    private final String CAM_TAG = "CAM_STATES";


    public StrikeScreen(StrikesGame game, CameraControlInterface cameraControlInterface) {
        this.game = game;
        deviceCamera = cameraControlInterface;
        //possibly display an interstitial ad here
        game.actionResolver.showInterstitial();

    }

    @Override
    public void show() {
        touch = new Vector3(0,0,0);
        mode=Mode.normal;
        viewport = new StretchViewport(800,480);
        batch = new SpriteBatch();
        // resize updates these, so unproject and takeScreenshot use the current size.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        Gdx.input.setCatchBackKey(true);
        enemyCreator = new EnemyCreator();

        Preferences prefs = Gdx.app.getPreferences("dks.prefs");
        screenCaptureEnabled = prefs.getBoolean("pictures", false);
        enemiesEnabled = prefs.getBoolean("enemies_enabled",false);
        enemiesManual = prefs.getBoolean("enemies_manual",false);
        if(enemiesEnabled && !enemiesManual)
            enemyCreator.setAutoSpawn();
        hasCamPermission = game.actionResolver.hasCameraPermission();
        if(!hasCamPermission)
            game.actionResolver.askForCameraPermission();
    }

    @Override
    public void render(float delta) {

        // This runs before glClear because updateCamStates picks the clear colour used for this
        // frame.
        if(!hasCamPermission)
            hasCamPermission = game.actionResolver.hasCameraPermission();
        else
            updateCamStates();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stateTime += delta;

        //if picture was just saved to drive, display save result for some time
        if(savingToDrive && game.actionResolver.isFileSaved()) {
            savingToDrive = false;
            stateTime = 0;
            saveResultDisplayed = true;
            game.actionResolver.resetFileStatus();
        }

        if(stateTime > 3f)
            saveResultDisplayed = false;

        // The back key opens the menu and sets exit, so the subclass render skips drawing for the
        // rest of this frame. It also stops the camera preview.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)) {

            dispose();
            Gdx.input.setCatchBackKey(false);
            game.setScreen(new MenuScreen(game, deviceCamera));
            exit = true;
            deviceCamera.stopPreviewAsync();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void hide() {
        enemyCreator.dispose();
    }

    @Override
    public void dispose() {

    }


    //Deal with enemies and warn them if they were hit
    @Override
    public void attackHit(float damage, AttackType attackType, Circle inRangeBounds) {
        enemyCreator.hitEnemies(damage, attackType, inRangeBounds);
    }


    /**
     * Called once per frame after permission is granted. After a photo is saved, mode goes back to
     * normal, so the next frame prepares the camera again. Normal clears with opaque black, and
     * every other mode clears with zero alpha.
     */
    private void updateCamStates() {
        if(mode == Mode.normal) {

            Gdx.app.debug(CAM_TAG, "Camera in Normal Mode");

            Gdx.gl.glClearColor(0,0,0,1);
            deviceCamera.prepareCameraAsync();
            mode = Mode.prepare;
        }

        else if(mode == Mode.prepare) {

            Gdx.gl.glClearColor(0, 0, 0, 0);

            if(deviceCamera.isReady()) {
                deviceCamera.startPreviewAsync();
                mode = Mode.preview;
            }
        }
        else if(mode == Mode.preview) {
            Gdx.gl.glClearColor(0, 0, 0, 0);
        }
        else if(mode == Mode.waitForPictureReady) {
            Gdx.gl.glClearColor(0, 0, 0, 0);
        }

        // The camera's byte data is decoded into a Pixmap, and the screenshot from takeScreenshot
        // is drawn over it before saving.
        if((mode == Mode.waitForPictureReady) && (deviceCamera.getPictureData() != null)) {

            Pixmap cameraPixmap = new Pixmap(deviceCamera.getPictureData(), 0, deviceCamera.getPictureData().length);
            cameraPixmap = mergePixmaps(cameraPixmap, screenshotPixmap);

            // Picks the first free numbered name: if strikes_photo_1.jpg and strikes_photo_2.jpg
            // already exist in external storage, the photo is saved as strikes_photo_3.jpg.
            pathName = "Dragon KI strikes/strikes_photo_1.jpg";
            int num=1;
            FileHandle jpgfile = Gdx.files.external(pathName);
            while(jpgfile.exists()) {
                ++num;
                pathName = "Dragon KI strikes/strikes_photo_"+num+".jpg";
                jpgfile = Gdx.files.external(pathName);
            }

            // The preview is stopped before the save starts. Resetting to normal makes the next
            // frame prepare the camera again.
            deviceCamera.stopPreviewAsync();
            deviceCamera.saveAsync(jpgfile, cameraPixmap);

            mode = Mode.normal;
        }
    }




    //merge two images together using Pixmap.
    private Pixmap mergePixmaps(Pixmap mainPixmap, Pixmap overlayPixmap) {
        Pixmap.setFilter(Pixmap.Filter.BiLinear);

        float mainPixmapAR = mainPixmap.getWidth()/((float) mainPixmap.getHeight());
        float overlayedPixmapAR = overlayPixmap.getWidth()/(float) overlayPixmap.getHeight();

        Gdx.app.debug("Merging", "Camera : [" + mainPixmap.getWidth() + " : " + mainPixmap.getHeight()+"]");
        Gdx.app.debug("Merging", "Overlay : [" + overlayPixmap.getWidth() + " : " + overlayPixmap.getHeight()+"]");
        Gdx.app.debug("Merging", "Camera ratio: " + mainPixmapAR + ", Overlay ratio: " + overlayedPixmapAR);

        mainPixmap.drawPixmap(overlayPixmap,0,0,overlayPixmap.getWidth(),overlayPixmap.getHeight(),0,
                0,mainPixmap.getWidth(),mainPixmap.getHeight());


        return mainPixmap;

    }



    //method that takes a screenshot in Pixmap format. Used to merge pictures and save them to device
    public void takeScreenshot(boolean flipY) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        render(Gdx.graphics.getDeltaTime());
        // Pack alignment 1 keeps each row tightly packed at width*4 bytes, which the row copy
        // below depends on.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        Gdx.gl.glReadPixels(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

        int numBytes = width * height * 4;
        byte[] lines = new byte[numBytes];

        // OpenGL returns rows starting from the bottom, so row height-i-1 is copied into row i.
        // With height 480, row 479 of the framebuffer becomes row 0 of the image.
        if (flipY) {
            int numBytesPerLine = width * 4;

            for (int i = 0; i < height; i++) {
                ((Buffer) pixels).position((height - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);

            }
            ((Buffer) pixels).clear();
            pixels.put(lines);
        }

        else {
            ((Buffer) pixels).clear();
            pixels.get(lines);
        }

        // The previous screenshot's native memory is freed before it is replaced.
        if (screenshotPixmap != null) screenshotPixmap.dispose();
        screenshotPixmap = pixmap;
        savingScreenshot = false;
    }

    //Take a real picture using the device camera
    protected void takePicture() {
        savingToDrive = true;
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        takeScreenshot(true);

        //call deviceCamera operation here
        if (deviceCamera != null) {
            deviceCamera.takePictureAsync(0l);
            Gdx.app.debug("Camera", "Taking picture..");
        }
        mode=Mode.waitForPictureReady;
    }

    /**
     * Converts screen pixels to the 800x480 world centred on the origin with y pointing up. For
     * example, with a 1600x960 screen, the touch (800, 0) becomes (0, 240).
     */
    protected void unproject(Vector3 touch) {
        touch.x = (800 * touch.x / width) - 400;
        touch.y = -(480 * touch.y / height) + 240;
    }


    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        touch.set(screenX, screenY, 0);
        viewport.unproject(touch);

        if(!savingToDrive)
            actionDown(screenX, screenY, pointer);

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        actionUp(screenX, screenY, pointer);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
    /**
     * The parameters named width and height are actually the right and top edges, and the test is
     * strict. For example, inBounds(t, -400, -300, 170, 240) is true only for x strictly between
     * -400 and -300 and y strictly between 170 and 240.
     */
    protected boolean inBounds(Vector3 t, int x, int width, int y, int height) {
        return t.x > x && t.x < width && t.y > y && t.y < height;
    }

    /**
     * Subclasses get raw screen coordinates; for button hits they read the world-space touch field
     * instead.
     */
    public abstract void actionDown(float screenX, float screenY, int pointer);
    public abstract void actionUp(float screenX, float screenY, int pointer);
}
