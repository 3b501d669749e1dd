package app.moregame;

import com.game.model.GameInfo;

public interface GameCallback {
    void onStatusChanged(boolean success, int code);

    void onByteReceived(byte value);

    void onMessageReceived(int code, String message);

    void onOrderResult(int index, int code, String message);

    void onOrderFailed(int index, int code, String message);

    void onPayResult(int code, String message);

    void onTextReceived(String text);

    void onSmsSent(int code, String message);

    void onSmsFailed(int code, String message);

    void onSmsDelivered(int code, String message);

    void onPortChanged(String port, int code);

    void onReplyReceived(String reply, int code);

    void onEnabledChanged(boolean enabled);

    void onStart();

    void onStop();

    void onAction(GameInfo info);

    void onPause();

    void onTick(int value);

    void onFinish();

    void onLayoutChanged(int x, int y, int width, int height, int row, int column, boolean selected, int mode, int value);
}
