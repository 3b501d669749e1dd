/*
 * STAND-IN for the billing SDK's premium-SMS sender (com.payment.Sender), outside code that cannot
 * be had (it needs the operator's SDK and JSR-120). Only the members MoreGameScreen calls.
 * It never charges: every send answers UNPAID, handleChoice(-1), on its own thread shortly after,
 * as the real sender answers once the SMS has gone out. Test hook: only a test may set
 * Sender.answerPaid = true to make the next sends answer paid, handleChoice(1) (and SmsSender.status 1).
 * Nothing in src/main or stubs sets it.
 */
package com.payment;

import javax.microedition.midlet.MIDlet;

public class Sender {
    /** Test hook only: true makes sends answer paid. Never set outside tests. */
    public static boolean answerPaid = false;

    /** Milliseconds between a send and its answer. */
    public static final int ANSWER_DELAY = 300;

    protected final SenderContext context;

    Sender(SenderContext context) {
        this.context = context;
    }

    /** The real sender reads its ports and codes from the JAD; the stand-in needs none. */
    public void readConfig(MIDlet midlet) {
    }

    /** Sends one order SMS to port; answers through the context. */
    public void send(String port, String text) {
        this.answer();
    }

    /** FeeMode "0" ordering of one SMS worth pricePerSms yuan; answers through the context. */
    public void onSend(int pricePerSms, String payCode, String productCode) {
        this.answer();
    }

    private void answer() {
        final int result = answerPaid ? 1 : -1;
        final SenderContext target = this.context;
        if (target == null) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY);
                } catch (InterruptedException e) {
                }
                target.handleChoice(result);
            }
        }.start();
    }
}
