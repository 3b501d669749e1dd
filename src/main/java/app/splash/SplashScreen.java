/*
 * Shows the splash logo for about two seconds, then switches to state 2. Each paint call fills the
 * screen black and draws the logo centred, and the first call also loads the logo and starts the
 * timer.
 */
package app.splash;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;
import com.landerex.Collision;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 开机logo（状态0）：黑底居中显示约2秒，然后进入声音询问（状态2）
 */
public class SplashScreen {
    private static final int SHOW_TIME = 2000;

    private Image logo;
    private long startTime;
    private boolean done;

    public void paint(Graphics g) {
        // A zero startTime marks the first paint, so the resource is loaded here rather than in a
        // constructor.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            DataReader r = DataReader.load("logo", 0);
            if (r != null) {
                logo = r.getImage(0);
            }
        }
        Collision.clearScreen(g, 0);
        if (logo != null) {
            g.drawImage(logo, AppConfig.centerX, AppConfig.centerY, Graphics.HCENTER | Graphics.VCENTER);
        }
        // The done flag makes sure the state change is requested only once, even if paint runs
        // again afterwards.
        if (!done && System.currentTimeMillis() - startTime >= SHOW_TIME) {
            done = true;
            logo = null;
            AppConfig.changeState((byte) 2, (byte) 0);
        }
    }
}
