package com.game.model;

public abstract interface CellListener {
    public abstract void visit(int cellIndex, GameResponse response);

}
