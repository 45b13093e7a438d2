/*
 * Robolectric tests that drive MainActivity against a local BackendServer loaded with sample data.
 * Before each test the backend starts, a user with id 7 is saved, the app clock is reset, the
 * activity is started through Run, and the test registers on the default EventBus. After each test
 * it unregisters, restores the default Braintree gateway and stops the backend. Asynchronous
 * results land in the fields answer, estimate and paid, or in dialogs. Tests poll them with
 * Run.until, which turns the main looper between checks.
 */
package io.fruitful.aussiecabs;

import static backend.BackendServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.CardNonce;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.ThreeDSecureInfo;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import io.fruitful.aussiecabs.common.utility.PrefsUtils;
import io.fruitful.aussiecabs.common.utility.SystemClock;
import io.fruitful.aussiecabs.model.NotificationPassengerExtra;
import io.fruitful.aussiecabs.model.booking.Booking;
import io.fruitful.aussiecabs.model.booking.BookingResponse;
import io.fruitful.aussiecabs.model.bus.LogoutEvent;
import io.fruitful.aussiecabs.passenger.bus.FareEstimateEvent;
import io.fruitful.aussiecabs.passenger.bus.PaymentMethodNonceCreatedEvent;
import io.fruitful.aussiecabs.passenger.common.AppUtils;
import io.fruitful.aussiecabs.passenger.common.Callback;
import io.fruitful.aussiecabs.passenger.model.Driver;
import io.fruitful.aussiecabs.passenger.model.User;
import io.fruitful.aussiecabs.passenger.provider.PlacePredictionProvider;
import io.fruitful.aussiecabs.passenger.ui.activity.MainActivity;

