package game.screen;

public class LevelSettings {
    public static boolean[] unlocked = {false, false, false, false};
    /**
     * final fixes only the array reference; elements can still be reassigned.
     */
    public static final int[] thresholds = {0, 1500, 4000, 8000};
    public static boolean[] enabled = {true, false, false, false};
    public static final int[] stageThresholds = {0, 1500, 4000, 8000};
    // Value shown in the HUD for each form
    public static int[] startValues = {999, 0, 0, 0};
    public static int[] rewards = {0, 50, 50, 500};
    public static int counter = 0;
    public static boolean[] highlighted = {true, false, false, false};
    // When set, the stage overlay is skipped and all HUD parts are shown
    public static boolean settingsOpen = false;
    /**
     * These three flags are overwritten by GameScreen.setupLevelState at every level start unless
     * a Stage is created.
     */
    public static boolean hintShown = false;
    public static boolean soundOn = false;
    public static boolean tutorialActive = false;
    public static boolean debugMode = false;
    // Set by the tutorial (app.player.Stage); not read anywhere yet
    public static boolean eventTriggered = false;
}
