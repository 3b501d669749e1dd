/*
 * STAND-IN for the billing SDK's result callback (com.payment.SenderContext), outside code that
 * cannot be had. Only the member MoreGameScreen implements.
 */
package com.payment;

public interface SenderContext {
    /** The result of one charge SMS: 1 = sent and charged, -1 = failed; other values are ignored. */
    void handleChoice(int result);
}
