/*
 * Checks the order and sizes of anchors from PriorBoxGenerator and its interpolate. The generate
 * helper's 128 by 130 image gives ceil(128 / 8) = 16 rows but ceil(130 / 8) = 17 columns, so x and
 * y cannot be mistaken for each other, and offsets 0.5 put each center mid-cell.
 */
package com.ixrevan.sns.internal.ml.facedetector.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixrevan.sns.internal.ml.facedetector.models.Anchor;
import com.ixrevan.sns.internal.ml.facedetector.models.AnchorConfig;

import org.junit.Test;

import java.util.List;

public class PriorBoxGeneratorTest {

    private static final PriorBoxGenerator GENERATOR = PriorBoxGenerator.INSTANCE;

    /** Scales 0.2 to 0.8 over the layers, on a 128 high and 130 wide image. */
    private static List<Anchor> generate(List<Integer> strides, List<Double> aspectRatios, double interpolatedAspectRatio,
                                         List<Integer> rows, List<Integer> cols, boolean reduce, boolean fixed) {
        // numLayers is taken from strides, so only the refusal test gives mismatched lengths.
        return GENERATOR.generate(new AnchorConfig(strides.size(), strides, 0.2, 0.8, 128, 130, 0.5, 0.5,
                aspectRatios, interpolatedAspectRatio, rows, cols, reduce, fixed));
    }

    /**
     * Anchors hold floats, hence the 1e-6 tolerance.
     */
    private static void assertAnchor(Anchor anchor, double x, double y, double w, double h) {
        assertEquals(x, anchor.getXCenter(), 1e-6);
        assertEquals(y, anchor.getYCenter(), 1e-6);
        assertEquals(w, anchor.getWidth(), 1e-6);
        assertEquals(h, anchor.getHeight(), 1e-6);
    }

    @Test
    public void anchorsComeByStrideGroupRowColumnAndKind() {
        List<Anchor> anchors = generate(List.of(8, 16, 16, 16), List.of(1.0), 0, List.of(), List.of(), false, false);
        // 16 x ceil(130 / 8) = 17 cells of one anchor, then 8 x 9 cells of three
        assertEquals(16 * 17 + 8 * 9 * 3, anchors.size());
        // Index 17 is row 1, column 0, so anchors run row by row; 272 = 16 * 17 opens the 8 by 9
        // group, whose cells hold the 0.4, 0.6 and 0.8 layers in turn, so 274 is the 0.8 one.
        assertAnchor(anchors.get(0), 0.5 / 17, 0.5 / 16, 0.2, 0.2);
        assertAnchor(anchors.get(1), 1.5 / 17, 0.5 / 16, 0.2, 0.2);
        assertAnchor(anchors.get(17), 0.5 / 17, 1.5 / 16, 0.2, 0.2);
        assertAnchor(anchors.get(272), 0.5 / 9, 0.5 / 8, 0.4, 0.4);
        assertAnchor(anchors.get(274), 0.5 / 9, 0.5 / 8, 0.8, 0.8);
    }

    @Test
    public void lowestLayerReducedToThreeShapes() {
        // The first layer's three shapes replace aspectRatios 1 and 3: a 0.1 square, then 0.2 at
        // ratios 2 and 0.5; the second layer has two ratios plus the interpolated box, three per
        // cell.
        List<Anchor> anchors = generate(List.of(8, 16), List.of(1.0, 3.0), 1.0, List.of(), List.of(), true, false);
        double root2 = Math.sqrt(2);
        assertAnchor(anchors.get(0), 0.5 / 17, 0.5 / 16, 0.1, 0.1);
        assertAnchor(anchors.get(1), 0.5 / 17, 0.5 / 16, 0.2 * root2, 0.2 / root2);
        assertAnchor(anchors.get(2), 0.5 / 17, 0.5 / 16, 0.2 / root2, 0.2 * root2);
        assertEquals(16 * 17 * 3 + 8 * 9 * 3, anchors.size());
    }

    @Test
    public void interpolatedAspectRatioAddsAnAnchorBetweenThisScaleAndTheNext() {
        // Scales are 0.2, 0.5, 0.8; each layer puts its interpolated box after its ratio box, so
        // layer 0 fills 16 * 17 * 2 and each shared cell runs 0.5, its box, 0.8, its box.
        List<Anchor> anchors = generate(List.of(8, 16, 16), List.of(1.0), 1.0, List.of(), List.of(), false, false);
        assertAnchor(anchors.get(1), 0.5 / 17, 0.5 / 16, Math.sqrt(0.2 * 0.5), Math.sqrt(0.2 * 0.5));
        int group = 16 * 17 * 2;
        assertAnchor(anchors.get(group), 0.5 / 9, 0.5 / 8, 0.5, 0.5);
        assertAnchor(anchors.get(group + 1), 0.5 / 9, 0.5 / 8, Math.sqrt(0.5 * 0.8), Math.sqrt(0.5 * 0.8));
        // the last layer's next scale is 1
        assertAnchor(anchors.get(group + 3), 0.5 / 9, 0.5 / 8, Math.sqrt(0.8), Math.sqrt(0.8));
    }

    @Test
    public void givenFeatureMapsReplaceTheImageSize() {
        List<Anchor> anchors = generate(List.of(8, 16), List.of(1.0), 0, List.of(2, 1), List.of(3, 1), false, false);
        assertEquals(2 * 3 + 1, anchors.size());
        // Index 4 is row 1, column 1 of the 2 by 3 map: (1 + 0.5) / 3 and (1 + 0.5) / 2.
        assertAnchor(anchors.get(4), 1.5 / 3, 1.5 / 2, 0.2, 0.2);
        assertAnchor(anchors.get(6), 0.5, 0.5, 0.8, 0.8);
    }

    @Test
    public void fixedAspectRatioGivesUnitBoxes() {
        List<Anchor> anchors = generate(List.of(8), List.of(1.0, 2.0), 0, List.of(), List.of(), false, true);
        assertEquals(16 * 17 * 2, anchors.size());
        assertAnchor(anchors.get(1), 0.5 / 17, 0.5 / 16, 1, 1);
    }

    @Test
    public void refusesNoLayersAndStridesOfAnotherLength() {
        // Both 0 layers and 2 layers for one stride throw.
        for (int numLayers : new int[] {0, 2}) {
            AnchorConfig config = new AnchorConfig(numLayers, List.of(8), 0.2, 0.8, 128, 128, 0.5, 0.5,
                    List.of(1.0), 0, List.of(), List.of(), false, false);
            assertThrows(IllegalArgumentException.class, () -> GENERATOR.generate(config));
        }
    }

    @Test
    public void interpolateTakesTheMiddleForOneLayerAndStepsEvenlyForSeveral() {
        // Steps as min + (max - min) * i / (n - 1): 0.2 + 0.6 * 2 / 3 = 0.6; one layer gives (0.2
        // + 0.8) / 2.
        assertEquals(0.5, GENERATOR.interpolate(0.2, 0.8, 0, 1), 1e-9);
        assertEquals(0.6, GENERATOR.interpolate(0.2, 0.8, 2, 4), 1e-9);
        assertEquals(0.8, GENERATOR.interpolate(0.2, 0.8, 3, 4), 1e-9);
    }
}
