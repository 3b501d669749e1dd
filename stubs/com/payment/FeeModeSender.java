/*
 * STAND-IN for the billing SDK's FeeMode "0" sender (com.payment.FeeModeSender), outside code that
 * cannot be had. Only the member MoreGameScreen calls; sending answers unpaid as Sender does.
 */
package com.payment;

public class FeeModeSender extends Sender {
    /** Placeholder service port: the real one comes from the operator's SDK. */
    private static final String PORT = "10650000000000";

    FeeModeSender(SenderContext context) {
        super(context);
    }

    /** The SMS of one order: { port, message body }. */
    public String[] buildParts(int pricePerSms, String payCode, String productCode) {
        return new String[] { PORT, payCode + productCode + pricePerSms };
    }
}
