/*
 * Runs the camera for one stage. It loads the stage's tile layers through LevelManager, follows an
 * Actor each frame, keeps the other layers' views in step with the current one, runs a vertical
 * shake, and spawns each placed object of the current layer once as the view reaches it. create
 * builds a ready instance, and setTarget must be called before the first update because
 * updateScroll reads target. update runs shake, scroll, spawning and the banner in that order. The
 * static cutscene flags and scroll limits are shared across instances and with ScrollBanner.
 */
package game.screen;

import app.game.actor.Chaser;
import app.game.actor.Runner;
import app.game.actor.Shooter;
import app.player.Actor;
import app.screen.StageMenu;
import app.sprite.Crumbling;
import app.sprite.Springboard;
import app.sprite.Walker;
import com.engine.core.AppConfig;
import com.engine.data.DataReader;
import com.d.LevelManager;
import com.d.TileMap;
import com.main.GameController;
import game.scene.Enemy;
import game.scene.Stage;

import javax.microedition.lcdui.Graphics;

public class StageView {
    // 场景编号
    public int stageId;
    // 场景变体
    public int variant;

    // 滚动X
    private int scrollX = -((AppConfig.screenWidth / 3) / 2);
    // 上一帧角色X
    private int lastTargetX;
    // 主角起点X
    public static int playerStartX;
    // 主角起点Y
    public static int playerStartY;
    // 横幅
    public ScrollBanner banner;
    // 角色
    private Actor target;
    // 晃动步数
    private int shakeSteps = 0;
    // 晃动进度
    private int shakeProgress = 0;
    // 晃动方向
    private int shakeDirection = -1;
    // 晃动幅度
    private int shakeAmplitude = 8;
    // 滚动最大值
    public static int maxScrollX = 0;
    // 滚动最小值
    public static int minScrollX = 0;
    // 屏幕边距
    public static final int screenMargin = AppConfig.screenWidth * 3;
    // 已生成
    public boolean[] spawned;
    // 过场动画激活
    public static boolean cutsceneActive = false;
    // 过场动画运行中
    public static boolean cutsceneRunning = false;

    /**
     * Order matters: layer 2 must be current before initSpawnFlags sizes spawned from its object
     * list and before setView reads its view. createBanner runs last and resets the cutscene
     * flags.
     */
    public static StageView create(int stageId, int variant) {
        StageView view = new StageView(stageId, variant);
        view.setCurrentLevel(2);
        view.initSpawnFlags();
        view.setView(0, 0);
        view.setViewSizeAll(AppConfig.screenWidth, AppConfig.screenHeight);
        view.createBanner();
        return view;
    }

    public void setTarget(Actor target) {
        this.target = target;
    }

    /**
     * Each stageId/variant pair chooses a nesting map, an index, a tile image from map_tile and a
     * single map. A pair matching no branch loads nothing and leaves LevelManager as it was.
     */
    public StageView(int stageId, int variant) {
        this.stageId = stageId;
        this.variant = variant;
        switch (stageId) {
            case 0:
                if (variant == 0) {
                    LevelManager.load("nestingmap_01", 0, DataReader.load("map_tile", 0).getImage(0), null, 0, "singlemap_01");
                } else if (variant == 1) {
                    LevelManager.load("nestingmap_01", 1, DataReader.load("map_tile", 0).getImage(0), null, 0, "singlemap_01");
                } else if (variant == 2) {
                    LevelManager.load("nestingmap_01", 2, DataReader.load("map_tile", 0).getImage(0), null, 0, "singlemap_04");
                }
                break;
            case 1:
                if (variant == 0) {
                    LevelManager.load("nestingmap_02", 1, DataReader.load("map_tile", 0).getImage(1), null, 0, "singlemap_03");
                } else if (variant == 1) {
                    LevelManager.load("nestingmap_02", 0, DataReader.load("map_tile", 0).getImage(1), null, 0, "singlemap_02");
                }
                break;
            case 2:
                if (variant == 0) {
                    LevelManager.load("nestingmap_03", 0, DataReader.load("map_tile", 0).getImage(2), null, 0, "singlemap_05");
                } else if (variant == 1) {
                    LevelManager.load("nestingmap_03", 1, DataReader.load("map_tile", 0).getImage(2), null, 0, "singlemap_05");
                }
                break;
            case 3:
                if (variant == 0) {
                    LevelManager.load("nestingmap_04", 0, DataReader.load("map_tile", 0).getImage(3), null, 0, "singlemap_06");
                } else if (variant == 1) {
                    LevelManager.load("nestingmap_04", 1, DataReader.load("map_tile", 0).getImage(3), null, 0, "singlemap_06");
                } else if (variant == 2) {
                    LevelManager.load("nestingmap_04", 2, DataReader.load("map_tile", 0).getImage(4), null, 0, "singlemap_07");
                } else if (variant == 3) {
                    LevelManager.load("nestingmap_04", 3, DataReader.load("map_tile", 0).getImage(1), null, 0, "singlemap_08");
                }
                break;
        }
    }

