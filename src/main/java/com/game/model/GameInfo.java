package com.game.model;

/**
 * One player record of the QQ score platform: the player's own info, the current
 * challenge's opponent, or an entry of an opponent list.
 */
public class GameInfo {
    /** record id (challenge id for a challenge, opponent id for a list entry) */
    public int id;
    /** player id of a list entry */
    public int playerId;
    /**
     * Unset fields keep the Java defaults: nickname is null and the numbers are 0.
     */
    public String nickname;
    public int score;
    /** challenge grade (also tested == 1 on the player's own record before an upload) */
    public int grade;
    /** the player's own challenge level */
    public int level;
    /** game data string: byte 0 = stage number, byte 1 = weapon flags (2, 4, 8) */
    public String dataKey;
}
