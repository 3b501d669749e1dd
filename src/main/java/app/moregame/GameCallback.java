/*
 * Declares what the hosting game must supply to this module: status and enabled-state
 * notifications, state switches, drawing of the rank, upload, login, tab, duel and give-up pages
 * and soft-key labels, returns to menu or game, starting a challenge from a GameInfo, and drawing
 * single rank-list cells.
 */
package app.moregame;

import com.game.model.GameInfo;

public interface GameCallback {
    void onStatusChanged(boolean success, int code);

    void enterState(byte state);

    void drawRankPage(int state, String text);

    void drawPage(int actionType, int item, String text);

    void showMessage(int actionType, int item, String text);

    void drawUploadPage(int state, String text);

    void drawLoginPrompt(String text);

    void drawTabPage(int state, String text);

    void drawDuelPage(int state, String text);

    void drawGiveUpPage(int state, String text);

    void drawLeftSoftKey(String label, int color);

    void drawRightSoftKey(String label, int color);

    void onEnabledChanged(boolean enabled);

    void returnToMenu();

    void returnToGame();

    void startChallenge(GameInfo challenge);

    void reloadTab();

    void onMenuResult(int result);

    void initRankList();

    /**
     * Takes the same parameter list that ScrollList passes to its renderer's drawCell.
     */
    void drawRankItem(int x, int y, int width, int height, int row, int column, boolean selected, int mode, int value);
}
