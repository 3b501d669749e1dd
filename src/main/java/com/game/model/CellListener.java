/*
 * A single-method callback that gives an implementer an int type and a GameResponse.
 */
package com.game.model;

public interface CellListener {
    void visit(int type, GameResponse response);

}
