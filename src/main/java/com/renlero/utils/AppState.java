package com.renlero.utils;

import com.renlero.model.CarCapacities;
import com.renlero.model.City2;
import com.renlero.model.City4;
import com.renlero.model.DropCityPackage;
import com.renlero.model.Route;

import java.util.ArrayList;

/**
 * What the screens share while the app runs: where a flow came from and which panels are open.
 */
public class AppState {

    public static String fromScreen = "";
    public static String fromSource = "";
    public static int currentScreen = 0;
    public static int screenState = 0;
    public static int rideType = 0;
    public static int sdrtDashboardState = 0;
    public static int bookingStep = 0;
    public static int bookingFlowState = 0;
    public static int bookingDone = 0;
    public static boolean trackBookingDone = false;
    public static int dashboardReloadPending = 0;
    public static int skipDashboardReload = 0;
    public static boolean skipReloadAfterPurchase = false;
    public static boolean hideProgressAfterPurchase = false;
    public static int hideProgressOnBack = 0;
    public static int progressShown = 0;
    public static int progressVisible = 0;
    public static int pageOffset = 0;
    public static boolean isDialogShown = false;
    public static boolean isOverlayOpen = false;
    public static boolean isPopupOpen = false;
    public static boolean isFloatingMenuOpen = false;
    public static boolean isFromNotification = false;
    public static boolean isDriverTracking = false;
    public static boolean navigationFlag = false;
    /** The one-way and share-cab pickup cities (the same getPickUpCity list). */
    public static ArrayList<City2> pickupCities = new ArrayList<>();
    /** The one-way routes of the chosen pickup city, and the persons and bags each car takes. */
    public static ArrayList<Route> routes = new ArrayList<>();
    public static CarCapacities carCapacities;
    /** The same-day return pickup cities and the routes (drop cities with their fares) of the chosen city. */
    public static ArrayList<City4> sdrtPickupCities = new ArrayList<>();
    public static ArrayList<DropCityPackage> sdrtRoutePackages = new ArrayList<>();
    /** The persons and bags each car takes, as the last package list (local or same-day return) answered them. */
    public static CarCapacities carCapacity;
}
