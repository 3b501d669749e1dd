/*
 * Entry point of the MIDlet: the first startApp builds the AppConfig canvas and shows it. Later
 * starts call showNotify, pauseApp forwards to pause, and destroyApp only signals the platform.
 */
package com.landerex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class STA extends MIDlet{
    public static boolean soundEnabled = false;
    public static boolean debugMode = false;
    public static com.engine.core.AppConfig gameView = null;

    protected void startApp(){
        if(gameView == null){
            gameView = new com.engine.core.AppConfig(this);
            Display.getDisplay(this).setCurrent(gameView);
        }else{
            gameView.showNotify();
        }
    }
    protected void destroyApp(boolean unconditional){
        notifyDestroyed();
    }
    protected void pauseApp(){
        gameView.pause();
    }
}