    /**
     * Shake runs before scroll, so while a shake cycle is still pending computeTargetY holds the
     * view's y instead of following the actor.
     */
    public void update() {
        if (isShaking()) {
            shakeStep();
        }
        updateScroll();
        spawnObjects();
        if (banner != null) {
            banner.update();
        }
    }

    /**
     * A banner exists only when GameScreen.levelType is 1 and difficulty is 0. Otherwise banner is
     * null, and update and renderLayer skip it.
     */
    private void createBanner() {
        cutsceneActive = cutsceneRunning = Stage.entering = false;
        if (GameScreen.levelType == 1 && GameScreen.difficulty == 0) {
            banner = new ScrollBanner(this);
            return;
        }
        banner = null;
    }

    // 更新滚动
    public void updateScroll() {
        // The camera closes the gap to focus by at most twice the actor's movement this frame, so
        // it catches up only while the actor moves. Facing 1 aims to put the actor a third of the
        // screen from the left, and facing 0 two thirds. Example with a 240-wide screen, facing 1,
        // posX 300 after moving +4, scrollX 150: focus 220, gap 70, first test true, step min(70,
        // 8) = 8. Standing still gives a step of 0.
        int targetX = getViewX();

        if (!Walker.hit) {
            int focus;
            if (target.facing == 1) {
                focus = target.posX - AppConfig.screenWidth / 3;
            } else if (target.facing == 0) {
                focus = target.posX - AppConfig.screenWidth / 3 * 2;
            } else {
                focus = scrollX;
            }
            if (scrollX - focus <= target.posX - lastTargetX
                    || scrollX - focus > AppConfig.screenWidth / 3 - (target.posX - lastTargetX)) {
                targetX = scrollX + Math.min(focus - scrollX, (target.posX - lastTargetX) * 2);
            } else {
                targetX = scrollX + Math.max(focus - scrollX, (target.posX - lastTargetX) * 2);
            }
        } else {
            // After Walker.hit, the camera only pans right toward posX - focusOffset, by at least
            // 8 px a frame (2 * movement + 7 if larger). If the actor is left of that point, x
            // holds. Once within one step, x snaps and the flag is cleared.
            int max = Math.max(8, (target.posX - lastTargetX) * 2 + 7);
            if (Math.abs(target.posX - getViewX() - AppConfig.focusOffset) >= max) {
                if (target.posX - getViewX() > AppConfig.focusOffset) {
                    targetX = getViewX() + max;
                }
            } else {
                targetX = target.posX - AppConfig.focusOffset;
                Walker.hit = false;
            }
        }

        // clampToBounds has no lower y limit, so negative y is raised to 0 here.
        int targetY = computeTargetY();
        if (targetY < 0) {
            targetY = 0;
        }
        // scrollX keeps the unclamped target, which can differ from the layer's real view x after
        // setView clamps. lastTargetX makes next frame's difference equal the actor's movement.
        scrollX = targetX;
        lastTargetX = target.posX;
        setView(targetX, targetY);
    }

    private int computeTargetY() {
        if (!isShaking() && !GameController.tempScene.scrollLocked) {
            // Keeps the actor edgeOffset px below the top of the view.
            return target.posY - AppConfig.edgeOffset;
        }
        return getViewY();
    }

    /**
     * Each step is four frames (up, down, up, down by amplitude), so startShake(2, 4) lasts eight
     * frames. A direction of -1 makes the first frame case 0.
     */
    public void startShake(int steps, int amplitude) {
        shakeSteps = steps;
        shakeProgress = 0;
        shakeDirection = -1;
        shakeAmplitude = amplitude;
    }

    public boolean isShaking() {
        return shakeProgress < shakeSteps;
    }

    private void shakeStep() {
        // The offsets cancel in pairs, so each full cycle leaves the layers where they started.
        // shakeProgress counts completed cycles, and isShaking turns false right after the fourth
        // frame of the last cycle.
        shakeDirection = (shakeDirection + 1) % 4;
        switch (shakeDirection) {
            case 0:
                LevelManager.offsetAll(0, -shakeAmplitude);
                break;
            case 1:
                LevelManager.offsetAll(0, shakeAmplitude);
                break;
            case 2:
                LevelManager.offsetAll(0, -shakeAmplitude);
                break;
            case 3:
                LevelManager.offsetAll(0, shakeAmplitude);
                shakeProgress++;
                break;
        }
    }

