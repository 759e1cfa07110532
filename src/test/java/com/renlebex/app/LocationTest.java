/*
 * Drives the location screens end to end under Robolectric. Each test signs in, seeds locations on
 * the backend, opens LocationActivity or SelectLocationActivity, then checks the grid cells and
 * what the backend stores afterwards. The map point travels through statics:
 * UpdateLocationActivity.lat and lon, plus MapViewActivity.isMapLocation. The map screen writes
 * them and the add or edit screen sends them when it saves. The @Before reset stops one test's
 * point from leaking into the next. After a child screen closes, returnTo replays pause and resume
 * so the list fetches again.
 */
package com.renlebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renlebex.app.activities.AddLocationActivity;
import com.renlebex.app.activities.LocationActivity;
import com.renlebex.app.activities.MapViewActivity;
import com.renlebex.app.activities.PriorLoginActivity;
import com.renlebex.app.activities.SelectLocationActivity;
import com.renlebex.app.activities.UpdateLocationActivity;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The saved locations and the map point, against the stand-in backend.
 */
public class LocationTest extends AppTestCase {

    /**
     * Runs before each test, because the statics outlive a test in the same JVM. Without the
     * reset, a test that never opens the map would save whatever point the previous test panned
     * to.
     */
    @Before
    public void forgetTheLastMapPoint() {
        UpdateLocationActivity.lat = 0;
        UpdateLocationActivity.lon = 0;
        // Cleared too, since it records that a point was captured; the map-point test asserts it
        // becomes true once the map closes.
        MapViewActivity.isMapLocation = false;
    }

