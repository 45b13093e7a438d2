/*
 * Runs the passenger app's main activity. It sets up fonts, helpers, a network-state receiver and
 * a push-message receiver, restores the signed-in user, and picks the first screen through the
 * navigation manager. It also drives the booking flow. Fare estimates are fetched and posted as
 * EventBus events. When favourite drivers are stored, a closest-driver step may run first, and it
 * can ask the passenger to choose between their driver and a nearer taxi before the booking is
 * created. Card or PayPal details are turned into Braintree nonces, with 3D Secure checks on
 * cards, and the result is posted as an event. Server calls go through the spice manager inherited
 * from the base activity.
 */
package io.fruitful.aussiecabs.passenger.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.ThreeDSecure;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import io.fruitful.aussiecabs.AussiecabsApp;
import io.fruitful.aussiecabs.app.activity.GcmActivity;
import io.fruitful.aussiecabs.app.http.Http;
import io.fruitful.aussiecabs.app.http.NoRetryPolicy;
import io.fruitful.aussiecabs.app.http.TimeServerRequest;
import io.fruitful.aussiecabs.common.log.HLog;
import io.fruitful.aussiecabs.common.utility.AddressUtils;
import io.fruitful.aussiecabs.common.utility.CollectionUtils;
import io.fruitful.aussiecabs.common.utility.CrashUtils;
import io.fruitful.aussiecabs.common.utility.DateTimeUtils;
import io.fruitful.aussiecabs.common.utility.DialogUtils;
import io.fruitful.aussiecabs.common.utility.DistanceUtils;
import io.fruitful.aussiecabs.common.utility.NotificationHelper;
import io.fruitful.aussiecabs.common.utility.PrefsUtils;
import io.fruitful.aussiecabs.common.utility.SystemClock;
import io.fruitful.aussiecabs.common.utility.Utils;
import io.fruitful.aussiecabs.http.FirebaseRegisteringRequest;
import io.fruitful.aussiecabs.http.PassengerProfileRequest;
import io.fruitful.aussiecabs.model.FullAddress;
import io.fruitful.aussiecabs.model.NotificationPassengerExtra;
import io.fruitful.aussiecabs.model.booking.Booking;
import io.fruitful.aussiecabs.model.booking.BookingResponse;
import io.fruitful.aussiecabs.model.bus.LogoutEvent;
import io.fruitful.aussiecabs.model.passenger.Passenger;
import io.fruitful.aussiecabs.model.passenger.PassengerProfileResponse;
import io.fruitful.aussiecabs.passenger.app.DimensionCalculator;
import io.fruitful.aussiecabs.passenger.app.navigation.PassengerNavigationManager;
import io.fruitful.aussiecabs.passenger.bus.FareEstimateEvent;
import io.fruitful.aussiecabs.passenger.bus.PaymentMethodNonceCreatedEvent;
import io.fruitful.aussiecabs.passenger.common.AppUtils;
import io.fruitful.aussiecabs.passenger.common.Callback;
import io.fruitful.aussiecabs.passenger.common.SettingManager;
import io.fruitful.aussiecabs.passenger.http.BookingRequest;
import io.fruitful.aussiecabs.passenger.http.EstimateRequest;
import io.fruitful.aussiecabs.passenger.http.GetBrainTreeClientTokenRequest;
import io.fruitful.aussiecabs.passenger.http.GetClosetDriverRequest;
import io.fruitful.aussiecabs.passenger.http.PlacePredictionRequest;
import io.fruitful.aussiecabs.passenger.http.TaxiNearByRequest;
import io.fruitful.aussiecabs.passenger.model.BrainTreeClientTokenResponseData;
import io.fruitful.aussiecabs.passenger.model.DefinedPlacePredictionResult;
import io.fruitful.aussiecabs.passenger.model.Driver;
import io.fruitful.aussiecabs.passenger.model.DriverData;
import io.fruitful.aussiecabs.passenger.model.EstimateResponse;
import io.fruitful.aussiecabs.passenger.model.EstimatedFare;
import io.fruitful.aussiecabs.passenger.model.GetClosestDriverResponse;
import io.fruitful.aussiecabs.passenger.model.TaxiLocation;
import io.fruitful.aussiecabs.passenger.model.TaxiNearByResponse;
import io.fruitful.aussiecabs.passenger.model.User;
import io.fruitful.aussiecabs.passenger.provider.PlacePredictionProvider;
import io.fruitful.aussiecabs.passenger.ui.dialog.MaterialDialogUtils;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.jmango.silvertop.R;

import roboguice.util.temp.Ln;

import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the three Braintree listener interfaces so the BraintreeFragment created with this
 * activity delivers nonce, error and cancel callbacks straight to the methods below.
 */
