/*
 * Runs as a started, unbound service that, for a logged-in user, downloads the pickup address
 * list, then optionally the drop address list and the latest GST details. It caches each raw JSON
 * response in preferences and the parsed address lists in static fields of AppConstants.
 * onStartCommand resets both static lists and calls fetchPickupAddresses, whose success handler
 * calls fetchDropAddresses when the favourite flag is set and then fetchLastTwoGstDetails. Each
 * request reads the access token from preferences at call time, and an unauthorized or
 * invalid-token failure goes through requestTokenAndFetch, which stores a new token and reissues
 * the same request.
 */
package com.renlero.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.models.GstResponse;
import com.renlero.models.RecentBookingResponse;
import com.renlero.utils.ApiClient;
import com.renlero.utils.AppConstants;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentAddressListService extends Service {

    /**
     * Built in onCreate with the base context and shared by the pickup, drop and GST requests.
     */
    ApiClient apiClient;
    /**
     * Checked only in onStartCommand; requests chained from callbacks and token retries do not
     * check connectivity again.
     */
    private ConnectivityChecker connectivity;
    private static final String logTag = CalendarEventUploadService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both helpers are created here because onStartCommand and the fetch methods use them
        // without null checks.
        connectivity = new ConnectivityChecker(getBaseContext());
        apiClient = new ApiClient(getBaseContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // Without the login flag the service stops at once, because the requests need the
            // stored mobile number and token.
            if (PrefsHelper.getBoolean(getApplicationContext(), "user_login", false)) {
                // The lists are reset before any request, so code reading AppConstants sees empty
                // lists rather than earlier data while the fetch runs.
                AppConstants.dropAddressList = new ArrayList<>();
                AppConstants.pickupAddressList = new ArrayList<>();
                String mobile = PrefsHelper.getString(getApplicationContext(), "user_mobile_no", "");
                String pickup_references_no = PrefsHelper.getString(this, AppConstants.PICKUP_REFERENCE_NO, "");
                // When offline nothing is fetched and neither branch calls stopSelf, so the
                // service stays running.
                if (connectivity.isConnected())
                    fetchPickupAddresses(pickup_references_no, mobile, "YOUR_SERVER_KEY", "YOUR_SERVER_PASS");
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY lets the system recreate the service after it is killed, which runs this
        // method and the whole fetch again.
        return START_STICKY;
    }


    /**
     * Logs under a fixed tag through AppUtils; every response body except the token refresh is
     * logged in full.
     */
    private void logMessage(String string) {
        AppUtils.logMessage("PickUpDropAddressActivity", string);
    }

    /**
     * The token is read at call time, so a call made after a refresh picks up the new value; the
     * JSON success handler drives the rest of the chain.
     */
    public void fetchPickupAddresses(final String pickup_references_no, final String customer_contact_no, final String serverkey, final String serverpass) {
        String accesstoken = PrefsHelper.getString(this, "accesstoken", "");
        apiClient.fetchAddressList(pickup_references_no, customer_contact_no, serverkey, serverpass, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
                try {
                    // A failure without a JSON body cannot be classified, so no retry is
                    // attempted.
                    if (object == null) return;
                    String status = object.getString(AppConstants.RESPONSE_ERROR_KEY);
                    String mobile = PrefsHelper.getString(RecentAddressListService.this, "user_mobile_no", "");
                    // Only an error value equal to the unauthorized message, ignoring case, or
                    // containing the invalid-token text triggers a refresh; other errors are
                    // dropped and the service keeps running.
                    if (status.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE) || status.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {
                        // Call code 1 makes the refresh handler rerun fetchPickupAddresses with
                        // values re-read from preferences.
                        requestTokenAndFetch("YOUR_SERVER_KEY", "YOUR_SERVER_PASS", mobile, 1);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();

                }


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {


                        logMessage("Pickup address list Result==>" + response.toString());
                        // optInt returns 0 when "status" is missing, so such a response takes the
                        // else branch and blanks the cache.
                        if (response.optInt("status") == 1) {
                            // Gson maps the whole response onto RecentBookingResponse; if
                            // getAddressList returns null, size() below throws and the catch
                            // swallows it, ending the chain here.
                            AppConstants.pickupAddressList = (new Gson()).fromJson(response.toString(), RecentBookingResponse.class).getAddressList();
                            // Only a non-empty list is cached; an empty one sets
                            // HAS_PICKUP_ADDRESSES to false and skips both the drop and GST
                            // requests.
                            if (AppConstants.pickupAddressList.size() > 0) {
                                String pickuresponse = response.toString();
                                PrefsHelper.putString(RecentAddressListService.this, AppConstants.PICKUP_ADDRESS_RESPONSE, pickuresponse);
                                String userid = PrefsHelper.getString(RecentAddressListService.this, "user_id", "");
                                boolean isfavbtnselected = PrefsHelper.getBoolean(RecentAddressListService.this, AppConstants.IS_FAV_SELECTED, false);
                                // The drop request is issued only when the favourite flag is set;
                                // otherwise the chain goes straight to the GST details.
                                if (isfavbtnselected) {
                                    String drop_to_address_refrence_no = PrefsHelper.getString(RecentAddressListService.this, AppConstants.DROP_REFERENCE_NO, "");
                                    fetchDropAddresses(drop_to_address_refrence_no, customer_contact_no, "YOUR_SERVER_KEY", "YOUR_SERVER_PASS");
                                }
                                // Issued right after the drop request without waiting for it, so
                                // either success handler may be the first to call stopSelf.
                                fetchLastTwoGstDetails(userid);
                            } else {
                                PrefsHelper.putBoolean(RecentAddressListService.this, AppConstants.HAS_PICKUP_ADDRESSES, false);

                            }

                        } else {
                            // An empty string overwrites any earlier cached pickup response, so
                            // old addresses are not read back later.
                            String pickuresponse = "";
                            PrefsHelper.putString(RecentAddressListService.this, AppConstants.PICKUP_ADDRESS_RESPONSE, pickuresponse);

                            // Drop addresses are still fetched when the pickup status is not 1,
                            // but this path makes no GST request.
                            boolean isfavbtnselected = PrefsHelper.getBoolean(RecentAddressListService.this, AppConstants.IS_FAV_SELECTED, false);
                            if (isfavbtnselected) {
                                String drop_to_address_refrence_no = PrefsHelper.getString(RecentAddressListService.this, AppConstants.DROP_REFERENCE_NO, "");
                                fetchDropAddresses(drop_to_address_refrence_no, customer_contact_no, "YOUR_SERVER_KEY", "YOUR_SERVER_PASS");

                            }
                            PrefsHelper.putBoolean(RecentAddressListService.this, AppConstants.HAS_PICKUP_ADDRESSES, false);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same request as fetchPickupAddresses with the drop reference; its handlers fill the drop
     * list and drop preference keys instead.
     */
    public void fetchDropAddresses(final String drop_references_no, final String customer_contact_no, final String serverkey, final String serverpass) {

        String accesstoken = PrefsHelper.getString(this, "accesstoken", "");
        apiClient.fetchAddressList(drop_references_no, customer_contact_no, serverkey, serverpass, accesstoken, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
                try {
                    if (object == null) return;
                    String status = object.getString(AppConstants.RESPONSE_ERROR_KEY);
                    String mobile = PrefsHelper.getString(RecentAddressListService.this, "user_mobile_no", "");
                    if (status.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE) || status.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {
                        // Call code 2 reruns this method after a token refresh.
                        requestTokenAndFetch("YOUR_SERVER_KEY", "YOUR_SERVER_PASS", mobile, 2);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();

                }


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The service is asked to stop as soon as any JSON success arrives, before the
                    // body is checked; the rest of this callback still runs.
                    stopSelf();
                    if (response != null) {

                        logMessage("DROP Address List Result==>" + response.toString());
                        if (response.optInt("status") == 1) {
                            AppConstants.dropAddressList = (new Gson()).fromJson(response.toString(), RecentBookingResponse.class).getAddressList();
                            // A non-empty list caches the raw response; an empty list only sets
                            // HAS_DROP_ADDRESSES to false and leaves any older cached drop
                            // response in place.
                            if (AppConstants.dropAddressList.size() > 0) {

                                String droppickuresponse = response.toString();
                                PrefsHelper.putString(RecentAddressListService.this, AppConstants.DROP_ADDRESS_RESPONSE, droppickuresponse);
                            } else {
                                PrefsHelper.putBoolean(RecentAddressListService.this, AppConstants.HAS_DROP_ADDRESSES, false);

                            }
                            stopSelf();
                        } else {
                            // Any status other than 1, including a missing one read as 0, blanks
                            // the cached drop response and records that there are no drop
                            // addresses.
                            String droppickuresponse = "";
                            PrefsHelper.putString(RecentAddressListService.this, AppConstants.DROP_ADDRESS_RESPONSE, droppickuresponse);
                            PrefsHelper.putBoolean(RecentAddressListService.this, AppConstants.HAS_DROP_ADDRESSES, false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    // Refreshes the access token, then retries the request given by call (1 pickup, 2 drop, 3 GST details).
    private void requestTokenAndFetch(final String serverkey, final String serverpass, final String customer_contact_no, final int call) {


        new OneWayApi(this).fetchRefreshToken(serverkey, serverpass, customer_contact_no, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
            }

            // A failed refresh is not retried, so the original request is abandoned and the
            // service keeps running.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    if (response != null) {
                        // Only the status code is logged here, not the token body.
                        logMessage("fetchRefreshTokenApi Result==>" + response.optInt("status"));
                        if (response.optInt("status") == 1) {
                            // getJSONObject and getString throw if "Token" or any of its fields is
                            // missing; the catch below then ends the retry with nothing stored.
                            JSONObject token = response.getJSONObject("Token");
                            String accesstoken = "" + token.getString("access_token");
                            String tokentype = "" + token.getString("token_type");
                            String reftoken = "" + token.getString("refresh_token");
                            String exptime = "" + token.getString("expires_in");
                            // The refresh time is stored beside the token fields written below.
                            String tokenrefreshdate = "" + AppUtils.getCurrentDateTime();

                            PrefsHelper.putString(RecentAddressListService.this, "tokenrefreshdate", tokenrefreshdate);
                            PrefsHelper.putString(RecentAddressListService.this, "accesstoken", accesstoken);
                            PrefsHelper.putString(RecentAddressListService.this, "reftoken", reftoken);
                            PrefsHelper.putString(RecentAddressListService.this, "tokentype", tokentype);
                            PrefsHelper.putString(RecentAddressListService.this, "exptime", exptime);
                            // Static flag for other code; this service only sets it.
                            AppConstants.isTokenRefreshed = true;

                            // A call code outside 1 to 3 stores the token but retries nothing.
                            if (call == 1) {
                                String mobileno = PrefsHelper.getString(getApplicationContext(), "user_mobile_no", "");
                                String pickup_references_no = PrefsHelper.getString(RecentAddressListService.this, AppConstants.PICKUP_REFERENCE_NO, "");
                                fetchPickupAddresses(pickup_references_no, mobileno, "YOUR_SERVER_KEY", "YOUR_SERVER_PASS");

                            } else if (call == 2) {
                                String drop_to_address_refrence_no = PrefsHelper.getString(RecentAddressListService.this, AppConstants.DROP_REFERENCE_NO, "");
                                String mobile = PrefsHelper.getString(getApplicationContext(), "user_mobile_no", "");
                                fetchDropAddresses(drop_to_address_refrence_no, mobile, "YOUR_SERVER_KEY", "YOUR_SERVER_PASS");
                            } else if (call == 3) {
                                String userid = PrefsHelper.getString(RecentAddressListService.this, "user_id", "");
                                fetchLastTwoGstDetails(userid);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Fetches the GST details for the given user id with the token read at call time; only a
     * status-1 success caches the response and stops the service.
     */
    public void fetchLastTwoGstDetails(final String userid) {
        String accesstoken = PrefsHelper.getString(this, "accesstoken", "");
        apiClient.getLastTwoGstDetails(userid, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
                try {
                    if (object == null) return;
                    String status = object.getString(AppConstants.RESPONSE_ERROR_KEY);
                    String mobile = PrefsHelper.getString(RecentAddressListService.this, "user_mobile_no", "");
                    if (status.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE) || status.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {
                        // Call code 3 reruns this method with the user id re-read from
                        // preferences.
                        requestTokenAndFetch("YOUR_SERVER_KEY", "YOUR_SERVER_PASS", mobile, 3);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();

                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        logMessage("Last Two GST Details Result==>" + response.toString());

                        if (response.optInt("status") == 1) {
                            // Parsing runs before caching, so a body Gson cannot map to
                            // GstResponse throws into the catch and nothing is stored.
                            GstResponse gstResponse = (new Gson()).fromJson(response.toString(), GstResponse.class);
                            String agentdetailresponse = response.toString();
                            PrefsHelper.putString(RecentAddressListService.this, AppConstants.GST_DETAILS_RESPONSE, agentdetailresponse);
                            // stopSelf runs only when status is 1; any other status leaves the
                            // service running.
                            stopSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

}
