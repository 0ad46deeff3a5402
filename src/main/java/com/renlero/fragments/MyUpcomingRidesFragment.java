/*
 * Shows the stored user's upcoming rides in a pull-to-refresh list and opens a detail screen when
 * a ride is tapped. onCreateView reads the user and customer ids from preferences, binds the views
 * and starts a paged fetch through fetchRidesPage. Scrolling then asks for more pages at an offset
 * equal to the rows already held, while a swipe or reloadRides calls fetchRides to re-download
 * everything loaded so far in one request. Both paths parse the JSON with Gson into the shared
 * rides list and redraw through updateRidesList, which also re-wires the click and refresh
 * listeners. Failures show an inline error panel whose Try Again button repeats the last kind of
 * request, as recorded in requestType.
 */
package com.renlero.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renlero.R;
import com.renlero.adapters.UpcomingRideAdapter;
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.model.BookHistoryResponse;
import com.renlero.model.BookHistory;
import com.renlero.utils.AppState;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;
import com.renlero.views.EndlessScrollListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyUpcomingRidesFragment extends Fragment implements View.OnClickListener
{
    private static final String logTag = MyUpcomingRidesFragment.class.getSimpleName();

    private View rootView;
    private UpcomingRideAdapter ridesAdapter;
    private ProgressBar progressBar;
    private Tracker tracker;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView ridesRecyclerView;
    private TextView emptyView;

    private LinearLayout errorDialogLayout;
    private TextView errorMessageView;
    private Button tryAgainButton;
    private Button cancelButton;
    private Button callHelplineButton;

    private ConnectivityChecker connectionChecker;
    private OneWayApi ridesApi;
    /**
     * Status value sent with every paged request; full refreshes pass "2" as the status instead.
     */
    private final String defaultStatus = "0";
    /**
     * Shared by both fetch paths. A full load or a refresh replaces the reference with the parsed
     * list, while a later page appends to it. Its size sets both the next page offset and the
     * refresh limit.
     */
    private ArrayList<BookHistory> rides = new ArrayList<>();
    /**
     * Offset of the last paged request, kept as a string so Try Again can resend the same page; it
     * starts at "0" for the first page.
     */
    private String userId = "", rideOffset = "0", customerId = "";
    /**
     * Paging flags. hasLoaded turns true once the first page is shown, hasMore turns false once
     * the offset-0 page succeeds, and loadingMore turns true on the first scroll-triggered load.
     * Nothing here resets them, so after that point every page response is appended rather than
     * replacing the list.
     */
    private boolean loadingMore = false, hasLoaded = false, hasMore = true;
    /**
     * 0 means the last request was a paged fetch and 1 a full refresh; onClick uses it to choose
     * what Try Again repeats.
     */
    private int requestType = 0;

    private void logMessage(String message)
    {
        AppUtils.logMessage(logTag, message);
    }

    /**
     * Re-downloads the list in a single request sized to cover every row already shown, so a
     * refresh after paging doesn't shrink the list back to one page. On a status-1 reply the
     * parsed list replaces rides and the adapter is rebuilt. Any failure, or a reply that isn't
     * JSON, stops the swipe spinner and shows the error panel.
     */
    private void fetchRides(String userID, String status)
    {
        int size = rides.size();
        int pageLimit = 30;

        // The limit is the larger of 30 and the current row count: with 12 rides loaded it stays
        // 30, and with 45 loaded it becomes 45.
        if (size >= pageLimit)
        {
            pageLimit = size;
        }
        // An empty token is sent when none has been stored.
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        ridesApi.pullToRefreshMyRide(userID, pageLimit, status, accessToken, new JsonHttpResponseHandler()
        {
            /**
             * Failure callbacks
             */

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isAdded())
                {
                    swipeRefreshLayout.setRefreshing(false);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }

            }

            // A reply whose body arrives as plain text rather than JSON is handled like a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);

                if (isAdded())
                {
                    swipeRefreshLayout.setRefreshing(false);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isAdded())
                {
                    swipeRefreshLayout.setRefreshing(false);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            /**
             * Success callbacks
             */

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);

                try
                {
                    if (response != null)
                    {
                        logMessage("pullToRefreshMyRideApi Result==>" + response.toString());
                        // optInt yields 0 when the key is missing, so a reply without status 1
                        // leaves the list unchanged and shows no error.
                        int flag = response.optInt("status");
                        if (flag == 1)
                        {
                            BookHistoryResponse bookHistoryResponse = new Gson().fromJson(response.toString(), BookHistoryResponse.class);

                            // Checked after parsing so that a reply arriving after the fragment is
                            // detached doesn't touch its views.
                            if (isAdded())
                            {
                                rides.clear();

                                // The cast expects the model to return an ArrayList; any other
                                // list type throws here and lands in the catch, which shows the
                                // error panel.
                                rides = (ArrayList<BookHistory>) bookHistoryResponse.getBookHistory();
                                updateRidesList(false);
                            }
                        }
                    }

                    if (isAdded())
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
                // Runs after both the try and the catch, so the refresh spinner stops even when
                // parsing threw.
                if (isAdded())
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Fetches one page of rides starting at offset. A first load, with loadingMore false, replaces
     * rides and rebuilds the adapter; once scroll paging has begun, the page is appended and the
     * existing adapter is notified. While attached, every outcome hides both the blocking loader
     * and the inline progress bar. Failures, non-JSON replies and null bodies also show the error
     * panel, while a JSON reply whose status isn't 1 only hides the loader.
     */
    private void fetchRidesPage(String userID, String status, final String offset, String totalChecked)
    {
        String accessToken = PrefsHelper.getString(getActivity(), "accesstoken", "");

        ridesApi.fetchMyRides(userID, status, offset, totalChecked, accessToken,
                new JsonHttpResponseHandler()
                {
                    /**
                     * Failure callbacks
                     */

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        if (isAdded())
                        {
                            hideLoader();
                            progressBar.setVisibility(View.GONE);
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        super.onSuccess(statusCode, headers, responseString);
                        if (isAdded())
                        {
                            hideLoader();
                            progressBar.setVisibility(View.GONE);
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                    {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (isAdded())
                        {
                            hideLoader();
                            progressBar.setVisibility(View.GONE);
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        }
                    }

                    /**
                     * Success callbacks
                     */

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        super.onSuccess(statusCode, headers, response);
                        try
                        {
                            if (response != null)
                            {
                                logMessage("fetchMyRidesApi Result==>" + response.toString() + "\n");
                                logMessage("API=" + response.toString() + "\n");
                                int flag = response.optInt("status");
                                if (flag == 1)
                                {
                                    BookHistoryResponse bookHistoryResponse = new Gson().fromJson(response.toString(), BookHistoryResponse.class);

                                    if (isAdded())
                                    {
                                        // offset is read here after the call has returned, which
                                        // is why the parameter is final. Only the offset-0 page
                                        // clears hasMore, and onLoadMore pages only when hasMore
                                        // is false, so scroll paging stays off until the first
                                        // page has succeeded.
                                        if (offset.equalsIgnoreCase("0"))
                                        {
                                            hasMore = false;
                                        }
                                        // The initial load replaces the list; scroll-triggered
                                        // loads append to it.
                                        if (!loadingMore)
                                        {
                                            rides.clear();

                                            rides = (ArrayList<BookHistory>) bookHistoryResponse.getBookHistory();

                                            updateRidesList(false);
                                            // Marks the first page as shown, which is the other
                                            // condition onLoadMore checks.
                                            hasLoaded = true;
                                            hideLoader();
                                        } else
                                        {
                                            ArrayList<BookHistory> refreshedRides = (ArrayList<BookHistory>) bookHistoryResponse.getBookHistory();

                                            // Appends after the existing rows. For example, with
                                            // 20 rides held and 15 returned, rides grows to 35 and
                                            // the next scroll asks for offset "35".
                                            rides.addAll(rides.size(), refreshedRides);
                                            if (isAdded())
                                            {
                                                // Unlike updateRidesList, this path keeps the
                                                // current adapter and only switches between the list
                                                // and the empty view by row count.
                                                ridesAdapter.notifyDataSetChanged();
                                                if (rides.size() > 0)
                                                {
                                                    ridesRecyclerView.setVisibility(View.VISIBLE);
                                                    emptyView.setVisibility(View.GONE);
                                                } else
                                                {
                                                    ridesRecyclerView.setVisibility(View.GONE);
                                                    emptyView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            progressBar.setVisibility(View.GONE);
                                            hideLoader();
                                        }
                                    }
                                } else
                                {
                                    hideLoader();
                                }
                            } else
                            {
                                // A null JSON body counts as a failure.
                                showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                                hideLoader();
                            }

                            if (isAdded())
                            {
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                            hideLoader();
                        }
                        // Repeated after the catch so the progress bar is hidden whichever way the
                        // try ended.
                        if (isAdded())
                        {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter over the current rides list, attaches it, then chooses whether the
     * list or the empty-text view is visible. isLoading true forces the list visible whatever the
     * count, which onCreateView uses before any data arrives; false shows the empty text when
     * there are no rides. Because the adapter is replaced, setupListeners must run again to attach
     * the ride click listener to the new one.
     */
    private void updateRidesList(boolean isLoading)
    {
        if (isAdded())
        {
            ridesAdapter = new UpcomingRideAdapter(getActivity(), rides);
            ridesRecyclerView.setAdapter(ridesAdapter);
            if (isLoading)
            {
                ridesRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else
            {
                if (rides.size() == 0)
                {
                    emptyView.setText(R.string.no_upcoming_ride);

                    emptyView.setVisibility(View.VISIBLE);
                    ridesRecyclerView.setVisibility(View.GONE);
                } else
                    {
                    emptyView.setText(R.string.no_upcoming_ride);

                    emptyView.setVisibility(View.GONE);
                    ridesRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            setupListeners();
        }
    }

    /**
     * Looks up every view from rootView, so it must run after inflation in onCreateView and before
     * any other method touches a view field. It also gives the list a vertical LinearLayoutManager
     * and registers the endless-scroll listener that drives paging.
     */
    private void bindViews()
    {
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_my_future_rides_progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_my_future_rides_pull_to_Refresh);
        emptyView = (TextView) rootView.findViewById(R.id.fragment_my_future_rides_listing_tv_empty_view);
        ridesRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_my_future_rides_listing_rv);
        errorDialogLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_future_rides_ll_error_dialog);
        errorMessageView = (TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message);
        tryAgainButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again);
        cancelButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel);
        callHelplineButton = (Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ridesRecyclerView.setLayoutManager(linearLayoutManager);
        ridesRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page)
            {
                if (isAdded())
                {
                    // Pages only after the first page has loaded and succeeded (see
                    // fetchRidesPage); scroll events before that are ignored.
                    if (hasLoaded && !hasMore)
                    {
                        // From here on, page responses are appended instead of replacing the list.
                        loadingMore = true;
                        int offset = rides.size();
                        // The offset is the number of rows already held, e.g. "30" after a first
                        // page of 30. It is stored so that Try Again resends the same page.
                        rideOffset = String.valueOf(offset);
                        if (connectionChecker.isConnected())
                        {
                            progressBar.setVisibility(View.VISIBLE);
                            // Recorded before the request so that Try Again after a failure
                            // repeats a paged fetch.
                            requestType = 0;
                            fetchRidesPage(userId, defaultStatus, rideOffset, "2");
                        } else
                        {
                            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
            }
        });
        // Set back to false in onRideClick just before a detail screen opens.
        DashBoardActivity.drawerLayout.setmViewPagerSwipe(true);
    }

    /**
     * Shows the inline error panel with the given text. It checks isAdded itself, so the catch
     * blocks may call it without their own check.
     */
    private void showError(String message)
    {
        if (isAdded())
        {
            errorDialogLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(message);
        }
    }

    /**
     * Attaches the ride click listener to the current adapter, plus the pull-to-refresh listener
     * and the three error-panel button listeners. updateRidesList calls it each time a new adapter
     * is built, so ridesAdapter is non-null here. The swipe and button listeners are set again on
     * every call, replacing the earlier ones.
     */
    private void setupListeners()
    {
        /**
         * Click Listener over a Ride in List
         */
        ridesAdapter.setListener(new UpcomingRideAdapter.OnRideClickListener()
        {

            @Override
            public void onRideClick(BookHistory rideModal)
            {
                if (isAdded())
                {
                    // The stored customer id serves as both the tracker's user id and the event
                    // category.
                    tracker.set("&uid", customerId);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(customerId)
                            .setAction("On My Ride Screen")
                            .setLabel("Pressed Upcoming Item")
                            .build());
                    DashBoardActivity.drawerLayout.setmViewPagerSwipe(false);
                    Bundle bundle = new Bundle();
                    // The id is turned into a String by concatenating it with an empty string.
                    bundle.putString("bookId", "" + rideModal.getBookId());
                    bundle.putInt("ridetype", 1);
                    bundle.putString("from_string", "myridelist");
                    bundle.putInt("rideStatus", rideModal.getStatus());

                    // Trip type "1", "2" or "3" picks the detail screen; any other value does
                    // nothing.
                    if (rideModal.getTripType().equalsIgnoreCase("1"))
                    {
                        RideDetailFragment rideDetailFragment = new RideDetailFragment();
                        rideDetailFragment.setArguments(bundle);
                        rideDetailFragment.setTargetFragment(getParentFragment(), 0);
                        // The detail fragment is added over this one in R.id.container rather than
                        // replacing it, and pushed on the back stack so Back returns here. Its
                        // target is the parent fragment with request code 0.
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, rideDetailFragment)
                                .addToBackStack("MyRidesFragment")
                                .commitAllowingStateLoss();
                    }
                    else if (rideModal.getTripType().equalsIgnoreCase("2"))
                    {
                        LocalPackageDetailFragment localPackageDetailFragment = new LocalPackageDetailFragment();
                        localPackageDetailFragment.setArguments(bundle);
                        localPackageDetailFragment.setTargetFragment(getParentFragment(), 0);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, localPackageDetailFragment)
                                .addToBackStack("MyRidesFragment")
                                .commitAllowingStateLoss();
                    }
                    else if (rideModal.getTripType().equalsIgnoreCase("3"))
                        {
                        SDRTDetailFragment selfDrivenDetailFragment = new SDRTDetailFragment();
                        selfDrivenDetailFragment.setArguments(bundle);
                        selfDrivenDetailFragment.setTargetFragment(getParentFragment(), 0);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, selfDrivenDetailFragment)
                                .addToBackStack("MyRidesFragment")
                                .commitAllowingStateLoss();
                    }
                }
            }
        });

        /**
         * Pull to Refresh Listeners over Rides
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                if (isAdded())
                {
                    if (connectionChecker.isConnected())
                    {
                        // Marks the request as a refresh so that Try Again repeats fetchRides.
                        requestType = 1;
                        fetchRides(userId, "2");
                    } else
                    {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        });

        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Shows the blocking progress through AppUtils. Only the paged paths show it, and
     * fetchRidesPage hides it again.
     */
    private void showLoader()
    {
        if (isAdded())
        {
            AppUtils.showProgress(getActivity());
        }
    }

    private void hideLoader()
    {
        if (isAdded())
        {
            AppUtils.hideProgress();
        }
    }

    private void hideError()
    {
        if (isAdded())
        {
            errorDialogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point for a full refresh, working like a swipe: it marks requestType 1 and
     * calls fetchRides, or shows the connection error when offline. It does nothing while the
     * fragment is not attached.
     */
    public void reloadRides()
    {
        if (isAdded())
        {
            if (connectionChecker.isConnected())
            {
                requestType = 1;
                fetchRides(userId, "2");
            } else
            {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The buttons are told apart by identity against the fields bound in bindViews.
        if (v == tryAgainButton)
        {
            if (isAdded())
            {
                hideError();
                AppUtils.startBackgroundServices(getActivity());
                // Repeats the kind of request recorded last: 0 resends the page at rideOffset with
                // the blocking loader, and 1 reruns the full refresh.
                if (requestType == 0)
                {
                    if (connectionChecker.isConnected())
                    {
                        showLoader();
                        fetchRidesPage(userId, defaultStatus, rideOffset, "2");
                    } else
                    {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                } else if (requestType == 1)
                {
                    if (connectionChecker.isConnected())
                    {
                        fetchRides(userId, "2");
                    } else
                    {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        } else if (v == callHelplineButton)
        {
            String phone = PrefsHelper.getString(getActivity(), "configuration_call_support", "");
            // ACTION_DIAL opens the dialer with the support number filled in but doesn't place the
            // call; the number comes from preferences and is empty if never stored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            startActivity(intent);
        } else if (v == cancelButton)
        {
            // Ends the whole app process, not just this screen.
            System.exit(0);
        }
    }

    /**
     * Sets up the helpers and ids first, because bindViews, the listeners and the first fetch all
     * depend on them. It then inflates the layout, applies the custom font, binds the views and
     * shows an empty adapter with the list forced visible until the first page arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        tracker = MyApplication.getTracker();
        connectionChecker = new ConnectivityChecker(getActivity());
        ridesApi = new OneWayApi(getActivity());
        userId = PrefsHelper.getString(getActivity(), "user_id", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        rootView = inflater.inflate(R.layout.fragment_my_future_rides, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        bindViews();
        updateRidesList(true);
        AppUtils.hideDashboardProgress(getActivity());
        // If the view is recreated after scroll paging has begun, loadingMore is still true and no
        // first page is requested. Otherwise rideOffset is still "0" and the first page is
        // fetched.
        if (!loadingMore)
        {
            if (connectionChecker.isConnected())
            {
                showLoader();
                requestType = 0;
                fetchRidesPage(userId, defaultStatus, rideOffset, "2");
            } else
                {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppUtils.hideDashboardProgress(getActivity());
        // Records this screen as 0 in the shared AppState each time it resumes.
        AppState.currentScreen = 0;
    }
}
