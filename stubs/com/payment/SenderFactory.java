/*
 * STAND-IN for the billing SDK's sender factory (com.payment.SenderFactory), outside code that
 * cannot be had. Only the member MoreGameScreen calls. The senders it makes answer unpaid.
 */
package com.payment;

public class SenderFactory {
    /** mode 3 (JAD FeeMode "0"): a FeeModeSender; otherwise a plain port + order-code sender. */
    public static Sender create(SenderContext context, int mode) {
        if (mode == 3) {
            return new FeeModeSender(context);
        }
        return new Sender(context);
    }
}
