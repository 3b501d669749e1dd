/*
 * STAND-IN for the QQ score platform's controller (ScoreController), outside code that cannot be had.
 * Only the members MoreGameScreen uses. It opens no connection: every request answers at once with an
 * error through the ResultListener, a timed task (startTask) fails when it is answered or timed out.
 * Nothing in this tree enters the QQ states (60000-60005); this only has to build and construct.
 */
package app.moregame;

import com.game.model.GameInfo;
import com.game.model.GameResponse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ScoreController {
    /** 1 before raw client requests (answers through visit), 0 before an upload (answer through onResult(2, ...)). */
    public static int mode = 0;
    /** true once the last request has been answered. */
    public static boolean done = false;

    /** Error code of the stand-in's answers. */
    public static final int ERROR = -2;
    static final String UNAVAILABLE = "\u65e0\u6cd5\u8fde\u63a5QQ\u6e38\u620f\u793e\u533a"; // 无法连接QQ游戏社区
    static final String TIMEOUT_TEXT = "\u8fde\u63a5\u8d85\u65f6"; // 连接超时
    static final long TIMEOUT = 15000;

    public GameInfo userInfo;
    public GameInfo gameInfo;
    public GameInfo[] rankItems = new GameInfo[0];
    public ScoreClient client;

    private final ResultListener listener;
    private int task;
    private long taskStart;

    public ScoreController(MIDlet midlet, Display display, Canvas gameCanvas, int okKey, int backKey,
            int screenWidth, int screenHeight, ResultListener listener, int operator, int channel, String serverParam) {
        this.listener = listener;
        this.client = new ScoreClient(this);
    }

    /** Arms the time-out of task (6 rank, 7 tab list, 8 duel, 9 give up). */
    public void startTask(int task) {
        this.task = task;
        this.taskStart = System.currentTimeMillis();
    }

    /** Polled while a page waits: an armed task that ran out of time fails. */
    public void checkTimeout() {
        if (this.task != 0 && System.currentTimeMillis() - this.taskStart > TIMEOUT) {
            int expired = this.task;
            this.task = 0;
            done = true;
            if (this.listener != null) {
                this.listener.onResult(expired, true, TIMEOUT_TEXT);
            }
        }
    }

    /** Rank list: answers onResult(3, true, error). */
    public void refreshPoints() {
        this.task = 0;
        this.answerResult(3);
    }

    /** Score upload: answers onResult(2, true, error). */
    public void uploadScore(int score, int kind, String name, String data, String extra) {
        this.task = 0;
        this.answerResult(2);
    }

    /** The QQ community page: not available, shown as a notice. */
    public void openRankCommunity() {
        this.answerResult(1);
    }

    public void openUploadCommunity() {
        this.answerResult(1);
    }

    /**
     * A client request failed: when a task is armed its failure answers (as a network error would),
     * otherwise the typed answer with an error code.
     */
    void fail(int responseType) {
        int armed = this.task;
        this.task = 0;
        done = true;
        if (this.listener == null) {
            return;
        }
        if (armed != 0) {
            this.listener.onResult(armed, true, UNAVAILABLE);
        } else {
            this.listener.visit(responseType, new GameResponse(ERROR));
        }
    }

    /** Task resultTask failed: onResult(resultTask, true, error). */
    void answerResult(int resultTask) {
        done = true;
        if (this.listener != null) {
            this.listener.onResult(resultTask, true, UNAVAILABLE);
        }
    }
}
