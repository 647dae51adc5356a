/*
 * Reads the config with Gson, which fills AnchorConfig's final fields by name without calling its
 * constructor, so JSON keys must match names such as numLayers and featureMapRows, and a missing
 * key leaves 0, false or null, not an empty list.
 */
package com.ixrevan.sns.internal.ml.facedetector;

import com.google.gson.Gson;
import com.ixrevan.sns.internal.ml.facedetector.models.Anchor;
import com.ixrevan.sns.internal.ml.facedetector.models.AnchorConfig;
import com.ixrevan.sns.internal.ml.facedetector.utils.PriorBoxGenerator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Prints the anchors of the AnchorConfig in the JSON file named as the first argument: their
 * number, then each anchor's x center, y center, width and height.
 */
public final class AnchorsExample {

    public static void main(String[] args) throws IOException {
        AnchorConfig config = new Gson().fromJson(Files.readString(Path.of(args[0])), AnchorConfig.class);
        List<Anchor> anchors = PriorBoxGenerator.INSTANCE.generate(config);
        System.out.println(anchors.size() + " anchors");
        for (Anchor anchor : anchors) {
            System.out.println(anchor.getXCenter() + " " + anchor.getYCenter() + " " + anchor.getWidth() + " " + anchor.getHeight());
        }
    }
}
