/*
 * STAND-IN for the QQ score platform's client (ScoreController.client), outside code that cannot be had.
 * Only the members MoreGameScreen calls. No network: it is never logged in, holds no data, and every
 * request fails at once through ScoreController.fail (an error result to the ResultListener).
 */
package app.moregame;

import com.game.model.GameInfo;

public class ScoreClient {
    private final ScoreController owner;

    ScoreClient(ScoreController owner) {
        this.owner = owner;
    }

    /** QQ login: not available, answered as a notice. */
    public void login(int kind, int flags) {
        this.owner.answerResult(1);
    }

    public boolean isLoggedIn() {
        return false;
    }

    /** 1001 = own user info (answer type 7), 1002 = current challenge (8), otherwise give up challenge id (11). */
    public void sendRequest(int request) {
        this.owner.fail(request == 1001 ? 7 : (request == 1002 ? 8 : 11));
    }

    /** Opponent list (tab, count, page: answer type 9) or declare challenge (id, playerId, score: type 10). */
    public void sendQuery(int first, int second, int third) {
        this.owner.fail(9);
    }

    public GameInfo[] getRankItems() {
        return new GameInfo[0];
    }

    public GameInfo fetchGameInfo() {
        return null;
    }

    public GameInfo fetchUserInfo() {
        return null;
    }
}
