/*
 * Three stroke end-cap choices; each ordinal follows declaration order.
 */
package app.progress.cap;

public enum StrokeCap {
    ROUND,
    BUTT,
    SQUARE;

    StrokeCap() {
    }
}
