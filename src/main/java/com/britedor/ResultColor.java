/*
 * Pairs a StatementResult with an int color; both are set once in the constructor and only read
 * through the getters.
 */
package com.britedor;

import com.britedor.model.StatementResult;

/**
 * A pair with result and color
 */

 class ResultColor {

    private StatementResult result;
    private int color;

    protected ResultColor(StatementResult result, int color) {
        this.result = result;
        this.color = color;
    }

    public StatementResult getResult() {
        return this.result;
    }

    public int getColor() {
        return this.color;
    }
}
