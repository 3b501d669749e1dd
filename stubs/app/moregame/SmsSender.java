/*
 * STAND-IN for the plain SMS sender (app.moregame.SmsSender) used by MoreGameScreen's fallback mode,
 * outside code that cannot be had (a real one needs JSR-120). It never sends: send() sets status 0
 * (failed), which MoreGameScreen.drawLoading picks up on its next frame. Only a test may make it
 * answer 1 (sent), through the same hook as the billing stand-in: com.payment.Sender.answerPaid = true.
 */
package app.moregame;

import com.payment.Sender;

public class SmsSender {
    /** 1 = sent, 0 = failed, any other value = pending. */
    public static int status = -1;

    public static void send(String port, String text) {
        status = Sender.answerPaid ? 1 : 0;
    }
}
