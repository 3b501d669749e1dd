/*
 * Loads and frees the game's graphics: frame arrays for the player, ride, bullets and enemy types,
 * and image bundles for UI screens, all held in static fields. loadAll and releaseAll call the
 * same per-asset methods with true or false. Several of those methods act only for certain
 * GameScreen.levelType and difficulty pairs, so those values must not change between loading and
 * releasing. loadItem builds every frame and keeps the last opened bundle. Each copy method wraps
 * per-frame copies of a master array in a new ScreenManager.
 */
package app.resource;

import game.screen.GameScreen;

import com.d.LevelManager;
import com.d.TileMap;
import com.landerex.Frame;
import com.landerex.ScreenManager;
import com.engine.data.DataReader;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    public static Frame[] playerData;
    public static Frame[] rideData;
    public static Frame[] soldierData;
    public static Frame[] tankData;
    public static Frame[] swordData;
    public static Frame[] bossData;
    public static Frame[] gunnerData;
    public static Frame[] bulletData;
    public static DataReader tabImage;
    public static DataReader uiImage;
    public static DataReader shopImage;
    public static DataReader dialogImage;
    public static DataReader trainImage;
    public static DataReader resultImage;
    public static DataReader guideImage;
    public static DataReader uiMainImage;
    public static DataReader uiChooseImage;
    public static DataReader loadingImage;
    /**
     * Together with lastBundleName, this caches the most recently opened bundle. The initial name
     * " " makes the first loadItem call open its bundle.
     */
    static DataReader currentBundle = null;
    static String lastBundleName = " ";

    /**
     * The gated loaders read GameScreen.levelType and difficulty, so those must be set before this
     * call. The level, stage and mode arguments are not read here.
     */
    public static void loadAll(int level, int stage, int mode) {
        System.out.println("load game res start :");
        loadPlayerAndRideData(true);
        loadBulletData(true);
        loadUiImage(true);
        loadSoldierData(true);
        loadTankData(true);
        loadGunnerData(true);
        loadBossData(true);
        loadSwordData(true);
        loadTabImage(true);
    }

    /**
     * Frames are freed before clearReferences nulls the fields, because freeArray needs the
     * arrays. The gated releases decide what to free from the current levelType and difficulty.
     */
    public static void releaseAll() {
        loadPlayerAndRideData(false);
        loadBulletData(false);
        loadUiImage(false);
        loadSoldierData(false);
        loadTankData(false);
        loadGunnerData(false);
        loadBossData(false);
        loadTrainImage(false);
        loadSwordData(false);
        loadTabImage(false);
        clearReferences();
        LevelManager.reset();
        TileMap.allSegments.removeAllElements();
    }

    /**
     * Leaves uiMainImage, uiChooseImage and loadingImage set, so those bundles stay loaded after a
     * game release.
     */
    private static void clearReferences() {
        playerData = null;
        rideData = null;
        soldierData = null;
        tankData = null;
        swordData = null;
        bossData = null;
        gunnerData = null;
        bulletData = null;
        tabImage = null;
        uiImage = null;
        shopImage = null;
        trainImage = null;
        dialogImage = null;
        guideImage = null;
        resultImage = null;
    }

    /**
     * If playerData is null, copyArray returns null and the ScreenManager is built over null. The
     * other copy methods work the same way.
     */
    public static ScreenManager copyPlayerData() {
        return new ScreenManager(copyArray(playerData));
    }

    public static ScreenManager copyRideData() {
        return new ScreenManager(copyArray(rideData));
    }

    public static void loadPlayerAndRideData(boolean load) {
        if (load) {
            // All player frames are loaded before the ride frames, so loadItem opens each bundle
            // only once. Interleaving the two names would reopen a bundle on every call.
            playerData = new Frame[88];

            for(int index = 0; index < 88; ++index) {
                // Each asset family passes its own fixed bank number to the Frame constructor.
                playerData[index] = loadItem("player_data", index, false, 4, false);
            }

            rideData = new Frame[22];

            for(int index = 0; index < 22; ++index) {
                rideData[index] = loadItem("ride_data", index, false, 5, false);
            }
        } else {
            freeArray(playerData);
            freeArray(rideData);
        }

    }

    public static ScreenManager copyBulletData() {
        return new ScreenManager(copyArray(bulletData));
    }

    public static void loadBulletData(boolean load) {
        if (load) {
            bulletData = new Frame[14];

            // The loop body is empty: the update expression fills the indices from 13 down to 0.
            for(int index = 14; --index >= 0; bulletData[index] = loadItem("bullet_data", index, false, 1, false)) {
            }
        } else {
            freeArray(bulletData);
        }

    }

    public static ScreenManager copySoldierData() {
        return new ScreenManager(copyArray(soldierData));
    }

    public static ScreenManager copyTankData() {
        return new ScreenManager(copyArray(tankData));
    }

    public static ScreenManager copySwordData() {
        return new ScreenManager(copyArray(swordData));
    }

    public static void loadSoldierData(boolean load) {
        if (load) {
            soldierData = new Frame[16];

            for(int index = 16; --index >= 0; soldierData[index] = loadItem("soldiers_data", index, false, 6, false)) {
            }
        } else {
            freeArray(soldierData);
        }

    }

    public static void loadSwordData(boolean load) {
        // Acts only when levelType is 3; for any other level this method neither loads nor frees.
        if (GameScreen.levelType == 3) {
            if (load) {
                swordData = new Frame[4];

                for(int index = 4; --index >= 0; swordData[index] = loadItem("sword_data", index, false, 7, false)) {
                }
            } else {
                freeArray(swordData);
            }

        }
    }

    public static void loadTankData(boolean load) {
        // Tank frames are used only for the (levelType, difficulty) pairs (0,1), (0,2), (1,1),
        // (2,1), (3,0), (3,1) and (3,3). Any other pair returns without loading or freeing.
        if (GameScreen.levelType != 0 || GameScreen.difficulty != 1) {
            if (GameScreen.levelType != 0 || GameScreen.difficulty != 2) {
                if (GameScreen.levelType != 1 || GameScreen.difficulty != 1) {
                    if (GameScreen.levelType != 2 || GameScreen.difficulty != 1) {
                        if (GameScreen.levelType != 3 || GameScreen.difficulty != 0) {
                            if (GameScreen.levelType != 3 || GameScreen.difficulty != 1) {
                                if (GameScreen.levelType != 3 || GameScreen.difficulty != 3) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (load) {
            tankData = new Frame[3];

            for(int index = 3; --index >= 0; tankData[index] = loadItem("tank_data", index, false, 8, false)) {
            }
        } else {
            freeArray(tankData);
        }

    }

    public static ScreenManager copyBossData() {
        return new ScreenManager(copyArray(bossData));
    }

    public static ScreenManager copyGunnerData() {
        return new ScreenManager(copyArray(gunnerData));
    }

    public static void loadBossData(boolean load) {
        // Boss frames are handled only for the pairs (3,1) and (3,3).
        if (GameScreen.levelType != 3 || GameScreen.difficulty != 1) {
            if (GameScreen.levelType != 3 || GameScreen.difficulty != 3) {
                return;
            }
        }

        if (load) {
            bossData = new Frame[16];

            for(int index = 16; --index >= 0; bossData[index] = loadItem("boss_01_data", index, false, 0, false)) {
            }
        } else {
            freeArray(bossData);
        }

    }

    public static void loadGunnerData(boolean load) {
        // Gunner frames are handled only for the pairs (1,0), (2,0), (3,2) and (3,3).
        if (GameScreen.levelType != 1 || GameScreen.difficulty != 0) {
            if (GameScreen.levelType != 2 || GameScreen.difficulty != 0) {
                if (GameScreen.levelType != 3 || GameScreen.difficulty != 2) {
                    if (GameScreen.levelType != 3 || GameScreen.difficulty != 3) {
                        return;
                    }
                }
            }
        }

        if (load) {
            gunnerData = new Frame[6];

            for(int index = 6; --index >= 0; gunnerData[index] = loadItem("gunner_data", index, false, 2, false)) {
            }
        } else {
            freeArray(gunnerData);
        }

    }

    public static void loadTabImage(boolean load) {
        if (load) {
            tabImage = DataReader.load("tab", 0);
        } else {
            // Requires that loadTabImage(true) ran earlier, since tabImage is released directly.
            tabImage.release();
        }

    }

    public static void loadUiImage(boolean load) {
        if (load) {
            uiImage = DataReader.load("ui", 0);
        } else {
            uiImage.release();
        }

    }

    public static void loadShopImage(boolean load) {
        if (load) {
            shopImage = DataReader.load("shop", 0);
        } else if (shopImage != null) {
            shopImage.release();
        }

    }

    public static void loadDialogImage(boolean load) {
        if (load) {
            dialogImage = DataReader.load("dialog", 0);
        } else if (dialogImage != null) {
            dialogImage.release();
        }

    }

    public static void loadUiMainImage(boolean load) {
        if (load) {
            uiMainImage = DataReader.load("ui_main", 0);
        } else if (uiMainImage != null) {
            uiMainImage.release();
        }

    }

    public static void loadUiChooseImage(boolean load) {
        if (load) {
            uiChooseImage = DataReader.load("ui_choose", 0);
        } else {
            uiChooseImage.release();
        }

    }

    public static void loadResultImage(boolean load) {
        if (load) {
            resultImage = DataReader.load("result", 0);
        } else {
            resultImage.release();
        }

    }

    public static void loadTrainImage(boolean load) {
        // The train bundle belongs only to levelType 1 with difficulty 0.
        if (GameScreen.levelType == 1 && GameScreen.difficulty == 0) {
            if (load) {
                trainImage = DataReader.load("train", 0);
            } else {
                trainImage.release();
            }

        }
    }

    public static void loadGuideImage(boolean load) {
        // The guide bundle belongs only to levelType 0.
        if (GameScreen.levelType == 0) {
            if (load) {
                guideImage = DataReader.load("guide", 0);
            } else {
                guideImage.release();
            }

        }
    }

    public static void loadLoadingImage(boolean load) {
        if (load) {
            loadingImage = DataReader.load("loading", 0);
        } else {
            loadingImage.release();
        }

    }

    /**
     * Requires loadLoadingImage(true) first; the index selects an image within the loading bundle.
     */
    public static Image getLoadingFrame(int index) {
        return loadingImage.getImage(index);
    }

    public static Frame loadItem(String name, int index, boolean relativeToOrigin, int bank, boolean preload) {
        try {
            // the bundle is only reopened when a different name is requested
            if (!lastBundleName.equals(name)) {
                // lastBundleName is updated only after this load succeeds, so a failed open is
                // tried again on the next call.
                currentBundle = DataReader.load(name, 0);
                lastBundleName = name;
            }

            // On any exception the frame comes back as null and the stack trace is printed, so the
            // arrays that callers fill can hold null entries.
            return new Frame(currentBundle, index, relativeToOrigin, bank, preload);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a new array of the same length with Frame.copy applied to each element, in order. A
     * null input gives null.
     */
    public static Frame[] copyArray(Frame[] frames) {
        if (frames == null) {
            return null;
        } else {
            Frame[] copies = new Frame[frames.length];

            for(int index = 0; index < copies.length; ++index) {
                copies[index] = frames[index].copy();
            }

            return copies;
        }
    }

    /**
     * Passes unload as true to every frame.
     */
    private static void freeArray(Frame[] frames) {
        releaseFrames(frames, true);
    }

    private static void releaseFrames(Frame[] frames, boolean unload) {
        // A null array is skipped, for example after clearReferences has run.
        if (frames != null) {
            for(int index = 0; index < frames.length; ++index) {
                frames[index].release(unload);
            }
        }

    }
}
