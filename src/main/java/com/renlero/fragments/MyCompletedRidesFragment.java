/*
 * Shows the signed-in user's completed rides in a list. It loads a first page when created,
 * appends more pages as the user scrolls to the end, and reloads everything on pull-to-refresh or
 * when the parent calls refreshRides. fetchRidesPage serves both the first load and paging,
 * choosing between replacing and appending from loadingMore, while fetchCompletedRides re-requests
 * the whole list. Each success that replaces the list goes through showRides, which builds a new
 * adapter and re-attaches the listeners. Failures show an inline error panel whose try-again
 * button repeats the kind of request recorded in refreshMode, and tapping a ride opens a detail
 * screen chosen by trip type.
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
import com.renlero.activities.DashBoardActivity;
import com.renlero.activities.MyApplication;
import com.renlero.adapters.MyRidesAdapter;
import com.renlero.model.BookHistory;
import com.renlero.model.BookHistoryResponse;
import com.renlero.utils.AppUtils;
import com.renlero.utils.ConnectivityChecker;
import com.payu.payuui.FontUtils;
import com.renlero.utils.OneWayApi;
import com.renlero.utils.PrefsHelper;
import com.renlero.views.EndlessScrollListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCompletedRidesFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MyUpcomingRidesFragment.class.getSimpleName();
    private ProgressBar progressBar;
    private RecyclerView ridesRecyclerView;
    /**
     * Passed as the first positional argument of every fetchRidesPage call and never changed.
     */
    final private String startPage = "0";
    private View rootView;
    private MyRidesAdapter ridesAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyView;
    private LinearLayout errorDialogLayout;
    private TextView errorMessageText;
    private Button tryAgainButton;
    private Button cancelButton;
    private Button callHelplineButton;
    private OneWayApi sessionHelper;
    private ConnectivityChecker connectionChecker;
    /**
     * Backing list for the adapter. A full load or refresh replaces it with a new list, and paging
     * appends to it.
     */
    private ArrayList<BookHistory> rides = new ArrayList<>();
    private String userId = "";
    /**
     * Offset sent with each page request, set to the number of rides held when the scroll listener
     * fires. It stays "0" until the first scroll load, so the initial request and its retry start
     * from the beginning.
     */
    private String rideCountOffset = "0";
    private String customerId="";
    private Tracker analyticsTracker;

    /**
     * Chooses between replacing and appending in fetchRidesPage. The scroll listener sets it true
     * and no code here sets it back, so after one scroll load every later page response appends.
     */
    private boolean loadingMore = false;
    /**
     * Gates scroll loading. It stays false until the first replacing page succeeds, so scrolling
     * before that response arrives requests nothing.
     */
    private boolean hasMorePages = false;

    /**
     * Records which request ran last so the try-again button can repeat it: 0 for a page request
     * through fetchRidesPage, 1 for a full reload through fetchCompletedRides.
     */
    private int refreshMode = 0;


    private void logMessage(final String message) {
        AppUtils.logMessage(TAG, message);
    }

    /**
     * Full reload used by pull-to-refresh, refreshRides and try-again in mode 1. On status 1 it
     * swaps in the returned list and rebuilds the adapter, and every outcome stops the refresh
     * spinner.
     */
    private void fetchCompletedRides(final String userId, final String refreshMode) {
        // Reload at least 30 rides, or every ride loaded so far
        int ridesCount = rides.size();
        // Asks for the larger of the rides held and 30, so a refresh keeps everything already
        // scrolled into view. With 12 rides loaded it requests 30; with 45 loaded it requests 45.
        int rideCount = ridesCount >= 30 ? ridesCount : 30;

        String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        sessionHelper.pullToRefreshMyRide(userId, rideCount, refreshMode, accesstoken, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logMessage("pullToRefreshMyRideApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        // Any status other than 1 leaves the list unchanged and shows no error;
                        // only the spinner is stopped below.
                        if (status == 1) {
                            Gson gson = new Gson();
                            BookHistoryResponse data = gson.fromJson(response.toString(), BookHistoryResponse.class);
                            // The response can arrive after the fragment is detached, when views
                            // and the activity are no longer usable, so the list is updated only
                            // while the fragment is added.
                            if (isAdded()) {
                                rides.clear();
                                rides = (ArrayList<BookHistory>) data.getBookHistory();
                                showRides(false);
                            }
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                    }
                    if (isAdded())
                        swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // A parse or cast failure lands here and shows the same helpline message as a
                    // network failure.
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
                // Repeated after the try block so the spinner also stops when an exception skipped
                // the earlier call.
                if (isAdded())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isAdded()) {
                    swipeRefreshLayout.setRefreshing(false);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isAdded()) {
                    swipeRefreshLayout.setRefreshing(false);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            // A successful reply whose body is not a JSON object is handled as a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (isAdded()) {
                    swipeRefreshLayout.setRefreshing(false);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }

    /**
     * Requests a page of rides and handles the result in one of two ways. When loadingMore is
     * false, the result replaces the list through showRides and enables scroll loading. When it is
     * true, the result is appended after the rides already held. Both the blocking progress dialog
     * and the inline progress bar are hidden on every path.
     */
    private void fetchRidesPage(final String userId, final String mode, final String startPage, final String pageOffset) {
        String accesstoken = PrefsHelper.getString(getActivity(), "accesstoken", "");
        sessionHelper.fetchMyRides(userId, mode, startPage, pageOffset, accesstoken, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        logMessage("fetchMyRidesApi Result==>" + response.toString());
                        int status = response.optInt("status");
                        if (status == 1) {
                            Gson gson = new Gson();
                            BookHistoryResponse data = gson.fromJson(response.toString(), BookHistoryResponse.class);
                            if (isAdded()) {
                                if (!loadingMore) {
                                    rides.clear();
                                    rides = (ArrayList<BookHistory>) data.getBookHistory();
                                    showRides(false);
                                    // Only a replacing load turns paging on, so the scroll
                                    // listener cannot send requests before the first page is
                                    // shown.
                                    hasMorePages = true;
                                }
                                else{
                                    ArrayList<BookHistory> bookHistoryArrayList= (ArrayList<BookHistory>) data.getBookHistory();
                                    // Appends at the end, keeping the existing rides and their
                                    // order ahead of the new page.
                                    rides.addAll(rides.size(),bookHistoryArrayList);

                                        if (isAdded()){
                                            ridesAdapter.notifyDataSetChanged();
                                            // An empty page still leaves the list visible when
                                            // earlier rides exist. The empty view appears only
                                            // when no rides are held at all.
                                            if(rides.size() >0){
                                                ridesRecyclerView.setVisibility(View.VISIBLE);
                                                emptyView.setVisibility(View.GONE);
                                            }
                                            else{
                                                ridesRecyclerView.setVisibility(View.GONE);
                                                emptyView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    progressBar.setVisibility(View.GONE);
                                }
                                hideProgress();
                            }
                        } else {
                            // A non-1 status only closes the progress dialog, keeping whatever
                            // list is already shown.
                            hideProgress();
                        }
                    } else {
                        showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                        hideProgress();
                    }
                    if (isAdded())
                        progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    hideProgress();
                    e.printStackTrace();
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
                if (isAdded())
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isAdded()) {
                    hideProgress();
                    progressBar.setVisibility(View.GONE);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isAdded()) {
                    hideProgress();
                    progressBar.setVisibility(View.GONE);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }

            // A non-JSON success body is treated as an error, the same way the failure callbacks
            // treat theirs.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (isAdded()) {
                    hideProgress();
                    progressBar.setVisibility(View.GONE);
                    showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
                }
            }
        });
    }


    /**
     * Builds a fresh adapter over whatever list rides currently refers to, which matters because
     * replacing loads assign a new list object. It then sets visibility and re-attaches listeners.
     * Passing init as true shows the list and hides the empty text regardless of size;
     * onCreateView does this before any data has arrived.
     */
    private void showRides(boolean init) {
        if (isAdded()) {
            ridesAdapter = new MyRidesAdapter(getActivity(), rides);
            ridesRecyclerView.setAdapter(ridesAdapter);
            if (init) {
                ridesRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (rides.size() == 0) {
                emptyView.setText(R.string.no_completed_ride);
                emptyView.setVisibility(View.VISIBLE);
                ridesRecyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setText(R.string.no_completed_ride);
                emptyView.setVisibility(View.GONE);
                ridesRecyclerView.setVisibility(View.VISIBLE);
            }
            // Needed on every call because the click listener is set on the adapter just created.
            setListeners();
        }
    }


    /**
     * Looks up every view from rootView, so it must run after inflation in onCreateView and before
     * showRides, which uses the recycler view and the empty view.
     */
    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_my_past_rides_progressBar);
        swipeRefreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.fragment_my_past_rides_pull_to_Refresh));
        emptyView = ((TextView) rootView.findViewById(R.id.fragment_my_past_rides_listing_tv_empty_view));
        ridesRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_my_past_rides_listing_rv);
        errorDialogLayout = ((LinearLayout) rootView.findViewById(R.id.fragment_my_past_rides_ll_error_dialog));
        errorMessageText = ((TextView) rootView.findViewById(R.id.activity_error_dialog_tv_error_message));
        tryAgainButton = ((Button) rootView.findViewById(R.id.activity_error_dialog_btn_try_again));
        callHelplineButton = ((Button) rootView.findViewById(R.id.activity_error_dialog_btn_call_helpline));
        cancelButton = ((Button) rootView.findViewById(R.id.activity_error_dialog_btn_cancel));
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());

        ridesRecyclerView.setLayoutManager(layoutManager);

        // Scrolling near the end triggers the next page. The page number the listener supplies is
        // ignored; the offset comes from the number of rides already held.
        ridesRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if(isAdded()){
                    if(hasMorePages){
                        int rideCount = rides.size();
                        // For example, with 30 rides loaded the offset becomes "30" and the next
                        // request continues from there.
                        rideCountOffset =String.valueOf(rideCount);
                        loadingMore = true;
                        hasMorePages = true;
                        if (connectionChecker.isConnected()) {
                            progressBar.setVisibility(View.VISIBLE);
                            refreshMode = 0;
                            // Runs in append mode because loadingMore was set just above.
                            // refreshMode 0 makes try-again repeat this page request with the same
                            // offset.
                            fetchRidesPage(userId, startPage, rideCountOffset, "1");
                        } else {
                            showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        }
                    }
                }
            }
        });

    }


    /**
     * The panel stays visible until try-again hides it; a later successful load does not hide it.
     */
    private void showError(String text) {
        if (isAdded()) {
            errorDialogLayout.setVisibility(View.VISIBLE);
            errorMessageText.setText(text);
        }
    }

    private void setListeners() {
        // Tapping a ride records an analytics event, turns off the dashboard pager swipe, and
        // opens a detail screen chosen by trip type, with the ride's id and status in its
        // arguments.
        ridesAdapter.setListener(new MyRidesAdapter.MyRideClickListener() {
            @Override
            public void onRideSelected(BookHistory ride) {
                if(isAdded()){
                    analyticsTracker.set("&uid", customerId);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(customerId).setAction("On My Ride Screen").setLabel("Pressed Completed Item").build());

                    // Swipe is turned off before the trip type is checked, so it stays off even
                    // when the type matches none of the three branches. MyRidesFragment turns it
                    // back on when a tab is selected.
                    DashBoardActivity.drawerLayout.setmViewPagerSwipe(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", ride.getBookId() + "");
                    bundle.putInt("ridetype", 2);
                    bundle.putString("from_string", "myridelist");
                    bundle.putInt("rideStatus", ride.getStatus());
                    // Trip types other than "1", "2" and "3" open no detail screen.
                    if (ride.getTripType().equalsIgnoreCase("1")) {
                        RideDetailFragment rideDetailFragment = new RideDetailFragment();
                        rideDetailFragment.setArguments(bundle);
                        // The target is the parent tab host rather than this page. Using add with
                        // a back-stack entry keeps the list underneath, so back returns to it.
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state.
                        rideDetailFragment.setTargetFragment(MyCompletedRidesFragment.this.getParentFragment(), 0);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, rideDetailFragment).addToBackStack("MyRidesFragment").commitAllowingStateLoss();
                    } else if (ride.getTripType().equalsIgnoreCase("2")) {
                        LocalPackageDetailFragment localPackageDetailFragment = new LocalPackageDetailFragment();
                        localPackageDetailFragment.setArguments(bundle);
                        localPackageDetailFragment.setTargetFragment(MyCompletedRidesFragment.this.getParentFragment(), 0);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, localPackageDetailFragment).addToBackStack("MyRidesFragment").commitAllowingStateLoss();

                    } else if (ride.getTripType().equalsIgnoreCase("3")) {
                        SDRTDetailFragment sdrtDetailFragment = new SDRTDetailFragment();
                        sdrtDetailFragment.setArguments(bundle);
                        sdrtDetailFragment.setTargetFragment(MyCompletedRidesFragment.this.getParentFragment(), 0);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, sdrtDetailFragment).addToBackStack("MyRidesFragment").commitAllowingStateLoss();
                    }
                }
            }

        });
        // Pull-to-refresh runs the full reload; with no connection it only shows the error panel.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isAdded()) {
                    if (connectionChecker.isConnected()) {
                        refreshMode = 1;
                        fetchCompletedRides(userId, "1");
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        });
        tryAgainButton.setOnClickListener(this);
        callHelplineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void showProgress() {
        if (isAdded()) {
            AppUtils.showProgress(getActivity());
        }
    }

    private void hideProgress() {
        if (isAdded()) {
            AppUtils.hideProgress();
        }
    }

    private void hideError() {
        if (isAdded()) {
            errorDialogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point that MyRidesFragment.refreshChildFragments calls; it runs the same full
     * reload as pull-to-refresh.
     */
    public void refreshRides() {
        if (isAdded()) {
            if (connectionChecker.isConnected()) {
                refreshMode = 1;
                fetchCompletedRides(userId, "1");
            } else {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tryAgainButton) {
            if (isAdded()) {
                hideError();
                AppUtils.startBackgroundServices(getActivity());
                if (refreshMode == 0) {
                    if (connectionChecker.isConnected()) {
                        showProgress();
                        fetchRidesPage(userId, startPage, rideCountOffset, "1");
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                        hideProgress();
                    }
                } else if (refreshMode == 1) {
                    if (connectionChecker.isConnected()) {
                        fetchCompletedRides(userId, "1");
                    } else {
                        showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
                    }
                }
            }
        } else if (view == callHelplineButton) {
            String callNumber = PrefsHelper.getString(getActivity(), "configuration_call_support", "");
            // ACTION_DIAL opens the dialer with the configured support number filled in but does
            // not place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callNumber, null));
            startActivity(callIntent);
        } else if (view == cancelButton) {
            // Cancel ends the whole app process rather than just closing the panel.
            System.exit(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        analyticsTracker = MyApplication.getTracker();
        connectionChecker = new ConnectivityChecker(getActivity());
        sessionHelper = new OneWayApi(getActivity());
        userId = PrefsHelper.getString(getActivity(), "user_id", "");
        customerId = PrefsHelper.getString(getActivity(), "customer_id", "");
        rootView = inflater.inflate(R.layout.fragment_my_past_rides, container, false);
        FontUtils.setCustomFont(rootView, getActivity().getAssets());
        AppUtils.hideDashboardProgress(getActivity());
        initViews();
        showRides(true);
        // Skipped once a scroll load has happened, leaving the existing list that showRides(true)
        // put on screen above.
        if (!loadingMore) {
            if (connectionChecker.isConnected()) {
                showProgress();
                refreshMode = 0;
                fetchRidesPage(userId, startPage, rideCountOffset, "1");
            } else {
                showError("There seems to be problem with your internet connection. Please check your internet connectivity or you can call our 24x7 Helpline.");
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the dashboard-level progress each time the page resumes, as onCreateView also
        // does.
        AppUtils.hideDashboardProgress(getActivity());
    }
}