    public int getTileWidth() {
        return LevelManager.tileWidth;
    }

    public int getTileHeight() {
        return LevelManager.tileHeight;
    }

    public int toTileX(int px) {
        return currentLevel().toTileX(px);
    }

    public int toTileY(int py) {
        return currentLevel().toTileY(py);
    }

    // 是否在地面位置
    public boolean isFloorAt(int x, int y) {
        TileMap map = currentLevel();
        byte tile = map.getTile(map.toTileX(x), map.toTileY(y));
        return tile == 2 || tile == 1;
    }

    public void setViewSizeAll(int w, int h) {
        for (int i = 0; i < LevelManager.levelCount; i++) {
            LevelManager.getLevel(i).setViewSize(w, h);
        }
    }

    // 限制向左回滚，并记录到达过的最大X
    private int clampScrollX(int target, int current) {
        if (target < current) {
            if (target < minScrollX) {
                return current;
            }
            if (target < maxScrollX - screenMargin) {
                return current;
            }
        }
        // This is max(maxScrollX, current, target) written as nested ternaries.
        maxScrollX = maxScrollX > target ? maxScrollX > current ? maxScrollX : current : target > current ? target : current;
        return target;
    }

    // 设置视图
    public void setView(int x, int y) {
        // Returns early when the request equals the current view, and again when clamping leaves
        // it unchanged, so other layers are recomputed only on a real move.
        int oldX, oldY;
        TileMap map = LevelManager.getLevel(LevelManager.currentLevel);
        if (x == map.viewX && y == map.viewY) {
            return;
        }
        oldX = map.viewX;
        oldY = map.viewY;
        map.viewX = clampScrollX(x, oldX);
        map.viewY = y;
        clampToBounds(map);
        if (oldX == map.viewX && oldY == map.viewY) {
            return;
        }
        // Any count other than one requires layers 0, 1 and 3 to exist. Layers 0 and 1 follow x at
        // the ratio of their width to the current layer's: with the current layer 4000 wide and
        // layer 0 1000 wide, viewX 800 gives 200. y follows at 300/5000 and 1000/5000 plus 100, so
        // viewY 500 gives layer 0 y 130. Layer 1 copies the view exactly when levelType is 1 and
        // difficulty is 1. Layer 3 shares x and is shifted by the current layer's height minus the
        // screen height, without clamping.
        if (LevelManager.levelCount != 1) {
            LevelManager.getLevel(0).viewX = map.viewX * LevelManager.getLevel(0).getPixelWidth() / map.getPixelWidth();
            LevelManager.getLevel(0).viewY = map.viewY * 300 / 5000 + 100;
            clampToBounds(LevelManager.getLevel(0));
            if (GameScreen.levelType == 1 && GameScreen.difficulty == 1) {
                LevelManager.getLevel(1).viewX = map.viewX;
                LevelManager.getLevel(1).viewY = map.viewY;
            } else {
                LevelManager.getLevel(1).viewX = map.viewX * LevelManager.getLevel(1).getPixelWidth() / map.getPixelWidth();
                LevelManager.getLevel(1).viewY = map.viewY * 1000 / 5000 + 100;
            }
            clampToBounds(LevelManager.getLevel(1));
            LevelManager.getLevel(3).viewX = map.viewX;
            LevelManager.getLevel(3).viewY = map.viewY - (map.getPixelHeight() - AppConfig.screenHeight);
        }
    }

    // 范围之内
    private void clampToBounds(TileMap map) {
        int pixelWidth = map.getPixelWidth();
        if (map.viewX < 0) {
            map.viewX = 0;
        }
        if (Walker.gateRightX >= AppConfig.screenWidth && map.viewX > Walker.gateRightX - AppConfig.screenWidth) {
            map.viewX = Walker.gateRightX - AppConfig.screenWidth;
        }
        if (pixelWidth >= AppConfig.screenWidth && map.viewX > map.getPixelWidth() - AppConfig.screenWidth) {
            map.viewX = map.getPixelWidth() - AppConfig.screenWidth;
        }
        if (pixelWidth < AppConfig.screenWidth) {
            map.viewX = 0;
        }
        int height = map.getPixelHeight();
        if (height >= AppConfig.screenHeight && map.viewY > map.getPixelHeight() - AppConfig.screenHeight) {
            map.viewY = map.getPixelHeight() - AppConfig.screenHeight;
        }
        if (height < AppConfig.screenHeight) {
            map.viewY = 0;
        }
    }

