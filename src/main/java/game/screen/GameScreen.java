/*
 * Runs one stage of play. start builds the player, aims the camera at it, loads the UI images and
 * chooses between a tutorial overlay and a set of HUD flags; update and paint are then called
 * repeatedly. update gives priority to popups, then overlays, then the pause menu, and only
 * otherwise advances the player, actors, effects, layers and camera. paint draws from back to
 * front, so later items cover earlier ones. levelType and difficulty are static, so every instance
 * shares them and the most recent constructor call sets them.
 */
package game.screen;

import app.game.actor.Actor;
import app.game.actor.Projectile;
import app.player.Entity;
import app.player.Hero;
import app.game.player.Player;
import app.player.Stage;
import app.resource.ResourceLoader;
import app.screen.ConfirmScreen;
import app.screen.ImageScreen;
import app.screen.IntroScreen;
import app.screen.MainMenu;
import app.screen.SoundConfirmDialog;
import app.screen.StageMenu;
import app.sprite.Banner;
import app.sprite.Sprite;
import app.sprite.Walker;
import com.engine.core.AppConfig;
import com.engine.core.Display2;
import com.main.GameController;
import com.landerex.BitmapFont;
import com.landerex.Collision;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {

    // images in the game screen
    public Image[] images;
    /**
     * While true, update only runs navigateMenu, which freezes the stage, and drawHud draws the
     * four menu buttons.
     */
    public boolean menuOpen = false;
    // the current focused menu item
    private int menuIndex;
    // Camera that keeps the current stage in view.
    public StageView camera;
    // The player.
    public Player player;
    // Non-player characters and moving actors in the stage.
    public Vector actors = new Vector();
    // Stage layers, painted before or after the actors.
    public Vector layers = new Vector();
    // Projectiles and effects, updated and painted in reverse order.
    public Vector effects = new Vector();
    // Overlay screens currently being displayed.
    public Vector overlays = new Vector();
    // Popups that freeze the stage while shown.
    public static Vector popups = new Vector();
    // Current level settings.
    public static int levelType;
    /**
     * Together with levelType, this decides the tutorial choice in setupLevelState, whether the
     * timer runs, and whether the HUD arrow blinks.
     */
    public static int difficulty;
    // Optional stage overlay that takes over input while running.
    public Stage tutorial;
    /**
     * Counts frames while the arrow condition in drawHud holds. The arrow shows at counts 11 to
     * 16, and 16 resets the count, so it is visible on 6 of every 16 frames.
     */
    private int blinkTimer;
    /**
     * Timer origin. Each paused span is added to it, so elapsedSeconds leaves out time spent
     * paused.
     */
    public long totalMillis;
    public int elapsedSeconds;
    /**
     * pauseStart records when the current pause began and is reset to 0 on resume.
     */
    private boolean timerPaused = false;
    private long pauseStart;
    public boolean finished = false;
    // When set, the camera keeps its Y position (StageView.computeTargetY).
    public boolean scrollLocked = false;

    /**
     * Only stores the statics. camera must be assigned before start, and start must run before
     * update or paint, because player and images stay null until then.
     */
    public GameScreen(int type, int stageInfo) {
        levelType = type;
        difficulty = stageInfo;
    }

    public void start() {
        this.player = new Player();
        this.player.setForm(Player.form);
        this.player.setPosition(StageView.playerStartX, StageView.playerStartY);
        this.camera.setTarget(this.player);
        // Places the view at the left edge and the bottom of the level. For example, a level 960
        // high on a 320 high screen gives a view y of 640.
        this.camera.setView(0, this.camera.getLevelHeight() - AppConfig.screenHeight);
        this.totalMillis = System.currentTimeMillis();
        this.loadImages();
        // Must come after the player is created, because the tutorial Stage is built from it.
        this.setupLevelState();
        StageView.minScrollX = 0;
        StageView.maxScrollX = 0;
        Walker.count = 0;
        Walker.gateRightX = GameController.tempScene.camera.getLevelWidth();
        Banner.show(true);
    }

    public void update() {
        int index;
        Actor actor;
        // While a popup is shown, the player and any actor past its spawn delay only animate their
        // sprite. Actors whose spawnTimer is still at or below spawnDelay get a full update.
        if (!popups.isEmpty()) {
            player.sprite.updateCurrent();
            camera.update();
            for (index = 0; index < this.actors.size(); ++index) {
                actor = (Actor) this.actors.elementAt(index);
                if (actor.spawnTimer <= actor.spawnDelay) {
                    actor.update();
                } else {
                    actor.sprite.updateCurrent();
                }
            }
        } else if (!overlays.isEmpty()) {
            // Every overlay gets onShow, but handleInput passes keys only to the topmost one.
            for (index = 0; index <= overlays.size() - 1; ++index) {
                ((ImageScreen) overlays.elementAt(index)).onShow();
            }
            handleInput();
        } else if (menuOpen) {
            navigateMenu();
        } else {
            player.update();
            for (index = 0; index < this.actors.size(); ++index) {
                ((Actor) this.actors.elementAt(index)).update();
            }
            if (!effects.isEmpty()) {
                // Walks from the end, so an effect that removes itself during its update does not
                // shift the ones still to be visited.
                for (index = this.effects.size() - 1; index >= 0; --index) {
                    ((Projectile) this.effects.elementAt(index)).update();
                }
            }
            for (index = 0; index < this.layers.size(); ++index) {
                ((Sprite) this.layers.elementAt(index)).update();
            }
            camera.update();
            handleInput();
            // The timer stops advancing once finished is set.
            if (!finished && shouldShowTimer()) {
                updateTimer();
            }
        }
    }

    public void paint(Graphics g) {
        int index;
        Sprite layer;
        clearBackground(g);
        camera.render(g);
        for (index = 0; index < this.layers.size(); ++index) {
            layer = (Sprite) this.layers.elementAt(index);
            // This test is the exact negation of the second pass's test, so each layer is painted
            // once per frame: before the actors or after them.
            if (!layer.isForeground() || layer.isBackground()) {
                layer.paint(g);
            }
        }
        for (index = 0; index < this.actors.size(); ++index) {
            ((Actor) this.actors.elementAt(index)).paint(g);
        }
        for (index = 0; index < this.layers.size(); ++index) {
            layer = (Sprite) this.layers.elementAt(index);
            if (layer.isForeground() && !layer.isBackground()) {
                layer.paint(g);
            }
        }
        if (!this.effects.isEmpty()) {
            for (index = this.effects.size() - 1; index >= 0; --index) {
                ((Projectile) this.effects.elementAt(index)).render(g);
            }
        }
        player.paint(g);
        drawHud(g);
        if (this.shouldShowTimer()) {
            this.drawIdleBanner(g);
        }
        for (index = 0; index < this.overlays.size(); ++index) {
            ((ImageScreen) this.overlays.elementAt(index)).paint(g);
        }
        drawOverlay(g);

        for (index = 0; index < popups.size(); ++index) {
            ((ImageScreen) popups.elementAt(index)).paint(g);
        }
    }

    public void clearBackground(Graphics g) {
        Collision.clearScreen(g, -5838595);
    }

    public void drawHud(Graphics g) {
        g.drawImage(images[0], 0, 0, 20);

        // The bar is clipped to hitPoints*87/fullHitPoints pixels, with the multiply done first to
        // keep integer precision. For example, 30 of 60 gives 43 of 87. fullHitPoints must be
        // nonzero.
        int barWidth = this.player.hitPoints * 87;
        g.setClip(67, 7, barWidth / this.player.fullHitPoints, 12);
        g.drawImage(images[13], 67, 7, 20);

        // Same scheme on a 73 pixel scale. For example, 20 of 40 gives 36. maxEnergy must be
        // nonzero.
        barWidth = this.player.energy * 73;
        g.setClip(67, 7 + 20, barWidth / this.player.maxEnergy, 12);
        g.drawImage(images[14], 67, 7 + 20, 20);

        // Restores the full-screen clip, without which the rest of the HUD would be cut to the
        // last bar's rectangle.
        g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        // The anchors 40 and 36 are BOTTOM|RIGHT and BOTTOM|LEFT, which pin these two images to
        // the lower corners.
        g.drawImage(images[1], AppConfig.screenWidth, AppConfig.screenHeight, 40);
        g.drawImage(images[6], 0, AppConfig.screenHeight, 36);

        // The arrow blinks only when the menu is closed, no tutorial runs, the view is not at the
        // level's right edge, and the stage is not one of the excluded pairs. For example,
        // levelType 1 with difficulty 1 never shows it.
        if (!this.menuOpen && Walker.isClearAhead() && this.tutorial == null && GameController.tempScene.camera.getViewX() + AppConfig.screenWidth != GameController.tempScene.camera.getLevelWidth() && (levelType == 0 && difficulty != 2 || levelType == 1 && difficulty != 1 || levelType == 2 && difficulty != 1 || levelType == 3 && difficulty != 3)) {
            ++this.blinkTimer;
            if (this.blinkTimer > 10) {
                g.drawImage(images[21], AppConfig.screenWidth - 100, AppConfig.centerY, 3);
                if (this.blinkTimer > 15) {
                    this.blinkTimer = 0;
                }
            }
        }

        // Reads LevelSettings.soundOn, a different flag from SoundConfirmDialog.soundOn used by
        // the menu.
        if (LevelSettings.soundOn) {
            g.drawImage(images[2], 95, AppConfig.screenHeight, 33);
            g.drawImage(images[3], 150, AppConfig.screenHeight, 33);
        }

        // The flying or climbing icon is drawn over the same bottom-centre spots as the two images
        // above.
        if (this.player.isFlying()) {
            g.drawImage(images[4], 95, AppConfig.screenHeight, 33);
        } else if (this.player.isClimbing()) {
            g.drawImage(images[5], 150, AppConfig.screenHeight, 33);
        }

        if (LevelSettings.tutorialActive) {
            // Forms 0 to 3 map to images 7 to 10. Any other form falls back to savedForm, and if
            // that is also outside 0 to 3, no icon is drawn.
            switch (Player.form) {
                case 0:
                    g.drawImage(images[7], 200, 15, 3);
                    break;
                case 1:
                    g.drawImage(images[8], 200, 15, 3);
                    break;
                case 2:
                    g.drawImage(images[9], 200, 15, 3);
                    break;
                case 3:
                    g.drawImage(images[10], 200, 15, 3);
                    break;
                default:
                    switch (this.player.savedForm) {
                        case 0:
                            g.drawImage(images[7], 200, 15, 3);
                            break;
                        case 1:
                            g.drawImage(images[8], 200, 15, 3);
                            break;
                        case 2:
                            g.drawImage(images[9], 200, 15, 3);
                            break;
                        case 3:
                            g.drawImage(images[10], 200, 15, 3);
                            break;
                    }
            }

            g.drawImage(images[11], 180, 35, 24);
            // Form 5 shows the saved form's entry; every other form indexes startValues directly.
            int formValue = Player.form == 5 ? LevelSettings.startValues[this.player.savedForm] : LevelSettings.startValues[Player.form];
            Collision.drawNumber(g, images[12], formValue, 200, 40, 0, 3);
        }

        if (LevelSettings.hintShown) {
            // Text segment 3 is shown when the player is in autoMode, and segment 4 otherwise.
            BitmapFont.drawOutlinedString(16763904, 4921088, g, BitmapFont.getTextSegment(2, this.player.autoMode ? 3 : 4), 75, 41, 20);
        }

        if (this.menuOpen) {
            // Draws the four button backgrounds, counting down from i=3 to 0, at y 60, 110, 160
            // and 210, 50 pixels apart.
            for (int i = 4; --i >= 0;) {
                g.drawImage(this.images[15], AppConfig.centerX, 60 + i * 50, 3);
            }
            g.drawImage(this.images[16], AppConfig.centerX, 60, 3);
            if (SoundConfirmDialog.soundOn) {
                g.drawImage(this.images[17], AppConfig.centerX, 110, 3);
            } else {
                g.drawImage(this.images[18], AppConfig.centerX, 110, 3);
            }
            g.drawImage(this.images[19], AppConfig.centerX, 160, 3);
            g.drawImage(this.images[20], AppConfig.centerX, 210, 3);
            drawMenuSelector(g);
        }
    }

    /**
     * Draws the highlighted version of the focused button at that button's y. navigateMenu keeps
     * menuIndex within 0 to 3.
     */
    private void drawMenuSelector(Graphics g) {
        switch (menuIndex) {
            case 0:
                g.drawImage(this.images[30], AppConfig.centerX, 60, 3);
                break;
            case 1:
                if (SoundConfirmDialog.soundOn) {
                    g.drawImage(this.images[31], AppConfig.centerX, 110, 3);
                } else {
                    g.drawImage(this.images[32], AppConfig.centerX, 110, 3);
                }
                break;
            case 2:
                g.drawImage(this.images[33], AppConfig.centerX, 160, 3);
                break;
            case 3:
                g.drawImage(this.images[34], AppConfig.centerX, 210, 3);
                break;
        }
    }

    public void handleInput() {
        // While the tutorial is running and its update returns true, all stage and overlay input
        // is skipped.
        if (this.hasPendingTask()) {
            return;
        }
        if (overlays.isEmpty()) {
            // The menu opens on the key or on a touch inside the 58 by 29 rectangle at x 10, y
            // 295. The menuOpen test keeps an already open menu unchanged.
            if ((AppConfig.isPressed(32768) || AppConfig.isTouchIn(10, 290 + 5, 58, 29)) && !menuOpen) {
                menuOpen = true;
            }
            // Which menu is shown depends on LevelSettings.soundOn, which setupLevelState sets.
            if (AppConfig.isPressed(65536) || AppConfig.isTouchIn(185, 290 + 5, 58, 29)) {
                if (LevelSettings.soundOn) {
                    new MainMenu().show();
                } else {
                    new StageMenu(6).show();
                }
            }
            // The player receives input only when no overlay is shown.
            this.player.handleInput();
        } else {
            ((ImageScreen) this.overlays.elementAt(this.overlays.size() - 1)).handleInput();
        }
    }

    public void navigateMenu() {
        // The else-if chain acts on at most one key per call. Moving up from 0 wraps to 3, and
        // moving down from 3 wraps to 0.
        if (AppConfig.isPressed(1028)) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = 3;
            }
        } else if (AppConfig.isPressed(2304)) {
            menuIndex++;
            if (menuIndex > 3) {
                menuIndex = 0;
            }
        } else if (AppConfig.isPressed(16416)) {
            activateMenuItem();
        }
    }

    private void activateMenuItem() {
        switch (menuIndex) {
            case 0:
                menuOpen = false;
                AppConfig.resetKeys();
                break;
            case 1:
                // Turning sound off only mutes the volume. Turning it on restores the volume and
                // plays GameController.musicTrack again before the flag is set.
                if (SoundConfirmDialog.soundOn) {
                    SoundConfirmDialog.soundOn = false;
                    Display2.setVolume(0, 0);
                } else {
                    Display2.setVolume(100, 100);
                    Display2.play(GameController.musicTrack);
                    SoundConfirmDialog.soundOn = true;
                }
                break;
            case 2:
                new IntroScreen().show();
                break;
            case 3:
                new ConfirmScreen(false).show();
                break;
        }
    }

    private void loadImages() {
        // Indices 0 to 34 cover every image index read by drawHud and drawMenuSelector.
        this.images = new Image[35];

        for (int imageIndex = 35; --imageIndex >= 0;) {
            this.images[imageIndex] = ResourceLoader.uiImage.getImage(imageIndex);
        }

    }

    private void setupLevelState() {
        // The second branch is reached only with difficulty 1 and settings closed, because any
        // other difficulty takes the first branch. For example, difficulty 3 with settings closed
        // builds the tutorial Stage.
        if (!LevelSettings.settingsOpen && difficulty != 1) {
            this.tutorial = new Stage(this.player, difficulty);
        } else if (!LevelSettings.settingsOpen && difficulty != 2) {
            LevelSettings.tutorialActive = true;
            LevelSettings.hintShown = false;
            LevelSettings.soundOn = false;
        } else {
            tutorial = null;
            LevelSettings.tutorialActive = true;
            LevelSettings.hintShown = true;
            LevelSettings.soundOn = true;
        }
    }

    /**
     * A tutorial that has stopped running is unloaded and dropped on the next call, and input
     * resumes on that call.
     */
    private boolean hasPendingTask() {
        if (this.tutorial == null) {
            return false;
        } else if (!this.tutorial.running) {
            this.tutorial.unload();
            this.tutorial = null;
            return false;
        } else {
            return this.tutorial.update();
        }
    }

    private void drawOverlay(Graphics g) {
        if (this.tutorial == null) {
            return;
        }
        // Painted after the overlays but before the popups, so popups cover the tutorial.
        this.tutorial.paint(g);
    }

    /**
     * Returns false for levelType 0 with difficulty 2 or lower, and whenever the player canMove.
     * Otherwise it returns true, so the timer runs only while the player cannot move.
     */
    private boolean shouldShowTimer() {
        if (levelType == 0 && difficulty <= 2) {
            return false;
        } else if (this.player.canMove) {
            return false;
        }
        return true;
    }

    /**
     * Repeated pause calls keep the first start time, and resuming is ignored while any overlay
     * remains. For example, pausing at 10000 ms and resuming at 13000 ms adds 3000 to totalMillis.
     */
    public void setTimerPaused(boolean paused) {
        if (paused) {
            if (!this.timerPaused) {
                this.timerPaused = true;
                this.pauseStart = System.currentTimeMillis();
            }
        } else if (this.timerPaused && this.overlays.isEmpty()) {
            this.totalMillis += System.currentTimeMillis() - this.pauseStart;
            this.timerPaused = false;
            this.pauseStart = 0L;
        }
    }

    private void updateTimer() {
        // Pauses automatically when an overlay appears and returns early until the overlays are
        // gone, then folds the paused span into totalMillis.
        if (!this.timerPaused && !this.overlays.isEmpty()) {
            this.timerPaused = true;
            this.pauseStart = System.currentTimeMillis();
        }

        if (this.timerPaused) {
            if (!this.overlays.isEmpty()) {
                return;
            }

            this.totalMillis += System.currentTimeMillis() - this.pauseStart;
            this.timerPaused = false;
            this.pauseStart = 0L;
        }

        // For example, 65400 ms since the adjusted origin gives 65 seconds.
        this.elapsedSeconds = (int) ((System.currentTimeMillis() - this.totalMillis) / 1000L);
        if (this.elapsedSeconds >= 200) {
        }

    }

    private void drawIdleBanner(Graphics g) {
    }

    /**
     * A null actor is ignored. New actors are appended, so they are painted after, and over, the
     * existing ones.
     */
    public void addActor(Actor a) {
        if (a == null) {
            return;
        }
        this.actors.addElement(a);
    }

    /**
     * Puts the actor at index 0, so it is updated and painted before every other actor.
     */
    public void insertActorFirst(Actor a) {
        if (a == null) {
            return;
        }
        this.actors.insertElementAt(a, 0);
    }

    public void removeActor(Actor a) {
        // Removes only the first occurrence, and does nothing if the actor is absent.
        this.actors.removeElement(a);
    }

    public void addLayer(Sprite s) {
        if (s == null) {
            return;
        }
        this.layers.addElement(s);
    }

    public void removeLayer(Sprite s) {
        this.layers.removeElement(s);
    }

    public void addEffect(Projectile e) {
        if (e == null) {
            return;
        }
        this.effects.addElement(e);
    }

    public void removeEffect(Projectile e) {
        this.effects.removeElement(e);
    }

    /**
     * Scans from the last layer backwards and returns the first layer, in that order, that is not
     * passable and contains the point, or null. Each element must cast to Entity here and to
     * Sprite in update and paint.
     */
    public Entity findEntityAt(int x, int y) {
        int idx = this.layers.size();

        Entity ent;
        do {
            if (--idx < 0) {
                return null;
            }

            ent = (Entity) this.layers.elementAt(idx);
        } while (ent.isPassable() || !ent.containsPoint(x, y));

        return ent;
    }

    /**
     * Same backward scan, but it skips the excluded actor's holder and any solid entity.
     */
    public Entity findEntityExcluding(app.player.Actor exclude, int x, int y) {
        int idx = this.layers.size();

        Entity ent;
        do {
            if (--idx < 0) {
                return null;
            }

            ent = (Entity) this.layers.elementAt(idx);
        } while (ent == exclude.holder || ent.isSolid() || !ent.containsPoint(x, y));

        return ent;
    }

    public Entity findEntityBeside(Hero hero, int facing) {
        // Samples half a frame width to the left when facing is 0, and to the right otherwise. For
        // example, posX 100 with a frame 40 wide and facing 0 gives x 80.
        int sampleX = facing == 0 ? hero.posX - (hero.getFrameWidth() >> 1) : hero.posX + (hero.getFrameWidth() >> 1);
        int sampleY = hero.posY;
        int idx = this.layers.size();

        Entity ent;
        // Tries three heights in turn, each with a full backward scan: posY, then half the hero's
        // height above it, then 5 pixels below the frame top. Only inactive entities count.
        while (--idx >= 0) {
            ent = (Entity) this.layers.elementAt(idx);
            if (!ent.isActive() && ent.containsPoint(sampleX, sampleY)) {
                return ent;
            }
        }

        sampleY -= hero.getHalfHeight();
        idx = this.layers.size();

        while (--idx >= 0) {
            ent = (Entity) this.layers.elementAt(idx);
            if (!ent.isActive() && ent.containsPoint(sampleX, sampleY)) {
                return ent;
            }
        }

        sampleY = hero.posY - hero.getFrameHeight();
        idx = this.layers.size();

        while (--idx >= 0) {
            ent = (Entity) this.layers.elementAt(idx);
            if (!ent.isActive() && ent.containsPoint(sampleX, sampleY + 5)) {
                return ent;
            }
        }

        return null;
    }
}
