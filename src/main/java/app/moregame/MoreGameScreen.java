/*
 * Runs a "more games" showcase, an SMS purchase dialog and an online score area (leaderboard,
 * score upload, ranking tabs, challenge and give-up flows) through one per-frame state machine.
 * setState stores a code in the static currentState and calls onStart, which does the setup for
 * that state and forwards the code to onCommand. render is called each frame: it draws the state
 * from its switch and then always calls drawTabContent, so codes 200–205 and 60000–60005 share one
 * dispatch path. Network results arrive through onResult and visit, which move the upload, rank,
 * tab, duel and give-up sub-states. Purchase progress and the showcase game order are kept in
 * SaveStore packed slots.
 */
package app.moregame;

import com.engine.core.AppConfig;
import com.engine.core.Display2;
import com.payment.FeeModeSender;
import com.payment.Sender;
import com.payment.SenderContext;
import com.payment.SenderFactory;
import app.screen.ImageScreen;
import com.base.ui.Screen;
import com.base.ui.ScreenPainter;
import com.main.GameController;
import com.game.model.GameResponse;
import com.landerex.Collision;
import com.landerex.STA;

import app.screen.SoundConfirmDialog;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MoreGameScreen implements ResultListener, ProgressListener, SenderContext {
	/**
	 * Static and shared by every instance; stays -1 until the first setState. The code uses
	 * 200–205 for the showcase and purchase dialog and 60000–60005 for the score screens.
	 */
	public static int currentState = -1;
	public String statusText = "";
	/**
	 * When this or openExternal is set, sendSms sends through SmsSender instead of the payment
	 * sender, and drawLoading polls SmsSender.status for the result.
	 */
	public static boolean fallbackMode = false;
	public static boolean openExternal = false;
	private GameCallback callback;
	public Sender payment;
	public Screen dialog;
	public ScreenPainter painter;
	/**
	 * Messages already sent for each purchasable item, indexed by item. loadState fills it from
	 * SaveStore slot 1, handleChoice increments it, and buildDescriptions shows it to the user.
	 */
	private int[] sentCounts = new int[TextData.itemTotal];
	/**
	 * Static so every instance sees the same text; rebuilt by buildDescriptions whenever
	 * sentCounts changes.
	 */
	public static String[] descriptions = new String[TextData.itemTotal];
	private boolean closeAfterRequest;
	/**
	 * Set by openUrl once the URL has been handed to the platform; states 201 and 204 stop drawing
	 * their "tap to return" screen while it is true.
	 */
	private boolean complete;
	private final String portalUrl;
	public final boolean wideScreen;
	public final int imageTotal;
	public Image[] images;
	boolean exitMode;
	public int scrollX;
	/**
	 * 1-based position (1..3) into gameOrder, so gameOrder[gameSlot - 1] is the id of the game
	 * being shown.
	 */
	private int gameSlot;
	/**
	 * Counter masked to 0..3 and shared by drawMenu and drawFrameImages; values 0–1 and 2–3 select
	 * the two animation frames of the blinking images.
	 */
	private int blinkFrame;
	/**
	 * Frames since the menu was entered, capped at 20; it drives the slide-in of the intro image.
	 */
	private int introTick;
	private final int titleBaseY;
	/**
	 * Static reveal counter for the grid mask over the preview image; it rises each frame and is
	 * reset to 0 whenever the shown game changes.
	 */
	public static int phase;
	/**
	 * These four values bound the rectangle around the preview that the moving light dot follows;
	 * they are set once, when trail is first created.
	 */
	int borderLeft;
	int borderTop;
	int borderRight;
	int borderBottom;
	/**
	 * Positions of the 16 light dots, head at index 0; each step shifts every point one place
	 * toward the tail.
	 */
	int[][] trail;
	int trailDx;
	int trailDy;
	/**
	 * Pixels the head moves per step; trailSteps steps run per frame, so the head covers 6 px each
	 * frame.
	 */
	final int trailSpeed;
	final int trailSteps;
	/**
	 * 0 for none, 1 for left, 2 for right; drawArrows pushes the matching arrow 5 px outward.
	 * drawMenu clears it every frame, so the nudge lasts one frame.
	 */
	private int arrowDirection;
	/**
	 * Slot the user last opened, stored at SaveStore slot 161 index 3; rotateGameOrder uses it to
	 * move that game to the end.
	 */
	private int lastVisited;
	/**
	 * Game ids 1..3 in display order, stored at SaveStore slot 161 indexes 0–2. A 0 in the first
	 * entry means no order has been stored yet.
	 */
	private int[] gameOrder;
	/**
	 * Mask cell size: 16 px on screens taller than 160, otherwise 10 px.
	 */
	public static final int cellW = AppConfig.screenHeight > 160 ? 16 : 10;
	public static final int cellH = AppConfig.screenHeight > 160 ? 16 : 10;
	/**
	 * Number of mask columns over a 120 or 170 px wide preview. For example, a 320 px tall screen
	 * gives 170 / 16 = 10, plus 1, for 11 columns.
	 */
	public static final int cellCols = (AppConfig.screenHeight < 320 ? 120 : 170) / cellW + ((AppConfig.screenHeight < 320 ? 120 : 170) / cellW == 0 ? 0 : 1);
	/**
	 * Number of mask rows. For example, a 208 px tall screen gives 50 / 16 = 3, plus 1 because 110
	 * / 16 is not zero, for 4 rows.
	 */
	public static final int cellRows = (AppConfig.screenHeight < 320 ? 50 : 110) / cellH + ((AppConfig.screenHeight < 320 ? 110 : 50) / cellH == 0 ? 0 : 1);
	/**
	 * Current step of the purchase dialog: 1 description, 5 sending, 10 partly sent, 11 failed, 12
	 * bought. It is set to -1 after the final confirmation.
	 */
	public int actionType;
	public int itemIndex;
	public static boolean globalFlag = false;
	private int dotTick;
	public int selectedIndex;
	public ScoreController scoreApi;
	private String serverParam;
	private String uploadName;
	private String uploadData;
	public int textColor;
	public int outlineColor;
	public boolean returnToTabs;
	public String[] lines;
	public int scrollTop;
	/**
	 * Upload page sub-state: 0 prompt, 1 uploading, 2 retry, 3 result. A passing value of 4 starts
	 * the upload.
	 */
	private int uploadState;
	public int score;
	private String uploadMessage;
	private Screen uploadScreen;
	/**
	 * Leaderboard sub-state: 1 fetching, 2 data in lines, 3 error text in lines.
	 */
	private int rankState;
	/**
	 * Where the leaderboard's back key goes: 0 to the menu, 1 back to the game.
	 */
	public int rankReturnMode;
	private String rankText;
	private static int reservedCount = 0;
	private String noticeText;
	public boolean noticeShown;
	private int reservedIndex;
	/**
	 * Ranking tab sub-state: 0 loading, 1 list shown, 2 error.
	 */
	private int tabState;
	/**
	 * Selected ranking tab, 1..4; tabNames[tab - 1] is highlighted. Starts at 4.
	 */
	public int tab;
	private int listTop;
	private final int listMarginTop;
	private final int listMarginBottom;
	private final int listPadding;
	/**
	 * Height left for the ranking list below listTop and both margins. For example, a 320 px
	 * screen gives 320 − 57 − 25 − 25 = 213.
	 */
	private final int listHeight;
	/**
	 * When set, the next setTab with state 0 sends request 1001 instead of the tab query, then
	 * clears the flag.
	 */
	private boolean pendingRefresh;
	private int duelState;
	private int giveUpState;
	private final String[] tabNames;
	/**
	 * Frame counter for the ranking list; it wraps back to 0 just below Integer.MAX_VALUE, so it
	 * never overflows.
	 */
	int listTick;
	/**
	 * Left edge of the duel panels, centred for a 240 px layout: 16 on a 240 px screen and 56 on a
	 * 320 px screen.
	 */
	public int panelX;
	public int nameMaxWidth;
	/**
	 * Set before request 1002; visit's type 8 branch reads it. 0 means the challenge was accepted,
	 * 1 means busy with another rival, 2 means an upload is waiting for game info, and -1 means
	 * none.
	 */
	private int challengeResult;
	/**
	 * 1 makes visit's type 7 branch go straight to the list state after fetching user info; 0
	 * makes it reload the tab.
	 */
	private int refreshMode;
	public ScrollList rankList;

	/**
	 * currentState must be written before onStart, because onStart and onCommand both switch on
	 * it.
	 */
	public void setState(int state){
		currentState = state;
		onStart();
	}
	public void muteMusic(){
		Display2.setVolume(0,0);
	}
	/**
	 * Passing false does nothing. Passing true plays the game track at full volume when sound is
	 * enabled, and otherwise keeps the volume at zero.
	 */
	public void resumeMusic(boolean resume){
		if(resume && SoundConfirmDialog.soundOn){
			Display2.setVolume(100,100);
			Display2.play(GameController.musicTrack);
		}else if(resume && !SoundConfirmDialog.soundOn){
			Display2.setVolume(0,0);
		}
	}
	/**
	 * Sets every field, builds the score client, picks the payment sender from the FeeMode
	 * property, loads saved progress and preloads the showcase images. loadState must run before
	 * buildDescriptions, because the descriptions include the sent counts it reads.
	 */
	public MoreGameScreen(GameCallback callback) {
        this.portalUrl = "http://portal.example/gamecms/go/jpgd";
        this.wideScreen = (AppConfig.screenWidth > 128);
        this.imageTotal = 18;
        this.images = new Image[this.imageTotal];
        this.exitMode = false;
        this.scrollX = AppConfig.screenWidth - 34;
        this.gameSlot = 1;
        this.titleBaseY = 22;
        this.borderLeft = 0;
        this.borderTop = 0;
        this.borderRight = 0;
        this.borderBottom = 0;
        this.trailDx = 0;
        this.trailDy = 0;
        this.trailSpeed = 2;
        this.trailSteps = 3;
        this.arrowDirection = 0;
        this.lastVisited = 0;
        this.gameOrder = new int[3];
        this.dotTick = 0;
        this.scoreApi = null;
        this.serverParam = "";
        this.textColor = 16777215;
        this.outlineColor = 3355443;
        this.returnToTabs = false;
        this.lines = null;
        this.scrollTop = 0;
        this.uploadState = 0;
        this.score = 0;
        this.uploadMessage = "";
        this.rankState = 0;
        this.rankReturnMode = 0;
        this.noticeText = "";
        this.noticeShown = false;
        this.reservedIndex = 0;
        this.tabState = 0;
        this.tab = 4;
        this.listTop = 57;
        this.listMarginTop = 25;
        this.listMarginBottom = 25;
        this.listPadding = 10;
        this.listHeight = AppConfig.screenHeight - this.listTop - this.listMarginTop - this.listMarginBottom;
        this.duelState = 0;
        this.giveUpState = 0;
        this.tabNames = new String[]{"好友", "仇家", "相近", "高手"};
        this.listTick = 0;
        this.panelX = 16 + (AppConfig.screenWidth - 240) / 2;
        this.nameMaxWidth = 160;
        this.challengeResult = -1;
        this.refreshMode = -1;
        this.callback = callback;
        // Key codes 32768 and 65536 are passed here and are the left and right soft key codes used
        // throughout this class; the operator and channel prefixes must be numeric strings, or
        // Integer.parseInt throws NumberFormatException.
        this.scoreApi = new ScoreController(AppConfig.midlet,Display.getDisplay(AppConfig.midlet),STA.gameView,32768,
        		65536,AppConfig.screenWidth, AppConfig.screenHeight,this, 
        		Integer.parseInt(TextData.operatorPrefix), Integer.parseInt(TextData.channelPrefix),  this.serverParam);
        if(this.rankList == null){
            this.rankList = new ScrollList(0,1,1,this);
        }
        
        if (this.payment == null) {
        	// FeeMode "0" selects sender kind 3, which sendSms later casts to FeeModeSender. Any
        	// other value, including a missing property, selects kind 0.
        	if (AppConfig.midlet.getAppProperty("FeeMode") != null && AppConfig.midlet.getAppProperty("FeeMode").equals("0")) {
        		this.payment = SenderFactory.create(this,3);
        	} else {
        		this.payment = SenderFactory.create(this,0);
        	}
        	this.payment.readConfig(AppConfig.midlet);
        }
        this.loadState();
        this.buildDescriptions();
        	
        if(this.images[0] == null){
        	this.loadImages();
        }
        
        if(this.dialog == null){
        	this.dialog = new Screen();
        }
        
        if(this.painter == null){
        	this.painter = new ScreenPainter();
        }
    }
	/**
	 * loadRecord runs first so the packed reads see the stored record. Slot 1 holds one count per
	 * item; slot 161 holds the three-entry game order followed by lastVisited at index 3.
	 */
	public void loadState() {
        SaveStore.loadRecord();
        for (int i = 0; i < TextData.itemTotal; i++) {
            this.sentCounts[i] = SaveStore.readPacked(1, i);
        }
        for (int i = 0; i < 3; i++) {
            this.gameOrder[i] = SaveStore.readPacked(161, i);
        }
        this.lastVisited = SaveStore.readPacked(161, 3);
    }
    /**
     * Persists only the purchase counts; the showcase order is written separately by
     * saveGameOrder.
     */
    public void saveState() {
        for (int i = 0; i < TextData.itemTotal; i++) {
            SaveStore.writePacked(this.sentCounts[i], 1, i);
        }
        SaveStore.saveRecord();
    }
    /**
     * FeeMode "1" forces item 0 to need one message. Each description shows the total fee, the
     * message count and the per-message price from integer division, plus progress text for items
     * that need more than one message. For example, a fee of 6 over 3 messages with 1 sent gives 2
     * per message, 1 sent and 2 left.
     */
    public void buildDescriptions() {
        if (AppConfig.midlet.getAppProperty("FeeMode") != null && AppConfig.midlet.getAppProperty("FeeMode").equals("1")) {
            TextData.itemCounts[0] = 1;
        }
        for(int n = 0;n<TextData.itemTotal;n++){
        	MoreGameScreen.descriptions[n] = TextData.productDescriptions[n] + "只需支付信息费" + TextData.itemTypes[n] + "元，需发送" + TextData.itemCounts[n] + "条短信，" + TextData.itemTypes[n] / TextData.itemCounts[n] + "元/条（不含通信费）" + ((TextData.itemCounts[n] > 1) ? ("，你已发送" + this.sentCounts[n] + "条，还需发送" + (TextData.itemCounts[n] - this.sentCounts[n]) + "条。") : "");
        }
    }
    /**
     * Runs once per setState. 200 and 202 enter the showcase in exit or back mode. 201 opens the
     * game-centre URL, 204 saves the order and opens the selected game's URL, and 205 only mutes.
     * The code is then passed to onCommand so the score states can start their requests.
     */
    public void onStart() {
        switch (MoreGameScreen.currentState) {
            case 200: {
                if (this.images[0] == null) {
                    this.loadImages();
                }
                this.exitMode = true;
                break;
            }
            case 201: {
                this.muteMusic();
                this.resumeMusic(false);
                this.callback.onEnabledChanged(false);
                // openUrl may end the MIDlet, so the mute and the disabled callback state are
                // applied before it.
                this.openUrl(AppConfig.midlet.getAppProperty("GameCenterUrl"));
                break;
            }
            case 202: {
                this.muteMusic();
                this.resumeMusic(false);
                if (this.images[0] == null) {
                    this.loadImages();
                }
                break;
            }
            case 204: {
                this.muteMusic();
                this.resumeMusic(false);
                this.callback.onEnabledChanged(false);
                this.saveGameOrder();
                // The property key comes from the game id at the current slot. For example, slot 2
                // with order {2,3,1} reads "Tj3Url".
                this.openUrl(AppConfig.midlet.getAppProperty("Tj" + this.gameOrder[this.gameSlot - 1] + "Url"));
                break;
            }
            case 205: {
                System.out.println("更多游戏");
                this.muteMusic();
                this.resumeMusic(false);
                this.callback.onEnabledChanged(false);
                break;
            }
        }
        this.onCommand(MoreGameScreen.currentState);
    }
    /**
     * A notice set by setText takes over the frame and returns early, skipping both the state
     * switch and drawTabContent. Otherwise the state is drawn, and drawTabContent always runs
     * afterwards; it matches nothing for codes 200–205.
     */
    public void render() {
        if (this.noticeShown) {
            this.drawText(AppConfig.graphics);
            return;
        }
        switch (MoreGameScreen.currentState) {
            case 200:
            case 202: {
                this.drawMenu(AppConfig.graphics);
                break;
            }
            case 201: {
                // Nothing is drawn once openUrl has finished, or when the direct-exit path is in
                // use.
                if (this.isDirectExit() || this.complete) {
                    break;
                }
                AppConfig.graphics.setColor(0);
                AppConfig.graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                AppConfig.graphics.setColor(16777215);
                AppConfig.graphics.drawString("点击屏幕返回", AppConfig.screenWidth >> 1, AppConfig.screenHeight >> 1, 17);
                AppConfig.setTouchArea(1, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                // The tap is cleared before leaving so that the next screen does not see it as a
                // new press.
                if (AppConfig.pendingClick != 0) {
                    AppConfig.pendingClick = 0;
                    this.callback.onEnabledChanged(true);
                    this.callback.returnToMenu();
                    break;
                }
                break;
            }
            case 203: {
                this.handleConfirm();
                break;
            }
            case 204: {
                if (this.isDirectExit() || this.complete) {
                    break;
                }
                AppConfig.graphics.setColor(0);
                AppConfig.graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                AppConfig.graphics.setColor(16777215);
                AppConfig.graphics.drawString("点击屏幕返回", AppConfig.screenWidth >> 1, AppConfig.screenHeight >> 1, 17);
                AppConfig.setTouchArea(1, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                if (AppConfig.pendingClick != 0) {
                    this.callback.onEnabledChanged(true);
                    // exitMode, set by state 200, decides whether the showcase is re-entered as
                    // the exit screen or as the back screen.
                    if (this.exitMode) {
                        this.setState(200);
                        break;
                    }
                    this.setState(202);
                    break;
                }
                break;
            }
            case 205: {
                this.drawBackground(AppConfig.graphics);
                // In fallback mode the dialog tells the user to visit the game's URL after
                // quitting, instead of asking to download.
                if (MoreGameScreen.fallbackMode) {
                    this.dialog.setText("请退出游戏后自行访问" + AppConfig.midlet.getAppProperty("Tj" + this.gameOrder[this.gameSlot - 1] + "Url"));
                }
                else {
                    this.dialog.setText("下载游戏可能会退出游戏，是否确定？");
                }
                // Wrapped 10 px narrower than the screen. Lines are 14 px plus a gap of 5 on
                // screens taller than 220, otherwise 2.
                final String[] wrapped = this.dialog.wrap(AppConfig.screenWidth - 10, AppConfig.screenHeight);
                for(int i = 0;i<wrapped.length;++i){
                	this.drawOutlinedText(AppConfig.graphics, wrapped[i], 5, 24 + i * (14 + ((AppConfig.screenHeight > 220) ? 5 : 2)), 0, 0, 0);
                }
                this.callback.drawLeftSoftKey("确定", 0);
                this.callback.drawRightSoftKey("取消", 0);
                // The left soft key moves to 204, which opens the URL; the right soft key returns
                // to the showcase in back mode.
                if (AppConfig.isPressed(32768)) {
                    this.setState(204);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.setState(202);
                }
                break;
            }
        }
        this.drawTabContent(MoreGameScreen.currentState, AppConfig.graphics);
    }
    private boolean isDirectExit() {
    	return true;
    }
    private boolean isSamsung() {
        return "Nokia".equals("Samsung");
    }
    /**
     * complete is cleared first so render shows the wait screen until the request is made. With
     * isDirectExit returning true, the first branch runs: it requests the URL, ignores any
     * exception, marks complete and calls notifyDestroyed, so the app ends whether or not the
     * platform accepted the URL.
     */
    public void openUrl(final String url) {
        this.complete = false;
        if(this.isDirectExit()){
        	try {
                this.platformRequest(url);
            }
            catch (Exception ex) {}
            this.complete = true;
            AppConfig.midlet.notifyDestroyed();
            return;
        }
        if (this.isSamsung()) {
        	try {
                this.platformRequest(url);
            }
            catch (Exception ex2) {}
        	if (this.closeAfterRequest) {
                this.complete = true;
                AppConfig.midlet.notifyDestroyed();
            }
            return;
        }
        if ("Nokia".equals("sonyericsson")) {
            try {
                this.platformRequest(url);
            }
            catch (Exception ex3) {
            	if (this.closeAfterRequest) {
                    this.complete = true;
                    AppConfig.midlet.notifyDestroyed();
                }
            	return;
            }
            this.complete = true;
            AppConfig.midlet.notifyDestroyed();
            return;
        }
        try {
            this.platformRequest(url);
        }
        catch (Exception ex4) {}
        this.complete = true;
        AppConfig.midlet.notifyDestroyed();
    }
    /**
     * Per MIDP, platformRequest throws ConnectionNotFoundException when the device cannot handle
     * the URL; openUrl catches it.
     */
    private void platformRequest(final String url) throws ConnectionNotFoundException {
        AppConfig.midlet.platformRequest(url);
    }
    /**
     * Draws a marquee. The clip is limited to the image's band, and the image moves 2 px left only
     * when blinkFrame is 0, which is one call in four because drawMenu advances blinkFrame after
     * this call. Once the image is fully off the left edge it restarts at the right edge, and the
     * full-screen clip is restored at the end.
     */
    public void drawScrollImage(final Graphics graphics, final Image image, final int clipX, final int y, final int clipWidth) {
        graphics.setClip(clipX, y, clipWidth, image.getHeight());
        graphics.setColor(16777215);
        graphics.drawImage(image, this.scrollX, y, 20);
        if (this.blinkFrame == 0) {
            this.scrollX -= 2;
        }
        if (this.scrollX < -image.getWidth()) {
            this.scrollX = AppConfig.screenWidth;
        }
        graphics.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
    }
    /**
     * Gives a 1 px outline by drawing the text shifted left, right, up and down in outlineColor,
     * then drawing it in place. When both colours are equal, only the single pass runs.
     */
    public static void drawOutlinedText(final Graphics g, final String text, final int x, final int y, final int anchor, final int color, final int outlineColor) {
        g.setFont(AppConfig.font);
        if (outlineColor != color) {
            g.setColor(outlineColor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
    /**
     * Draws a width×height cell of a sprite sheet at an anchored point. The bits match the MIDP
     * Graphics anchors: 8 RIGHT and 32 BOTTOM move the point back by the full size, 1 HCENTER and
     * 2 VCENTER by half. For example, anchor 40 at (100, 50) with a 4×5 cell draws at (96, 45).
     * The clip limits output to that cell, and the image is offset by frameX and frameY so the
     * chosen cell lands there.
     */
    public static void drawAnchoredImage(final Graphics graphics, final Image image, int x, int y, final int frameX, final int frameY, final int width, final int height, final int anchor) {
        int drawX = 0;
        int drawY = 0;
        if ((anchor & 0x8) == 0x8) {
            drawX = x - width;
        }
        else {
            drawX = x;
        }
        if ((anchor & 0x20) == 0x20) {
            drawY = y - height;
        }
        else {
            drawY = y;
        }
        if ((anchor & 0x1) == 0x1) {
            drawX -= (width >> 1);
        }
        if ((anchor & 0x2) == 0x2) {
            drawY -= (height >> 1);
        }
        graphics.setClip(drawX, drawY, width, height);
        graphics.drawImage(image, drawX - frameX, drawY - frameY, 20);
        graphics.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
    }
    /**
     * images[0] is the left arrow; the right arrow is the same image drawn with transform 3
     * (TRANS_ROT180).
     */
    protected void drawArrows(final Graphics graphics, final int leftX, final int rightX, final int y, final int leftAnchor, final int rightAnchor) {
    	graphics.drawImage(this.images[0], leftX - ((this.arrowDirection == 1) ? 5 : 0), y, leftAnchor);
    	graphics.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), 3, rightX + ((this.arrowDirection == 2) ? 5 : 0), y, rightAnchor);
    }

    /**
     * Saves the current order, records the current slot as lastVisited, then commits the record;
     * onStart calls it just before the selected game's URL is opened.
     */
    private void saveGameOrder() {
        for (int i = 0; i < 3; ++i) {
            SaveStore.writePacked(this.gameOrder[i], 161, i);
        }
        this.lastVisited = this.gameSlot;
        SaveStore.writePacked(this.lastVisited, 161, 3);
        SaveStore.saveRecord();
    }
    //把上次访问的游戏移到末尾
    private void rotateGameOrder() {
        if (this.gameOrder[0] == 0) {
            for (int i = 0; i < 3; i++) {
                this.gameOrder[i] = i + 1;
            }
        }
        if (this.lastVisited != 0) {
            switch (this.lastVisited - 1) {
                case 0: {
                    int first = this.gameOrder[0];
                    this.gameOrder[0] = this.gameOrder[1];
                    this.gameOrder[1] = this.gameOrder[2];
                    this.gameOrder[2] = first;
                    break;
                }
                case 1: {
                    int second = this.gameOrder[1];
                    this.gameOrder[1] = this.gameOrder[2];
                    this.gameOrder[2] = second;
                    break;
                }
            }
        }
    }
    /**
     * Called when the showcase is entered. It rotates the order, starts again at slot 1 with the
     * intro and marquee reset, and loads /moregame/0.png to 17.png only when images[0] is still
     * null. If a load fails, the loop stops at that index: earlier images stay loaded and later
     * entries stay null.
     */
    public void loadImages() {
        this.rotateGameOrder();
        this.gameSlot = 1;
        this.introTick = 0;
        this.scrollX = AppConfig.screenWidth - 34;
        if (this.images[0] == null) {
            try {
                for (int i = 0; i < this.imageTotal; i++) {
                    this.images[i] = Image.createImage("/moregame/" + i + ".png");
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("加载更多游戏图片异常");
            }
        }
    }
    /**
     * Draws one frame of the showcase and handles its input. The pieces are the background images,
     * the marquee, the intro slide-in, the soft keys, the game title, and on tall screens the
     * preview with its grid reveal, light trail and slot indicator. The tips follow, then the
     * arrow, confirm and back keys.
     */
    public void drawMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        if (AppConfig.screenWidth > 128) {
            graphics.drawImage(this.images[2], 0, 0, 20);
            graphics.drawImage(this.images[1], 0, AppConfig.screenHeight, 36);
        }
        if (AppConfig.screenHeight >= 320) {
            graphics.drawImage(this.images[5], AppConfig.screenWidth - 1, AppConfig.screenHeight - this.images[1].getHeight(), 40);
            graphics.drawRegion(this.images[5], 0, 0, this.images[5].getWidth(), this.images[5].getHeight(), 2, 1, AppConfig.screenHeight - this.images[1].getHeight(), 36);
        }
        this.drawScrollImage(graphics, this.images[14], 0, 5, AppConfig.screenWidth);
        // images[11] slides in from (19,−49) to (4,−34) to (−16,−14) over ticks 0–4, 5–9 and 10
        // onward. images[12] is skipped on ticks 12 and 15, so it flickers twice before staying
        // on.
        if (this.introTick < 20) {
            ++this.introTick;
        }
        if (this.introTick < 5) {
            graphics.drawImage(this.images[11], 19, -49, 20);
        }
        else if (this.introTick < 10) {
            graphics.drawImage(this.images[11], 4, -34, 20);
        }
        else {
            graphics.drawImage(this.images[11], -16, -14, 20);
            if (this.introTick != 12 && this.introTick != 15) {
                graphics.drawImage(this.images[12], 3, 3, 20);
                graphics.drawImage(this.images[12], 3, 3, 20);
            }
        }
        // blinkFrame 0–1 draws the top half of images[7] and 2–3 the bottom half; the same split
        // moves images[6] and images[8] by 2 px.
        ++this.blinkFrame;
        this.blinkFrame &= 0x3;
        graphics.drawRegion(this.images[7], 0, (this.blinkFrame < 2) ? 0 : (this.images[7].getHeight() / 2), this.images[7].getWidth(), this.images[7].getHeight() / 2, 0, 0, AppConfig.screenHeight, 36);
        if (AppConfig.screenHeight == 360) {
            graphics.drawImage(this.images[6], 1 + ((this.blinkFrame < 2) ? 0 : 2), AppConfig.screenHeight - 10, 36);
            graphics.drawImage(this.images[8], 21, AppConfig.screenHeight - 9 + ((this.blinkFrame < 2) ? 0 : 2), 36);
        }
        else if (AppConfig.screenHeight > 160) {
            graphics.drawImage(this.images[6], 1 + ((this.blinkFrame < 2) ? 0 : 2), AppConfig.screenHeight - 7, 36);
            graphics.drawImage(this.images[8], 21, AppConfig.screenHeight - 6 + ((this.blinkFrame < 2) ? 0 : 2), 36);
        }
        else {
            graphics.drawImage(this.images[8], 2, AppConfig.screenHeight - 6 + ((this.blinkFrame < 2) ? 0 : 2), 36);
        }
        // The 100×60 bottom corners act as touch soft keys and report the same codes as the left
        // and right soft keys.
        AppConfig.setTouchArea(32768, 0, AppConfig.screenHeight - 60, 100, 60);
        AppConfig.setTouchArea(65536, AppConfig.screenWidth - 100, AppConfig.screenHeight - 60, 100, 60);
        if (AppConfig.screenWidth == 640) {
            graphics.setColor(16777215);
            graphics.drawString(this.exitMode ? "退出" : "返回", AppConfig.screenWidth - 5, AppConfig.screenHeight - 5, 40);
        }
        else {
            // images[9] holds two labels side by side: the right half is drawn in exit mode and
            // the left half in back mode.
            graphics.drawRegion(this.images[9], this.exitMode ? (this.images[9].getWidth() / 2) : 0, 0, this.images[9].getWidth() / 2, this.images[9].getHeight(), 0, AppConfig.screenWidth - 4, AppConfig.screenHeight - 4, 40);
        }
        // Title position by screen height. For example, a 240×320 screen gives 22 + 15 − 0 + 0 =
        // 37, since 320 is above 220 but not above 320. Wide screens (above 128) use titleTexts[id
        // − 1][0] and narrow ones use [1].
        int y = this.titleBaseY + ((AppConfig.screenHeight > 360)?150:((AppConfig.screenHeight > 320)?30:((AppConfig.screenHeight > 220)?15:5))) - ((AppConfig.screenWidth > 320)?3:0) + ((AppConfig.screenHeight == 160)?10:0);
        this.drawOutlinedText(graphics, (AppConfig.screenWidth > 128) ? TextData.titleTexts[this.gameOrder[this.gameSlot - 1] - 1][0] : TextData.titleTexts[this.gameOrder[this.gameSlot - 1] - 1][1], AppConfig.screenWidth / 2, y, 17, 10066329, 10066329);
        // Moves below the title: on a 320 px screen 14 + 15 takes y from 37 to 66, where the
        // preview is drawn.
        y += 14 + ((AppConfig.screenHeight > 320) ? 30 : ((AppConfig.screenHeight > 220) ? 15 : 5));
        Image preview = null;
        if (AppConfig.screenHeight > 160) {
            // Previews are images[15..17], one per game id 1..3.
            preview = this.images[15 + this.gameOrder[this.gameSlot - 1] - 1];
            graphics.drawImage(preview, AppConfig.screenWidth / 2, y, 17);
            graphics.setColor(0);
            //格子遮罩逐渐展开
            for (int i = 0; i < MoreGameScreen.cellCols; ++i) {
                for (int j = 0; j < MoreGameScreen.cellRows; ++j) {
                    final int maskWidth = i + j + MoreGameScreen.cellW - MoreGameScreen.phase + 3;
                    final int maskHeight = i + j + MoreGameScreen.cellH - MoreGameScreen.phase + 3;
                    if (maskWidth >= 0) {
                        if (maskHeight >= 0) {
                            int width = maskWidth;
                            int height = maskHeight;
                            if (maskWidth > MoreGameScreen.cellW) {
                                width = MoreGameScreen.cellW;
                            }
                            if (maskHeight > MoreGameScreen.cellH) {
                                height = MoreGameScreen.cellH;
                            }
                            graphics.fillRect((AppConfig.screenWidth - preview.getWidth()) / 2 + i * MoreGameScreen.cellW + (MoreGameScreen.cellW - width >> 1), y + j * MoreGameScreen.cellH + (MoreGameScreen.cellH - height >> 1), width, height);
                        }
                    }
                }
            }
            // Screens 208 px wide or less reveal twice as fast, 2 per frame.
            if (AppConfig.screenWidth > 208) {
                ++MoreGameScreen.phase;
            }
            else {
                MoreGameScreen.phase += 2;
            }
            // Created lazily on the first frame with a preview. The border is taken from that
            // preview's size and position and is not recalculated while trail stays non-null;
            // every dot starts at the top-left corner.
            if (this.trail == null) {
                this.trail = new int[16][2];
                this.trailDx = 0;
                this.trailDy = this.trailSpeed;
                this.borderLeft = (AppConfig.screenWidth - preview.getWidth()) / 2 - 3;
                this.borderTop = y - 3;
                this.borderRight = (AppConfig.screenWidth + preview.getWidth()) / 2;
                this.borderBottom = y + preview.getHeight();
                for (int i = 0; i < this.trail.length; ++i) {
                    this.trail[i][0] = (AppConfig.screenWidth - preview.getWidth()) / 2 - 3;
                    this.trail[i][1] = y - 3;
                }
            }
            //沿边框移动的光点
            for (int i = 0; i < this.trailSteps; ++i) {
                if (this.trail[0][0] < this.borderLeft + 2 && this.trail[0][1] < this.borderTop + 10) {
                    this.trailDx = 0;
                    this.trailDy = this.trailSpeed;
                }
                else if (this.trail[0][1] <= this.borderTop && this.trail[0][0] < this.borderRight + 10) {
                    this.trailDx = -this.trailSpeed;
                    this.trailDy = 0;
                }
                if (this.trail[0][0] >= this.borderRight && this.trail[0][1] > this.borderBottom - 10) {
                    this.trailDx = 0;
                    this.trailDy = -this.trailSpeed;
                }
                else if (this.trail[0][1] >= this.borderBottom && this.trail[0][0] > this.borderLeft - 10) {
                    this.trailDx = this.trailSpeed;
                    this.trailDy = 0;
                }
                this.trail[0][0] += this.trailDx;
                this.trail[0][1] += this.trailDy;
                for (int j = this.trail.length - 1; j >= 1; --j) {
                    this.trail[j][0] = this.trail[j - 1][0];
                    this.trail[j][1] = this.trail[j - 1][1];
                }
                // Draws the solid border behind the tail, one side more each time the tail reaches
                // a further edge, so the frame fills in as the dots go round.
                if (this.trail[this.trail.length - 1][0] == this.borderLeft) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.borderLeft, this.borderTop, 2, this.trail[this.trail.length - 1][1] - this.borderTop);
                }
                else if (this.trail[this.trail.length - 1][1] == this.borderBottom + 1) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.borderLeft, this.borderTop, 2, this.borderBottom + 1 - this.borderTop);
                    graphics.fillRect(this.borderLeft, this.borderBottom + 1, this.trail[this.trail.length - 1][0] - this.borderLeft, 2);
                }
                else if (this.trail[this.trail.length - 1][0] == this.borderRight + 1) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.borderLeft, this.borderTop, 2, this.borderBottom + 1 - this.borderTop);
                    graphics.fillRect(this.borderLeft, this.borderBottom + 1, this.borderRight + 3 - this.borderLeft, 2);
                    graphics.fillRect(this.borderRight + 1, this.trail[this.trail.length - 1][1], 2, this.borderBottom + 1 - this.trail[this.trail.length - 1][1]);
                }
                else if (this.trail[this.trail.length - 1][1] == this.borderTop) {
                    graphics.setColor(16737843);
                    graphics.fillRect(this.borderLeft, this.borderTop, 2, this.borderBottom + 1 - this.borderTop);
                    graphics.fillRect(this.borderLeft, this.borderBottom + 1, this.borderRight + 3 - this.borderLeft, 2);
                    graphics.fillRect(this.borderRight + 1, this.borderTop, 2, this.borderBottom + 1 - this.borderTop);
                    graphics.fillRect(this.trail[this.trail.length - 1][0], this.borderTop, this.borderRight + 3 - this.trail[this.trail.length - 1][0], 2);
                }
                // Colour offset falls toward the tail. For example, j = 0 adds 8 × 4864 = 38912
                // and j = 15 adds 0, so the head and tail are drawn in different shades.
                for (int j = 0; j < this.trail.length; ++j) {
                    graphics.setColor(16737843 + (this.trail.length - j) / 2 * 4864);
                    graphics.fillRect(this.trail[j][0], this.trail[j][1], 2, 2);
                }
                // A white double frame flashes while the head moves along the top within 18 px of
                // the top-left corner, just before the lap ends.
                if (this.trail[0][0] >= this.borderLeft + 2 && this.trail[0][0] <= this.borderLeft + 20 && this.trail[0][1] < this.borderTop + 10) {
                    graphics.setColor(16777215);
                    graphics.drawRect((AppConfig.screenWidth - preview.getWidth()) / 2 - 2, y - 2, preview.getWidth() + 1 + 2, preview.getHeight() + 1 + 2);
                    graphics.drawRect((AppConfig.screenWidth - preview.getWidth()) / 2 - 3, y - 3, preview.getWidth() + 5, preview.getHeight() + 5);
                }
                //转完一圈切换到下一个游戏
                if (this.trail[0][0] == this.borderLeft + 2 && this.trail[0][1] < this.borderTop + 10) {
                    this.gameSlot = ((this.gameSlot == 3) ? 1 : (this.gameSlot + 1));
                    MoreGameScreen.phase = 0;
                }
            }
            // Slot indicator: three 17×8 boxes 18 px apart inside the bottom-left of the border,
            // red for the current slot and dark for the others. Each box shows the cell of
            // images[10] at x = slot × 4, 4×5 px.
            graphics.setColor(16777215);
            graphics.fillRect(this.borderLeft + 2, this.borderBottom - 10, 56, 10);
            final Image digits = this.images[10];
            for (int slot = 0; slot < 3; ++slot) {
                if (this.gameSlot - 1 == slot) {
                    graphics.setColor(16711680);
                }
                else {
                    graphics.setColor(3355443);
                }
                graphics.fillRect(this.borderLeft + slot * 18 + 4, this.borderBottom - 9, 17, 8);
                if (this.gameSlot - 1 == slot) {
                    graphics.drawImage(this.images[13], this.borderLeft + slot * 18 + 10, this.borderBottom - 9, 36);
                }
                MoreGameScreen.drawAnchoredImage(graphics, digits, this.borderLeft + slot * 18 + 10, this.borderBottom - 7, slot * 4, 0, 4, 5, 20);
            }
            graphics.setColor(16777215);
            graphics.drawRect((AppConfig.screenWidth - preview.getWidth()) / 2 - 1, y - 1, preview.getWidth() + 1, preview.getHeight() + 1);
            graphics.drawRect((AppConfig.screenWidth - preview.getWidth()) / 2 - 4, y - 4, preview.getWidth() + 7, preview.getHeight() + 7);
            this.drawArrows(graphics, (AppConfig.screenWidth - preview.getWidth()) / 2 - 5, (AppConfig.screenWidth + preview.getWidth()) / 2 + 5, y + preview.getHeight() / 2, 10, 6);
            // The strips left and right of the preview, 40 px tall, act as touch arrows with codes
            // 4096 and 8192, which the input block treats like the left and right keys.
            AppConfig.setTouchArea(4096, 0, y + preview.getHeight() / 2 - 20, (AppConfig.screenWidth - preview.getWidth()) / 2, 40);
            AppConfig.setTouchArea(8192, (AppConfig.screenWidth + preview.getWidth()) / 2, y + preview.getHeight() / 2 - 20, (AppConfig.screenWidth - preview.getWidth()) / 2, 40);
            y = y + this.images[15].getHeight() + ((AppConfig.screenHeight > 360) ? 30 : ((AppConfig.screenHeight >= 220) ? 15 : 5));
        }else if (AppConfig.screenHeight > 128) {
            graphics.drawRegion(this.images[10], 20, 0, 4, 5, 0, AppConfig.screenWidth >> 1, AppConfig.screenHeight - 30 - 2, 33);
            graphics.drawRegion(this.images[10], 8, 0, 4, 5, 0, (AppConfig.screenWidth >> 1) + 8, AppConfig.screenHeight - 30 - 2, 33);
            graphics.drawRegion(this.images[10], 4 * (this.gameSlot - 1), 0, 4, 5, 0, (AppConfig.screenWidth >> 1) - 8, AppConfig.screenHeight - 30 - 2, 33);
            this.drawArrows(graphics, (AppConfig.screenWidth - 15) / 2 - 20, (AppConfig.screenWidth + 15) / 2 + 20, AppConfig.screenHeight - 35, 10, 6);
        }
        else {
            this.drawArrows(graphics, 16, AppConfig.screenWidth - 16, AppConfig.screenHeight / 2, 10, 6);
        }
        // Three tip lines for the current game. On screens of 160 px or less, y still holds the
        // value computed after the title.
        for (int i = 0; i < 3; ++i) {
            this.drawOutlinedText(graphics, TextData.tipTexts[this.gameOrder[this.gameSlot - 1] - 1][i], AppConfig.screenWidth / 2, y, 17, 16777215, 16777215);
            y += 14 + ((AppConfig.screenHeight > 220) ? 5 : 2);
        }
        // Cleared every frame so the arrow nudge shows only on the frame of a press.
        this.arrowDirection = 0;//方向键
        // Slots wrap 1 → 3 → 2 → 1. On tall screens the trail head, its direction and phase go
        // back to the start so the new game is revealed from the beginning; preview is non-null
        // there because it is set under the same height test.
        if (AppConfig.isPressed(16) || AppConfig.isPressed(4096)) {//左
        	this.gameSlot = ((this.gameSlot == 1) ? 3 : (this.gameSlot - 1));
            this.arrowDirection = 1;
            if (AppConfig.screenHeight > 160) {
                this.trail[0][0] = (AppConfig.screenWidth - preview.getWidth()) / 2 - 3;
                this.trail[0][1] = this.borderTop;
                this.trailDx = 0;
                this.trailDy = this.trailSpeed;
                MoreGameScreen.phase = 0;
            }
        }
        else if (AppConfig.isPressed(64) || AppConfig.isPressed(8192)) {
            this.gameSlot = ((this.gameSlot == 3) ? 1 : (this.gameSlot + 1));
            this.arrowDirection = 2;//右
            if (AppConfig.screenHeight > 160) {
                this.trail[0][0] = (AppConfig.screenWidth - preview.getWidth()) / 2 - 3;
                this.trail[0][1] = this.borderTop;
                this.trailDx = 0;
                this.trailDy = this.trailSpeed;
                MoreGameScreen.phase = 0;
            }
        }//确定
        else if (AppConfig.isPressed(32768) || AppConfig.isPressed(16384) || AppConfig.isPressed(32)) {
        	this.setState(205);
            AppConfig.resetKeys();
        }//退出
        else if (AppConfig.isPressed(65536)) {
            // In exit mode back ends the MIDlet; otherwise it returns to the game menu and
            // restarts the music.
            if(this.exitMode){
            	AppConfig.midlet.notifyDestroyed();
            }
            else {
                this.callback.returnToMenu();
                this.resumeMusic(true);
            }
        }
    }
    /**
     * Sends one message for the item in itemIndex. If textsEnabled is false, a fixed test number
     * and body are sent instead. FeeMode "0" charges itemTypes / itemCounts per message through
     * the fee sender; any other mode sends the item's order code to its port. Either way the
     * message goes through SmsSender when fallbackMode or openExternal is set, and through the
     * payment sender otherwise.
     */
    public void sendSms(final int n) {
        System.out.println("sendSms");
        this.callback.onEnabledChanged(false);
        if (TextData.textsEnabled) {
            if (AppConfig.midlet.getAppProperty("FeeMode") != null && AppConfig.midlet.getAppProperty("FeeMode").equals("0")) {
                if (MoreGameScreen.fallbackMode || MoreGameScreen.openExternal) {
                    // Assumes payment is the FeeModeSender created for FeeMode "0" in the
                    // constructor; any other sender would throw ClassCastException here.
                    final String[] buildParts = ((FeeModeSender)this.payment).buildParts(TextData.itemTypes[this.itemIndex] / TextData.itemCounts[this.itemIndex], TextData.payCodes[this.itemIndex], TextData.productCodes[this.itemIndex]);
                    SmsSender.send(buildParts[0], buildParts[1]);
                }
                else {
                    this.payment.onSend(TextData.itemTypes[this.itemIndex] / TextData.itemCounts[this.itemIndex], TextData.payCodes[this.itemIndex], TextData.productCodes[this.itemIndex]);
                }
            }
            else if (MoreGameScreen.fallbackMode || MoreGameScreen.openExternal) {
                SmsSender.send(TextData.smsPortNumbers[this.itemIndex], TextData.orderCodes[this.itemIndex]);
            }
            else {
            	this.payment.send(TextData.smsPortNumbers[this.itemIndex], TextData.orderCodes[this.itemIndex]);
            }
        }
        else if (MoreGameScreen.fallbackMode || MoreGameScreen.openExternal) {
            SmsSender.send("10086", "test");
        }
        else {
        	this.payment.send("10086", "test");
        }
    }
    /**
     * Applies a send result to the current item: −1 shows the failure step. 1 is a success:
     * counted items move one message forward and show step 10 until the count reaches itemCounts,
     * then step 12. Items without the flag go straight to 12. Counts are saved after every
     * success, and other values are ignored. For example, with 3 messages and 1 sent, a success
     * makes it 2 and shows "1 more".
     */
    public void handleChoice(final int n) {
        switch (n) {
        	default: {
        		return;
            }
        	case -1: {
                this.setAction(11, this.itemIndex);
                break;
            }
            case 1: {
                if (TextData.itemFlags[this.itemIndex]) {
                    ++this.sentCounts[this.itemIndex];
                    // Rebuilt before the next dialog text is shown, so the description's progress
                    // numbers match the new count.
                    this.buildDescriptions();
                    if (this.sentCounts[this.itemIndex] >= TextData.itemCounts[this.itemIndex]) {
                        this.setAction(12, this.itemIndex);
                    }
                    else {
                        this.setAction(10, this.itemIndex);
                    }
                }
                else {
                    this.setAction(12, this.itemIndex);
                }
                this.saveState();
                break;
            }
        }
    }
    /**
     * Returns false without any change when a counted item already has all its messages sent.
     * Otherwise it mutes, moves to state 203, opens the description step and returns true. For
     * example, itemCounts 2 with sentCounts 2 returns false.
     */
    public boolean trySend(final int n) {
        if (!TextData.itemFlags[n] || this.sentCounts[n] < TextData.itemCounts[n]) {
            this.muteMusic();
            this.resumeMusic(false);
            this.setState(203);
            this.setAction(1, n);
            this.callback.enterState((byte)13);
            return true;
        }
        return false;
    }
    /**
     * The field is set before the switch because handleConfirm and the send helpers read it later.
     * The dialog is created with a ScreenPainter only if it is still null. Step 5 both shows the
     * sending text and sends at once, and step 10 builds the remaining-count text from the current
     * counts.
     */
    public void setAction(final int actionType, final int itemIndex) {
        this.actionType = actionType;
        this.itemIndex = itemIndex;
        if(this.dialog==null){
        	this.dialog = new Screen();
        	this.dialog.setColor(16777215);
        	this.painter = new ScreenPainter();
        }
        switch (this.actionType) {
            case 1: {
                this.callback.showMessage(actionType, this.itemIndex, MoreGameScreen.descriptions[this.itemIndex]);
                break;
            }
            case 5: {
                this.callback.showMessage(actionType, this.itemIndex, TextData.sendingTexts[this.itemIndex]);
                this.sendSms(this.itemIndex);
                break;
            }
            case 10: {
                // For example, 3 messages with 1 sent and a fee of 6 gives "need 2 more, 2 per
                // message".
                this.statusText = "发送成功，还需发送" + (TextData.itemCounts[this.itemIndex] - this.sentCounts[this.itemIndex]) + "条，" + TextData.itemTypes[this.itemIndex] / TextData.itemCounts[this.itemIndex] + "元/条（不含通信费）。";
                this.callback.showMessage(actionType, this.itemIndex, this.statusText);
                break;
            }
            case 11: {
            	this.callback.showMessage(actionType, this.itemIndex, TextData.sendFailedMessages[this.itemIndex]);
                break;
            }
            case 12: {
                this.callback.showMessage(actionType, this.itemIndex, TextData.purchaseMessages[this.itemIndex]);
            	break;
            }
        }
    }
    /**
     * Fits the dialog into the given area with 10 px spare in width and 40 px in height, which
     * leaves room for the soft keys.
     */
    public void showMessage(final int actionType, final int item, final int width, final int height, final String text) {
    	this.dialog.setText(text);
        this.dialog.setSize(width - 10, height - 40);
    }
    /**
     * Runs each frame in state 203. It recomputes the step text, asks the callback to draw the
     * page, then handles keys for the step. Step 5 has no key handling, because the result arrives
     * through handleChoice.
     */
    public void handleConfirm() {
        switch (this.actionType) {
            case 1: {
                this.statusText = MoreGameScreen.descriptions[this.itemIndex];
                break;
            }
            case 5: {
                this.statusText = TextData.sendingTexts[this.itemIndex];
                break;
            }
            case 10: {
                this.statusText = "发送成功，还需发送" + (TextData.itemCounts[this.itemIndex] - this.sentCounts[this.itemIndex]) + "条，" + TextData.itemTypes[this.itemIndex] / TextData.itemCounts[this.itemIndex] + "元/条（不含通信费）。";
                break;
            }
            case 11: {
                this.statusText = TextData.sendFailedMessages[this.itemIndex];
                break;
            }
            case 12: {
                this.statusText = TextData.purchaseMessages[this.itemIndex];
                break;
            }
        }
        this.callback.drawPage(this.actionType, this.itemIndex, this.statusText);
        switch (this.actionType) {
            case 1:
            case 10: {
                // OK is shown, and accepted, only when checkScroll returns true; confirming sends
                // the next message via step 5, and cancel closes the dialog.
                if (this.dialog.checkScroll(false, 5, false, 2)) {
                    this.callback.drawLeftSoftKey("确定", 0);
                }
                this.callback.drawRightSoftKey("取消", 0);
                if (AppConfig.isPressed(32768)) {
                    if (this.dialog.checkScroll(false, 5, false, 2)) {
                        this.setAction(5, this.itemIndex);
                    }
                }
                else if (AppConfig.isPressed(65536)) {
                    this.closeDialog();
                }
                break;
            }
            case 11: {
                this.callback.drawLeftSoftKey("重试", 0);
                this.callback.drawRightSoftKey("返回", 0);
                if (AppConfig.isPressed(32768)) {
                    // Retry goes back to the description step, so the user sees the fee again
                    // before a new send.
                    this.setAction(1, this.itemIndex);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.closeDialog();
                }
                break;
            }
            case 12: {
                this.callback.drawLeftSoftKey("确定", 0);
                if (AppConfig.isPressed(32768)) {
                    this.callback.onStatusChanged(true, this.itemIndex);
                    this.resumeMusic(true);
                    // −1 matches no case, so once confirmed the dialog stops handling keys and the
                    // text switch leaves statusText as it was.
                    this.actionType = -1;
                }
                break;
            }
        }
    }
    /**
     * Paints the blue background, then the dialog text for steps 1, 10, 11 and 12, or the loading
     * animation for step 5.
     */
    public void drawPage(final int actionType, final int item, final String text) {
        this.drawBackground(AppConfig.graphics);
        switch (actionType) {
            case 1: {
                this.drawSendTip(AppConfig.graphics);
                break;
            }
            case 5: {
                this.drawLoading(AppConfig.graphics);
                break;
            }
            case 10: {
                this.drawStatusTip(AppConfig.graphics);
                break;
            }
            case 11: {
                this.drawRetryTip(AppConfig.graphics);
                break;
            }
            case 12: {
                this.drawDoneTip(AppConfig.graphics);
                break;
            }
        }
    }
    /**
     * The outer fill leaves 16 px strips at the top and bottom around a lighter band. Black is
     * left selected for the text drawn next.
     */
    public void drawBackground(final Graphics graphics) {
        graphics.setColor(3394764);
        graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        graphics.setColor(10079487);
        graphics.fillRect(0, 16, AppConfig.screenWidth, AppConfig.screenHeight - 16 - 16);
        graphics.setColor(0);
    }
    public void drawSendTip(final Graphics graphics) {
        this.painter.drawScreen(this.dialog, 5, 20, 0, 5, 0, 1);
    }
    public void drawStatusTip(final Graphics graphics) {
    	this.painter.drawScreen(this.dialog, 5, 20, 0, 5, 0, 1);
    }
    public void drawDoneTip(final Graphics graphics) {
    	this.painter.drawScreen(this.dialog, 5, 20, 0, 5, 0, 1);
    }
    public void drawRetryTip(final Graphics graphics) {
    	this.painter.drawScreen(this.dialog, 5, 20, 0, 5, 0, 1);
    }
    /**
     * Shows the sending text and up to five dots: dotTick runs 0..29, and dotTick / 5 dots are
     * drawn 8 px apart from 17 px left of centre. For example, at tick 17, three dots are drawn at
     * −17, −9 and −1. In SMS-sender mode it also polls the result: 0 is failure, 1 is success, and
     * any other value keeps waiting. Either result leaves step 5, so a result is applied only
     * once.
     */
    public void drawLoading(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        graphics.setColor(16777215);
        final int fontHeight = AppConfig.fontHeight;
        final int centerX = AppConfig.screenWidth / 2;
        final int textY = AppConfig.screenHeight / 2 - fontHeight;
        graphics.drawString(TextData.sendingTexts[this.itemIndex], centerX, textY, 17);
        ++this.dotTick;
        this.dotTick %= 30;
        final int dotGap = 8;
        for (int i = 0; i < this.dotTick / 5; ++i) {
            graphics.fillRect(centerX - 1 - 2 * dotGap + i * dotGap, textY + fontHeight + 5, 2, 2);
        }
        if (MoreGameScreen.fallbackMode || MoreGameScreen.openExternal) {
            if (SmsSender.status == 0) {
                this.handleChoice(-1);
            }
            else if (SmsSender.status == 1) {
                this.handleChoice(1);
            }
        }
    }
    /**
     * Reports the purchase as not completed for the current item, then restores the music.
     */
    public void closeDialog() {
        this.callback.onStatusChanged(false,this.itemIndex);
        this.resumeMusic(true);
    }
    /**
     * Clears to black and draws the title 22 px from the top with a full-width rule at y = 44; the
     * rank states draw below from y = 49.
     */
    public void drawRankHeader(final Graphics graphics) {
        Collision.clearScreen(AppConfig.graphics, 0);
        graphics.setColor(16711680);
        int top = 44;
        this.drawOutlinedText(AppConfig.graphics, "积分排行榜", AppConfig.screenWidth >> 1, top - 15 - 7, 17, this.textColor, 16777215);
        int lineY = top;
        graphics.setColor(this.textColor);
        graphics.drawLine(0, lineY, AppConfig.screenWidth, lineY);
        lineY += 5;
        graphics.setColor(this.textColor);
    }
    /**
     * checkTimeout is called each frame while waiting, so a request that gets no reply can still
     * end.
     */
    public void drawFetchingRank(final Graphics g) {
        this.drawOutlinedText(AppConfig.graphics, "正在获取积分...", AppConfig.screenWidth >> 1, 49, 17, this.textColor, 16777215);
        this.scoreApi.checkTimeout();
    }
    /**
     * Expects lines to have been set by setRankState. The table gets the height below y = 50, less
     * 29 px for the soft keys.
     */
    public void drawRankOrEmpty(final Graphics g) {
        int top = 50;
        if(this.lines.length <= 0){
        	this.drawOutlinedText(AppConfig.graphics, "无积分数据", AppConfig.screenWidth >> 1, top, 17, this.textColor, 16777215);
        }else{
        	this.drawRankTable(10, top, AppConfig.screenWidth - 10, AppConfig.screenHeight - top - 14 - 15, 20);
        }
    }
    /**
     * Used for the error state, whose lines hold the wrapped message; the scroll bar sits 10 px
     * from the right edge.
     */
    public void drawRankHint(final Graphics g) {
        int top = 50;
        this.drawScrollList(AppConfig.screenWidth >> 1, top, AppConfig.screenWidth - 10, AppConfig.screenHeight - top, 17, 16777215, 16777215);
    }
    /**
     * Splits on a separator string; the leaderboard uses "|#|" between records.
     */
    public void setLines(final String text, final String separator) {
        this.lines = ImageScreen.splitLines(text, separator);
    }
    public void setLinesWrapped(final String text, final int width) {
        this.lines = ImageScreen.wrapLines(text, "\n", width);
    }
    /**
     * Scrolls lines one at a time with up (4, 1024) and down (256, 2048), and scrolls down only
     * while a full page still lies below scrollTop. The bar appears only when lines outnumber
     * rows. The thumb starts at scrollTop × height / length and is rows × height / length long.
     * For example, 20 lines in 160 px give 10 rows, an 80 px thumb, and a start at 40 px when
     * scrollTop is 5.
     */
    public void drawScrollList(final int x, final int y, final int barX, final int height, final int anchor, final int color, final int outline) {
        final int rowHeight = 16;
        final int rows = height / rowHeight;
        if (AppConfig.isPressed(4) || AppConfig.isPressed(1024)) {
            if (this.scrollTop > 0) {
                this.scrollTop = ScrollList.prevIndex(this.scrollTop, this.lines.length, false);
            }
        }
        else if ((AppConfig.isPressed(256) || AppConfig.isPressed(2048)) && this.scrollTop + rows < this.lines.length) {
            this.scrollTop = ScrollList.nextIndex(this.scrollTop, this.lines.length, false);
        }
        int rowY = y;
        if (rows < this.lines.length) {
            final int barHeight = height;
            AppConfig.graphics.setColor(9546);
            AppConfig.graphics.drawRect(barX, rowY, 2, barHeight);
            AppConfig.graphics.setColor(745597);
            AppConfig.graphics.fillRect(barX + 1, rowY, 1, barHeight);
            AppConfig.graphics.setColor(4848122);
            AppConfig.graphics.fillRect(barX + 1, rowY + this.scrollTop * barHeight / this.lines.length, 1, rows * barHeight / this.lines.length);
        }
        AppConfig.graphics.setColor(this.textColor);
        for (int i = this.scrollTop; i < this.scrollTop + rows && i < this.lines.length; ++i) {
            drawOutlinedText(AppConfig.graphics, this.lines[i], x, rowY, anchor, color, outline);
            rowY += rowHeight;
        }
    }
    /**
     * 0 and 2 only store the message. 3 fills the result screen, creating it and a new painter on
     * first use. 4 is a start request. A grade-1 user with no game info first sends 1002 and sets
     * challengeResult 2, and visit calls back into state 4 once game info arrives. Otherwise it
     * switches to 1 and uploads.
     */
    private void setUploadState(final int state, final String message) {
        this.uploadState = state;
        switch (state) {
            case 0:
            case 2: {
                this.uploadMessage = message;
                break;
            }
            case 3: {
                if (this.uploadScreen == null) {
                    this.uploadScreen = new Screen();
                    this.painter = new ScreenPainter();
                }
                this.uploadScreen.setColor(16777215);
                this.uploadScreen.setText(message);
                this.uploadScreen.setSize(AppConfig.screenWidth - 10, AppConfig.screenHeight - 80);
                this.uploadScreen.setLineSpacing(8);
                break;
            }
            case 4: {
                if (this.scoreApi.userInfo != null && this.scoreApi.userInfo.grade == 1 && this.scoreApi.gameInfo == null) {
                    ScoreController.mode = 1;
                    this.challengeResult = 2;
                    ScoreController.done = false;
                    this.scoreApi.client.sendRequest(1002);
                    break;
                }
                ScoreController.mode = 0;
                // uploadState becomes 1 before the upload request, so drawUploadResult shows the
                // progress page while the request runs.
                this.setUploadState(1, "正在上传...");
                this.scoreApi.uploadScore(this.score, 0, this.uploadName, this.uploadData, "");
                break;
            }
        }
    }
    public void drawUploadTitle(final Graphics graphics) {
        this.drawOutlinedText(graphics, "积分上传", AppConfig.screenWidth / 2, 25, 17, this.textColor, 16711680);
    }
    public void drawUploadPrompt(final Graphics graphics) {
        int y = 25;
        y += 50;
        this.drawOutlinedText(graphics, "当前积分：" + this.score, AppConfig.screenWidth / 2, y, 17, this.textColor, this.outlineColor);
        this.drawOutlinedText(graphics, "强烈推荐上传积分，", AppConfig.screenWidth / 2, y + 30, 17, this.textColor, this.outlineColor);
        this.drawOutlinedText(graphics, "冲击全国玩家排行榜", AppConfig.screenWidth / 2, y + 60, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("上传", this.textColor);
        this.callback.drawRightSoftKey("取消", this.textColor);
    }
    /**
     * Uses the same five-dot animation and dotTick counter as drawLoading, and checks the request
     * timeout each frame.
     */
    public void drawUploading(final Graphics graphics) {
        graphics.setColor(this.textColor);
        final int fontHeight = AppConfig.fontHeight;
        final int centerX = AppConfig.screenWidth / 2;
        final int textY = AppConfig.screenHeight / 2 - fontHeight;
        graphics.drawString("正在上传", centerX, textY, 17);
        ++this.dotTick;
        this.dotTick %= 30;
        final int dotGap = 8;
        for (int i = 0; i < this.dotTick / 5; ++i) {
            graphics.fillRect(centerX - 1 - 2 * dotGap + i * dotGap, textY + fontHeight + 5, 2, 2);
        }
        this.scoreApi.checkTimeout();
    }
    public void drawUploadDone(final Graphics graphics) {
        this.painter.drawScreenAt(this.uploadScreen, 5, 70, 20);
        this.callback.drawLeftSoftKey("QQ社区", this.textColor);
        this.callback.drawRightSoftKey("返回", this.textColor);
    }
    public void drawUploadRetry(final Graphics graphics) {
        int y = 25;
        y += 50;
        this.drawOutlinedText(graphics, this.uploadMessage, AppConfig.screenWidth / 2, y + 20, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("重新上传", this.textColor);
        this.callback.drawRightSoftKey("取消上传", this.textColor);
    }
    /**
     * Runs each frame in state 60001: picks a placeholder text, asks the callback to draw the
     * page, then handles keys for the current upload state. While uploadState is 1 or 4 no keys
     * are handled.
     */
    private void drawUploadResult(final Graphics graphics) {
        String text = "";
        switch (this.uploadState) {
            case 0: {
                text = "当前积分：XXX，强烈推荐上传积分，冲击全国玩家排行榜";
                break;
            }
            case 1: {
                text = "正在上传...";
                break;
            }
            case 2: {
                text = "上传积分异常，是否重试？";
                break;
            }
            case 3: {
                text = "上传成功，获得XX奖励。";
                break;
            }
        }
        this.callback.drawUploadPage(this.uploadState, text);
        switch (this.uploadState) {
            case 0: {
                if (AppConfig.isPressed(32768) || AppConfig.isPressed(16384)) {
                    this.setUploadState(4, "正在上传...");
                }
                else if (AppConfig.isPressed(65536)) {
                    // Cancel returns to the ranking list when the upload was opened from the tabs;
                    // otherwise it leaves through onMenuResult.
                    if (this.returnToTabs) {
                        this.setTab(this.tab, 1);
                    }
                    else {
                        this.callback.onMenuResult(0);
                    }
                }
                break;
            }
            case 2: {
                if (AppConfig.isPressed(65536)) {
                    this.callback.onMenuResult(0);
                }
                else if (AppConfig.isPressed(32768)) {
                    this.setUploadState(4, "正在上传...");
                }
                break;
            }
            case 3: {
                if (AppConfig.isPressed(32768)) {
                    this.scoreApi.openUploadCommunity();
                }
                else if (AppConfig.isPressed(65536)) {
                    // Back from the result page, when opened from the tabs, sends request 1001
                    // with refreshMode 1, so visit's type 7 branch shows the list again with fresh
                    // user info.
                    if (this.returnToTabs) {
                        this.refreshMode = 1;
                        ScoreController.mode = 1;
                        this.scoreApi.client.sendRequest(1001);
                    }
                    else {
                        this.callback.onMenuResult(0);
                    }
                }
                break;
            }
        }
    }
    /**
     * Does the work for the new state first and stores rankState last. 1 starts task 6. 2 keeps
     * the raw text and splits it into "score|name" records. 3 wraps the error message to fit the
     * screen.
     */
    private void setRankState(final int state, final String text) {
        switch (state) {
            case 1: {
                this.scoreApi.startTask(6);
                break;
            }
            case 2: {
                this.rankText = text;
                this.setLines(text, "|#|");
                break;
            }
            case 3: {
                this.setLinesWrapped(text, AppConfig.screenWidth - 10);
                break;
            }
        }
        this.rankState = state;
    }
    /**
     * Runs each frame in state 60000. While fetching (state 1) no keys are handled. After that,
     * the left key opens the score community page, and back goes to the menu or the game depending
     * on rankReturnMode.
     */
    private void drawRankResult(final Graphics graphics) {
        String text = "";
        switch (this.rankState) {
            case 1: {
                text = "正在获取积分";
                break;
            }
            case 2: {
                if (this.lines.length <= 0) {
                    text = "无积分数据";
                    break;
                }
                text = this.rankText;
                break;
            }
            case 3: {
                text = "获取积分异常！";
                break;
            }
        }
        this.callback.drawRankPage(this.rankState, text);
        if (this.rankState > 1) {
            this.callback.drawLeftSoftKey("QQ社区", this.textColor);
            this.callback.drawRightSoftKey("返回", this.textColor);
            if (AppConfig.isPressed(32768)) {
                this.scoreApi.openRankCommunity();
            }
            else if (AppConfig.isPressed(65536)) {
                if (this.rankReturnMode == 0) {
                    this.callback.returnToMenu();
                }
                else if (this.rankReturnMode == 1) {
                    this.callback.returnToGame();
                }
            }
        }
    }
    /**
     * Each line is "score|name", split at the first '|'. Screens up to 176 px wide use two rows
     * per record, rank and score then name, so the scroll range and bar use lines.length × 2. Row
     * 0 is the header and records start one row down. For example, in narrow mode scrollTop 3
     * starts at record 1's name row.
     */
    public void drawRankTable(final int x, final int top, final int barX, final int height, final int anchor) {
        final int rowHeight = 16;
        final int rows = height / rowHeight;
        //窄屏每条记录占两行
        final boolean narrow = AppConfig.screenWidth <= 176;
        final int factor = narrow ? 2 : 1;
        if (AppConfig.isPressed(4) || AppConfig.isPressed(1024)) {
            if (this.scrollTop > 0) {
                this.scrollTop = ScrollList.prevIndex(this.scrollTop, this.lines.length * factor, false);
            }
        }
        else if ((AppConfig.isPressed(256) || AppConfig.isPressed(2048)) && this.scrollTop + rows < this.lines.length * factor) {
            this.scrollTop = ScrollList.nextIndex(this.scrollTop, this.lines.length * factor, false);
        }
        int rowY = top + rowHeight;
        final int barHeight = height - rowHeight;
        if (rows < this.lines.length * factor) {
            AppConfig.graphics.setColor(9546);
            AppConfig.graphics.drawRect(barX, rowY, 2, barHeight);
            AppConfig.graphics.setColor(745597);
            AppConfig.graphics.fillRect(barX + 1, rowY, 1, barHeight);
            AppConfig.graphics.setColor(4848122);
            AppConfig.graphics.fillRect(barX + 1, rowY + this.scrollTop * barHeight / (this.lines.length * factor), 1, rows * barHeight / (this.lines.length * factor));
        }
        AppConfig.graphics.setColor(this.textColor);
        if (narrow) {
            final int rankX = AppConfig.screenWidth == 128 ? 15 : 15;
            // Score column x: 120, 100, 110 and 64 for widths 240, 176, 208 and 128, otherwise
            // halfway across the space after 40 px. For example, 320 gives 180.
            final int scoreX = AppConfig.screenWidth == 240 ? 120 : AppConfig.screenWidth == 176 ? 100 : AppConfig.screenWidth == 208 ? 110 : AppConfig.screenWidth == 128 ? 64 : (AppConfig.screenWidth - 40) / 2 + 40;
            drawOutlinedText(AppConfig.graphics, "排名", rankX + 5, rowY - rowHeight, 20, this.textColor, this.outlineColor);
            drawOutlinedText(AppConfig.graphics, "分数", scoreX, rowY - rowHeight, 17, this.textColor, this.outlineColor);
            for (int i = this.scrollTop; i < this.scrollTop + rows && i < this.lines.length * 2; ++i) {
                final int sep = this.lines[i / 2].indexOf("|");
                if (i % 2 == 0) {
                    // A separator at index 0 or missing skips the rank and score row; the odd row
                    // then uses substring(sep + 1), which for −1 is the whole line.
                    if (sep > 0) {
                        drawOutlinedText(AppConfig.graphics, "" + (i / 2 + 1), rankX, rowY, 17, this.textColor, this.outlineColor);
                        drawOutlinedText(AppConfig.graphics, this.lines[i / 2].substring(0, sep), scoreX, rowY, 17, this.textColor, this.outlineColor);
                    }
                }
                else {
                    drawOutlinedText(AppConfig.graphics, "QQ:" + this.lines[i / 2].substring(sep + 1, this.lines[i / 2].length()), rankX, rowY, 20, this.textColor, this.outlineColor);
                }
                rowY += rowHeight;
            }
        }
        else {
            final int rankX = 15;
            final int scoreX = AppConfig.screenWidth == 240 ? 120 : AppConfig.screenWidth == 176 ? 100 : AppConfig.screenWidth == 208 ? 110 : AppConfig.screenWidth == 128 ? 64 : (AppConfig.screenWidth - 40) / 2 + 40;
            // Gap on both sides of scoreX: the score is right-aligned (anchor 24) at scoreX − gap
            // and the name left-aligned at scoreX + gap.
            final int gap = AppConfig.screenWidth == 240 ? 15 : AppConfig.screenWidth == 176 ? 10 : AppConfig.screenWidth == 128 ? 5 : 5;
            drawOutlinedText(AppConfig.graphics, "排名", rankX, rowY - rowHeight, 20, this.textColor, this.outlineColor);
            drawOutlinedText(AppConfig.graphics, "分数", scoreX - gap, rowY - rowHeight, 24, this.textColor, this.outlineColor);
            drawOutlinedText(AppConfig.graphics, "QQ昵称", scoreX + gap, rowY - rowHeight, 20, this.textColor, this.outlineColor);
            for (int i = this.scrollTop; i < this.scrollTop + rows && i < this.lines.length; ++i) {
                final int sep = this.lines[i].indexOf("|");
                if (sep > 0) {
                    drawOutlinedText(AppConfig.graphics, "" + (i + 1), rankX, rowY, 20, this.textColor, this.outlineColor);
                    drawOutlinedText(AppConfig.graphics, this.lines[i].substring(0, sep), scoreX - gap, rowY, 24, this.textColor, this.outlineColor);
                    String name = this.lines[i].substring(sep + 1, this.lines[i].length());
                    // Names wider than 90 px are cut to their first four characters plus "...".
                    if (AppConfig.font.stringWidth(name) > 90) {
                        name = name.substring(0, 4) + "...";
                    }
                    drawOutlinedText(AppConfig.graphics, name, scoreX + gap, rowY, 20, this.textColor, this.outlineColor);
                }
                rowY += rowHeight;
            }
        }
    }
    
    /**
     * Shows a centred notice that render draws instead of the current state until it is dismissed
     * with the right soft key.
     */
    public void setText(final String text) {
        this.noticeText = text;
        this.lines = ImageScreen.wrapLines(this.noticeText, "\n", AppConfig.screenWidth - 10);
        this.noticeShown = true;
    }
    public void clearText() {
        this.lines = null;
        this.noticeShown = false;
    }
    /**
     * The right soft key clears the notice first, so nothing is drawn on that frame. The block is
     * centred as 16 px per line less 2. For example, three lines on a 320 px screen start at (320
     * − 46) / 2 = 137. A single line draws the unwrapped text, and an empty notice draws nothing
     * but stays up until dismissed.
     */
    public void drawText(final Graphics g) {
        if (AppConfig.isPressed(65536)) {
            this.clearText();
        }
        if (!this.noticeShown) {
            return;
        }
        g.setColor(this.textColor);
        if (this.noticeText.length() > 0) {
            final int lineGap = 2;
            int top = (14 + lineGap) * this.lines.length - lineGap;
            top = (AppConfig.screenHeight - top) / 2;
            if (this.lines.length == 1) {
                drawOutlinedText(AppConfig.graphics, this.noticeText, AppConfig.screenWidth >> 1, top, 17, this.textColor, 16777215);
            }
            else {
                for (int j = 0; j < this.lines.length; ++j) {
                    drawOutlinedText(AppConfig.graphics, this.lines[j], AppConfig.screenWidth >> 1, top + (14 + lineGap) * j, 17, this.textColor, 16777215);
                }
            }
        }
    }
    public void onFinish(final boolean enabled) {
        this.callback.onEnabledChanged(enabled);
    }
    /**
     * Routes score-client results to the screen that made the request. Errors on tasks 1 and 6
     * become a notice; tasks 7, 8 and 9 go to their error states. Task 2 shows the server message
     * on the upload result page whether or not it failed. A successful task 3 with a null or
     * "null" message is shown as the no-data error.
     */
    public void onResult(final int task, final boolean error, final String message) {
    	if (error) {
            if (task == 1 || task == 6) {
                this.setText(message);
                return;
            }
            switch (task) {
                case 2: {
                    this.setUploadState(3, message);
                    break;
                }
                case 3: {
                    this.setRankState(3, message);
                    break;
                }
                case 7: {
                    this.setTab(this.tab, 2);
                    break;
                }
                case 8: {
                    this.setDuelState(this.selectedIndex, 2);
                    break;
                }
                case 9: {
                    this.giveUp(2);
                    break;
                }
            }
        }
        else {
            switch (task) {
                case 2: {
                    this.setUploadState(3, message);
                    break;
                }
                case 3: {
                    if (message != null && !message.equals("null")) {
                        this.setRankState(2, message);
                        break;
                    }
                    this.setRankState(3, "无排行榜数据");
                    break;
                }
            }
        }
    }
    /**
     * onStart calls this for every state; only 60000 (start the leaderboard fetch) and 60001 (show
     * the upload prompt with the current score) do anything.
     */
    public void onCommand(final int command) {
        switch (command) {
            case 60000: {//积分排行
                this.setRankState(1, "");
                this.scoreApi.refreshPoints();
                break;
            }
            case 60001: {//上传积分
                this.setUploadState(0, "本次成绩为：" + this.score + "，强烈推荐您免费上传积分，联网挑战其他玩家！");
                break;
            }
        }
    }
    /**
     * Called by render after its own switch every frame, so the score states draw and take input
     * here.
     */
    public void drawTabContent(final int state, final Graphics graphics) {
        switch (state) {
            case 60000: {
                this.drawRankResult(graphics);
                break;
            }
            case 60001: {
                this.drawUploadResult(graphics);
                break;
            }
            case 60002: {
                this.drawLoginCheck(graphics);
                break;
            }
            case 60003: {
                this.drawTabPanel(graphics);
                break;
            }
            case 60004: {
                this.drawDuelStatus(graphics);
                break;
            }
            case 60005: {
            	this.drawGiveUpStatus(graphics);
                break;
            }
        }
    }
    /**
     * Goes through setState(60003), which runs onStart and onCommand with no effect for that code.
     * State 0 starts task 7 and sends either the pending refresh (request 1001) or a query for the
     * tab with the values 10 and 1. State 1 asks the callback to build the list.
     */
    public void setTab(final int tab, final int state) {
        this.setState(60003);
        this.tabState = state;
        this.tab = tab;
        switch (this.tabState) {
            case 0: {
            	ScoreController.mode = 1;
            	this.scoreApi.startTask(7);
                if (this.pendingRefresh) {
                    ScoreController.done = false;
                    this.refreshMode = 0;
                    this.scoreApi.client.sendRequest(1001);
                    this.pendingRefresh = false;
                    break;
                }
                this.scoreApi.client.sendQuery(this.tab, 10, 1);
                break;
            }
            case 1: {
            	this.callback.initRankList();
            	break;
            }
        }
    }
    /**
     * Copies the client's rank items into scoreApi before sizing the list, because drawRankItem
     * reads them by index. The list sits at the same x as panelX and uses two columns weighted 60
     * and 40; two item heights are kept out of the visible count.
     */
    public void initRankList() {
        this.scoreApi.rankItems = this.scoreApi.client.getRankItems();
        this.rankList.setMode(0);
        this.rankList.setBounds(16 + (AppConfig.screenWidth - 240) / 2, this.listTop, AppConfig.screenWidth - 32, this.listHeight);
        this.rankList.setGridSize(this.scoreApi.rankItems.length, 2);
        this.rankList.setFocusScale(30);
        this.rankList.setVisibleCount(this.listHeight / ScrollList.defaultItemHeight - 2);
        this.rankList.setItemCount(this.scoreApi.rankItems.length);
        this.rankList.setColumnWeight(0, 60);
        this.rankList.setColumnWeight(1, 40);
        this.rankList.setSelectedIndex(0);
    }
    /**
     * Only state 0 sends anything: a challenge query built from the selected rank item's id,
     * player id and score. This needs rankItems loaded and selectedIndex within it. Other states
     * only change what drawDuelStatus shows.
     */
    public void setDuelState(final int selectedIndex, final int state) {
        this.setState(60004);
        this.duelState = state;
        switch (this.duelState) {
            case 0: {
                ScoreController.mode = 1;
                this.scoreApi.startTask(8);
                System.out.println(" 挑战了==========" + this.scoreApi.rankItems[selectedIndex].playerId);
                this.scoreApi.client.sendQuery(this.scoreApi.rankItems[selectedIndex].id, this.scoreApi.rankItems[selectedIndex].playerId, this.scoreApi.rankItems[selectedIndex].score);
                break;
            }
        }
    }
    /**
     * Fetches game info on every call, including the result states. Only state 0 starts task 9 and
     * sends the give-up request for that game's id.
     */
    private void giveUp(final int state) {
    	this.setState(60005);
        this.scoreApi.gameInfo = this.scoreApi.client.fetchGameInfo();
    	this.giveUpState = state;
        switch (this.giveUpState) {
            case 0: {
            	this.scoreApi.startTask(9);
            	ScoreController.mode = 1;
                this.scoreApi.client.sendRequest(this.scoreApi.gameInfo.id);
                break;
            }
        }
    }
    /**
     * Four tab names at equal fifths of the width, for example x = 48, 96, 144 and 192 on a 240 px
     * screen; tab is 1-based, so tab − 1 is drawn in red.
     */
    public void drawTabs(final Graphics graphics) {
        for (int i = 0; i < 4; i++) {
            if (this.tab - 1 == i) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(16777215);
            }
            graphics.drawString(this.tabNames[i], AppConfig.screenWidth / 5 * (i + 1), 10, 17);
        }
    }
    public void drawTabLoading(final Graphics graphics) {
        drawOutlinedText(AppConfig.graphics, "数据获取中", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.scoreApi.checkTimeout();
    }
    /**
     * The highlight is three item heights tall and placed at the selected row less the list's
     * scroll offset, so it follows the selection on screen.
     */
    public void drawTabList(final Graphics graphics) {
        if (this.rankList.getItemCount() == 0) {
            drawOutlinedText(AppConfig.graphics, "暂无数据", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
            this.callback.drawRightSoftKey("返回", 16777215);
        }
        else {
            graphics.setColor(13408563);
            graphics.fillRect(11, this.listTop + ScrollList.defaultItemHeight * (this.rankList.selectedIndex - this.rankList.scrollOffset), AppConfig.screenWidth - 22, ScrollList.defaultItemHeight * 3);
            this.rankList.paintItems();
            ++this.listTick;
            if (this.listTick == 2147483646) {
                this.listTick = 0;
            }
            this.rankList.canScrollUp();
            this.rankList.canScrollDown();
            this.callback.drawLeftSoftKey("挑战", 16777215);
            this.callback.drawRightSoftKey("返回", 16777215);
        }
    }
    public void drawTabError(final Graphics graphics) {
        drawOutlinedText(AppConfig.graphics, "获取数据异常！", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("重试", 16777215);
        this.callback.drawRightSoftKey("返回", 16777215);
    }
    /**
     * Runs each frame in state 60003. The list state challenges the selected entry, goes back, or
     * moves the selection; the error state retries or goes back. Left and right switch tabs
     * whenever the tab is not loading.
     */
    private void drawTabPanel(final Graphics graphics) {
        String text = "";
        switch (this.tabState) {
            case 0: {
                text = "数据获取中";
                break;
            }
            case 1: {
                if (this.rankList.getItemCount() == 0) {
                    text = "暂无数据";
                    break;
                }
                text = "玩家相关的数据";
                break;
            }
            case 2: {
                text = "获取数据异常！";
                break;
            }
        }
        this.callback.drawTabPage(this.tabState, text);
        switch (this.tabState) {
            case 1: {
                if (AppConfig.isPressed(32768) || AppConfig.isPressed(16384) || AppConfig.isPressed(32)) {
                    // getSelectedIndex can be negative, and then no challenge is started.
                    this.selectedIndex = this.rankList.getSelectedIndex();
                    if (this.selectedIndex >= 0) {
                        this.setDuelState(this.selectedIndex, 0);
                    }
                }
                else if (AppConfig.isPressed(65536)) {
                    this.callback.returnToMenu();
                }
                else if (AppConfig.isPressed(4) || AppConfig.isPressed(1024)) {
                    this.rankList.selectPrev(false);
                }
                else if (AppConfig.isPressed(256) || AppConfig.isPressed(2048)) {
                    this.rankList.selectNext(false);
                }
                break;
            }
            case 2: {
                if (AppConfig.isPressed(32768)) {
                    this.setTab(this.tab, 0);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.callback.returnToMenu();
                }
                break;
            }
        }
        //左右切换分页
        if (this.tabState != 0) {
            if (AppConfig.isPressed(4096) || AppConfig.isPressed(16)) {
                // The results are pinned to 1..4: 0 becomes 4 and 5 becomes 1, and the new tab
                // starts loading.
                this.tab = ScrollList.prevIndex(this.tab, 5, true);
                if (this.tab == 0) {
                    this.tab = 4;
                }
                this.setTab(this.tab, 0);
            }
            else if (AppConfig.isPressed(8192) || AppConfig.isPressed(64)) {
                this.tab = ScrollList.nextIndex(this.tab, 6, true);
                if (this.tab == 5) {
                    this.tab = 1;
                }
                this.setTab(this.tab, 0);
            }
        }
    }
    /**
     * Null or empty data gives the "unknown" text. Type 0 returns the first byte as a signed
     * decimal (from the platform's default encoding), so values above 127 read as negative. Type 1
     * tests bits 2, 4 and 8 of the second byte, appending a label with "/" for each bit set, or
     * "X" when none is. Other types return uploadData.
     */
    public String getDataValue(final String data, final int type) {
        if (data == null) {
            return "未知";
        }
        if (data.length() == 0) {
            return "未知";
        }
        final byte[] bytes = data.getBytes();
        String value = this.uploadData;
        switch (type) {
            case 0: {
                value = "" + bytes[0];
                break;
            }
            case 1: {
                value = "";
                final byte flags = bytes[1];
                System.out.println("temp1 ======================= " + flags);
                if ((flags & 2) == 0 && (flags & 4) == 0 && (flags & 8) == 0) {
                    value = "X";
                    break;
                }
                if ((flags & 2) != 0) {
                    value = value + "@火@/";
                }
                if ((flags & 4) != 0) {
                    value = value + "无/";
                }
                if ((flags & 8) != 0) {
                    value = value + "$冰$/";
                }
                break;
            }
        }
        return value;
    }
    public void drawDuelConnecting(final Graphics graphics) {
        drawOutlinedText(graphics, "正在连接服务器", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.scoreApi.checkTimeout();
    }
    /**
     * Draws the rival's panel (from gameInfo) above the player's (from userInfo). Each panel is 60
     * px with the name, score and stage, and the player's panel mirrors the rival's alignment.
     * Names wider than nameMaxWidth are cut to six characters. y goes 45, 67, 127.
     */
    public void drawDuelInfo(final Graphics graphics) {
        int y = 18;
        y += 27;
        drawOutlinedText(graphics, "挑战等级：" + this.scoreApi.gameInfo.grade, this.panelX, y, 20, 6750207, 3355392);
        y += 22;
        graphics.setColor(13408563);
        graphics.fillRect(11, y, AppConfig.screenWidth - 22, 60);
        String rivalName = this.scoreApi.gameInfo.nickname;
        if (AppConfig.font.stringWidth(rivalName) > this.nameMaxWidth) {
            rivalName = this.scoreApi.gameInfo.nickname.substring(0, 6);
        }
        drawOutlinedText(AppConfig.graphics, rivalName, this.panelX + 30, y + 1, 20, this.textColor, this.outlineColor);
        drawOutlinedText(AppConfig.graphics, this.scoreApi.gameInfo.score + "分", AppConfig.screenWidth - this.panelX, y + 1, 24, this.textColor, this.outlineColor);
        drawOutlinedText(AppConfig.graphics, "挑战关卡：" + this.getDataValue(this.scoreApi.gameInfo.dataKey, 0), this.panelX + 40, y + 40 + 1, 20, this.textColor, this.outlineColor);
        y += 60;
        drawOutlinedText(graphics, "挑战等级：" + this.scoreApi.userInfo.level, AppConfig.screenWidth - this.panelX, y - 20, 24, 6750207, 3355392);
        graphics.setColor(13408563);
        graphics.fillRect(11, y, AppConfig.screenWidth - 22, 60);
        String myName = this.scoreApi.userInfo.nickname;
        if (AppConfig.font.stringWidth(myName) > this.nameMaxWidth) {
            myName = this.scoreApi.userInfo.nickname.substring(0, 6);
        }
        drawOutlinedText(AppConfig.graphics, myName, AppConfig.screenWidth - this.panelX - 30, y + 1, 24, this.textColor, this.outlineColor);
        drawOutlinedText(AppConfig.graphics, this.scoreApi.userInfo.score + "分", this.panelX, y + 1, 20, this.textColor, this.outlineColor);
        System.out.println("this.getDataValue(qqnet.userInfo.dataKey, Data_Blade)======================= " + this.getDataValue(this.scoreApi.userInfo.dataKey, 1));
        String weaponText = "使用武器：" + this.getDataValue(this.scoreApi.userInfo.dataKey, 1);
        drawOutlinedText(AppConfig.graphics, "挑战关卡：" + this.getDataValue(this.scoreApi.userInfo.dataKey, 0), AppConfig.screenWidth - this.panelX - 40, y + 40 + 1, 24, this.textColor, this.outlineColor);
    }
    public void drawDuelError(final Graphics graphics) {
        drawOutlinedText(graphics, "挑战异常！", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("重试", this.textColor);
        this.callback.drawRightSoftKey("返回", this.textColor);
    }
    public void drawDuelBusy(final Graphics graphics) {
        drawOutlinedText(graphics, "正在挑战其他选手，无法继续" + this.scoreApi.gameInfo.nickname, AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("继续挑战", this.textColor);
        this.callback.drawRightSoftKey("放弃", this.textColor);
    }
    /**
     * Back to the loaded ranking list without fetching again.
     */
    public void reloadTab() {
        this.setTab(this.tab, 1);
    }
    /**
     * Runs each frame in state 60004. After a successful challenge, confirm starts the match with
     * gameInfo and back reloads the list. On error, confirm retries and back returns to the list.
     * When busy with another rival, confirm continues that match and back gives it up.
     */
    private void drawDuelStatus(final Graphics graphics) {
        String text = "";
        switch (this.duelState) {
            case 0: {
                text = "正在连接服务器";
                break;
            }
            case 1: {
                text = "宣战成功，显示双方游戏数据";
                break;
            }
            case 2: {
                text = "挑战失败，是否重试？";
                break;
            }
            case 3: {
                text = "正在挑战其他选手，无法继续挑战";
                break;
            }
        }
        this.callback.drawDuelPage(this.duelState, text);
        switch (this.duelState) {
            case 1: {
                if (AppConfig.isPressed(32768)) {
                    this.callback.startChallenge(this.scoreApi.gameInfo);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.callback.reloadTab();
                }
                break;
            }
            case 2: {
                if (AppConfig.isPressed(32768)) {
                    this.setDuelState(this.selectedIndex, 0);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.setTab(this.tab, 1);
                }
                break;
            }
            case 3: {
                if (AppConfig.isPressed(32768)) {
                    this.callback.startChallenge(this.scoreApi.gameInfo);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.giveUp(0);
                }
                break;
            }
        }
    }
    public void drawGiveUpConnecting(final Graphics graphics) {
        graphics.setColor(this.textColor);
        drawOutlinedText(graphics, "正在连接服务器", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.scoreApi.checkTimeout();
    }
    public void drawGiveUpDone(final Graphics graphics) {
        graphics.setColor(this.textColor);
        drawOutlinedText(graphics, "成功放弃对手", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("继续挑战", this.textColor);
    }
    public void drawGiveUpError(final Graphics graphics) {
        drawOutlinedText(graphics, "放弃对手失败", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("重试", this.textColor);
        this.callback.drawRightSoftKey("返回", this.textColor);
    }
    /**
     * Runs each frame in state 60005. After giving up, confirm challenges the entry chosen
     * earlier. On failure, confirm retries and back returns to the list.
     */
    private void drawGiveUpStatus(final Graphics graphics) {
        String text = "";
        switch (this.giveUpState) {
            case 0: {
                text = "正在连接服务器";
                break;
            }
            case 1: {
                text = "成功放弃对手";
                break;
            }
            case 2: {
                text = "放弃对手失败";
                break;
            }
        }
        this.callback.drawGiveUpPage(this.giveUpState, text);
        switch (this.giveUpState) {
            case 1: {
                if (AppConfig.isPressed(32768)) {
                    this.setDuelState(this.selectedIndex, 0);
                }
                break;
            }
            case 2: {
                if (AppConfig.isPressed(32768)) {
                    this.giveUp(0);
                }
                else if (AppConfig.isPressed(65536)) {
                    this.setTab(this.tab, 1);
                }
                break;
            }
        }
    }
    /**
     * login is sent before the state changes, and state 60002 then polls isLoggedIn each frame
     * through drawLoginCheck.
     */
    private void startLogin() {
        this.scoreApi.client.login(1, 17);
        this.setState(60002);
    }
    /**
     * Handles server responses by type, where code 0 means success. 7 stores user info and shows
     * or reloads the tab. 9 reloads rank items into the list. 10 records whether the challenge was
     * accepted (0) or the player is busy (−1) and sends 1002. 8 stores game info and acts on
     * challengeResult: duel info, busy page, or a resumed upload. 11 sets the give-up result.
     */
    public void visit(final int type, final GameResponse response) {
        switch (type) {
            case 7: {
                if (response.getCode() == 0) {
                    this.scoreApi.userInfo = this.scoreApi.client.fetchUserInfo();
                    if (this.refreshMode == 1) {
                        this.setTab(this.tab, 1);
                        break;
                    }
                    this.setTab(this.tab, 0);
                    break;
                }
                this.setTab(this.tab, 2);
                break;
            }
            case 8: {
                if (response.getCode() == 0) {
                    this.scoreApi.gameInfo = this.scoreApi.client.fetchGameInfo();
                    if (this.challengeResult == 0) {
                        this.setDuelState(this.selectedIndex, 1);
                        break;
                    }
                    // challengeResult −1 matches neither test, and then a successful type 8
                    // response changes nothing on screen.
                    if (this.challengeResult == 1) {
                        this.setDuelState(this.selectedIndex, 3);
                    }
                    if (this.challengeResult == 2) {
                        this.setUploadState(4, "正在上传...");
                    }
                    break;
                }
                this.setDuelState(this.selectedIndex, 2);
                break;
            }
            case 9: {
                if (response.getCode() == 0) {
                    this.scoreApi.rankItems = this.scoreApi.client.getRankItems();
                    this.setTab(this.tab, 1);
                    break;
                }
                this.setTab(this.tab, 2);
                break;
            }
            case 10: {
                final int code = response.getCode();
                if (code == 0) {
                    this.challengeResult = 0;
                    this.scoreApi.client.sendRequest(1002);
                    break;
                }
                if (code == -1) {
                    this.challengeResult = 1;
                    this.scoreApi.client.sendRequest(1002);
                    break;
                }
                this.setDuelState(this.selectedIndex, 2);
                break;
            }
            case 11: {
                if (response.getCode() == 0) {
                    this.giveUp(1);
                    break;
                }
                this.giveUp(2);
                break;
            }
        }
    }
    public void drawLoginPrompt(final String text) {
        Collision.clearScreen(AppConfig.graphics, 0);
        drawOutlinedText(AppConfig.graphics, "请先登录QQ", AppConfig.screenWidth / 2, AppConfig.screenHeight / 2, 17, this.textColor, this.outlineColor);
        this.callback.drawLeftSoftKey("确定", this.textColor);
        this.callback.drawRightSoftKey("返回", this.textColor);
    }
    /**
     * Once logged in, the first tab starts loading at once; until then the login prompt's confirm
     * keys start the login and back returns to the menu.
     */
    private void drawLoginCheck(final Graphics graphics) {
        if (this.scoreApi.client.isLoggedIn()) {
            this.setTab(1, 0);
        }
        else {
            this.callback.drawLoginPrompt("请先登录QQ");
            if (AppConfig.isPressed(32768) || AppConfig.isPressed(16384) || AppConfig.isPressed(32)) {
                this.startLogin();
            }
            else if (AppConfig.isPressed(65536)) {
                this.callback.returnToMenu();
            }
        }
    }
    /**
     * List cells are painted through the callback, which decides how each rank item looks.
     */
    public void drawCell(final int x, final int y, final int width, final int height, final int index, final int column, final boolean selected, final int mode, final int value) {
        this.callback.drawRankItem(x, y, width, height, index, column, selected, mode, value);
    }
    /**
     * Only mode 0 draws anything. Column 0 is the name, cut to four characters plus "..." when
     * over 118 px, and column 1 is the score right-aligned at the cell's right edge. A selected
     * row puts the name near its top and the stage line at three quarters of the rest. For
     * example, height 48 gives y + 30 + 13 − 7 = y + 36. Unselected rows are centred at (height −
     * 14) / 2.
     */
    public void drawRankItem(final int x, final int y, final int width, final int height, final int index, final int column, final boolean selected, final int mode, final int value) {
        switch (mode) {
            case 0: {
                if (column == 0) {
                    AppConfig.graphics.setColor(16777215);
                    if (selected) {
                        String name = this.scoreApi.rankItems[index].nickname;
                        if (AppConfig.font.stringWidth(name) > 118) {
                            name = this.scoreApi.rankItems[index].nickname.substring(0, 4) + "...";
                        }
                        drawOutlinedText(AppConfig.graphics, name, x + 30, y + 15 - 7, 20, this.textColor, this.outlineColor);
                        if (this.scoreApi.rankItems[index].dataKey != null) {
                            drawOutlinedText(AppConfig.graphics, "挑战关卡：" + this.getDataValue(this.scoreApi.rankItems[index].dataKey, 0), x + 40, y + 30 + (height - 30) * 3 / 4 - 7, 20, this.textColor, this.outlineColor);
                        }
                        else {
                            drawOutlinedText(AppConfig.graphics, "使用武器：未知", x + 40, y + 30 + (height - 30) / 4 - 7, 20, this.textColor, this.outlineColor);
                            drawOutlinedText(AppConfig.graphics, "挑战关卡：未知", x + 40, y + 30 + (height - 30) * 3 / 4 - 7, 20, this.textColor, this.outlineColor);
                        }
                    }
                    else {
                        String name = this.scoreApi.rankItems[index].nickname + "";
                        if (AppConfig.font.stringWidth(name) > 118) {
                            name = this.scoreApi.rankItems[index].nickname.substring(0, 4) + "...";
                        }
                        drawOutlinedText(AppConfig.graphics, name, x + 30, y + (height - 14) / 2, 20, this.textColor, this.outlineColor);
                    }
                }
                if (column == 1) {
                    AppConfig.graphics.setColor(16777215);
                    if (selected) {
                        drawOutlinedText(AppConfig.graphics, this.scoreApi.rankItems[index].score + "分", x + width, y + 15 - 7, 24, this.textColor, this.outlineColor);
                        break;
                    }
                    drawOutlinedText(AppConfig.graphics, this.scoreApi.rankItems[index].score + "分", x + width, y + (height - 14) / 2, 24, this.textColor, this.outlineColor);
                }
                break;
            }
        }
    }
    /**
     * −1, 0 and 1 all return to the menu; any other value does nothing.
     */
    public void onMenuResult(final int result) {
        switch (result) {
            case -1: {
                this.callback.returnToMenu();
                break;
            }
            case 0: {
                this.callback.returnToMenu();
                break;
            }
            case 1: {
                this.callback.returnToMenu();
                break;
            }
        }
    }
    /**
     * Clears the screen and draws the header, then the body for the leaderboard state: fetching,
     * table or empty text, or wrapped error.
     */
    public void drawRankPage(final int state, final String text) {
        this.drawRankHeader(AppConfig.graphics);
        switch (state) {
            case 1: {
                this.drawFetchingRank(AppConfig.graphics);
                break;
            }
            case 2: {
                this.drawRankOrEmpty(AppConfig.graphics);
                break;
            }
            case 3: {
                this.drawRankHint(AppConfig.graphics);
                break;
            }
        }
    }
    /**
     * Clears to black and draws the upload title, then the page for the upload state; 4 draws only
     * the title.
     */
    public void drawUploadPage(final int state, final String text) {
        Collision.clearScreen(AppConfig.graphics, 0);
        this.drawUploadTitle(AppConfig.graphics);
        switch (state) {
            case 0: {
                this.drawUploadPrompt(AppConfig.graphics);
                break;
            }
            case 1: {
                this.drawUploading(AppConfig.graphics);
                break;
            }
            case 2: {
                this.drawUploadRetry(AppConfig.graphics);
                break;
            }
            case 3: {
                this.drawUploadDone(AppConfig.graphics);
                break;
            }
        }
    }
    /**
     * Clears the screen, draws the four tab names, then loading, list or error for the tab state.
     */
    public void drawTabPage(final int state, final String text) {
        Collision.clearScreen(AppConfig.graphics, 0);
        this.drawTabs(AppConfig.graphics);
        switch (state) {
            case 0: {
                this.drawTabLoading(AppConfig.graphics);
                break;
            }
            case 1: {
                this.drawTabList(AppConfig.graphics);
                break;
            }
            case 2: {
                this.drawTabError(AppConfig.graphics);
                break;
            }
        }
    }
    /**
     * Clears the screen, then draws the duel page for states 0–3.
     */
    public void drawDuelPage(final int state, final String text) {
        Collision.clearScreen(AppConfig.graphics, 0);
        switch (state) {
            case 0: {
                this.drawDuelConnecting(AppConfig.graphics);
                break;
            }
            case 1: {
                this.drawDuelInfo(AppConfig.graphics);
                break;
            }
            case 2: {
                this.drawDuelError(AppConfig.graphics);
                break;
            }
            case 3: {
                this.drawDuelBusy(AppConfig.graphics);
                break;
            }
        }
    }
    /**
     * Clears the screen, then draws the give-up page for states 0–2.
     */
    public void drawGiveUpPage(final int state, final String text) {
        Collision.clearScreen(AppConfig.graphics, 0);
        switch (state) {
            case 0: {
                this.drawGiveUpConnecting(AppConfig.graphics);
                break;
            }
            case 1: {
                this.drawGiveUpDone(AppConfig.graphics);
                break;
            }
            case 2: {
                this.drawGiveUpError(AppConfig.graphics);
                break;
            }
        }
    }
    public void drawFrame(final Graphics graphics) {
        this.drawFrameImages(graphics, 1);
    }
    /**
     * Values above 1 are treated as 0. With 0, the images sit on the bottom edge; any other value
     * places them near the top. blinkFrame advances here as in drawMenu, so the same counter
     * animates both.
     */
    public void drawFrameImages(final Graphics graphics, int position) {
        if (position > 1) {
            position = 0;
        }
        ++this.blinkFrame;
        this.blinkFrame &= 0x3;
        final Image image = this.images[3];
        graphics.drawRegion(image, 0, (this.blinkFrame < 2) ? 0 : (this.images[3].getHeight() / 2), this.images[3].getWidth(), this.images[3].getHeight() / 2, 0, AppConfig.screenWidth, (position == 0) ? AppConfig.screenHeight : (image.getHeight() >> 1), 40);
        graphics.drawImage(this.images[4], AppConfig.screenWidth - 10, (position == 0) ? (AppConfig.screenHeight - 4 + ((this.blinkFrame < 2) ? 0 : 2)) : (this.images[4].getHeight() + ((this.blinkFrame < 2) ? 0 : 2)), 40);
        graphics.drawImage(this.images[6], AppConfig.screenWidth - 95 + ((this.blinkFrame < 2) ? 0 : 2), (position == 0) ? (AppConfig.screenHeight - 6) : (this.images[6].getHeight() + 3), 36);
    }
    /**
     * The callback enters state 13 first, then setState(200) loads the showcase in exit mode.
     */
    public void startExit() {
        this.callback.enterState((byte)13);
        this.setState(200);
    }
    /**
     * The callback enters state 13 first, then setState(202) shows the showcase in back mode.
     */
    public void startBack() {
        this.callback.enterState((byte)13);
        this.setState(202);
    }
    /**
     * The callback enters state 13 first, then setState(201) opens the game-centre URL through
     * openUrl.
     */
    public void startMore() {
        this.callback.enterState((byte)13);
        this.setState(201);
    }
}
