package app.moregame;

import com.game.model.CellListener;

/**
 * Listener of the QQ score platform (ScoreController and its client).
 * Typed server answers arrive through CellListener.visit(type, response);
 * task results (login, upload, rank, timeouts) through onResult.
 */
public interface ResultListener extends CellListener {
    /**
     * @param task    task id (1/6 notice, 2 upload, 3 rank list, 7 tab list, 8 duel, 9 give up)
     * @param error   true when the task failed
     * @param message result or error text
     */
    void onResult(int task, boolean error, String message);
}
