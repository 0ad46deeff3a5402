package com.renlero.utils;

import com.renlero.model.CarCapacities;
import com.renlero.model.City2;
import com.renlero.model.RouteResponse;
import com.renlero.model.RoutesResponse;
import com.renlero.model.City3;
import com.renlero.model.City4;
import com.renlero.model.DropCityPackage;
import com.renlero.model.Route;
import com.renlero.model.SubPackage;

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
    /** The share-cab destinations of the chosen pickup city. */
    public static ArrayList<RoutesResponse.DropCity> dropCities = new ArrayList<>();
    /** The share-cab trips of the chosen route. */
    public static ArrayList<RouteResponse.RouteItem> shareCabRoutes = new ArrayList<>();
    /** The one-way routes of the chosen pickup city, and the persons and bags each car takes. */
    public static ArrayList<Route> routes = new ArrayList<>();
    public static CarCapacities carCapacities;
    /** The local package cities and the packages of the chosen city. */
    public static ArrayList<City3> localPackageCities = new ArrayList<>();
    public static ArrayList<SubPackage> localPackages = new ArrayList<>();
    /** The same-day return pickup cities and the routes (drop cities with their fares) of the chosen city. */
    public static ArrayList<City4> sdrtPickupCities = new ArrayList<>();
    public static ArrayList<DropCityPackage> sdrtRoutePackages = new ArrayList<>();
    /** The persons and bags each car takes, as the last package list (local or same-day return) answered them. */
    public static CarCapacities carCapacity;
}
