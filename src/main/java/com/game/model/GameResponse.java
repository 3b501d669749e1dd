package com.game.model;

/**
 * The answer of one QQ score-platform request.
 */
public class GameResponse {
    /** 0 = ok; -1 = already challenging someone (declare challenge); anything else = error. */
    private final int code;

    /**
     * The code is fixed at construction and only read afterwards.
     */
    public GameResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