    // 获取关卡宽度
    public int getLevelWidth() {
        return currentLevel().getPixelWidth();
    }

    // 获取关卡高度
    public int getLevelHeight() {
        return currentLevel().getPixelHeight();
    }

    /**
     * There is one flag per placed object of the current layer, and spawnObjects indexes them by
     * that layer's arrays, so this must run again if the current layer changes.
     */
    public void initSpawnFlags() {
        spawned = new boolean[currentLevel().objectIds.length];
    }

    /**
     * Objects with params wait for isSpawnReady. Objects without params appear once their x is
     * within screenWidth + focusOffset of the view's left edge. A flag is set as soon as its
     * object spawns, so each object is created at most once per StageView.
     */
    public void spawnObjects() {
        TileMap map = currentLevel();
        for (int i = 0; i < map.objectIds.length; i++) {
            if (!spawned[i]) {
                if (map.objectParams[i].length > 0) {
                    if (isSpawnReady(map, i)) {
                        spawnEntity(map.objectIds[i], map.objectX[i], map.objectY[i], map.objectData[i], map.objectParams[i]);
                        spawned[i] = true;
                    }
                } else if (isNearView(map, i)) {
                    spawnEntity(map.objectIds[i], map.objectX[i], map.objectY[i], map.objectData[i], map.objectParams[i]);
                    spawned[i] = true;
                }
            }

        }
    }

    private boolean isNearView(TileMap map, int spawnIndex) {
        return map.objectX[spawnIndex] < getViewX() + AppConfig.screenWidth + AppConfig.focusOffset;
    }

    /**
     * Each listed id makes the same entities in spawnEntity as the id one below it; only the
     * timing differs: it appears once its x is more than 50 px left of the view. Other ids use the
     * same look-ahead as isNearView. Both paths also require params[0] to equal Walker.count.
     */
    private boolean isSpawnReady(TileMap map, int spawnIndex) {
        if (map.objectIds[spawnIndex] == 112
                || map.objectIds[spawnIndex] == 114
                || map.objectIds[spawnIndex] == 116
                || map.objectIds[spawnIndex] == 118
                || map.objectIds[spawnIndex] == 120
                || map.objectIds[spawnIndex] == 122
                || map.objectIds[spawnIndex] == 126) {
            return map.objectX[spawnIndex] < getViewX() - 50 && map.objectParams[spawnIndex][0] == Walker.count;
        }
        return map.objectX[spawnIndex] < getViewX() + AppConfig.screenWidth + AppConfig.focusOffset
                && map.objectParams[spawnIndex][0] == Walker.count;
    }

