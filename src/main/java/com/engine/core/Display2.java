/*
 * Plays looping background music with one MMAPI player per track. initialize opens every player
 * once, and play stops the last track and then starts another. setVolume applies a level to every
 * player, and a level of zero also mutes later play calls. The current index is shared by play and
 * stop.
 */
package com.engine.core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 背景音乐：曲目 0 菜单，1..4 关卡类型（/bgm_N.wav，循环播放）
 */
public class Display2 {
    /**
     * There are five slots, for tracks 0..4. A slot stays null when its file failed to load, and
     * play and stop skip null slots.
     */
    private static Player[] players = new Player[5];
    /**
     * The value -1 means no track has been requested yet, so stop does nothing.
     */
    private static int current = -1;
    private static int volume = 100;

    /** 创建播放器；失败的曲目保持静音 */
    public static void initialize() {
        for (int i = 0; i < players.length; i++) {
            try {
                InputStream in = Display2.class.getResourceAsStream("/bgm_" + i + ".wav");
                Player p = Manager.createPlayer(in, "audio/x-wav");
                p.realize();
                // A loop count of -1 makes the player repeat until it is stopped.
                p.setLoopCount(-1);
                players[i] = p;
            } catch (Exception e) {
                System.out.println("bgm_" + i + ": " + e);
            }
        }
    }

    /** 循环播放曲目（音量为0时不响） */
    public static void play(int track) {
        stop();
        // The track is recorded even when it is muted or out of range, and stop checks the range
        // before using it.
        current = track;
        if (volume == 0 || track < 0 || track >= players.length || players[track] == null) {
            return;
        }
        try {
            players[track].start();
        } catch (Exception e) {
            System.out.println("bgm_" + track + ": " + e);
        }
    }

    /** 音量：只用到 (0,0) 关 和 (100,100) 开 */
    public static void setVolume(int music, int effects) {
        // Only the music level is kept; effects is not used.
        volume = music;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                VolumeControl vc = (VolumeControl) players[i].getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(music);
                }
            }
        }
        // Zero stops the running track. Raising the level again does not restart it, so play must
        // be called again.
        if (music == 0) {
            stop();
        }
    }

    /** 停止当前曲目 */
    public static void stop() {
        if (current >= 0 && current < players.length && players[current] != null) {
            try {
                players[current].stop();
            } catch (Exception e) {
            }
        }
    }
}
