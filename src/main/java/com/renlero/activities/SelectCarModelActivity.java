/*
 * Lets the user choose a car model and then a fare option for an outstation ride, then gets a fare
 * quote and hands the booking to the next screen. onCreate reads the booking and city from the
 * intent and calls fetchOutStationFares with the city id. On success it picks a default model,
 * works out finalAmountInt and fills a three-column grid through CarModelAdapter. Binding the
 * highlighted grid cell calls fetchUniqueFare, which fills the list view with fare items. Tapping
 * a fare copies the selection into bookingModel and calls calculateOutStationFare; its success
 * opens OutstationBookRideActivity, and onActivityResult passes that screen's result back and
 * finishes. The activity and its inner adapters share selection state through fields, several of
 * them static.
 */
package com.renlero.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.CardView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlero.R;
import com.renlero.models.BookingModel;
import com.renlero.models.CarModelResponse;
import com.renlero.models.CityModel2;
import com.renlero.models.FareResponse3;
import com.renlero.utils.AppConstants;
import com.renlero.utils.ApiClient;
import com.renlero.utils.AppUtils;
import com.renlero.utils.CustomTypefaceSpan;
import com.payu.payuui.FontUtils;
import com.renlero.utils.ConnectivityChecker;
import com.renlero.utils.PrefsHelper;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarModelActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Created by showProgress, reused by ensureProgressShown, and dismissed by hideProgress only
	 * while it is showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shows the fare options from fetchUniqueFare. It is shown or hidden together with the
	 * car-model grid when the model list comes back empty or not.
	 */
	private static ListView carListView;
	/**
	 * Read from the "pickupUTCTime" extra in onCreate and sent unchanged with the quote request.
	 */
	private String pickupTime;
	private String pickupDate;

	private String pickupArea = "", dropArea = "";
	private String grossFare = "0.0";
	private String netFare = "0.0";
	private String rideNote = "";



	private ConnectivityChecker networkChecker;


	/**
	 * The chosen fare option. It is set to the first item when the fare list loads and replaced
	 * when a row is tapped.
	 */
	FareResponse3.FareItem selectedFareItem;

	/**
	 * Category id of the first car model in the latest response. It decides which model is
	 * highlighted by default.
	 */
	public static int selectedCategory;
	private static Double zeroAmount = 0.0;
	private static Double baseAmount = zeroAmount;


	/**
	 * Set to 2 on car-model load failures, 3 when a fare-list error body cannot be parsed, and 4
	 * when the quote comes back with status 0.
	 */
	private static int errorCode = 0;
	private String selectedModelName;
	/**
	 * Km multiplier of the selected model. It is multiplied by the booking's minimum units to give
	 * the minimum fare.
	 */
	private int selectedKmMultiplier;
	private int selectedTypeIndex = 0;
	private int selectedFareId = 0;
	/**
	 * Read from the "confirmBookingModel" extra in onCreate. The selection steps write into it,
	 * and it is passed on to the booking screen.
	 */
	private static BookingModel bookingModel;
	private static CityModel2 cityModel;
	private Toolbar toolbar;

	private int selectedModelId;

	private RecyclerView carRecyclerView;
	private CarModelAdapter modelAdapter;
	private RecyclerView.LayoutManager layoutManager;
	private List<CarModelResponse.CarModel> carModels;
	private ArrayList<FareResponse3.FareItem> fareItems;
	private CarModelResponse carModelResponse;

	private ApiClient apiService;

	private static ArrayList<String> cachedList = new ArrayList<String>();
	private LinearLayout errorLayout;
	private TextView errorMessageView;
	private Button tryAgainButton;

	/**
	 * The larger of the truncated max budget and the minimum fare. It is passed as the km argument
	 * of calculateOutStationFare. With minimum units "250" and multiplier 12 the minimum is 3000,
	 * so a max budget of 3500.0 gives 3500 and a max budget of 2000.0 gives 3000. A budget exactly
	 * equal to the minimum also gives 3000, because the comparison is strict.
	 */
	int finalAmountInt = 0;

	private static FareAdapter fareAdapter;
	/**
	 * Grid position of the highlighted model. CarModelAdapter compares each bound position against
	 * it.
	 */
	private static int selectedIndex = 0;
	/**
	 * Base fare string of the selected model. FareAdapter parses it as a Double, while the
	 * fare-row click parses it as an Integer, so "12.5" works in the first and throws in the
	 * second; that throw is caught.
	 */
	static String selectedBaseFare = "";
	/**
	 * Parsed from the booking's max budget in onCreate. A non-numeric value throws there.
	 */
	Double maxBudget = 0.0;
	/**
	 * Set to true once the booking screen has been launched from a successful quote.
	 */
	Boolean launchedFlag = false;

	/**
	 * Null-guarded because the button is looked up in bindViews and may be absent from the layout.
	 */
	private void disableTryAgain()
	{
		if (tryAgainButton != null)
		{
			tryAgainButton.setEnabled(false);
		}
	}

	private void enableTryAgain(){
		if (tryAgainButton != null){
			tryAgainButton.setEnabled(true);
		}
	}

	/**
	 * Undoes showError. toolbar and errorLayout are not null-checked, so setupToolbar and
	 * bindViews must have run first.
	 */
	private void hideError() {
		toolbar.setVisibility(View.VISIBLE);
		disableTryAgain();
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the toolbar so the error panel takes over the screen, and enables retry through
	 * onClick.
	 */
	private void showError(String message) {
		enableTryAgain();
		toolbar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorMessageView.setText(message);
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The recycler gets a local three-column vertical grid manager. That local variable shadows
	 * the layoutManager field, which keeps the plain LinearLayoutManager created just before.
	 * GridLayoutManager extends LinearLayoutManager, so the setOrientation call matches the
	 * constructor's VERTICAL.
	 */
	private void bindViews(){
		carRecyclerView = (RecyclerView) findViewById(R.id.recyclerview1);
		layoutManager = new LinearLayoutManager(getApplicationContext());
		LinearLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3,GridLayoutManager.VERTICAL,false);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		carRecyclerView.setLayoutManager(layoutManager);
		carListView = (ListView) findViewById(R.id.lstModel);

		tryAgainButton = (Button) findViewById(R.id.activity_error_dialog_btn_try_again);
		errorLayout = (LinearLayout) findViewById(R.id.book_ride_ll_error_dialog);
		errorMessageView = (TextView) findViewById(R.id.activity_error_dialog_tv_error_message);
	}

	/**
	 * Must run before fetchOutStationFares, which uses apiService, and before a retry tap, which
	 * uses networkChecker.
	 */
	private void initServices(){
		apiService = new ApiClient(SelectCarModelActivity.this);
		networkChecker = new ConnectivityChecker(SelectCarModelActivity.this);
	}

	/**
	 * Only the try-again button is attached to this activity's onClick here.
	 */
	private void setListeners(){
		tryAgainButton.setOnClickListener(this);
	}
	private int premiumFareId;

	private int paymentStatus;
	private String selectedModelType = "";
	private int extraCharge;

	private Double premiumFareKm = 0.0;
	/**
	 * Builds a new dialog on every call. Touches outside do not close it, but the back key can,
	 * because it stays cancelable.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	/**
	 * The navigation arrow returns RESULT_CANCELED before handing over to back handling. The span
	 * is added to the builder after the first setTitle, so the title is set again afterwards to
	 * pick up the font. The back arrow is tinted with the dark text color.
	 */
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				setResult(Activity.RESULT_CANCELED,intent);
				onBackPressed();
			}
		});
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "Montserrat-Regular.otf");
		SpannableStringBuilder SS = new SpannableStringBuilder("Select Car Model");
		getSupportActionBar().setTitle(SS);
		SS.setSpan(new CustomTypefaceSpan("", typeface), 0, SS.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		toolbar.setTitle(SS);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_light_color));
		getSupportActionBar().setTitle(SS);
		Drawable upArrow = ContextCompat.getDrawable(this,R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(ContextCompat.getColor(this,R.color.text_dark_color), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.bg_color));
	}

	/**
	 * Builds the dialog only on the first call and shows the existing one after that.
	 */
	private void ensureProgressShown() {
		if (progressDialog == null) {
			showProgress();
		}
		progressDialog.show();
	}

	private void logDebug(String message) {
		AppUtils.logMessage("SelectCarModelActivity", message);
	}


	/**
	 * The premiumFareId parameter shadows the field of the same name. Callers pass selectedFareId
	 * into the parameter, while this.premiumFareId, the fare option's own id, is sent as a
	 * separate argument. The km argument receives finalAmountInt from the fare-row click.
	 */
	public void calculateOutStationFare(String premiumFareId, final String date, final String time, String routeId, int km)
	{
		ensureProgressShown();
		// The empty default means a missing token is sent as an empty string.
		final String accessToken = PrefsHelper.getString(getApplicationContext(), "accesstoken", "");
		apiService.calculateOutStationFare(accessToken,premiumFareId,date, time, routeId,km,String.valueOf(this.premiumFareId),new JsonHttpResponseHandler(){


			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
			}

			// Every path through this handler ends at the same error panel; the branches on the
			// error text only read it. getString throws JSONException when the key is missing, and
			// that exception is caught below.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				try {
					String text = errorResponse.getString(AppConstants.RESPONSE_ERROR_KEY);
					String user_mobile_no = PrefsHelper.getString(getApplicationContext(), "user_mobile_no", "");
					if (text.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE)) {

					} else if (text.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {

					}
					hideProgress();
					showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
				} catch (JSONException e) {
					hideProgress();
					showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
				}
			}

			// A successful response whose body is not a JSON object is treated as an error.
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final String string) {
				super.onSuccess(statusCode, headers, string);
				hideProgress();
				showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
			}

			// On status 1 the quote amounts are copied into bookingModel. optDouble yields NaN for
			// a missing key. A missing serviceTax becomes "", and Double.parseDouble("") throws;
			// the generic catch turns that into the error panel.
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					if (response != null) {
						logDebug("calculateOutStationFareApi Result==>" + response.toString());
						int resultCode = response.optInt("status");
						if (resultCode == 1) {
							double gstAmount = response.optDouble("gstAmount");
							String stax = response.optString("serviceTax");
							Double totalDriverAllowance = response.optDouble("totalDriverAllowence");
							Double totalKmFare = response.optDouble("totalKmFare");

							Double finalAmount = response.optDouble("finalAmount");
							bookingModel.setGstAmount(gstAmount);
							bookingModel.setServiceTax(Double.parseDouble(stax));
							bookingModel.setTotalDriverAllowance(totalDriverAllowance);
							bookingModel.setFinalAmount(finalAmount);
							bookingModel.setTotalKmFare(totalKmFare);

							// Stores the original budget truncated to an int, for example 3499.9
							// becomes "3499".
							bookingModel.setMaxBudget(String.valueOf(maxBudget.intValue()));

							// Request code 21 is the one onActivityResult checks for. The city's
							// coordinates, name and id go along with the booking.
							Intent intent = new Intent(getApplicationContext(), OutstationBookRideActivity.class);
							intent.putExtra("confirmBookingModel", bookingModel);
							intent.putExtra("fromConfirmBooking", "outstation_book_ride");
							intent.putExtra("pickupLatitude", cityModel.getLatitude());
							intent.putExtra("pickuplongitude", cityModel.getLongitude());
							intent.putExtra("routePickUpCityName", cityModel.getCityName());
							intent.putExtra("cityId", String.valueOf(cityModel.getCityId()));
							launchedFlag = true;

							intent.putExtra("premiumFareId",SelectCarModelActivity.this.premiumFareId);
							intent.putExtra("premiumFareKm",premiumFareKm);

							hideProgress();
							 startActivityForResult(intent, 21);



						} else if (resultCode == 0) {
							hideProgress();
							String resultMsg = response.optString("message");
							AppUtils.showToast(getApplicationContext(), resultMsg);
							errorCode = 4;
						}
					} else {
						hideProgress();
						showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgress();
					showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
				}
			}
		});
	}

	/**
	 * Clears the list in place, so an adapter holding the same list sees it empty. Clearing
	 * happens before the notify call, so the list is emptied even if modelAdapter is still null
	 * and notify throws; that exception is printed.
	 */
	public void clearModels(List<CarModelResponse.CarModel> models){
		try {

			models.clear();
			modelAdapter.notifyDataSetChanged();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same in-place clearing as clearModels, but for the fare list and the static fareAdapter.
	 */
	public void clearFares(ArrayList<FareResponse3.FareItem> fareModel){
		try {

			fareModel.clear();
			fareAdapter.notifyDataSetChanged();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The only callers pass cityModel.getCityId() into routeId. The old models are cleared before
	 * the request, so a stale grid does not stay on screen.
	 */
	private void fetchOutStationFares(int routeId){

		ensureProgressShown();

		if ((carModels != null) && (carModels.size() > 0)){
			clearModels(carModels);
		}
		String accesstoken = PrefsHelper.getString(SelectCarModelActivity.this, "accesstoken", "");
		apiService.getOutStationCarModels(accesstoken,routeId,new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
				errorCode = 2;
				showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				try {
					String text = errorResponse.getString(AppConstants.RESPONSE_ERROR_KEY);
					String user_mobile_no = PrefsHelper.getString(SelectCarModelActivity.this, "user_mobile_no", "");
					if (text.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE)) {

					} else if (text.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {
					}
					hideProgress();
					errorCode = 2;
					showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
				} catch (JSONException e) {
					hideProgress();
					errorCode = 2;
					showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
				}
			}

			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final String string) {
				super.onSuccess(statusCode, headers, string);
				hideProgress();
				errorCode = 2;
				showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
			}

			// On status 1 the body is mapped with Gson. An empty model list hides both the grid
			// and the fare list.
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response != null) {
						logDebug("fetchOutStationFareListApi Result==>" + response.toString());
						int resultCode = response.optInt("status");
						if (resultCode == 1) {
							Gson gson = new Gson();
							carModelResponse = gson.fromJson(response.toString(), CarModelResponse.class);

							if (carModelResponse.getCarModels().size() == 0) {

								carListView.setVisibility(View.GONE);
								carRecyclerView.setVisibility(View.GONE);
							} else {

								carListView.setVisibility(View.VISIBLE);
								carRecyclerView.setVisibility(View.VISIBLE);
							// Default selection: a single model gives index 0. With more models,
							// category 1 gives index 1, category 2 gives min(2, size-1), and
							// category 3 gives index 0. For two models in category 2, min(2,1)
							// picks index 1. Any other category leaves selectedIndex as it was,
							// and that index must still fit the new list.
							selectedCategory = carModelResponse.getCarModels().get(0).getCategoryId();
							// The models and response info are also stored in static AppConstants
							// fields.
							AppConstants.outstationCarModels = carModelResponse.getCarModels();
							AppConstants.outstationResponseInfo = carModelResponse.getResponseInfo();

							carModels = carModelResponse.getCarModels();

							if (carModels.size() == 1) {
								selectedIndex = 0;
								selectedFareId = carModelResponse.getCarModels().get(0).getFareId();
								selectedBaseFare = carModels.get(0).getBaseFare();
								selectedModelType = carModels.get(0).getModelType();
								selectedModelId = carModels.get(0).getModelId();
								selectedKmMultiplier = carModels.get(0).getKmMultiplier();
								selectedModelName = carModels.get(0).getBaseFare();
								selectedFareId = carModels.get(0).getFareId();
							} else {

								if (selectedCategory == 1) {
									selectedIndex = 1;
									selectedFareId = carModelResponse.getCarModels().get(1).getFareId();
									selectedBaseFare = carModels.get(1).getBaseFare();
									selectedModelType = carModels.get(1).getModelType();
									selectedModelId = carModels.get(1).getModelId();
									selectedKmMultiplier = carModels.get(1).getKmMultiplier();
									selectedModelName = carModels.get(1).getBaseFare();
									selectedFareId = carModels.get(1).getFareId();
								}
								if (selectedCategory == 2) {
									selectedIndex = Math.min(2, carModels.size() - 1);
									selectedFareId = carModelResponse.getCarModels().get(selectedIndex).getFareId();
									selectedBaseFare = carModels.get(selectedIndex).getBaseFare();
									selectedModelType = carModels.get(selectedIndex).getModelType();
									selectedModelId = carModels.get(selectedIndex).getModelId();
									selectedKmMultiplier = carModels.get(selectedIndex).getKmMultiplier();
									selectedModelName = carModels.get(selectedIndex).getBaseFare();
									selectedFareId = carModels.get(selectedIndex).getFareId();
								}
								if (selectedCategory == 3) {
									selectedIndex = 0;
									selectedFareId = carModelResponse.getCarModels().get(0).getFareId();
									selectedBaseFare = carModels.get(0).getBaseFare();
									selectedModelType = carModels.get(0).getModelType();
									selectedModelId = carModels.get(0).getModelId();
									selectedKmMultiplier = carModels.get(0).getKmMultiplier();
									selectedModelName = carModels.get(0).getBaseFare();
									selectedFareId = carModels.get(0).getFareId();
								}
							}

							// The grid is reset to three vertical columns for each new response.
							LinearLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
							layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

							// Reads the base fare again for selectedIndex, which matters when no
							// category branch matched.
							selectedBaseFare = carModels.get(selectedIndex).getBaseFare();
							carRecyclerView.setLayoutManager(layoutManager);
							// minimumUnits must be an integer string. Otherwise parseInt throws
							// and the outer catch shows the error panel.
							int minimumFareCheck = Integer.parseInt(bookingModel.getMinimumUnits()) * selectedKmMultiplier;

							if (maxBudget > minimumFareCheck){
								finalAmountInt = maxBudget.intValue();
								bookingModel.setCalculatedAmount(String.valueOf(finalAmountInt));
								bookingModel.setMaxBudget(String.valueOf(finalAmountInt));
							} else {
								finalAmountInt = minimumFareCheck;
								bookingModel.setCalculatedAmount(String.valueOf(finalAmountInt));
								bookingModel.setMaxBudget(String.valueOf(finalAmountInt));
							}

							// This overwrites the maxBudget just set above with the original
							// truncated budget, so only calculatedAmount keeps the raised minimum.
							// With a budget of 2000 and a minimum of 3000, calculatedAmount is
							// "3000" and maxBudget is "2000".
							bookingModel.setMaxBudget(String.valueOf(maxBudget.intValue()));

							// selectedIndex is updated before setAdapter. Rebinding happens on a
							// later layout pass, by which time all the selection fields below are
							// set. The newly highlighted cell then calls fetchUniqueFare.
							modelAdapter = new CarModelAdapter(SelectCarModelActivity.this, carModels, new ItemClickListener() {
								@Override
								public void onItemSelected(View v, int pos) {

									selectedIndex = pos;
									carRecyclerView.setAdapter(modelAdapter);
									selectedBaseFare = carModels.get(pos).getBaseFare();
									selectedModelType = carModels.get(pos).getModelType();
									selectedModelId = carModels.get(pos).getModelId();
									selectedKmMultiplier = carModels.get(pos).getKmMultiplier();
									selectedModelName = carModels.get(pos).getBaseFare();
									selectedFareId = carModels.get(pos).getFareId();

									int minimumFareCheck = Integer.parseInt(bookingModel.getMinimumUnits()) * selectedKmMultiplier;

									if (maxBudget > minimumFareCheck){
										finalAmountInt = maxBudget.intValue();
										bookingModel.setCalculatedAmount(String.valueOf(finalAmountInt));
										bookingModel.setMaxBudget(String.valueOf(finalAmountInt));
									} else {
										finalAmountInt = minimumFareCheck;
										bookingModel.setCalculatedAmount(String.valueOf(finalAmountInt));
										bookingModel.setMaxBudget(String.valueOf(finalAmountInt));
									}

									bookingModel.setMaxBudget(String.valueOf(maxBudget.intValue()));
								}
							});
							carRecyclerView.setAdapter(modelAdapter);

							// Shows the dashboard overlays when the flag is on. A
							// NullPointerException from unset static views is ignored.
							if (AppConstants.showDashboardViews) {
								try {
									DashBoardActivity.overlayView.setVisibility(View.VISIBLE);
									DashBoardActivity.overlayMenuView.setVisibility(View.VISIBLE);
								} catch (NullPointerException e) {
								}
							}
						}
						}else {
							errorCode = 2;
							String resultMsg = response.optString("message");
							AppUtils.showToast(SelectCarModelActivity.this, resultMsg);
							hideProgress();
						}

					} else {
						hideProgress();
						errorCode = 2;
						showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
						hideProgress();
					}

				} catch (Exception e) {
					e.printStackTrace();
					errorCode = 2;
					showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
					hideProgress();
				}
			}
		});
	}

	/**
	 * Called from onBindViewHolder for the highlighted cell with the city id and the model's
	 * category id, so each rebind of that cell sends a new request. Old fare rows are cleared
	 * first.
	 */
	private void fetchUniqueFare(String routeId,final int pos){

		if ((fareItems != null) && (fareItems.size() > 0)){
			clearFares(fareItems);
		}
		final String accesstoken = PrefsHelper.getString(getApplicationContext(), "accesstoken", "");
		apiService.getUniqueFare(routeId,pos,accesstoken, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				hideProgress();
				try {
					String response = binaryData == null ? "" : new String(binaryData);
					JSONObject errorResponse = new JSONObject(response);
					String text = errorResponse.getString(AppConstants.RESPONSE_ERROR_KEY);
					String user_mobile_no = PrefsHelper.getString(SelectCarModelActivity.this, "user_mobile_no", "");
					if (text.equalsIgnoreCase(AppConstants.UNAUTHORIZED_MESSAGE)) {
						paymentStatus = 3;
					} else if (text.contains(AppConstants.INVALID_TOKEN_MESSAGE)) {
						paymentStatus = 3;
					}
				} catch (JSONException e) {

					hideProgress();
				errorCode = 3;
				showError("Sorry, there seems to be some problem. We are working to fix it asap. Alternatively you can call our 24x7 Helpline.");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				hideProgress();
				// Decodes with the platform default charset.
				String response = new String(binaryData);
				logDebug("getUniqueFare response =" + response);
				try {
					JSONObject other = new JSONObject(response);
					int resultCode = other.optInt("status");
					if (resultCode == 1) {
						Gson gson = new Gson();
						FareResponse3 fareResponse = gson.fromJson(other.toString(), FareResponse3.class);
						gson.toJson(fareResponse);
						fareItems = fareResponse.getFareItems();
						fareAdapter = new FareAdapter(fareItems, getApplicationContext());
						// An empty fare list makes get(0) throw before the list view is shown or
						// given the adapter. The catch only prints it, so the list stays as it
						// was.
						selectedFareItem = fareItems.get(0);
						carListView.setVisibility(View.VISIBLE);
						carListView.setAdapter(fareAdapter);

						carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

								selectedFareItem = fareItems.get(pos);

								try {
									Double total = selectedFareItem.getPremiumFareKm() + Integer.parseInt(selectedBaseFare);
									bookingModel.setBaseFare(String.valueOf(total));
									bookingModel.setFarePerKm(String.valueOf(total));

								} catch (Exception e) {
									e.printStackTrace();
								}

								// The option's id and per-km premium are kept in fields that
								// calculateOutStationFare and its success handler read.
								premiumFareId = selectedFareItem.getPremiumFareId();
								premiumFareKm = selectedFareItem.getPremiumFareKm();

								try {

									// Exceptions here, such as from a null cityModel, are printed
									// and the click continues.
									HashMap<String, String> ostag2 = new HashMap<String, String>();
									ostag2.put("OS_View", cityModel.getCityName());
								} catch (Exception e){
									e.printStackTrace();
								}
								String date = cityModel.getPickupDate();
								bookingModel.setCityName(cityModel.getCityName());
								bookingModel.setModelType(selectedModelType);
								bookingModel.setModelId(String.valueOf(selectedModelId));
								bookingModel.setKmMultiplier(String.valueOf(selectedKmMultiplier));
								bookingModel.setFarePerKm(selectedModelName);
								bookingModel.setBaseFare(selectedBaseFare);
								bookingModel.setFareId(selectedFareId);
								// selectedFareId fills the quote's premiumFareId parameter, and
								// finalAmountInt fills its km parameter.
								calculateOutStationFare(String.valueOf(selectedFareId), pickupDate, pickupTime, bookingModel.getRouteId(), finalAmountInt);
							}
						});
					} else if (resultCode == 2) {
						hideProgress();

					} else {
						hideProgress();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}


	/**
	 * Callback from CarModelAdapter rows with the tapped adapter position.
	 */
	public interface ItemClickListener {
		void onItemSelected(View v, int pos);
	}

	/**
	 * ArrayAdapter for the fare options, reusing row views through a holder stored in the view
	 * tag.
	 */
	class FareAdapter extends ArrayAdapter<FareResponse3.FareItem> implements View.OnClickListener {


		private ArrayList<FareResponse3.FareItem> fares;
		Context context;
		/**
		 * Overwritten with each position as rows are drawn.
		 */
		private int selectedPosition = -1;

		public FareAdapter(ArrayList<FareResponse3.FareItem>  data, Context context) {
			super(context, R.layout.row_item, data);
			this.fares = data;
			this.context=context;
		}

		@Override
		public void onClick(View v) {
			FareResponse3.FareItem dataModel=getItem((Integer) v.getTag());

		}

		private class FareViewHolder{
			TextView carName,ratePerKm;
			ImageView carImage;

		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			FontUtils.setCustomFont(convertView, getAssets());

			// Get the data item for this position
			FareResponse3.FareItem fareModel = getItem(position);
			// Check if an existing view is being reused, otherwise inflate the view
			FareViewHolder viewHolder; // view lookup cache stored in tag

			if (convertView == null) {

				viewHolder = new FareViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getContext());

				// Freshly inflated rows get the custom font applied here as well.
				convertView = inflater.inflate(R.layout.row_item, parent, false);
				FontUtils.setCustomFont(convertView, getContext().getAssets());
				viewHolder.carName = (TextView) convertView.findViewById(R.id.row_select_model_car_name);
				viewHolder.ratePerKm = (TextView) convertView.findViewById(R.id.row_select_model_per_km_rate);
				viewHolder.carImage = (ImageView) convertView.findViewById(R.id.row_select_model_car_image);


				convertView.setTag(viewHolder);

			} else {
				viewHolder = (FareViewHolder) convertView.getTag();
			}

			selectedPosition = position;
			DecimalFormat twoDForm = new DecimalFormat();
			twoDForm.setDecimalSeparatorAlwaysShown(false);
			Double finalBaseAmount = 0.0;
			try {
				Double baseAmount = Double.parseDouble(selectedBaseFare);
				Double fareAmount = fareModel.getPremiumFareKm();

				finalBaseAmount = baseAmount + fareAmount;
			} catch (Exception e){
				e.printStackTrace();
			}
			// Picasso loads the image asynchronously into the row's image view.
			Picasso.with(context).load(fareModel.getImageUrl()).into(viewHolder.carImage);
			viewHolder.carName.setText(fareModel.getName());
			viewHolder.ratePerKm.setText("Rs "+ String.valueOf(twoDForm.format(finalBaseAmount) +" / KM"));

			return convertView;
		}
	}


	/**
	 * Grid of car types. The icon and label come from a case-insensitive match on the model type.
	 * A type other than hatchback, sedan or suv sets neither, so a recycled holder keeps its
	 * earlier icon and label.
	 */
	public class CarModelAdapter extends RecyclerView.Adapter<CarModelAdapter.CarModelViewHolder> {

		List<CarModelResponse.CarModel> models;
		Context context;
		ItemClickListener itemListener;

		public CarModelAdapter(Context context, List<CarModelResponse.CarModel> data, ItemClickListener ItemListener) {
			this.models = data;
			this.context = context;
			this.itemListener = ItemListener;
		}

		@Override
		public void onBindViewHolder(CarModelViewHolder holder, int position) {

			CarModelResponse.CarModel model = models.get(position);
			String modelType = model.getModelType().toLowerCase();
			if (model.getModelType().equalsIgnoreCase("hatchback")){
				holder.carImage.setImageResource(R.drawable.hatchback);
				holder.carName.setText("Hatchback");
			}else if (model.getModelType().equalsIgnoreCase("sedan")){
				holder.carImage.setImageResource(R.drawable.sedan);
				holder.carName.setText("Sedan");
			} else if (model.getModelType().equalsIgnoreCase("suv")){
				holder.carImage.setImageResource(R.drawable.suv);
				holder.carName.setText("SUV");
			}

			// The highlighted cell starts the fare-list request and gets the green background.
			// Other cells are reset to the plain style, which recycled holders need.
			if (selectedIndex == position) {
				fetchUniqueFare(String.valueOf(cityModel.getCityId()), model.getCategoryId());
				holder.carName.setTextColor(getResources().getColor(R.color.bootom_item_color));
				holder.cardView.setBackgroundResource(R.drawable.circular_layout_green);
			} else {
				holder.cardView.setBackgroundResource(R.drawable.circle_layout_design);
				holder.carName.setTextColor(getResources().getColor(R.color.black));
			}
		}

		@Override
		public CarModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.row_car_model,parent, false);

			final CarModelViewHolder holder = new CarModelViewHolder(itemView);
			FontUtils.setCustomFont(itemView, getAssets());

			// Passes the holder's current position at tap time, not the position it was created
			// for.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemSelected(v,holder.getPosition());
				}
			});
			return holder;
		}

		@Override
		public int getItemCount() {
			return models.size();
		}
		public class CarModelViewHolder extends RecyclerView.ViewHolder {

			public ImageView carImage;
			public TextView carName;
			public Button bookButton;
			public CardView cardView;

			public CarModelViewHolder(View itemView) {
				super(itemView);

				carImage = (ImageView) itemView.findViewById(R.id.row_car_image);
				carName = (TextView) itemView.findViewById(R.id.row_item_car_name);
				bookButton = (Button) itemView.findViewById(R.id.row_model_btn_book);
				cardView = (CardView) itemView.findViewById(R.id.circular_layout);
			}
		}
	}

	@Override
	public void onPointerCaptureChanged(final boolean hasCapture) {

	}

	/**
	 * Handles the booking screen opened with request code 21. Four extras are copied into a new
	 * result intent, the AppConstants booking flags and step are updated, and RESULT_OK is set
	 * before finishing. A cancelled result or other request code leaves the activity as it is.
	 */
	@Override
	protected void onActivityResult(final int requestcode, final int resultcode, final Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		if (requestcode == 21 && resultcode == RESULT_OK && data != null) {
			final java.io.Serializable bookingModelReceived = data.getExtras().getSerializable("confirmBookingModel");
			int paymentMode = data.getExtras().getInt("paymentmode");
			int toHome = data.getExtras().getInt("home");
			String rideFareStructure = data.getExtras().getString("ride_fare_structure");
			final Intent intent = new Intent();
			intent.putExtra("confirmBookingModel", bookingModelReceived);
			intent.putExtra("paymentmode", paymentMode);
			intent.putExtra("home", toHome);
			intent.putExtra("ride_fare_structure", rideFareStructure);
			AppConstants.bookingCompleted = true;
			AppConstants.bookingPending = false;
			setResult(Activity.RESULT_OK, intent);
			AppConstants.bookingStep = 0;
			finish();
			// When home is 0, the same values are put into a Bundle that stays local to this
			// block.
			if (toHome == 0) {
				AppConstants.bookingStep = 0;
				Bundle args = new Bundle();
				args.putSerializable("confirmBookingModel", bookingModelReceived);
				args.putInt("paymentmode", paymentMode);
				args.putString("ride_fare_structure", rideFareStructure);
			}
		}
	}

	/**
	 * Try-again reloads the models only while connected; offline, the tap does nothing and the
	 * error panel stays. Cancel ends the whole process. Helpline opens the dialer with the stored
	 * support number but does not place the call.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_error_dialog_btn_try_again: {

		if(networkChecker.isConnected()){
			hideError();
			fetchOutStationFares(cityModel.getCityId());
		}

				break;

			}

			case R.id.activity_error_dialog_btn_cancel: {
				System.exit(0);
				break;
			}
			case R.id.activity_error_dialog_btn_call_helpline: {
				String callSupportNumber = PrefsHelper.getString(SelectCarModelActivity.this, "configuration_call_support", "");

				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callSupportNumber, null));
				startActivity(callIntent);

				break;
			}
			default: {

				break;
			}
		}
	}

	/**
	 * Order matters. The content view must exist before setupToolbar and bindViews look up views.
	 * bookingModel must be read before maxBudget parses its value, and the services must exist
	 * before fetchOutStationFares.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_model);
		FontUtils.setCustomFont(findViewById(R.id.select_car_main_layout), getAssets());
		setupToolbar();

		// Replaces the static list with a fresh empty list on each creation.
		cachedList = new ArrayList<String>();
		pickupDate = getIntent().getStringExtra("pickupUTCDate");
		pickupTime = getIntent().getStringExtra("pickupUTCTime");
		// getExtras() is assumed non-null here, and the booking and city extras are cast to their
		// model types.
		bookingModel = (BookingModel) getIntent().getExtras().getSerializable("confirmBookingModel");
		cityModel = (CityModel2) getIntent().getExtras().getSerializable("mSelectedCityModel");
		maxBudget = Double.parseDouble(bookingModel.getMaxBudget());

		bindViews();
		initServices();
		setListeners();

		fetchOutStationFares(cityModel.getCityId());
		// carModels is assigned only in the response callback of fetchOutStationFares. This block
		// therefore runs only if that field is already set when the call returns. Its listener
		// updates the selection fields but does not set the adapter again.
		if (carModels != null) {
			modelAdapter = new CarModelAdapter(SelectCarModelActivity.this, carModels, new ItemClickListener() {
				@Override
				public void onItemSelected(View v, int pos) {

					selectedBaseFare = carModels.get(pos).getBaseFare();
					selectedModelType = carModels.get(pos).getModelType();
					selectedModelId = carModels.get(pos).getModelId();
					selectedKmMultiplier = carModels.get(pos).getKmMultiplier();
					selectedModelName = carModels.get(pos).getBaseFare();
					selectedFareId = carModels.get(pos).getFareId();
					selectedIndex = pos;

					int minimumFareCheck = Integer.parseInt(bookingModel.getMinimumUnits()) * selectedKmMultiplier;

					if (maxBudget > minimumFareCheck){
						finalAmountInt = maxBudget.intValue();
						bookingModel.setCalculatedAmount(String.valueOf(finalAmountInt));
						bookingModel.setMaxBudget(String.valueOf(finalAmountInt));
					} else {
						finalAmountInt = minimumFareCheck;
						bookingModel.setCalculatedAmount(String.valueOf(finalAmountInt));
						bookingModel.setMaxBudget(String.valueOf(finalAmountInt));
					}

					bookingModel.setMaxBudget(String.valueOf(maxBudget.intValue()));
				}
			});
			carRecyclerView.setAdapter(modelAdapter);
		}
	}
}