    /**
     * For most enemy ids, data.length picks the form. Length 4 makes a wave of params[2] copies,
     * the k-th delayed by params[3] * 50 * (k + 1), so params[2] 3 and params[3] 2 give 100, 200
     * and 300. Length above 1 takes the second argument from params[1], and otherwise a fixed
     * value is used. The wave form reads params[1] to params[3], and an unlisted id spawns
     * nothing.
     */
    public void spawnEntity(int id, int x, int y, byte[] data, byte[] params) {
        switch (id) {
            case 101:
                new Walker(x, y).onEnter();
                break;
            case 102:
            case 103:
            case 104:
            case 105:
                new Crumbling(id, x, y).onEnter();
                break;
            case 106:
            case 107:
                // Ids 106 and 107 become Springboard kinds 0 and 1.
                new Springboard(id - 106, x, y).onEnter();
                break;
            case 111:
            case 112:
            case 113:
            case 114:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Runner runner = new Runner((byte) 0, params[1], x, y, false);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else if (data.length > 1) {
                    Runner runner = new Runner((byte) 0, params[1], x, y, false);
                    runner.register();
                } else {
                    Runner runner = new Runner((byte) 0, (byte) 1, x, y, false);
                    runner.register();
                }
                break;
            case 115:
            case 116:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Runner runner = new Runner((byte) 1, params[1], x, y, false);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else if (data.length > 1) {
                    Runner runner = new Runner((byte) 1, params[1], x, y, false);
                    runner.register();
                } else {
                    Runner runner = new Runner((byte) 1, (byte) 0, x, y, false);
                    runner.register();
                }
                break;
            case 117:
            case 118:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Runner runner = new Runner((byte) 3, params[1], x, y, false);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else if (data.length > 1) {
                    Runner runner = new Runner((byte) 3, params[1], x, y, false);
                    runner.register();
                } else {
                    Runner runner = new Runner((byte) 3, (byte) 0, x, y, false);
                    runner.register();
                }
                break;
            case 119:
            case 120:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Runner runner = new Runner((byte) 2, params[1], x, y, false);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else if (data.length > 1) {
                    Runner runner = new Runner((byte) 2, params[1], x, y, false);
                    runner.register();
                } else {
                    Runner runner = new Runner((byte) 2, (byte) 0, x, y, false);
                    runner.register();
                }
                break;
            case 121:
            case 122:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Chaser chaser = new Chaser(x, y);
                        chaser.setSpawnDelay(params[3] * 50 * (k + 1));
                        chaser.register();
                    }
                } else {
                    Chaser chaser = new Chaser(x, y);
                    chaser.register();
                }
                break;
            case 123:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        // Id 123 passes 2 as the first argument like ids 119 and 120, but passes
                        // true as the last argument.
                        Runner runner = new Runner((byte) 2, params[1], x, y, true);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else {
                    if (data.length > 1) {
                        Runner runner = new Runner((byte) 2, params[1], x, y, true);
                        runner.register();
                    } else {
                        Runner runner = new Runner((byte) 2, (byte) 0, x, y, true);
                        runner.register();
                    }
                }
                break;
            case 124:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Runner runner = new Runner((byte) 2, params[1], x, y, true);
                        // Id 124 is the id 123 spawn with hit points set to 1 in every form.
                        runner.setHitPoints(1);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else {
                    if (data.length > 1) {
                        Runner runner = new Runner((byte) 2, params[1], x, y, true);
                        runner.setHitPoints(1);
                        runner.register();
                    } else {
                        Runner runner = new Runner((byte) 2, (byte) 0, x, y, true);
                        runner.setHitPoints(1);
                        runner.register();
                    }
                }
                break;
            case 125:
            case 126:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        Shooter shooter = new Shooter(x, y, params[1]);
                        shooter.setSpawnDelay(params[3] * 50 * (k + 1));
                        shooter.register();
                    }
                } else {
                    Shooter shooter = new Shooter(x, y, params[1]);
                    shooter.register();
                }
                break;
            case 201:
                // Ids 201 and 204 show StageMenu 0 only when the player is not flying. The object
                // is placed at the spawn point either way.
                if (!GameController.tempScene.player.isFlying()) {
                    new StageMenu(0).show();
                }
                Enemy enemy = new Enemy();
                enemy.setPosition(x, y);
                enemy.setFacing((byte) 0);
                enemy.register();
                break;
            case 204:
                if (!GameController.tempScene.player.isFlying()) {
                    new StageMenu(0).show();
                }
                Stage stage = new Stage(2, x, y);
                stage.register();
                break;
            case 301:
                if (data.length == 4) {
                    for (int k = 0; k < params[2]; k++) {
                        // Id 301 uses the six-argument Runner constructor with 5 as the first
                        // argument. It has no fixed-value fallback, so both forms read params[1].
                        Runner runner = new Runner((byte) 5, params[1], x, y, true, true);
                        runner.setSpawnDelay(params[3] * 50 * (k + 1));
                        runner.register();
                    }
                } else {
                    Runner runner = new Runner((byte) 5, params[1], x, y, true, true);
                    runner.register();
                }
                break;
        }
    }

    /**
     * This is the current layer's view after clampScrollX and clampToBounds, not scrollX.
     */
    public int getViewX() {
        return currentLevel().viewX;
    }

    public int getViewY() {
        return currentLevel().viewY;
    }

    /**
     * Looked up on every call, so every helper follows LevelManager.setCurrentLevel immediately.
     */
    public TileMap currentLevel() {
        return LevelManager.getLevel(LevelManager.currentLevel);
    }

    public void render(Graphics g) {
        LevelManager.drawAll(g);
    }

    /**
     * Only layer 1 gets an overlay, the banner, and the result tells the caller whether anything
     * was drawn.
     */
    public boolean renderLayer(Graphics g, int layer) {
        if (layer == 1 && banner != null) {
            banner.render(g);
            return true;
        }
        return false;
    }

    public void setCurrentLevel(int index) {
        LevelManager.setCurrentLevel(index);
    }

    // 是否在固体位置
    public boolean isSolidAt(int x, int y) {
        // Uses the same tile lookup as isFloorAt, but only code 3 counts as solid.
        TileMap map = currentLevel();
        return map.getTile(map.toTileX(x), map.toTileY(y)) == 3;
    }
}
