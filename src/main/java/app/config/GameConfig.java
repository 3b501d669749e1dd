/*
 * Holds program-wide settings in static fields: build switches fixed as final constants, mutable
 * flags for demo, payment and error handling, and a set of identifier strings. The static
 * initializer assigns every string, copying the first three from TextData prefixes and setting the
 * others to literals, and sets both offlineBuild and paymentActive to false.
 */
package app.config;

import app.moregame.TextData;

public class GameConfig {
    public static final boolean debugEnabled = true;
    public static boolean demoMode = false;
    public static boolean payEnabled = false;
    public static boolean ignoreErrors = false;
    public static final boolean logEnabled = false;
    public static final boolean netDebug = false;
    public static final boolean cheatEnabled = false;
    public static String channelId;
    public static String operatorId;
    public static String modelId;
    public static String carrierCode;
    public static String regionCode;
    public static String phoneModel;
    public static String phoneModelAlt;
    public static String serviceNumber;
    public static String smsCommand;
    public static String gatewayHost;
    public static String orderPath;
    /**
     * A blank final, so the static initializer below must assign it exactly once; it is set to
     * false there.
     */
    public static final boolean offlineBuild;
    public static boolean paymentActive;

    static {
        channelId = TextData.channelPrefix;
        operatorId = TextData.operatorPrefix;
        modelId = TextData.modelPrefix;
        carrierCode = "01";
        regionCode = "001";
        phoneModel = "Z600";
        phoneModelAlt = "N7610";
        serviceNumber = "10086";
        smsCommand = "command";
        gatewayHost = "gmp.i139.cn";
        orderPath = "bizcontrol/OrderSingleGame";
        offlineBuild = false;
        paymentActive = false;
    }
}
