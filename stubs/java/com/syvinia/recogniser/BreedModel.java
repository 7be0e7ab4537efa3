/*
 * Stand-in for the trained breed model, which no served package provides. It knows no dogs: each
 * breed gets a colour drawn from its name, and a picture scores higher for a breed the nearer its
 * pixels are to that colour, so different pictures can give different breeds.
 */
package com.syvinia.recogniser;

import java.util.List;
import java.util.Random;

public class BreedModel {

    /** One score per name, in the names' order, for pixels given as red, green, blue from 0 to 1. */
    public static float[] score(float[] pixels, List<String> names) {
        float[] scores = new float[names.size()];
        for (int i = 0; i < scores.length; i++) {
            Random colour = new Random(names.get(i).hashCode());
            float[] breed = {colour.nextFloat(), colour.nextFloat(), colour.nextFloat()};
            for (int j = 0; j < pixels.length; j++) {
                float difference = pixels[j] - breed[j % 3];
                scores[i] -= difference * difference;
            }
        }
        return scores;
    }
}
