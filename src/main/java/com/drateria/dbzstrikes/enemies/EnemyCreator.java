/*
 * Spawns, steps, draws and damages a list of enemies. Each enemy hops side to side while it grows,
 * leaps to a spot near the centre, then swings at the player in a loop until its health runs out
 * and it explodes. The owner calls update and render each frame. update advances each enemy, drops
 * those whose explosion has ended and runs an optional spawn timer. Damage arrives through
 * hitEnemies, which hands it to every enemy. dispose frees the red flash texture that the enemies
 * draw.
 */
package com.drateria.dbzstrikes.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drateria.dbzstrikes.Assets;
import com.drateria.dbzstrikes.util.AttackHitListener;

public class EnemyCreator {

    /**
     * Not static, so render can reach the outer redScreen texture. States run appear, jump,
     * jumpToCenter, then attack repeatedly; any state turns to explode once health is 0 or below.
     */
    public class Enemy{

        /**
         * ATTACK_DELAY is the pause in seconds before each swing; IDLE_TIME is the rest on the
         * ground between hops.
         */
        private static final float ATTACK_DELAY = 1.5f, IDLE_TIME = 0.1f;
        /**
         * Side hops made before the leap to the centre spot.
         */
        private static final int JUMP_TIMES = 7;
        /**
         * Starting alpha of the red flash; it fades by 1 per second, so the flash lasts 0.4 s.
         */
        private final float ALPHA_HIT_START = 0.4f;
        boolean jumping, facingRight;
        TextureRegion jumpTex;
        TextureRegion barTexture;
        Animation attackAnim, explodeAnim;
        Vector2 pos, nextLerpPos;
        /**
         * xKeeper holds the x where the centre leap starts and shapes its arc; alphaHit is the
         * current flash alpha.
         */
        private float xKeeper, alphaHit;
        Circle bounds;
        EnemyState state;
        float health, stateTime, scale;
        final float MAX_HEALTH;
        private boolean attacking, destroyed;
        private int jumpCounter;
        /**
         * Whole number from -100 to 100: the x the enemy attacks from.
         */
        private float randomX;
        private boolean playerHit;

        public Enemy(float health){
            jumpTex = Assets.getAssets().saimen.jumpRightReg;
            barTexture = Assets.getAssets().saimen.healthBar;
            attackAnim = Assets.getAssets().saimen.attackAnim;
            explodeAnim = Assets.getAssets().saimen.explodeAnim;
            // Starts 400 above its landing spot at (-50, 0); updateAppear drops it there.
            pos = new Vector2(-50, 400);
            nextLerpPos = new Vector2(-50, 0);
            bounds = new Circle();
            state = EnemyState.appear;
            this.health = health;
            MAX_HEALTH = health;
            stateTime = 0;
            scale = 0.3f;
            facingRight = false;
            jumpCounter = 0;
            randomX= MathUtils.random(-100, 100);
            Assets.getAssets().saimen.appear.play(0.8f);
        }

        public void render(SpriteBatch batch){

            // The jump frame shows while appearing, while hopping and between swings; the attack
            // animation shows only while attacking is set, and the explosion overrides both.
            TextureRegion frame = jumpTex;

            if (state == EnemyState.attack && attacking)
                frame = attackAnim.getKeyFrame(stateTime);

            if (state == EnemyState.explode) {
                frame = explodeAnim.getKeyFrame(stateTime);
            }

            // Regions are shared through Assets, so the flip is undone right after drawing.
            if(facingRight) frame.flip(true, false);

            // With origin 0,0, scaling grows from the lower-left corner, so half the scaled size
            // is subtracted to centre the sprite on pos.
            batch.draw(frame,
                    pos.x - frame.getRegionWidth() * scale * 0.5f,
                    pos.y - frame.getRegionHeight() * scale * 0.5f,
                    0, 0, frame.getRegionWidth(), frame.getRegionHeight(),
                    scale, scale, 0);
            if(facingRight) frame.flip(true, false);

            // Width in unscaled region pixels: 50 of 100 health on a 200-wide bar gives 100. The
            // clamp shows negative health as an empty bar.
            float barLength = (health / MAX_HEALTH) * barTexture.getRegionWidth();
            barLength = MathUtils.clamp(barLength, 0, barTexture.getRegionWidth());

            // 0.6 of the scaled frame height above the centre puts the bar 0.1 above the sprite's
            // top edge.
            batch.draw(barTexture,
                    pos.x - barTexture.getRegionWidth() * scale * 0.5f,
                    pos.y + frame.getRegionHeight() * scale * 0.6f,
                    0, 0, barLength, barTexture.getRegionHeight(),
                    scale, scale, 0);

            // Each enemy draws its own flash. The colour is reset to opaque white afterward so
            // later draws in the batch are not tinted.
            if (playerHit) {
                batch.setColor(1, 1, 1, alphaHit);
                batch.draw(redScreen, 0 - redScreen.getWidth() * 0.5f,
                        0 - redScreen.getHeight() * 0.5f);
                batch.setColor(1, 1, 1, 1);
            }
        }

