package com.renlero.models;

import java.util.List;

/**
 * The kinds of car (hatchback, sedan, SUV) an outstation trip from a city can be booked in, with
 * their fare per km, and the fare terms to show with them
 */
public class CarModelResponse {

    private List<CarModel> carModels;
    private String responseInfo;

    public List<CarModel> getCarModels() {
        return carModels;
    }

    public String getResponseInfo() {
        return responseInfo;
    }

    public static class CarModel {

        private int categoryId;
        private int fareId;
        private int modelId;
        private String modelType;
        private String baseFare;
        private int kmMultiplier;

        public int getCategoryId() {
            return categoryId;
        }

        public int getFareId() {
            return fareId;
        }

        public int getModelId() {
            return modelId;
        }

        public String getModelType() {
            return modelType;
        }

        /** Rupees per km */
        public String getBaseFare() {
            return baseFare;
        }

        /** The least km a day is charged for */
        public int getKmMultiplier() {
            return kmMultiplier;
        }
    }
}
