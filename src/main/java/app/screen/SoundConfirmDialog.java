/*
 * Asks whether to turn sound on, drawing the prompt and two bottom-corner labels each frame. It
 * sets the static soundOn flag from the answer and then switches to state 4.
 */
package app.screen;

import com.engine.core.AppConfig;
import com.engine.core.Display2;
import javax.microedition.lcdui.Graphics;

public class SoundConfirmDialog extends ImageScreen {

    public static boolean soundOn = false;
    /**
     * Label texts, picked by index in drawButtons.
     */
    public static final String labels[] = {
        "\u662f", "\u5426", "\u786e\u8ba4", "\u8fd4\u56de", "\u83dc\u5355"
    };

    public SoundConfirmDialog(){
    }

    public static void paintPrompt(Graphics g){
        g.setColor(0xffffff);
        g.drawString("\u662F\u5426\u5F00\u542F\u58F0\u97F3\uFF1F", AppConfig.centerX, AppConfig.centerY, 17);
        drawButtons(g, (byte)0, (byte)1);
    }

    public static void handleAnswer(){
        // The two checks are not exclusive. If both fire in one frame, the second runs last and
        // leaves soundOn false. The touch areas are 100-pixel squares starting 50 pixels in from
        // the bottom corners.
        if(AppConfig.isPressed(32768) || AppConfig.isTouchIn(0, AppConfig.screenHeight - 50, 100, 100)){
            soundOn = true;
            AppConfig.resetKeys();
            AppConfig.changeState((byte)4, (byte)0);
        }
        if(AppConfig.isPressed(65536) || AppConfig.isTouchIn(AppConfig.screenWidth - 50, AppConfig.screenHeight - 50, 100, 100)){
            soundOn = false;
            // Declining also sets the volume to zero through Display2.
            Display2.setVolume(0, 0);
            AppConfig.changeState((byte)4, (byte)0);
        }
    }

    public static void drawButtons(Graphics g, byte leftLabel, byte rightLabel){
        // A label index of -1 skips that side. Anchors 36 and 40 pin the text to the bottom-left
        // and bottom-right corners.
        if(leftLabel != -1){
            g.setColor(0xffffff);
            g.drawString(labels[leftLabel], 4, AppConfig.screenHeight - 4, 36);
        }
        if(rightLabel != -1){
            g.setColor(0xffffff);
            g.drawString(labels[rightLabel], AppConfig.screenWidth - 4, AppConfig.screenHeight - 4, 40);
        }
    }

    public void update(){
        super.update();
        handleAnswer();
    }

    public void paint(Graphics g){
        super.paint(g);
        paintPrompt(g);
    }
}
