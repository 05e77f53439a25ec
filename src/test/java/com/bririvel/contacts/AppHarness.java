package com.bririvel.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.view.GUI;
import com.bririvel.contacts.view.SelectConnectPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BaseStation;
import stubs.PhoneListService;

/**
 * Runs the app as Android would: MyApplication, then each activity that the app starts, the one
 * before it paused; the stand-ins of stubs/ serve on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected final PhoneListService service = new PhoneListService();
    private final List<BaseStation> bases = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        restartApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        wifi("HomeNet");
        service.start();
    }

    /**
     * Forgets what the app holds in memory, as when Android ends it; its preferences and files
     * stay. The app's singletons would otherwise outlive one test's application too.
     */
    protected void restartApp() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DAO.class, GUI.class, PostHandler.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        stack.clear();
    }

    /**
     * Lets the app's requests end (none runs for 0.7 s, longer than its polls wait) before the
     * stand-ins stop, so that none reaches the next test.
     */
    @After
    public void stopServers() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 700 && System.currentTimeMillis() < end; ) {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement call : stack) {
                    if (call.getClassName().startsWith("com.bririvel.contacts.connection.")) {
                        quiet = System.currentTimeMillis();
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        service.stop();
        for (BaseStation base : bases) {
            base.stop();
        }
    }

    /** A started base station, listed by the phone-list service. */
    protected BaseStation base(String address, String pin) throws Exception {
        return base(new BaseStation(address, pin));
    }

    protected BaseStation base(BaseStation base) throws Exception {
        base.start();
        bases.add(base);
        service.baseStations.add(base);
        return base;
    }

    /** The phone's Wi-Fi: connected to ssid, or off for null. */
    protected static void wifi(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ssid == null) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            return;
        }
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The manifest's launcher activity, started. */
    protected Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity, started on its own. */
    protected Activity open(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * An address book of three contacts with numbers in two groups, and one without a number:
     * Dr. Anna Zeta (Family; a mobile number in international form), Bert Young (Work; home and
     * mobile) and Carl Xavier (both groups; work).
     */
    protected static void addressBook() {
        ContentResolver resolver = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).getContext().getContentResolver();
        for (String group : new String[]{"Family", "Work"}) {
            ContentValues values = new ContentValues();
            values.put(Groups.TITLE, group);
            resolver.insert(Groups.CONTENT_URI, values);
        }
        String[][] rows = {
                {"1", StructuredName.CONTENT_ITEM_TYPE, null, "Anna", "Zeta", "Dr."}, {"1", Phone.CONTENT_ITEM_TYPE, "+49 30 1234", "2"},
                {"1", GroupMembership.CONTENT_ITEM_TYPE, "1"},
                {"2", StructuredName.CONTENT_ITEM_TYPE, null, "Bert", "Young"}, {"2", Phone.CONTENT_ITEM_TYPE, "030 555", "1"},
                {"2", Phone.CONTENT_ITEM_TYPE, "0170 777", "2"}, {"2", GroupMembership.CONTENT_ITEM_TYPE, "2"},
                {"3", StructuredName.CONTENT_ITEM_TYPE, null, "Carl", "Xavier"}, {"3", Phone.CONTENT_ITEM_TYPE, "089 999", "3"},
                {"3", GroupMembership.CONTENT_ITEM_TYPE, "1"}, {"3", GroupMembership.CONTENT_ITEM_TYPE, "2"},
                {"4", StructuredName.CONTENT_ITEM_TYPE, null, "Dora", "Without"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(Data.CONTACT_ID, row[0]);
            values.put(Data.MIMETYPE, row[1]);
            for (int i = 2; i < row.length; i++) {
                values.put("data" + (i - 1), row[i]);
            }
            resolver.insert(Data.CONTENT_URI, values);
        }
    }

    /** Starts the app and scans: the connect screen's table. */
    protected TableLayout scan() {
        launch().findViewById(R.id.bottomButton).performClick();
        Activity connect = next();
        assertTrue(connect instanceof SelectConnectPhoneActivity);
        return connect.findViewById(R.id.table);
    }

    /** Enters the text in the PIN or IP dialog that shows the message, and taps Connect. */
    protected static void enter(String message, String text) {
        Dialog dialog = dialogWith(message);
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        click(dialog.getWindow().getDecorView(), string(R.string.kCBconnect));
    }

    /** Waits for the activity that the app starts next, and starts it. */
    protected Activity next() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Ends the top activity and resumes the one below it. */
    protected Activity back() {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        return stack.get(stack.size() - 1).restart().resume().get();
    }

    /** Recreates the top activity, as a rotation does. */
    protected Activity recreate() {
        return stack.get(stack.size() - 1).recreate().get();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog that holds the text, and returns it. */
    protected static Dialog dialogWith(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that the view and its children show, each on a line. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Clicks the view under root that shows the text. */
    protected static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (texts(((android.view.ViewGroup) root).getChildAt(i)).contains(text)) {
                    click(((android.view.ViewGroup) root).getChildAt(i), text);
                    return;
                }
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
