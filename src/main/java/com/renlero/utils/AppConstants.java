package com.renlero.utils;

/**
 * Keys and flags the screens and services share, and the booking API's address.
 */
public class AppConstants {

    /** The booking API's address; the system property renlero.api.url replaces it. */
    public static final String API_URL = System.getProperty("renlero.api.url", "https://api.booking-host.example");

    // the body of a rejected call: {"error": "unauthorized" | "invalid_token", ...}
    public static final String RESPONSE_ERROR_KEY = "error";
    public static final String UNAUTHORIZED_MESSAGE = "unauthorized";
    public static final String INVALID_TOKEN_MESSAGE = "invalid_token";

    public static final String EXTRA_FARE_RESPONSE = "fare_response";
    public static final String EXTRA_PICKUP_CITY = "pickup_city";
    public static final String EXTRA_DROP_CITY = "drop_city";
    public static final String EXTRA_PACKAGE_TYPE = "package_type";
    public static final String EXTRA_SOURCE_TYPE = "source_type";
    public static final String EXTRA_RESULT_TYPE = "result_type";
    public static final String EXTRA_TRIP_MODE = "trip_mode";
    public static final String EXTRA_FROM_SAVED = "from_saved";
    public static final String EXTRA_SELECTED_ADDRESS = "selected_address";
    public static final String EXTRA_ADDRESS_MODE = "address_mode";

    // preference keys
    public static final String PICKUP_REFERENCE_NO = "pickup_reference_no";
    public static final String DROP_REFERENCE_NO = "drop_reference_no";
    public static final String PICKUP_ADDRESS_RESPONSE = "pickup_address_response";
    public static final String DROP_ADDRESS_RESPONSE = "drop_address_response";
    public static final String HAS_PICKUP_ADDRESSES = "has_pickup_addresses";
    public static final String HAS_DROP_ADDRESSES = "has_drop_addresses";
    public static final String IS_FAV_SELECTED = "is_fav_selected";
    public static final String GST_DETAILS_RESPONSE = "gst_details_response";
    // the recent addresses RecentAddressListService loaded last
    public static java.util.ArrayList<com.renlero.models.RecentBookingResponse.SavedAddress> pickupAddressList, dropAddressList;

    public static boolean isTokenRefreshed = false;
    public static boolean bookingCompleted = false;
    public static boolean bookingPending = false;
    public static int bookingStep = 0;
    public static boolean showDashboardViews = false;
    public static int notificationActive = 0;
    // the recent addresses the map screen offers
    public static java.util.ArrayList<com.renlero.models.RecentBookingResponse.SavedAddress> savedAddresses;
    // the car models and fare terms of the outstation trip shown last
    public static java.util.List<com.renlero.models.CarModelResponse.CarModel> outstationCarModels;
    public static String outstationResponseInfo;
}
