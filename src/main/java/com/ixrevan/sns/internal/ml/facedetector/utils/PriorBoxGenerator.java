/*
 * Builds the anchor boxes for a face detector from an AnchorConfig. Consecutive layers that share
 * a stride are merged into one group. Each group collects pairs of aspect ratio and scale and
 * turns them into heights and widths. It then emits one anchor per pair for every cell of the
 * group's feature map. Centers are fractions of the feature map size, and interpolate spreads the
 * scales linearly across layers.
 */
package com.ixrevan.sns.internal.ml.facedetector.utils;

import com.ixrevan.sns.internal.ml.facedetector.models.Anchor;
import com.ixrevan.sns.internal.ml.facedetector.models.AnchorConfig;

import java.util.ArrayList;
import java.util.List;

public final class PriorBoxGenerator {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final PriorBoxGenerator INSTANCE = new PriorBoxGenerator();

    public final List<Anchor> generate(AnchorConfig params) {
        if (params.getNumLayers() <= 0) {
            throw new IllegalArgumentException("NumLayers must be greater than 0, numLayers: " + params.getNumLayers());
        }

        if (params.getNumLayers() != params.getStrides().size()) {
            throw new IllegalArgumentException("Strides size must equal to NumLayers");
        }

        // layerId moves to the first layer of the next stride group, not by one.
        int layerId = 0;
        final List<Anchor> anchors = new ArrayList<>();

        while (layerId < params.getNumLayers()) {
            final List<Double> anchorHeights = new ArrayList<>();
            final List<Double> anchorWidths = new ArrayList<>();
            final List<Double> aspectRatios = new ArrayList<>();
            final List<Double> scales = new ArrayList<>();

            // Example: strides [8, 16, 16] give the groups {0} and {1, 2}; the inner loop gathers
            // pairs for each layer of the group.
            int lastSameStrideLayer = layerId;

            while (true) {
                if (lastSameStrideLayer < params.getStrides().size()
                        && params.getStrides().get(lastSameStrideLayer).intValue() == params.getStrides().get(layerId).intValue()
                ) {
                    double scale = interpolate(params.getMinScale(), params.getMaxScale(), lastSameStrideLayer, params.getStrides().size());
                    // Layer 0 with reduced boxes gets three fixed pairs: ratio 1 at scale 0.1, and
                    // ratios 2 and 0.5 at the interpolated scale.
                    if (lastSameStrideLayer == 0 && params.isReduceBoxesInLowestLayer()) {
                        aspectRatios.add(1.0);
                        aspectRatios.add(2.0);
                        aspectRatios.add(0.5);
                        scales.add(0.1);
                        scales.add(scale);
                        scales.add(scale);
                    } else {
                        for (int index = 0; index < params.getAspectRatios().size(); index++) {
                            aspectRatios.add(params.getAspectRatios().get(index));
                            scales.add(scale);
                        }

                        // Adds one box at the geometric mean of this layer's scale and the next
                        // one's, with 1.0 used after the last layer. Example: scales 0.367 and
                        // 0.633 give about 0.482.
                        if (params.getInterpolatedAspectRatio() > 0.0) {
                            double scaleNext = lastSameStrideLayer == params.getStrides().size() - 1
                                    ? 1.0
                                    : interpolate(params.getMinScale(), params.getMaxScale(), lastSameStrideLayer + 1, params.getStrides().size());
                            scales.add(Math.sqrt(scale * scaleNext));
                            aspectRatios.add(params.getInterpolatedAspectRatio());
                        }
                    }
                    lastSameStrideLayer++;
                } else {
                    // layers with the same stride are combined
                    break;
                }
            }

            // Height is scale / sqrt(ratio) and width is scale * sqrt(ratio), so width / height
            // equals the ratio. Example: scale 0.2 with ratio 4 gives height 0.1 and width 0.4.
            for (int index = 0; index < aspectRatios.size(); index++) {
                double ratioSqrts = Math.sqrt(aspectRatios.get(index));

                anchorHeights.add(scales.get(index) / ratioSqrts);
                anchorWidths.add(scales.get(index) * ratioSqrts);
            }

            final int featureMapHeight;
            final int featureMapWidth;
            // Explicit rows and cols are read at layerId, the group's first layer. Otherwise each
            // size is the image size divided by the stride, rounded up, so 130 / 16 gives 9.
            if (!params.getFeatureMapRows().isEmpty()) {
                featureMapHeight = params.getFeatureMapRows().get(layerId);
                featureMapWidth = params.getFeatureMapCols().get(layerId);
            } else {
                int stride = params.getStrides().get(layerId);
                featureMapHeight = (int) Math.ceil((params.getImageHeight() * 1.0) / stride);
                featureMapWidth = (int) Math.ceil((params.getImageWidth() * 1.0) / stride);
            }

            // one anchor per entry of anchorHeights and anchorWidths for each feature map cell
            for (int y = 0; y < featureMapHeight; y++) {
                for (int x = 0; x < featureMapWidth; x++) {
                    for (int i = 0; i < anchorHeights.size(); i++) {
                        // With offset 0.5 and a height of 8, row 0 centers at 0.0625.
                        double y_center = (y + params.getOffsetY()) / featureMapHeight;
                        double x_center = (x + params.getOffsetX()) / featureMapWidth;

                        double h, w;
                        // A fixed aspect ratio gives every anchor unit size, but the count per
                        // cell still follows anchorHeights.
                        if (params.isFixedAspectRatio()) {
                            h = 1.0;
                            w = 1.0;
                        } else {
                            h = anchorHeights.get(i);
                            w = anchorWidths.get(i);
                        }
                        anchors.add(new Anchor((float) x_center, (float) y_center, (float) w, (float) h));
                    }
                }
            }

            layerId = lastSameStrideLayer;
        }

        return anchors;
    }

    public final double interpolate(double minScale, double maxScale, int i, int max) {
        // A single layer gets the midpoint, which also avoids dividing by zero in max - 1.
        if (max == 1) {
            return (minScale + maxScale) * 0.5;
        }
        // Runs linearly from minScale at i = 0 to maxScale at i = max - 1. Example: 0.2, 0.8, i =
        // 1, max = 3 gives 0.5.
        return minScale + (maxScale - minScale) * i / (max - 1.0f);
    }
}
