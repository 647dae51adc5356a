/*
 * Immutable settings read through getters; PriorBoxGeneratorTest pins down what each one means.
 */
package com.ixrevan.sns.internal.ml.facedetector.models;

import java.util.List;

/**
 * What PriorBoxGenerator builds anchors from. Empty featureMapRows and featureMapCols derive each
 * feature map from the image size and the stride.
 */
public final class AnchorConfig {

    /**
     * Must equal the size of strides and not be 0, or generate throws IllegalArgumentException.
     */
    private final int numLayers;
    /**
     * Consecutive equal strides share one feature map: 8, 16, 16, 16 give a 16 by 17 map, then one
     * 8 by 9 map holding all three 16 layers.
     */
    private final List<Integer> strides;
    /**
     * Layer i of n has scale min + (max - min) * i / (n - 1), or the middle for one layer: 0.2 to
     * 0.8 over four layers gives 0.2, 0.4, 0.6, 0.8.
     */
    private final double minScale;
    private final double maxScale;
    private final int imageHeight;
    private final int imageWidth;
    /**
     * Centers are (cell + offset) / cells, with ceil(size / stride) cells each way: column 0 of
     * ceil(130 / 8) = 17 sits at 0.5 / 17.
     */
    private final double offsetX;
    private final double offsetY;
    private final List<Double> aspectRatios;
    /**
     * Above 0, adds a box of side sqrt(scale * next scale) per cell, with 1 as the last layer's
     * next scale; 0 adds none.
     */
    private final double interpolatedAspectRatio;
    private final List<Integer> featureMapRows;
    private final List<Integer> featureMapCols;
    /**
     * When true, the first layer gets three fixed shapes per cell, a 0.1 square and 0.2 boxes of
     * ratio 2 and 0.5, in place of aspectRatios.
     */
    private final boolean reduceBoxesInLowestLayer;
    /**
     * When true, every box is 1 by 1 whatever its scale and ratio.
     */
    private final boolean fixedAspectRatio;

    public AnchorConfig(int numLayers, List<Integer> strides, double minScale, double maxScale,
                        int imageHeight, int imageWidth, double offsetX, double offsetY,
                        List<Double> aspectRatios, double interpolatedAspectRatio,
                        List<Integer> featureMapRows, List<Integer> featureMapCols,
                        boolean reduceBoxesInLowestLayer, boolean fixedAspectRatio) {
        this.numLayers = numLayers;
        this.strides = strides;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.aspectRatios = aspectRatios;
        this.interpolatedAspectRatio = interpolatedAspectRatio;
        this.featureMapRows = featureMapRows;
        this.featureMapCols = featureMapCols;
        this.reduceBoxesInLowestLayer = reduceBoxesInLowestLayer;
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public final int getNumLayers() {
        return numLayers;
    }

    public final List<Integer> getStrides() {
        return strides;
    }

    public final double getMinScale() {
        return minScale;
    }

    public final double getMaxScale() {
        return maxScale;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final double getOffsetX() {
        return offsetX;
    }

    public final double getOffsetY() {
        return offsetY;
    }

    public final List<Double> getAspectRatios() {
        return aspectRatios;
    }

    public final double getInterpolatedAspectRatio() {
        return interpolatedAspectRatio;
    }

    public final List<Integer> getFeatureMapRows() {
        return featureMapRows;
    }

    public final List<Integer> getFeatureMapCols() {
        return featureMapCols;
    }

    public final boolean isReduceBoxesInLowestLayer() {
        return reduceBoxesInLowestLayer;
    }

    public final boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }
}
