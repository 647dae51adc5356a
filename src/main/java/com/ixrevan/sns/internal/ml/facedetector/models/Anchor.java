/*
 * An immutable box from PriorBoxGenerator: the tests expect the first cell of a 16 by 17 map with
 * offsets 0.5 centered at 0.5 / 17, 0.5 / 16, and a layer of scale 0.2 to give width and height
 * 0.2.
 */
package com.ixrevan.sns.internal.ml.facedetector.models;

/**
 * One anchor box in normalized coordinates: its center and its size.
 */
public final class Anchor {

    private final float xCenter;
    private final float yCenter;
    private final float width;
    private final float height;

    public Anchor(float xCenter, float yCenter, float width, float height) {
        this.xCenter = xCenter;
        this.yCenter = yCenter;
        this.width = width;
        this.height = height;
    }

    public final float getXCenter() {
        return xCenter;
    }

    public final float getYCenter() {
        return yCenter;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }
}