    /**
     * Covers adding a location: validation, the Home and Work toggle, capturing a point on the
     * map, the saved record, then the list refresh and cell reuse.
     */
    @Test
    public void theListShowsTheLocationsAndAnAddedOneWithItsMapPoint() throws Exception {
        signIn("maha@example.com", "secret1");
        postLocation("Home", "H");
        LocationActivity list = launch(LocationActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.grid);
        // The grid fills asynchronously, so the test waits until the adapter exists and holds the
        // one seeded location before building cells.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_text);
        assertEquals("Home", name.getText().toString());
        // Type "H" gives the home icon; iconOf compares the resource id the drawable was created
        // from.
        assertEquals(R.drawable.home, iconOf(grid, 0));

        click(list, R.id.addButton);
        AddLocationActivity add = follow(list, AddLocationActivity.class);
        // A fresh add screen starts with Home selected.
        assertTrue(add.findViewById(R.id.homeButton).isSelected());
        click(add, R.id.addButton);
        // Submitting with empty fields is refused with the all-details toast and posts nothing, so
        // the backend still holds only the seeded location.
        assertEquals(add.getString(R.string.alldetails), ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.locations("maha@example.com").size());

        // Work and Home act as exclusive toggles: selecting one clears the other.
        click(add, R.id.workButton);
        assertTrue(add.findViewById(R.id.workButton).isSelected());
        assertFalse(add.findViewById(R.id.homeButton).isSelected());
        // Every text field gets the same word, which is enough for the add screen to accept the
        // form below.
        int[] fields = {R.id.editNick, R.id.editCity, R.id.editArea, R.id.editStreet, R.id.editBuilding, R.id.editFloor};
        for (int field : fields) {
            type(add, field, "Office");
        }
        click(add, R.id.mapLayout);
        MapViewActivity map = follow(add, MapViewActivity.class);
        // With the static point zeroed by the reset, the camera opens at latitude 0.
        assertEquals(0, camera(map).target.latitude, 0);
        camera(map, 33.89, 35.5);
        // Moving the camera writes the new centre straight into the static lat, which the save
        // later sends.
        assertEquals(33.89, UpdateLocationActivity.lat, 0);
        // On the map screen homeText is the done control and finishes the activity.
        click(map, R.id.homeText);
        assertTrue(map.isFinishing());
        returnTo(add);
        // Once a point is captured, the map row reads as an update rather than an add.
        assertEquals(add.getString(R.string.updatemaplocation), ((TextView) add.findViewById(R.id.mapText)).getText().toString());

        click(add, R.id.addButton);
        waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.locationadded), ShadowToast.getTextOfLatestToast());
        // Index 1 is the new record, after the seeded Home at index 0. Work is stored as "W" and
        // the coordinates as decimal strings, "33.89" and "35.5".
        Map<String, String> saved = backend.locations("maha@example.com").get(1);
        assertEquals("W", saved.get("where"));
        assertEquals("33.89", saved.get("lat"));
        assertEquals("35.5", saved.get("lon"));

        returnTo(list);
        // The resume replayed by returnTo triggers the reload that raises the count to 2.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(R.drawable.work, iconOf(grid, 1));
        // A cell scrolled off and reused for another location shows that location.
        View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        // Position 0's view is passed as the convertView, so the adapter has to rebind both text
        // and icon to position 1.
        assertEquals("Office", ((TextView) reused.findViewById(R.id.grid_text)).getText().toString());
        assertEquals(R.drawable.work, shadowOf(((ImageView) reused.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Covers editing: the form is prefilled from the stored record, a save changes street and
     * type, then the same screen deletes the record.
     */
    @Test
    public void aTappedLocationIsEditedThenDeleted() throws Exception {
        signIn("maha@example.com", "secret1");
        postLocation("Office", "W");
        LocationActivity list = launch(LocationActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        UpdateLocationActivity edit = openFirst(list, grid);
        assertTrue(edit.findViewById(R.id.workButton).isSelected());
        // The street field is filled from the stored record, whose street is Bliss.
        assertEquals("Bliss", ((TextView) edit.findViewById(R.id.editStreet)).getText().toString());
        // A record without a point shows the add-map label.
        assertEquals(edit.getString(R.string.addmap), ((TextView) edit.findViewById(R.id.mapText)).getText().toString());

        type(edit, R.id.editStreet, "Hamra Street");
        click(edit, R.id.homeButton);
        click(edit, R.id.addButton);
        waitFor(edit::isFinishing);
        // The save rewrites record 0 in place, with the new street and type "H".
        assertEquals("Hamra Street", backend.locations("maha@example.com").get(0).get("street"));
        assertEquals("H", backend.locations("maha@example.com").get(0).get("where"));
        // An edit that leaves the map alone leaves the location without a point.
        assertNull(backend.locations("maha@example.com").get(0).get("lat"));
        returnTo(list);
        // Waiting for the home icon proves the list fetched the edited record again.
        waitFor(() -> iconOf(grid, 0) == R.drawable.home);

        UpdateLocationActivity delete = openFirst(list, grid);
        assertEquals(delete.getString(R.string.addmap), ((TextView) delete.findViewById(R.id.mapText)).getText().toString());
        // A location without a map point opens the map without crashing.
        click(delete, R.id.mapLayout);
        // Only the start of the map screen is checked; it is not launched, so the edit screen
        // stays in front.
        assertEquals(MapViewActivity.class.getName(), nextStarted(delete).getComponent().getClassName());
        // On the edit screen homeText is the delete control, unlike on the map screen where it
        // closes the map.
        click(delete, R.id.homeText);
        waitFor(delete::isFinishing);
        // The delete toast is compared against literal text, not a string resource.
        assertEquals("Location deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.locations("maha@example.com").isEmpty());
        returnTo(list);
        waitFor(() -> grid.getAdapter().getCount() == 0);
    }

    /**
     * Seeds a point on the record directly, so the edit screen must read lat and lon from the
     * backend and hand them to the map.
     */
    @Test
    public void theMapOfALocationStartsAtItsPointAndACaptureKeepsIt() throws Exception {
        signIn("maha@example.com", "secret1");
        String id = postLocation("Home", "H");
        List<NameValuePair> point = new ArrayList<NameValuePair>();
        point.add(new BasicNameValuePair("lat", "33.9"));
        point.add(new BasicNameValuePair("lon", "35.48"));
        // The PATCH goes to the locations URL plus the id and a trailing slash, and sends only lat
        // and lon.
        new JSONParser(RuntimeEnvironment.getApplication()).patchHttpRequest(Constant.URL_GET_LOCATIONS + id + "/", point);
        LocationActivity list = launch(LocationActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        UpdateLocationActivity edit = openFirst(list, grid);
        assertEquals(edit.getString(R.string.updatemaplocation), ((TextView) edit.findViewById(R.id.mapText)).getText().toString());

        click(edit, R.id.mapLayout);
        MapViewActivity map = follow(edit, MapViewActivity.class);
        // A tolerance of 1e-9 absorbs the rounding from parsing "33.9" and "35.48" into the
        // camera's doubles.
        assertEquals(33.9, camera(map).target.latitude, 1e-9);
        assertEquals(35.48, camera(map).target.longitude, 1e-9);
        click(map, R.id.homeText);
        // Closing the map sets the captured flag even though the camera never moved, so the save
        // below sends the same point again.
        assertTrue(MapViewActivity.isMapLocation);

        click(edit, R.id.addButton);
        waitFor(edit::isFinishing);
        assertEquals("33.9", backend.locations("maha@example.com").get(0).get("lat"));
        assertEquals("35.48", backend.locations("maha@example.com").get(0).get("lon"));
    }

    /**
     * The picker returns its choice as a result instead of opening the edit screen. Signed out, it
     * loads nothing and routes the add button to sign-in.
     */
    @Test
    public void selectLocationReturnsTheTappedOneAndSignedOutAsksToSignIn() throws Exception {
        signIn("maha@example.com", "secret1");
        postLocation("Home", "H");
        String office = postLocation("Office", "W");
        SelectLocationActivity select = launch(SelectLocationActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 is the second seeded location, Office, clicked with item id 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent chosen = shadowOf(select).getResultIntent();
        // The result carries the id, the name and the one-letter type of the tapped location.
        assertEquals(office, chosen.getStringExtra("id"));
        assertEquals("Office", chosen.getStringExtra("name"));
        assertEquals("W", chosen.getStringExtra("where"));

        AccountUtils.logout();
        SelectLocationActivity guest = launch(SelectLocationActivity.class);
        // Signed out, no adapter is set at all, not even an empty one.
        assertNull(((GridView) guest.findViewById(R.id.grid)).getAdapter());
        click(guest, R.id.addButton);
        assertEquals(guest.getString(R.string.pleasesign), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The positive button of the sign-in prompt starts PriorLoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PriorLoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
    }

    /** Taps the list's first location and returns the edit screen it opens. */
    private static UpdateLocationActivity openFirst(LocationActivity list, GridView grid) {
        // The cell is built fresh for position 0. The click goes through the grid's item listener,
        // which starts the edit screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return follow(list, UpdateLocationActivity.class);
    }

    private static int iconOf(GridView grid, int position) {
        // Builds a fresh cell instead of reading an on-screen child, so a position works whether
        // or not it is laid out.
        ImageView icon = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_image);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static GoogleMap map(MapViewActivity map) {
        // Reads the GoogleMap from the activity's MapFragment, found by the id map.
        return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static CameraPosition camera(MapViewActivity map) {
        return map(map).getCameraPosition();
    }

    /** Pans the map, as the user would with a finger. */
    private static void camera(MapViewActivity map, double lat, double lon) {
        // Only the target is asserted; zoom level 10 plays no part in the checks.
        map(map).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 10));
    }

    /** Brings a screen back to the front after the one it opened has closed. */
    private static void returnTo(Activity activity) {
        // Pause then resume replays what the screen goes through when a child closes, so its work
        // on resume runs again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }
}