public class MainActivity extends GcmActivity<PassengerNavigationManager>
        implements ActivityCompat.OnRequestPermissionsResultCallback
        , PaymentMethodNonceCreatedListener
        , BraintreeErrorListener
        , BraintreeCancelListener {

    /**
     * Refreshed from the current intent in onNewIntent and onResume, and set back to null only by
     * clearNotificationExtra or by an intent that lacks the extra.
     */
    private NotificationPassengerExtra notificationExtra;
    /**
     * Set to true in onTrimMemory when the UI is hidden; apart from the public setter, nothing
     * here sets it back to false.
     */
    private boolean restoreFromBackground;

    /**
     * Taken from saved instance state first, then from shared preferences. It stays null when
     * neither holds a user, and callers of getCurrentUser must allow for that.
     */
    private User mUser;

    private BroadcastReceiver mMessageReceiver;

    private PassengerNavigationManager navigationManager;

    private Dialog mAlertDialogNoNetwork;

    /**
     * Card fields are kept here because the client-token request is asynchronous; createCardToken
     * reads them only after the token arrives.
     */
    private String cardNo;
    private String expireDate;
    private String cvv;

    /**
     * The driver-choice dialog and its timer are shared between the button handlers and the timer
     * task, so whichever fires first can cancel the other.
     */
    private MaterialDialog confirmDriverDialog;
    private Timer confirmDriverDialogTimer;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the activity to portrait, which is why the SourceLockedOrientationActivity lint
        // warning is suppressed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // init Calligraphy
        initCalligraphy();
        // Must run before setContentView so the first inflated layout already uses the fixed font
        // scale.
        adjustFontScale(getResources().getConfiguration());

        AppUtils.setSettingCity(this.getApplicationContext(), 0);
        setContentView(R.layout.activity_main);
        // init helpers
        DateTimeUtils.initialize(this);
        DimensionCalculator.initialize(this);
        AddressUtils.initialize(this);
        Http.init(this);
        // add network state change listener
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onCreate and unregistered only in onDestroy, so the no-network dialog can
        // toggle while the activity is stopped, unlike the driver-message receiver, which follows
        // onResume and onPause.
        registerReceiver(networkStateReceiver, filter);
        // clear setting manager to start a new session of settings
        SettingManager.getInstance().clear();
        // init user object
        if (savedInstanceState != null) {
            // Saved state wins over shared preferences, so a recreated activity keeps the
            // in-memory user it had, including fields updated by the profile refresh.
            mUser = savedInstanceState.getParcelable("user");
        }
        if (mUser == null) {
            mUser = AppUtils.getUserFromSharePreference(this);
        }
        if (mUser != null) {
            // Refreshes the profile without a callback; on success the result is copied onto mUser
            // and written back to preferences.
            getPassengerProfile(mUser, null);
        }
        // init navigation manager
        navigationManager = getNavigationManager();
        updateDefinedPlacePredictions();

        // Built once here and only shown or dismissed later by networkStateReceiver, then
        // dismissed and dropped in onDestroy.
        mAlertDialogNoNetwork = MaterialDialogUtils.createNoInternetDialog(this);

        // Turns off the app's own debug logging and limits the request library's logging to
        // errors.
        HLog.enableLog(false);
        Ln.getConfig().setLoggingLevel(Log.ERROR);

        // init first screen
        if (!PrefsUtils.isShow1stTimeIntro(this)) {
            // The first-run intro takes priority over the booking screen; both branches push a
            // screen only when the navigation stack is empty and state is not yet saved, so a
            // screen restored by the system is not covered by a duplicate.
            show1stTimeIntro();
        } else if (navigationManager.isEmpty() && !isStateSaved()) {
            navigationManager.gotoMainBookingView();
        }
    }

    /**
     * Two font libraries are used: the older Calligraphy below Android 10 (Q) and the
     * ViewPump-based calligraphy3 from Q on. The same version split must stay in attachBaseContext
     * so the context wrapper belongs to the library that was configured.
     */
    private void initCalligraphy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(getString(R.string.custom_font))
                    .setFontAttrId(R.attr.fontPath)
                    .build());
        } else {
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new io.github.inflationx.calligraphy3.CalligraphyConfig.Builder()
                                    .setDefaultFontPath(getString(R.string.custom_font))
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());
        }

    }

    /**
     * Forces the font scale to 1.0 so text ignores the user's system font-size setting.
     * scaledDensity is set equal to density; with a density of 2.0 and a user scale of 1.3,
     * scaledDensity becomes 2.0 rather than 2.6. The passed configuration object itself is
     * changed.
     */
    public void adjustFontScale(Configuration configuration) {

        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);

    }

    /**
     * Runs before onCreate and wraps the base context so inflated views pick up the custom font;
     * the SDK split mirrors initCalligraphy.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onEvent(LogoutEvent) is delivered only
        // while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * navigate to 1st time introduction screen
     */
    private void show1stTimeIntro() {
        // Same guard as in onCreate: only an empty stack with unsaved state gets the intro screen.
        if (navigationManager.isEmpty() && !isStateSaved()) {
            navigationManager.gotoFirstTimeIntro();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the new intent has extras without "notificationExtra", getParcelable gives null and
        // the field is cleared. setIntent is what lets onResume read this same intent again.
        if (intent.getExtras() != null) {
            notificationExtra = intent.getExtras()
                    .getParcelable("notificationExtra");
        }
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The latest intent is read on every resume.
        if (getIntent().getExtras() != null) {
            // Because the intent is re-read on each resume, clearNotificationExtra also removes
            // the extra from the intent; otherwise the same notification would be picked up again.
            notificationExtra = getIntent().getExtras()
                    .getParcelable("notificationExtra");
        }

        // init helpers
        DateTimeUtils.initialize(this);
        // init message receiver
        registerDriverMessageReceiver();
        // get current time
        TimeServerRequest request = new TimeServerRequest("http://cabs.example/api/");
        // The server time stored in SystemClock is what createBooking later compares pickup times
        // against.
        request.setPriority(0);
        getSpiceManager().execute(request, new RequestListener<Long>() {
            @Override
            public void onRequestSuccess(Long aLong) {
                // A null result leaves SystemClock at whatever value it held before; only the log
                // records it.
                if (aLong == null) {
                    HLog.e("Check the header of root api for date time now.");
                } else {
                    SystemClock.setCurrentTime(aLong);
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Do nothing here
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister message receiver
        unregisterDriverMessageReceiver();

    }

    private void registerDriverMessageReceiver() {
        // The receiver object is reused across resumes; only the registration is redone each time.
        if (mMessageReceiver == null) {
            mMessageReceiver = new DriverMessageReceiver();
        }
        IntentFilter filter = new IntentFilter("io.fruitful.aussiecabs.passenger.GCM");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. The high
        // priority only has an effect for ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        ContextCompat.registerReceiver(this, mMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterDriverMessageReceiver() {
        // Guards only against a receiver that was never created; it depends on onPause always
        // following an onResume that registered it.
        if (mMessageReceiver == null) {
            return;
        } else {
            unregisterReceiver(mMessageReceiver);
        }
    }

    /**
     * Only notifications of type "message" lead to a dialog; any other type, or a missing extra or
     * type, is ignored.
     */
    class DriverMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get notification extra form intent.
            NotificationPassengerExtra extra =
                    (NotificationPassengerExtra) NotificationHelper.getNotificationExtraFromLocalIntent(intent);
            if (extra == null) return;
            // notification extra info
            String type = extra.getType();
            if (type == null) return;
            if ("message".equals(type)) {
                String alert = NotificationHelper.getAlertMessage(intent);
                DialogUtils.showNotice(MainActivity.this, alert);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        HLog.d("MainActivity onDestroy");

        // The dialog is dismissed before the window goes away so it is not left attached to a
        // destroyed activity.
        if (mAlertDialogNoNetwork != null && mAlertDialogNoNetwork.isShowing()) {
            mAlertDialogNoNetwork.dismiss();
            mAlertDialogNoNetwork = null;
        }
        // request to release dialog on destroy
        DialogUtils.release();

        // remove listener for network changes
        unregisterReceiver(networkStateReceiver);
        // Nulled after unregistering; a late onReceive can no longer be reached through this
        // field.
        networkStateReceiver = null;

        // release setting if cannot destroy activity and finish.
        SettingManager.getInstance().clear();

    }

    @Override
    public PassengerNavigationManager instanceNavigationManager() {
        // Factory called by the base class to build the navigation manager that
        // getNavigationManager returns.
        return new PassengerNavigationManager(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HLog.d("MainActivity onSaveInstanceState");
        // save user state
        if (mUser != null) {
            // Nothing is written when there is no user, and onCreate then falls back to shared
            // preferences.
            outState.putParcelable("user", mUser);
        }
    }

    /**
     * A field initializer, so the receiver already exists when onCreate registers it. The
     * isShowing checks stop repeated broadcasts from showing the dialog twice or dismissing it
     * when it is already closed.
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Utils.isNetworkAvailable(context)) {
                if (mAlertDialogNoNetwork != null && !mAlertDialogNoNetwork.isShowing()) {
                    mAlertDialogNoNetwork.show();
                }
            } else {
                if (mAlertDialogNoNetwork != null && mAlertDialogNoNetwork.isShowing()) {
                    mAlertDialogNoNetwork.dismiss();
                }
            }
        }
    };

    /**
     * Fetched once per onCreate. A failure only logs, and the provider keeps whatever predictions
     * it held before.
     */
    private void updateDefinedPlacePredictions() {
        getSpiceManager().execute(new PlacePredictionRequest(this), new RequestListener<DefinedPlacePredictionResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.d("error", spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(DefinedPlacePredictionResult result) {
                PlacePredictionProvider.getInstance().setPredictions(result.responseData);
            }
        });
    }

    /**
     * May return null when no user was restored or signed in.
     */
    public User getCurrentUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * The request uses the token and id of the user argument, but a successful response is copied
     * onto the mUser field and saved. The callback may be null. On a null or error response,
     * neither callback method is called.
     */
    public void getPassengerProfile(User user, final Callback callback) {
        PassengerProfileRequest passengerProfileRequest = new PassengerProfileRequest();
        passengerProfileRequest.setAccessToken(user.accessToken);
        passengerProfileRequest.setPassengerId(user.id);
        getSpiceManager().execute(passengerProfileRequest, new RequestListener<PassengerProfileResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (callback != null)
                    callback.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(PassengerProfileResponse passengerProfileResponse) {
                if (passengerProfileResponse == null || passengerProfileResponse.hasError()) {
                    return;
                }

                Passenger passenger = passengerProfileResponse.mPassenger;
                mUser.displayName = passenger.getDisplayName();
                mUser.isDefault = passenger.getDefault();
                mUser.email = passenger.getEmail();
                // Null payment values from the server become false and an empty code, so the User
                // fields never hold null for these two.
                mUser.isPayment = passenger.getPayment() == null ? false : passenger.getPayment();
                mUser.paymentCode = passenger.getPaymentCode() == null ? "" : passenger.getPaymentCode();
                mUser.emergencyNumber = passenger.getEmergencyNumber();
                AppUtils.saveUser(getApplicationContext(), mUser);
                if (callback != null)
                    callback.onRequestSuccess(passengerProfileResponse);
            }
        });
    }


    /**
     * Clears the stored user before restarting, so the restarted app finds no user in preferences.
     */
    public void onEvent(LogoutEvent event) {
        AppUtils.saveUser(this, null);
        PassengerNavigationManager.restartApp(this);
    }


    public boolean isRestoreFromBackground() {
        return restoreFromBackground;
    }

    public void setRestoreFromBackground(boolean restoreFromBackground) {
        this.restoreFromBackground = restoreFromBackground;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN means all of the app's UI has gone to the background; the flag
        // records that for whoever later reads isRestoreFromBackground.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            restoreFromBackground = true;
        }
    }

    /**
     * Builds the estimate request from the booking's pickup, drop-off, taxi type and a city id
     * looked up from the pickup suburb name. Every listener path (transport failure, error
     * response, success) ends by posting exactly one FareEstimateEvent carrying this same booking
     * object, which has been updated in place.
     */
    public void fetchEstimateFare(final Booking booking) {
        EstimateRequest request = new EstimateRequest();
        request.addURLParam("accessToken", getCurrentUser().accessToken);

        EstimatedFare estimatedFare = new EstimatedFare();
        estimatedFare.mPickupLocation = booking.mPickupLocation;
        estimatedFare.mDropOffLocation = booking.mDropOffLocation;
        estimatedFare.mCityId = AddressUtils.getCityIdByCityName(booking.mPickupLocation.getSuburbName());
        estimatedFare.taxiType = booking.getTaxiType();

        request.addParam(estimatedFare);
        // reset the flag to false before call api
        booking.resetEstimatedFareFlag();

        getSpiceManager().execute(request, new RequestListener<EstimateResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                CrashUtils.logException("Get Fare Estimate", e);
                onGetEstimateFareFailed(booking);
            }

            @Override
            public void onRequestSuccess(EstimateResponse estimateResponse) {
                // These start as null, so a success without estimate data still marks the booking
                // as estimated, but with null fare, distance and duration.
                Float estimatedFareAmount = null;
                Float estimatedDistance = null;
                Integer estimatedDuration = null;

                if (estimateResponse.hasError()) {
                    CrashUtils.log("FareEstimate Failure", estimateResponse.error.toString());
                    onGetEstimateFareFailed(booking);
                } else {
                    if (estimateResponse.mEstimateData != null) {
                        estimatedFareAmount = estimateResponse.mEstimateData.mEstimatedFare;
                        estimatedDistance = estimateResponse.mEstimateData.mEstimatedDistance;
                        estimatedDuration = estimateResponse.mEstimateData.mEstimatedDuration;
                    }
                    booking.setEstimatedFare(estimatedFareAmount);
                    // Only this success path sets the estimated flag; the failure path leaves it
                    // as resetEstimatedFareFlag left it, which lets subscribers tell the two
                    // outcomes apart.
                    booking.setEstimated(true);
                    booking.setEstimatedDistance(estimatedDistance);
                    booking.setEstimatedDuration(estimatedDuration);
                    if (estimateResponse.mEstimateData != null) {
                        // Without estimate data the authorise amount is not touched, so any
                        // earlier value on the booking remains.
                        booking.setAuthoriseAmount(estimateResponse.mEstimateData.authoriseAmount);
                    }

                    FareEstimateEvent event = new FareEstimateEvent(booking);
                    EventBus.getDefault().post(event);
                }

            }
        });
    }

    /**
     * Clears the three estimate values but not the authorise amount, then posts the same event
     * type that success posts.
     */
    private void onGetEstimateFareFailed(Booking booking) {
        booking.setEstimatedFare(null);
        booking.setEstimatedDistance(null);
        booking.setEstimatedDuration(null);

        FareEstimateEvent event = new FareEstimateEvent(booking);
        EventBus.getDefault().post(event);
    }


    /**
     * Mutates the booking before sending it: clears the status, sets the passenger id, normalises
     * the pickup time, and adds unit code and device data. Pickup time 0, or earlier than the
     * server-synced now, becomes now; at 10:05 a pickup of 10:00 becomes 10:05. A future time is
     * converted with toMelbourneTime unless it is an ASAP booking, which is left as it is.
     */
    private void createBooking(final Booking currentBooking, final Callback callback, String deviceData) {
        final User user = getCurrentUser();
        currentBooking.setStatus(null);
        currentBooking.passengerId = user.id;

        long pickupTime;
        long currentTime = SystemClock.getCurrentTimeMillis();
        if (currentBooking.getPickupTime() == 0 || currentBooking.getPickupTime() < currentTime) {
            pickupTime = currentTime;
            currentBooking.setPickupTime(pickupTime);
        } else {
            if (!Booking.isAsapBooking(currentBooking.getPickupTime())) {
                pickupTime = DateTimeUtils.toMelbourneTime(currentBooking.getPickupTime());
                currentBooking.setPickupTime(pickupTime);
            }
        }

        currentBooking.setUnitCode(getUnitCode());
        currentBooking.setDeviceData(deviceData);

        BookingRequest request = (BookingRequest) new BookingRequest(this, currentBooking.mPickupLocation, currentBooking.mDropOffLocation)
                .setAccessToken(user.accessToken)
                .addParam(currentBooking);

        // No automatic retry is made, so a failed booking post reaches the callback once instead
        // of being sent again.
        request.setRetryPolicy(new NoRetryPolicy());
        getSpiceManager().execute(request, new RequestListener<BookingResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                callback.onRequestFailure(e);
            }

            @Override
            public void onRequestSuccess(BookingResponse bookingResponse) {
                // An error response is shown as a notice and the callback gets neither success nor
                // failure.
                if (bookingResponse.hasError()) {
                    DialogUtils.showNotice(MainActivity.this, bookingResponse.error);
                } else {
                    callback.onRequestSuccess(bookingResponse);
                }
            }
        });
    }


    /**
     * With no favourites stored, the booking is created directly. Otherwise the server is asked
     * for the closest favourite driver. A transport failure or an empty answer still books without
     * a preference. An error response only shows a notice and books nothing. A driver found goes
     * on to the distance check.
     */
    public void getClosestDriver(final Booking currentBooking, final Callback callback, final String deviceData) {

        String driversFavorite = PrefsUtils.getString(this, "favourite_drivers", null);
        if (TextUtils.isEmpty(driversFavorite)) {
            createBooking(currentBooking, callback, deviceData);
        } else {
            FullAddress pickupLocation = currentBooking.mPickupLocation;
            Integer unitCode = pickupLocation.getUnitCode();
            // The passenger id comes from the user saved in preferences, while the access token
            // comes from the in-memory current user.
            int id = AppUtils.getUserFromSharePreference(getBaseContext()).id;
            double lat = pickupLocation.getLat();
            double lng = pickupLocation.getLng();
            String state = AppUtils.getCurrentState(getBaseContext());
            int taxiType = currentBooking.getTaxiType();

            GetClosetDriverRequest request = new GetClosetDriverRequest(unitCode, id, lat, lng, taxiType, state);
            request.setAccessToken(getCurrentUser().accessToken);
            getSpiceManager().execute(request, new RequestListener<GetClosestDriverResponse>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    createBooking(currentBooking, callback, deviceData);
                    Log.d(">>>", e.getMessage());
                }

                @Override
                public void onRequestSuccess(GetClosestDriverResponse getClosestDriverResponse) {
                    if (getClosestDriverResponse != null && getClosestDriverResponse.hasError()) {
                        DialogUtils.showNotice(MainActivity.this, getClosestDriverResponse.error);
                    } else {
                        if (getClosestDriverResponse == null || getClosestDriverResponse.driverData == null) {
                            createBooking(currentBooking, callback, deviceData);
                        } else {
                            enhanceDistanceCheck(currentBooking, callback, deviceData, getClosestDriverResponse.driverData);
                        }
                    }
                }
            });
        }
    }


    /**
     * Decides whether the preferred driver goes on the booking. It books plainly when the pickup
     * has no unit code. It assigns the driver directly when they are within 1000 distance units of
     * the pickup. Otherwise it looks for nearby taxis within 5000 and, when one is nearer than the
     * preferred driver, asks the passenger to choose.
     */
    private void enhanceDistanceCheck(final Booking currentBooking, final Callback callback, final String deviceData
            , final DriverData closestDriver) {
        Integer unitCode = currentBooking.mPickupLocation.getUnitCode();
        if (unitCode == null) {
            createBooking(currentBooking, callback, deviceData);
            return;
        }

        final float preferDriverDistance = DistanceUtils.distance(closestDriver.getLatitude(), closestDriver.getLongitude()
                , currentBooking.mPickupLocation.getLat(), currentBooking.mPickupLocation.getLng());
        // With a preferred driver at 800 units the driver is set at once; at 1500 the nearby-taxi
        // check runs instead.
        if (preferDriverDistance <= 1000) {
            currentBooking.setDriverId(closestDriver.getDriverNumber());
            currentBooking.setPreferredDriverNumber(closestDriver.getDriverNumber());
            createBooking(currentBooking, callback, deviceData);
            return;
        }

        Double lat = currentBooking.mPickupLocation.getLat();
        Double lng = currentBooking.mPickupLocation.getLng();
        Integer taxiType = currentBooking.getTaxiType();

        // The null unit code case already returned above, so intValue is only reached with a
        // value.
        TaxiNearByRequest request = new TaxiNearByRequest(this, taxiType, lat, lng, 5000.0F, unitCode.intValue());
        getSpiceManager().execute(request, new RequestListener<TaxiNearByResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // When the nearby lookup fails, the preferred driver is still assigned rather than
                // leaving the booking without one.
                currentBooking.setDriverId(closestDriver.getDriverNumber());
                currentBooking.setPreferredDriverNumber(closestDriver.getDriverNumber());
                createBooking(currentBooking, callback, deviceData);
                HLog.d(">>> get nearby taxis failed!!!");
            }

            @Override
            public void onRequestSuccess(TaxiNearByResponse taxiNearByResponse) {
                if (taxiNearByResponse.hasError() || CollectionUtils.isEmpty(taxiNearByResponse.getTaxiNearByResponseData())) {
                    currentBooking.setDriverId(closestDriver.getDriverNumber());
                    currentBooking.setPreferredDriverNumber(closestDriver.getDriverNumber());
                    createBooking(currentBooking, callback, deviceData);
                } else {
                    // calculate distance to taxi.
                    for (TaxiLocation taxiLocation : taxiNearByResponse.getTaxiNearByResponseData()) {
                        // Each taxi's distance is stored on it so the sort below can compare the
                        // stored values.
                        taxiLocation.setEstimateDistance(DistanceUtils.distance(taxiLocation.getLat(), taxiLocation.getLng()
                                , currentBooking.mPickupLocation.getLat(), currentBooking.mPickupLocation.getLng()));
                    }

                    // sort taxi locations by distance
                    Collections.sort(taxiNearByResponse.getTaxiNearByResponseData(), (lhs, rhs) -> {
                        // sort by increasing the distance from pickup to the driver
                        return lhs.getEstimateDistance().compareTo(rhs.getEstimateDistance());
                    });

                    // With the preferred driver at 1500 and the nearest taxi at 600, the passenger
                    // is asked; with the nearest taxi at 2000, the preferred driver is assigned
                    // without asking.
                    if (taxiNearByResponse.getTaxiNearByResponseData().get(0).getEstimateDistance() < preferDriverDistance) {
                        String driverName = closestDriver.getDriverName() != null ? closestDriver.getDriverName() : "";
                        // The distance is divided by 1000 for display, so 1500 appears as 1.5.
                        String driverConfirmation = String.format(getString(R.string.my_driver_confirmation)
                                , driverName, preferDriverDistance / 1000);

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this)
                                .title(getString(R.string.confirm))
                                .content(driverConfirmation)
                                .positiveText(getString(R.string.closest))
                                .negativeText(getString(R.string.my_driver))
                                .cancelable(true);

                        // Choosing the closest taxi books with no driver id set. The timer is
                        // cancelled first so its task cannot create a second booking.
                        builder.onPositive((dialog, which) -> {
                                dialog.dismiss();
                                if (confirmDriverDialogTimer != null) {
                                    confirmDriverDialogTimer.cancel();
                                }
                                createBooking(currentBooking, callback, deviceData);
                        });

                        // Choosing their own driver sets both driver fields, as in the non-dialog
                        // paths, after cancelling the timer.
                        builder.onNegative((dialog, which) -> {
                                dialog.dismiss();
                                if (confirmDriverDialogTimer != null) {
                                    confirmDriverDialogTimer.cancel();
                                }
                                currentBooking.setDriverId(closestDriver.getDriverNumber());
                                currentBooking.setPreferredDriverNumber(closestDriver.getDriverNumber());
                                createBooking(currentBooking, callback, deviceData);
                        });

                        // The dialog is cancelable, so it can close without either button; the
                        // timer task then finds it not showing and creates no booking.
                        confirmDriverDialog = builder.show();

                        // java.util.Timer runs its task on a background thread after the 10000 ms
                        // delay given below, which is why the work is posted back to the UI
                        // thread.
                        confirmDriverDialogTimer = new Timer();
                        confirmDriverDialogTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Moves to the main thread, where the buttons run.
                                runOnUiThread(() -> {
                                    // If no button was pressed within the delay, the booking is
                                    // created without a preferred driver, the same as choosing the
                                    // closest taxi.
                                    if (confirmDriverDialog != null && confirmDriverDialog.isShowing()) {
                                        confirmDriverDialog.dismiss();
                                        confirmDriverDialog = null;
                                        createBooking(currentBooking, callback, deviceData);
                                    }
                                    // The timer is cancelled and dropped in every case, so a later
                                    // dialog gets a fresh Timer.
                                    confirmDriverDialogTimer.cancel();
                                    confirmDriverDialogTimer = null;
                                });
                            }
                        }, 10000);
                    } else {
                        currentBooking.setDriverId(closestDriver.getDriverNumber());
                        currentBooking.setPreferredDriverNumber(closestDriver.getDriverNumber());
                        createBooking(currentBooking, callback, deviceData);
                    }
                }
            }
        });
    }


    /**
     * A null or empty list stores null, which getClosestDriver treats as having no favourites;
     * otherwise the whole list is stored as Gson JSON under the same key.
     */
    public void saveDrivers(List<Driver> drivers) {
        if (CollectionUtils.isEmpty(drivers)) {
            PrefsUtils.setString(this, "favourite_drivers", null);
        } else {
            String driversFavoriteJson = new Gson().toJson(drivers);
            PrefsUtils.setString(this, "favourite_drivers", driversFavoriteJson);
        }
    }

    /**
     * Returns a new list parsed from preferences on each call, or an empty list when nothing is
     * stored; changes to it are kept only after saveDrivers.
     */
    public ArrayList<Driver> getDriverList() {
        Gson gson = new Gson();
        String driversFavoriteJson = PrefsUtils.getString(this, "favourite_drivers", null);
        Type listType = new TypeToken<List<Driver>>() {
        }.getType();

        return TextUtils.isEmpty(driversFavoriteJson) ? new ArrayList<>() :
                gson.fromJson(driversFavoriteJson, listType);
    }

    public NotificationPassengerExtra getNotificationExtra() {
        return notificationExtra;
    }

    public void clearNotificationExtra() {
        // The extra is removed from the intent too, because onResume reads it again from the
        // intent on every resume.
        notificationExtra = null;
        getIntent().removeExtra("notificationExtra");
    }

    private int getUnitCode() {
        return AppUtils.getUnitCode(this);
    }

    /**
     * Stores the card fields for createCardToken, then shows a progress dialog and requests a
     * client token. The progress is hidden by the token failure path, onError,
     * onPaymentMethodNonceCreated, or onCancel for the one request code it checks.
     */
    public void getBrainTreeClientToken(String cardNo, String expireDate, String cvv) {
        this.cardNo = cardNo;
        this.expireDate = expireDate;
        this.cvv = cvv;

        GetBrainTreeClientTokenRequest request = new GetBrainTreeClientTokenRequest(getUnitCode());
        request.setAccessToken(getCurrentUser().accessToken);

        DialogUtils.showProgress(this);
        getSpiceManager().execute(request, mGetBrainTreeClientTokenListener);
    }

    /**
     * Held in a field and shared by every call to getBrainTreeClientToken.
     */
    private RequestListener<BrainTreeClientTokenResponseData> mGetBrainTreeClientTokenListener = new RequestListener<BrainTreeClientTokenResponseData>() {
        @Override
        public void onRequestFailure(SpiceException e) {
            DialogUtils.hideProgress();
            DialogUtils.showNotice(MainActivity.this, e.getMessage());
        }

        @Override
        public void onRequestSuccess(BrainTreeClientTokenResponseData data) {
            if (data.hasError()) {
                data.handleErrorOccur(MainActivity.this);
            } else {
                try {
                    // Attaches a Braintree fragment set up with the client token; its callbacks
                    // reach this activity through the listener interfaces it implements.
                    mBraintreeFragment = BraintreeFragment.newInstance(MainActivity.this, data.getResponseData());
                } catch (Exception e) {
                    e.printStackTrace();
                    mBraintreeFragment = null;
                    DialogUtils.hideProgress();
                    DialogUtils.showNotice(MainActivity.this, e.getMessage());
                }
                // Also reached after the catch above; createCardToken returns at once when the
                // fragment is null, so only the error notice is shown in that case.
                createCardToken();
            }
        }
    };

    protected BraintreeFragment mBraintreeFragment;

    /**
     * Tokenizes a card when any of the three card fields is non-empty, and starts a PayPal billing
     * agreement when all are empty. The result comes back asynchronously through
     * onPaymentMethodNonceCreated or onError.
     */
    public void createCardToken() {
        if (mBraintreeFragment == null) {
            return;
        }

        if (!TextUtils.isEmpty(this.cardNo) || !TextUtils.isEmpty(this.cvv) || !TextUtils.isEmpty(this.expireDate)) {
            // Spaces are stripped from the card number, so "1234 5678" is sent as "12345678";
            // expiry and CVV are passed as given.
            CardBuilder cardBuilder = new CardBuilder()
                    .cardNumber(this.cardNo.replace(" ", ""))
                    .expirationDate(this.expireDate)
                    .cvv(this.cvv);
            Card.tokenize(mBraintreeFragment, cardBuilder);
        } else {
            // no card details given: set up a PayPal billing agreement
            PayPalRequest request = new PayPalRequest()
                    .localeCode("en_AU")
                    .billingAgreementDescription("Your billing agreement with Example Cabs.")
                    .shippingAddressEditable(false);
            PayPal.requestBillingAgreement(mBraintreeFragment, request);
        }
    }

    /**
     * Starts with the general message and lets card field errors replace it in order, so a number
     * error wins over a CVV error, which wins over an expiry-month error. Errors that are not
     * ErrorWithResponse show an empty message.
     */
    @Override
    public void onError(Exception error) {
        String errorMessage = "";
        if (error instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
            errorMessage = errorWithResponse.getMessage();
            BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
            if (cardErrors != null) {
                // There is an issue with the credit card.
                BraintreeError expirationMonthError = cardErrors.errorFor("expirationMonth");
                if (expirationMonthError != null) {
                    errorMessage = expirationMonthError.getMessage();
                }

                BraintreeError cvvError = cardErrors.errorFor("cvv");
                if (cvvError != null) {
                    // There is an issue with the credit card.
                    errorMessage = cvvError.getMessage();
                }

                BraintreeError numberError = cardErrors.errorFor("number");
                if (numberError != null) {
                    // There is an issue with the credit card.
                    errorMessage = numberError.getMessage();
                }
            }
        }

        DialogUtils.hideProgress();
        // shows error
        DialogUtils.showNotice(MainActivity.this, errorMessage);
    }

    /**
     * A PayPal nonce is posted straight away with the account email and a true flag. A card nonce
     * whose text contains "token" is sent to 3D Secure verification, whose result comes back
     * through this method. Any other card nonce is judged by its 3D Secure info: when a liability
     * shift was possible but not made, the passenger gets a notice instead of an event.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        String nonce = paymentMethodNonce.getNonce();
        String typeLabel = paymentMethodNonce.getTypeLabel();

        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            DialogUtils.hideProgress();
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
            String email = payPalAccountNonce.getEmail();
            PaymentMethodNonceCreatedEvent event = new PaymentMethodNonceCreatedEvent(nonce, typeLabel, email, true);
            EventBus.getDefault().post(event);
        } else {
            if (nonce.contains("token")) {
                // perform 3D Secure verification of the card
                ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest()
                        .amount("0.04")
                        .versionRequested("2")
                        .nonce(nonce);

                ThreeDSecure.performVerification(mBraintreeFragment, threeDSecureRequest);
            } else {
                // Any nonce reaching this branch that is not a CardNonce would fail this cast; the
                // code assumes that only PayPal and card nonces arrive here.
                boolean liabilityShiftPossible = ((CardNonce) paymentMethodNonce).getThreeDSecureInfo().isLiabilityShiftPossible();
                boolean liabilityShifted = ((CardNonce) paymentMethodNonce).getThreeDSecureInfo().isLiabilityShifted();
                DialogUtils.hideProgress();
                if (liabilityShiftPossible) {
                    if (liabilityShifted) {
                        // post nonce created event
                        PaymentMethodNonceCreatedEvent event = new PaymentMethodNonceCreatedEvent(nonce, typeLabel, "", false);
                        EventBus.getDefault().post(event);
                    } else {
                        DialogUtils.showNotice(MainActivity.this, "Authentication Unsuccessful");
                    }
                } else {
                    // post nonce created event
                    PaymentMethodNonceCreatedEvent event = new PaymentMethodNonceCreatedEvent(nonce, typeLabel, "", false);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * For any other request code the progress dialog is left showing.
     */
    @Override
    public void onCancel(int requestCode) {
        // PayPal request code
        if (requestCode == 13591) {
            DialogUtils.hideProgress();
        }
    }

    /**
     * Does nothing without a signed-in user. The registration runs on the io scheduler and, with
     * no observeOn, both the success log and printStackTrace also run on that background thread.
     */
    @Override
    protected void onRenewFirebaseId(String token) {
        User user = getCurrentUser();
        if (user != null) {
            FirebaseRegisteringRequest request = new FirebaseRegisteringRequest(user.id, token);
            AussiecabsApp.getAppApi().registerFirebaseMessaging(request)
                    .subscribeOn(Schedulers.io())
                    .subscribe(aVoid -> HLog.i("Register FirebaseMessaging successfully!!!")
                            , Throwable::printStackTrace);
        }
    }
}