import backend.BackendServer;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gson parses this leniently, so unquoted names and single quotes are accepted. Pickup and
     * drop-off share a longitude and are 0.02° of latitude apart, about 2.224 km.
     */
    private static final String BOOKING = "{mPickupLocation:{suburbName:'Melbourne',lat:-37.81,lng:144.96,unitCode:3000},"
            + "mDropOffLocation:{suburbName:'Melbourne',lat:-37.83,lng:144.96,unitCode:3000},taxiType:1}";

    /**
     * The default gateway, captured so stop() can put it back. The field is static, so a
     * PaidGateway installed by one test would otherwise leak into the next.
     */
    private static final BraintreeFragment.Gateway UNPAID = BraintreeFragment.gateway;

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private ActivityController<MainActivity> controller;
    private MainActivity app;
    private Object answer;
    private FareEstimateEvent estimate;
    private PaymentMethodNonceCreatedEvent paid;
    /**
     * Pickup time in ms that book stamps on each booking; it stays 0 unless a test sets it.
     */
    private long pickup;

    @Before
    public void start() throws Exception {
        backend = BackendServer.startWithSampleData();
        // Only the id and token are stored here. The start test expects the email and display name
        // to be filled in from the backend afterwards.
        AppUtils.saveUser(context, new Gson().fromJson("{id:7,accessToken:'token-7'}", User.class));
        // Set before Run.start so MainActivity reads it at launch.
        PrefsUtils.setShow1stTimeIntro(context, true);
        // Starts the app clock at 0, so the clock checks in book and in the start test pass only
        // once the app has moved it to within a minute of real time.
        SystemClock.setCurrentTime(0);
        controller = Run.start();
        app = controller.get();
        // Registered after startup, so events posted during launch are not captured. EventBus 2
        // finds the public onEvent methods below by name and matches them by parameter type.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // Restores the static gateway replaced by payByCard or the PayPal test.
        BraintreeFragment.gateway = UNPAID;
        backend.stop();
    }

    /**
     * Each handler keeps the latest event; tests reset the field to null before waiting on it.
     */
    public void onEvent(FareEstimateEvent event) {
        estimate = event;
    }

    public void onEvent(PaymentMethodNonceCreatedEvent event) {
        paid = event;
    }

    /** Test only: a merchant account that is paid, with the given 3-D Secure outcome. */
    private static class PaidGateway implements BraintreeFragment.Gateway {
        private final ThreeDSecureInfo info;

        PaidGateway(boolean liabilityShiftPossible, boolean liabilityShifted) {
            info = new ThreeDSecureInfo(liabilityShiftPossible, liabilityShifted);
        }

        public void tokenize(BraintreeFragment fragment, CardBuilder card) {
            // The nonce ends with the number from index 12 onward; for 4111111111111111 that is
            // "token-1111". The later expectation of "verified-1111" holds only if the spaces
            // typed into the card number are removed before tokenizing.
            fragment.postNonce(new CardNonce("token-" + card.number.substring(12), "Visa", null));
        }

        public void requestBillingAgreement(BraintreeFragment fragment, PayPalRequest request) {
            // Every PayPal request succeeds with the same nonce and email, ignoring the request.
            fragment.postNonce(new PayPalAccountNonce("paypal-7", "ann@example.com"));
        }

        public void performVerification(BraintreeFragment fragment, ThreeDSecureRequest request) {
            // Turns "token-1111" into "verified-1111" and attaches the liability-shift outcome
            // chosen in the constructor.
            fragment.postNonce(new CardNonce(request.nonce.replace("token", "verified"), "Visa", info));
        }
    }

    /**
     * The checks run in order, so this returns false instead of throwing while no dialog, a
     * non-MaterialDialog or a dialog without content is showing. That makes it usable inside
     * Run.until; the text must match exactly.
     */
    private boolean notice(String text) {
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && dialogText().equals(text);
    }

    /**
     * Expects the latest dialog to be a MaterialDialog with a content view; otherwise the cast or
     * getText fails.
     */
    private String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /**
     * Waits until the app clock is within a minute of real time, stores the favourites and builds
     * the shared booking with the current pickup. It then asks the activity for a driver. The
     * callback stores either the response or the SpiceException in answer, and callers poll answer
     * for the result.
     */
    private Booking book(List<Driver> favourites) throws Exception {
        Run.until(() -> Math.abs(SystemClock.getCurrentTimeMillis() - System.currentTimeMillis()) < 60000);
        app.saveDrivers(favourites);
        Booking booking = new Gson().fromJson(BOOKING, Booking.class);
        booking.setPickupTime(pickup);
        // Cleared so a following Run.until(answer != null) waits for this booking's reply, not an
        // earlier one.
        answer = null;
        app.getClosestDriver(booking, new Callback() {
            public void onRequestSuccess(Object response) {
                answer = response;
            }

            public void onRequestFailure(SpiceException e) {
                answer = e;
            }
        }, "device");
        return booking;
    }

    /**
     * Puts the same driver on both sides: into the backend's driver list as JSON, and into the
     * list the app saves. favouriteOf:[7] ties the driver to the saved user id.
     */
    private List<Driver> favourite(String driver) {
        backend.drivers.add(json(driver));
        return List.of(new Gson().fromJson(driver, Driver.class));
    }

    @Test
    public void startRefreshesProfileServerTimeAndPlaces() throws Exception {
        // Waits for three independent results of startup: the email from the backend profile, the
        // synced clock, and one place loaded as a prediction.
        Run.until(() -> "ann@example.com".equals(AppUtils.getUserFromSharePreference(context).email)
                && Math.abs(SystemClock.getCurrentTimeMillis() - System.currentTimeMillis()) < 60000
                && PlacePredictionProvider.getInstance().getPredictions().size() == 1);
        User user = AppUtils.getUserFromSharePreference(context);
        assertEquals("Ann Lee", user.displayName);
        assertEquals("", user.paymentCode);
        assertTrue(Run.screenText(app.findViewById(android.R.id.content)).contains("Book a cab"));
    }

    @Test
    public void logoutClearsUserAndRestarts() {
        // Asserted without idling the looper, so this expects the activity to handle the event
        // during post.
        EventBus.getDefault().post(new LogoutEvent());
        assertNull(AppUtils.getUserFromSharePreference(context));
        assertTrue(app.isFinishing());
    }

    @Test
    public void noInternetDialogFollowsConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; the broadcast below tells the activity's receiver, and Run.idle
        // delivers it.
        shadowOf(manager).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Run.idle();
        // Checks only that the latest dialog is showing, not which dialog it is.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesNotificationExtraAndBackgroundFlag() {
        List<Driver> drivers = List.of(new Gson().fromJson("{driverNumber:'D1',driverName:'Bo'}", Driver.class));
        app.saveDrivers(drivers);
        assertEquals("Bo", app.getDriverList().get(0).driverName);
        app.saveDrivers(List.of());
        assertTrue(app.getDriverList().isEmpty());

        // The old extra is placed on the current intent first. The assertion after resume then
        // proves that the extra delivered through newIntent wins.
        app.setIntent(new Intent().putExtra("notificationExtra", new NotificationPassengerExtra("old")));
        controller.newIntent(new Intent().putExtra("notificationExtra", new NotificationPassengerExtra("message")));
        controller.pause().resume();
        assertEquals("message", app.getNotificationExtra().getType());
        // The second pause and resume show that the cleared extra does not come back from the
        // intent.
        app.clearNotificationExtra();
        controller.pause().resume();
        assertNull(app.getNotificationExtra());

        // TRIM_MEMORY_UI_HIDDEN is what Android sends when the app's UI leaves the screen.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(app.isRestoreFromBackground());
    }

    @Test
    public void driverMessageAndPushTokenBroadcasts() throws Exception {
        // setPackage makes the broadcast explicit so it reaches the app's receiver. The alert text
        // is expected as the content of the resulting dialog.
        context.sendBroadcast(new Intent("io.fruitful.aussiecabs.passenger.GCM").setPackage(context.getPackageName())
                .putExtra("notificationExtra", new NotificationPassengerExtra("message")).putExtra("alert", "Driver is here"));
        Run.idle();
        assertEquals("Driver is here", dialogText());

        // Passes once the backend has stored push-1 under id 7, the saved user.
        context.sendBroadcast(new Intent("io.fruitful.aussiecabs.passenger.TOKEN").setPackage(context.getPackageName())
                .putExtra("token", "push-1"));
        Run.until(() -> "push-1".equals(backend.pushTokens.get(7)));
    }

    @Test
    public void fareEstimateSetsBookingAndPostsEvent() throws Exception {
        app.fetchEstimateFare(new Gson().fromJson(BOOKING, Booking.class));
        Run.until(() -> estimate != null);
        // The fare is read through Gson's JSON tree of the booking carried by the event.
        float fare = new Gson().toJsonTree(estimate.booking).getAsJsonObject().get("estimatedFare").getAsFloat();
        // 2.224 is the trip length in km: 0.02° of latitude at about 111.2 km per degree.
        assertEquals(4.2 + 2.224 * 2.2, fare, 0.05);
    }

    @Test
    public void bookingWithoutFavouritesIsPlainAndPickupTimeIsFixed() throws Exception {
        long now = System.currentTimeMillis();
        long soon = now + 60000;
        long later = now + 7200000;
        // Three bookings in turn: ten minutes in the past, one minute ahead and two hours ahead.
        // Each waits for its own reply, and the backend numbers them 1 to 3.
        for (long time : new long[] {now - 600000, soon, later}) {
            pickup = time;
            book(List.of());
            Run.until(() -> answer != null);
        }
        assertEquals(3, (int) ((BookingResponse) answer).bookingId);
        assertFalse(backend.bookings.get(0).has("driverId"));
        // A past pickup is not sent as given; it is replaced by a time no earlier than a minute
        // before the test began.
        assertTrue(backend.bookings.get(0).get("pickupTime").getAsLong() > now - 60000);
        assertEquals(soon, backend.bookings.get(1).get("pickupTime").getAsLong());
        // A pickup two hours ahead is shifted by the gap between the device zone and Melbourne.
        // For example, with the device on UTC and Melbourne at +10 h, the expected value is later
        // minus 36,000,000 ms.
        long melbourne = later + TimeZone.getDefault().getOffset(later) - TimeZone.getTimeZone("Australia/Melbourne").getOffset(later);
        assertEquals(melbourne, backend.bookings.get(2).get("pickupTime").getAsLong());
    }

    @Test
    public void favouriteWithin1000IsPinned() throws Exception {
        // Bo is 0.005° of latitude from the pickup, about 556 m, so the booking carries driverId
        // D1 without asking the rider.
        book(favourite("{driverNumber:'D1',driverName:'Bo',lat:-37.815,lng:144.96,taxiType:1,unitCode:3000,favouriteOf:[7]}"));
        Run.until(() -> answer != null);
        assertEquals("D1", backend.bookings.get(0).get("driverId").getAsString());
    }

    /** Favourite Bo is 3.3 km away and another taxi is nearer, so the rider is asked. */
    private void bookWithNearerTaxi() throws Exception {
        // Bo is 0.03° of latitude from the pickup, about 3.34 km, which the dialog shows as 3.3
        // km.
        List<Driver> drivers = favourite("{driverNumber:'D1',driverName:'Bo',lat:-37.84,lng:144.96,taxiType:1,unitCode:3000,favouriteOf:[7]}");
        // D2 is 0.001° away, about 111 m, and nobody's favourite.
        backend.drivers.add(json("{driverNumber:'D2',lat:-37.811,lng:144.96,taxiType:1,unitCode:3000,favouriteOf:[]}"));
        book(drivers);
        Run.until(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void nearerTaxiAsksClosestOrMyDriver() throws Exception {
        bookWithNearerTaxi();
        assertTrue(dialogText().contains("Bo is 3.3 km away"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button was clicked, so the booking pins the favourite D1 rather than the
        // nearer D2.
        Run.until(() -> answer != null);
        assertEquals("D1", backend.bookings.get(0).get("driverId").getAsString());
    }

    @Test
    public void nearerTaxiDefaultsToClosestAfter10Seconds() throws Exception {
        bookWithNearerTaxi();
        // Ten real seconds pass with the dialog untouched. Run.until then turns the looper, with
        // its own 10 s limit starting only now.
        Thread.sleep(10000);
        Run.until(() -> answer != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(backend.bookings.get(0).has("driverId"));
    }

    @Test
    public void serverErrorShowsNotice() throws Exception {
        // Saves id 8 with the same token and hands it to the activity; the booking is then
        // expected to fail with a server notice.
        AppUtils.saveUser(context, new Gson().fromJson("{id:8,accessToken:'token-7'}", User.class));
        app.setUser(AppUtils.getUserFromSharePreference(context));
        book(List.of());
        Run.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().contains("own passenger"));
    }

    @Test
    public void unpaidCardIsDeclinedNamingNumberThenCvvThenMonth() throws Exception {
        // All three fields are bad here: "1234" fails the 12-to-19-digit rule, month 13 is out of
        // range, and the CVV has one digit. Only the number is named, and each later call fixes
        // one field, so the notice names the first bad field in the order number, CVV, month.
        app.getBrainTreeClientToken("1234", "13/30", "1");
        Run.until(() -> notice("Credit card number is invalid"));
        // With the spaces removed, 4111111111111111 passes the Luhn check. The eight undoubled 1s
        // give 8, seven doubled 1s give 14 and the leading 4 doubled gives 8, for a sum of 30.
        app.getBrainTreeClientToken("4111 1111 1111 1111", "13/30", "1");
        Run.until(() -> notice("CVV must be 3 or 4 digits"));
        app.getBrainTreeClientToken("4111 1111 1111 1111", "13/30", "123");
        Run.until(() -> notice("Expiration month is invalid"));
    }

    /**
     * Clears paid, installs the gateway in the static field and pays with a valid card. stop()
     * restores the gateway afterwards.
     */
    private void payByCard(BraintreeFragment.Gateway gateway) {
        paid = null;
        BraintreeFragment.gateway = gateway;
        app.getBrainTreeClientToken("4111 1111 1111 1111", "12/30", "123");
    }

    @Test
    public void paidCardPassesOnlyWhenLiabilityShiftedOrNotPossible() throws Exception {
        // Liability possible and shifted: the verified nonce reaches the activity's event.
        payByCard(new PaidGateway(true, true));
        Run.until(() -> paid != null);
        assertEquals("verified-1111", paid.nonce);

        // Liability shift not possible: the payment still goes through.
        payByCard(new PaidGateway(false, false));
        Run.until(() -> paid != null);

        // Possible but not shifted: only the notice appears, and no payment event is posted.
        payByCard(new PaidGateway(true, false));
        Run.until(() -> notice("Authentication Unsuccessful"));
        assertNull(paid);
    }

    @Test
    public void payPalIsCancelledUnpaidAndGivesTheEmailWhenPaid() throws Exception {
        // Empty card fields take the PayPal path. With the default gateway it is cancelled, and
        // the test waits until the latest dialog is no longer showing.
        app.getBrainTreeClientToken("", "", "");
        Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        BraintreeFragment.gateway = new PaidGateway(false, false);
        app.getBrainTreeClientToken("", "", "");
        Run.until(() -> paid != null);
        // The event marks the nonce as PayPal and carries the payer's email from the gateway.
        assertTrue(paid.isPayPal);
        assertEquals("ann@example.com", paid.email);
    }
}