        public void update(float dt){

            // During attack the circle keeps its last position; the radius is 35% of the scaled
            // jump frame width.
            if (state != EnemyState.attack)
                bounds.set(pos.x, pos.y, jumpTex.getRegionWidth() * 0.35f * scale);

            // Checked before the switch. The state guard makes the scale halving and the death
            // sound happen once.
            if (state != EnemyState.explode && health <= 0){
                state = EnemyState.explode;
                scale *=0.5f;
                stateTime = 0;
                Assets.getAssets().saimen.dead.play(1f);
            }

            // playerHit clears on the first update after alpha reaches 0, which lets updateAttack
            // start another flash.
            if (alphaHit > 0) {
                alphaHit -= dt;
                alphaHit = MathUtils.clamp(alphaHit, 0, 1);
            } else
                playerHit = false;

            switch (state){
                case appear:
                    updateAppear();
                    break;
                case jump:
                    updateJump(dt);
                    break;
                case jumpToCenter:
                    updateJumpToCenter(dt);
                    break;
                case attack:
                    updateAttack(dt);
                    break;
                case explode:
                    updateExplode(dt);
                    break;
            }
        }

        private void updateAppear(){
            // Moves 15% of the way per call with sine easing. Within sqrt(2) units y snaps to 0;
            // stateTime is still 0, so the first hop waits IDLE_TIME.
            pos.interpolate(nextLerpPos, 0.15f, Interpolation.sine);
            if (pos.dst2(nextLerpPos) < 2){
                pos.y = 0;
                state = EnemyState.jump;
            }
        }

        private void updateJump(float dt){
            if (stateTime > IDLE_TIME){
                stateTime = 0;
                jumping = true;
                facingRight = !facingRight;
                Assets.getAssets().saimen.jump.play(0.8f);
                // Post-increment compares the old count: counts 0 to 6 make seven side hops, and
                // the trigger at count 7 starts the centre leap.
                if (jumpCounter++ == JUMP_TIMES) {
                    xKeeper = pos.x;
                    nextLerpPos.x = 0 + randomX;
                    state = EnemyState.jumpToCenter;
                    return;
                }
                else 	nextLerpPos.x = - (nextLerpPos.x * (1.1f + scale * 0.15f));
            }

            // Speed is 500*scale per second, clamped so x never passes the target. y follows
            // 60*cos(x/target*π/2): 60 as x crosses 0 and 0 at the target.
            if (jumping) {
                if (nextLerpPos.x < 0) {
                    if (pos.x > nextLerpPos.x) pos.x -= 500 * scale * dt;
                    pos.x = MathUtils.clamp(pos.x, nextLerpPos.x, -nextLerpPos.x);
                }
                else {
                    if (pos.x < nextLerpPos.x) pos.x += 500 * scale * dt;
                    pos.x = MathUtils.clamp(pos.x, -nextLerpPos.x, nextLerpPos.x);
                }
                pos.y = (float) (60 * Math.cos((pos.x / nextLerpPos.x) * (Math.PI / 2)));

                if (pos.dst2(nextLerpPos) < 2) jumping = false;

                // Growth happens only in the air, while stateTime counts only on the ground.
                scale += 0.13f * dt;
            } else stateTime += dt;
        }

        private void updateJumpToCenter(float dt){
            if (jumping) {

                if (pos.x > nextLerpPos.x){
                    pos.x -= scale * 400 * dt;
                    // The clamp lands x exactly on randomX, where the sine below gives y exactly
                    // 0, equal to nextLerpPos.y. This is what lets the == 0 test end the leap.
                    pos.x = MathUtils.clamp(pos.x, 0 + randomX, 400);
                } else {
                    pos.x += scale * 400 * dt;
                    pos.x = MathUtils.clamp(pos.x, -400, 0 + randomX);
                }

                // The arc is 0 at xKeeper and at randomX, with its peak of 60 halfway between.
                pos.y = (float) (60 * Math.sin(((pos.x - randomX)/(xKeeper - randomX)) * Math.PI));

                if (pos.dst2(nextLerpPos) == 0) {
                    jumping = false;
                    state = EnemyState.attack;
                    stateTime = -ATTACK_DELAY; //Give a pause before attacking
                }
            }
        }

