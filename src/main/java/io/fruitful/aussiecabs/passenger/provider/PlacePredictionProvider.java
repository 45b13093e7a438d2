/*
 * One eagerly created instance holds a single list of addresses for the whole process.
 * getPredictions hands out the stored list itself, so every caller shares it and can change it.
 */
package io.fruitful.aussiecabs.passenger.provider;

import java.util.ArrayList;
import java.util.List;

import io.fruitful.aussiecabs.model.FullAddress;

/**
 * The defined places offered as predictions when the rider types an address.
 */
public class PlacePredictionProvider {

    private static final PlacePredictionProvider INSTANCE = new PlacePredictionProvider();

    private List<FullAddress> predictions = new ArrayList<>();

    public static PlacePredictionProvider getInstance() {
        return INSTANCE;
    }

    public List<FullAddress> getPredictions() {
        return predictions;
    }

    public void setPredictions(List<FullAddress> predictions) {
        // Null becomes an empty list, so getPredictions never returns null.
        this.predictions = predictions == null ? new ArrayList<>() : predictions;
    }
}
