package com.renlero.models;

import java.util.ArrayList;

/**
 * The GST numbers whose holder name or number matches a search
 */
public class GstSearchResponse {

    private ArrayList<GstEntry> gstList = new ArrayList<>();

    public ArrayList<GstEntry> getGstList() {
        return gstList;
    }

    public static class GstEntry {

        private String holderName;
        private String gstNumber;

        public String getHolderName() {
            return holderName;
        }

        public String getGstNumber() {
            return gstNumber;
        }
    }
}