        private void updateAttack(float dt){
            stateTime += dt;

            // stateTime counts up from -ATTACK_DELAY, so each swing starts 1.5 s after the pause
            // begins.
            if(stateTime >= 0) {
                attacking = true;
            }

            // 0.3 s into the swing the flash and the sound fire, and they don't fire again until
            // the flash has faded.
            if (!playerHit && stateTime > 0.3f) {
                playerHit = true;
                alphaHit = ALPHA_HIT_START;
                Assets.getAssets().saimen.attack.play(0.8f);
            }

            if (attacking && attackAnim.isAnimationFinished(stateTime)) {
                attacking = false;
                // ATTACK_DELAY pauses again before the next swing.
                stateTime = -ATTACK_DELAY;
                // Half the time the enemy turns the other way for the next swing.
                if (MathUtils.randomBoolean()) facingRight = !facingRight;
            }
        }

        private void updateExplode(float dt){
            stateTime+=dt;
            // EnemyCreator.update removes the enemy once this is set.
            if (explodeAnim.isAnimationFinished(stateTime)){
                destroyed = true;
            }
        }

        public void hit(float damage, AttackHitListener.AttackType type, Circle circle) {

            // Melee only counts after the enemy has grown past scale 0.8 through its hops; other
            // attack types skip this gate.
            if (scale <= 0.8f && type == AttackHitListener.AttackType.MELEE) return;

            // A null circle, as the fists pass, always lands; otherwise the circle must overlap
            // bounds. Health keeps dropping below 0, even while exploding.
            if (circle == null) health -= damage;
            else if (Intersector.overlaps(bounds, circle)) {
                health -= damage;
            }
        }

        public boolean isDestroyed(){
            return destroyed;
        }

        public void stopSounds() {
            Assets.getAssets().saimen.appear.stop();
            Assets.getAssets().saimen.jump.stop();
            Assets.getAssets().saimen.attack.stop();
        }
    }

    /**
     * Health for the next spawnEnemy() call, growing 5% each time: 100, 105, 110.25.
     * spawnEnemy(float) leaves it unchanged.
     */
    private float health = 100;
    private final float DEFAULT_SPAWN_TIME = 10;
    private Array<Enemy> enemies;
    private boolean autoSpawn;
    /**
     * stateTime holds the seconds since the last auto spawn.
     */
    private float spawnDelay, stateTime;
    private Texture redScreen;

    public EnemyCreator() {
        enemies = new Array<>();

        // An 800 by 480 red image, drawn centred on 0,0 as the flash. The Pixmap is disposed once
        // the Texture is built from it.
        Pixmap redPixmap = new Pixmap(800, 480, Pixmap.Format.RGB565);
        redPixmap.setColor(Color.RED);
        redPixmap.fill();

        redScreen = new Texture(redPixmap);
        redPixmap.dispose();
    }

    public void dispose() {
        redScreen.dispose();
    }

    public void update(float dt){
        // Walking backwards keeps the indices of unvisited enemies valid when one is removed.
        for (int i=enemies.size-1; i >= 0; i--){
            Enemy e = enemies.get(i);
            e.update(dt);
            if (e.isDestroyed()) enemies.removeValue(e, false);
        }

        if (autoSpawn) {
            stateTime += dt;
            // After setAutoSpawn(), stateTime is 7 and spawnDelay 10, so the first enemy comes 3 s
            // later, then one every 10 s.
            if (stateTime > spawnDelay){
                stateTime = 0;
                spawnEnemy();
            }
        } else stateTime = DEFAULT_SPAWN_TIME - 3; // 3 seconds short of the default spawn time, so a new enemy comes soon after auto spawn is set again
    }

    public void render(SpriteBatch batch){
        // Back to front, so the oldest enemy at index 0 is drawn last, on top.
        for (int i=enemies.size-1; i >= 0; i--){
            Enemy e = enemies.get(i);
            e.render(batch);
        }
    }

    /**
     * Every enemy gets the hit, exploding ones too; each applies its own size and overlap checks.
     */
    public void hitEnemies(float damage, AttackHitListener.AttackType type, Circle circle){
        for (Enemy e : enemies){
            e.hit(damage, type, circle);
        }
    }

    public void spawnEnemy(){
        enemies.add(new Enemy(health));

        health *= 1.05f;
    }

    public void spawnEnemy(float health){
        enemies.add(new Enemy(health));
    }

    public void setAutoSpawn(){
        autoSpawn = true;
        spawnDelay = DEFAULT_SPAWN_TIME;
        stateTime = DEFAULT_SPAWN_TIME - 3; // 3 seconds short of the spawn delay, so a new enemy comes soon
    }

    /**
     * stateTime is not reset. After an update with auto spawn off it sits at 7, so any delay under
     * 7 spawns on the next update.
     */
    public void setAutoSpawn(float delay){
        autoSpawn = true;
        spawnDelay = delay;
    }

    public void stopAutoSpawn(){
        autoSpawn = false;
    }

    public void stopAllSounds() {
        for (Enemy e : enemies) e.stopSounds();
    }

    /**
     * Listed in the order an enemy passes through them; explode can follow any state.
     */
    enum EnemyState {
        appear,
        jump,
        jumpToCenter,
        attack,
        explode
    }
}
