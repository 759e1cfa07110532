package com.renlebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlebex.app.activities.CookerActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.SplashActivity;
import com.renlebex.app.model.User;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.JSONParser;
import com.renlebex.backend.StubBackend;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app under Robolectric against the stand-in backend: one backend per class loader, on the
 * port of the backend.port setting (0: any free one), emptied before every test; Constant.BASE_URL
 * points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubBackend backend;

    @Before
    public void resetBackendAndApp() throws IOException {
        if (backend == null) {
            backend = StubBackend.start(Integer.getInteger("backend.port", 0));
            System.setProperty("app.base_url", "http://127.0.0.1:" + backend.port() + "/");
        }
        backend.reset();
        // The app keeps these in static fields, which outlive one test.
        SplashActivity.arrNotications = new ArrayList<String>();
        GridFragment.urgency = null;
        GridFragment.prefered_time = null;
        GridFragment.chosen_time = null;
        CookerActivity.currentPicturePath = null;
        CookerActivity.filePath = null;
    }

    /** Creates a client in the backend and signs the app in as that client. */
    protected String signIn(String email, String password) {
        String token = backend.addClient(email, password, "Maha", "Saleh", "0501234567", null);
        User user = new User();
        user.setFirst_name("Maha");
        user.setLast_name("Saleh");
        user.setEmail(email);
        user.setPhone_number("0501234567");
        AccountUtils.login(token, user);
        return token;
    }

    /** Saves a location of the signed-in client through the backend, and returns its id. */
    protected static String postLocation(String name, String where) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        String[][] fields = {{"name", name}, {"city", "Beirut"}, {"area", "Hamra"}, {"street", "Bliss"},
                {"building", "12"}, {"floor", "3"}, {"apartment", ""}, {"where", where}};
        for (String[] field : fields) {
            form.add(new BasicNameValuePair(field[0], field[1]));
        }
        return new JSONParser(RuntimeEnvironment.getApplication()).postHttpRequest(Constant.URL_GET_LOCATIONS, form)
                .getString("id");
    }

    /** Places a request of the signed-in client through the backend. */
    protected static void postRequest(String serviceId, String locationId) throws Exception {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("service_id", serviceId));
        form.add(new BasicNameValuePair("location_id", locationId));
        new JSONParser(RuntimeEnvironment.getApplication()).postHttpRequest(Constant.URL_POST_REQUEST, form);
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the activity that from asked for, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    /** The next activity that from started, waiting for background work until it shows up. */
    protected static Intent nextStarted(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, while background tasks finish, until done
     * holds; fails after 30 s.
     */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** The texts of the visible TextViews (buttons and fields included) under root. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The alert dialog on screen once background work is done, not a progress dialog. */
    protected static AlertDialog shownDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static MainActivity mainWithServices() {
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> MainActivity.mDrawerLayout != null && main.findViewById(R.id.gridView) != null);
        return main;
    }
}
