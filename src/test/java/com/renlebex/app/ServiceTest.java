/*
 * Exercises the service flow: MainActivity's paged grid of services, the urgency and timing choice
 * screens, CookerActivity's request form with attachments, GIFActivity, which posts the request,
 * and the pending-request and notification screens. Choice screens do not run on their own: choose
 * and returnResult launch each started intent by hand and feed its result back to the caller. Much
 * of the flow state sits in statics, such as GridFragment.urgency and prefered_time,
 * CookerActivity.currentPicturePath and filePath, and MainActivity.homeText. Some tests therefore
 * set these directly to start mid-flow. Outcomes are checked on screen and in the requests the
 * backend stores.
 */
package com.renlebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlebex.app.activities.CookerActivity;
import com.renlebex.app.activities.GIFActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.NotificationActivity;
import com.renlebex.app.activities.PriorLoginActivity;
import com.renlebex.app.activities.RequestInProgressActivity;
import com.renlebex.app.activities.SelectLocationActivity;
import com.renlebex.app.activities.SelectTimingActivity;
import com.renlebex.app.activities.SelectUrgencyActivity;
import com.renlebex.app.adapters.PagerAdapter;
import com.renlebex.app.model.GridItems;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.JSONParser;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The service grid, choosing a service, placing a request, the pending requests and the
 * notifications, against the stand-in backend.
 */
public class ServiceTest extends AppTestCase {
    /**
     * Opaque ARGB blue (alpha 0xff) that the continue and pending-requests buttons take when
     * active.
     */
    private static final int BLUE = 0xff009ee1;

    /**
     * Twelve services at nine a page give two pages in English: nine, then three with no blank
     * padding.
     */
    @Test
    public void gridShowsTheCatalogueInServerOrderNineAPageAndKeepsItOverARotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The adapter arrives only after the services load, hence the wait for two pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        assertEquals(List.of("Plumbing", "Electricity", "Carpentry", "Painting", "Air Conditioning", "Cleaning",
                "Pest Control", "Locksmith", "Appliance Repair"), titles(pager, 0));
        assertEquals(List.of("Gardening", "Masonry", "Aluminium & Glass"), titles(pager, 1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pagerIndicator).getVisibility());

        // The system restores the pages after a rotation, and they still show their services.
        controller.recreate();
        // controller.get() now returns the recreated activity. Its restored pages must show
        // services from both page 0 and page 1.
        MainActivity rotated = controller.get();
        waitFor(() -> screenTexts(rotated).containsAll(List.of("Plumbing", "Gardening")));
    }

    /**
     * In Arabic the pages are reversed and padded to three. Page 2 holds the first nine services
     * and is shown first, page 1 holds the last three plus six blanks, and page 0 is all blanks.
     */
    @Test
    public void arabicGridHasThreeReversedPagesOpenedOnTheFirstNine() {
        AccountUtils.setLanguageSet("Arabic");
        AccountUtils.setLocale(RuntimeEnvironment.getApplication(), "AR");
        MainActivity main = mainWithServices();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        // Current item 2 is the last page, which in Arabic holds the first services.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("سباكة", titles(pager, 2).get(0));
        assertEquals(9, titles(pager, 2).size());
        assertEquals(List.of("تنسيق الحدائق", "أعمال البناء", "ألمنيوم وزجاج", "", "", "", "", "", ""), titles(pager, 1));
        assertEquals(List.of("", "", "", "", "", "", "", "", ""), titles(pager, 0));
        assertTrue(screenTexts(main).contains("عرض الطلبات المقدمة"));

        // Fewer than eight services still fill the first nine slots, the rest with blanks.
        backend.keepServices(5);
        // With five services there are still three pages; page 2 holds the five services and then
        // four blanks.
        MainActivity shorter = mainWithServices();
        ViewPager shortPager = (ViewPager) shorter.findViewById(R.id.pager);
        waitFor(() -> shortPager.getAdapter() != null && shortPager.getAdapter().getCount() == 3);
        assertEquals(List.of("سباكة", "كهرباء", "نجارة", "دهان", "تكييف الهواء", "", "", "", ""), titles(shortPager, 2));
    }

    /**
     * Normal urgency leads on to the timing screen, and the first timing option records Morning.
     */
    @Test
    public void normalServiceAtAChosenTimeIsMarkedAndContinueTurnsBlue() {
        signIn("maha@example.com", "secret1");
        MainActivity main = mainWithServices();
        View cell = tap(main, 0);
        // The same id, layNormal, is the normal option on the urgency screen and the first time
        // slot on the timing screen.
        choose(main, SelectUrgencyActivity.class, R.id.layNormal);
        choose(main, SelectTimingActivity.class, R.id.layNormal);

        // The chosen time sits in a static on GridFragment, under the spelling the request later
        // sends it with.
        assertEquals("Morning", GridFragment.prefered_time);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.crossText).getVisibility());
        View marker = cell.findViewById(R.id.selectText);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // A normal pick is marked with the white text background; the urgent test expects the blue
        // one.
        assertEquals(R.drawable.textwhite, shadowOf(marker.getBackground()).getCreatedFromResId());
        assertEquals(BLUE, ((ColorDrawable) main.findViewById(R.id.continueButton).getBackground()).getColor());

        click(main, R.id.continueButton);
        Intent details = nextStarted(main);
        assertEquals(CookerActivity.class.getName(), details.getComponent().getClassName());
        // The service id travels as a string; Plumbing, the first cell, is id "1".
        assertEquals("1", details.getStringExtra("serviceid"));
        assertEquals("Plumbing", details.getStringExtra("servicename"));
    }

    /**
     * Urgent skips the timing screen and holds its pick against a second tap. The cross then
     * clears both the marker and the urgency.
     */
    @Test
    public void urgentSkipsTheTimeAndKeepsItsServiceOverARefusedPickUntilTheCrossClearsIt() {
        signIn("maha@example.com", "secret1");
        MainActivity main = mainWithServices();
        // Cell 2 is Carpentry, service id "3", as the continue intent below confirms.
        View cell = tap(main, 2);
        choose(main, SelectUrgencyActivity.class, R.id.layUrgent);
        // Nothing is started after urgent, whereas normal goes on to the timing screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals(R.drawable.textblue, shadowOf(cell.findViewById(R.id.selectText).getBackground()).getCreatedFromResId());

        tap(main, 3);
        // A second tap while a pick is held shows the one-request toast, starts no choice screen
        // and leaves Carpentry as the pick.
        assertEquals(main.getString(R.string.onerequest), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        click(main, R.id.continueButton);
        Intent details = nextStarted(main);
        assertEquals(CookerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("serviceid"));
        assertEquals("Carpentry", details.getStringExtra("servicename"));

        cell.findViewById(R.id.crossText).performClick();
        assertEquals(View.GONE, cell.findViewById(R.id.selectText).getVisibility());
        // The cross also resets the static urgency to null, so continue refuses with the
        // service-first toast.
        assertNull(GridFragment.urgency);
        click(main, R.id.continueButton);
        assertEquals(main.getString(R.string.servicefirst), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // A pick whose urgency screen is cancelled leaves no marker when its cell is drawn again.
        tap(main, 3);
        choose(main, SelectUrgencyActivity.class, R.id.layCancel);
        // redrawn builds the cell afresh, so the check covers the adapter's binding rather than a
        // view the tap already changed.
        assertEquals(View.GONE, redrawn(main, 3).findViewById(R.id.selectText).getVisibility());
    }

    @Test
    public void aRequestIsPostedWithItsPhotoAndItsNumberShownThenMainReturns() throws Exception {
        signIn("maha@example.com", "secret1");
        postLocation("Home", "H");
        MainActivity main = mainWithServices();
        tap(main, 0);
        choose(main, SelectUrgencyActivity.class, R.id.layNormal);
        choose(main, SelectTimingActivity.class, R.id.layNormal);
        click(main, R.id.continueButton);
        CookerActivity details = follow(main, CookerActivity.class);
        assertTrue(screenTexts(details).contains("Plumbing"));

        // Submitting before a location is chosen is refused with a toast and starts nothing.
        click(details, R.id.submitButton);
        assertEquals(details.getString(R.string.chooselocation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).peekNextStartedActivity());

        click(details, R.id.locationLayout);
        Intent pick = nextStarted(details);
        // The picker is launched with the exact intent CookerActivity started, so receiveResult
        // can match its answer to that request.
        SelectLocationActivity select = launch(SelectLocationActivity.class, pick);
        GridView grid = (GridView) select.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        returnResult(details, pick, select);
        assertEquals("Home", ((TextView) details.findViewById(R.id.locationText)).getText().toString());

        type(details, R.id.editDescription, "The kitchen tap leaks");
        click(details, R.id.cameraButton);
        Intent camera = nextStarted(details);
        // The camera intent must carry EXTRA_OUTPUT. The test writes 1234 bytes to
        // currentPicturePath, as the camera app would.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(new File(CookerActivity.currentPicturePath).toPath(), new byte[1234]);
        // The result carries no data, so the form has only currentPicturePath to find the photo.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);

        click(details, R.id.submitButton);
        GIFActivity posting = follow(details, GIFActivity.class);
        TextView number = (TextView) posting.findViewById(R.id.requestno);
        waitFor(() -> number.getVisibility() == View.VISIBLE);

        Map<String, Object> request = backend.requests("maha@example.com").get(0);
        // The number shown is the request-number label, a space, a colon, then the id the backend
        // assigned.
        assertEquals(posting.getString(R.string.requestno) + " :" + request.get("id"), number.getText().toString());
        assertEquals("1", request.get("service_id"));
        assertEquals("The kitchen tap leaks", request.get("description"));
        assertEquals("Morning", request.get("prefered_time"));
        // files maps each upload field to its byte count, here one photo of 1234 bytes.
        assertEquals(Map.of("attached_photo", 1234L), request.get("files"));
        // The path static is cleared once the request is sent, so the photo does not carry over to
        // the next request.
        assertNull(CookerActivity.currentPicturePath);

        // When posting ends, GIFActivity starts MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(posting).getComponent().getClassName());
    }

    /**
     * Starts mid-flow by setting the static urgency and launching the form and then the poster
     * directly, skipping the grid.
     */
    @Test
    public void galleryVideoAndVoiceAreAllUploaded() throws Exception {
        signIn("maha@example.com", "secret1");
        postLocation("Office", "W");
        GridFragment.urgency = "Urgent";
        Intent intent = new Intent().putExtra("serviceid", "4").putExtra("servicename", "Painting");
        CookerActivity details = launch(CookerActivity.class, intent);
        attach(details, R.id.galleryButton, 10);
        attach(details, R.id.videoButton, 20);
        attach(details, R.id.voiceButton, 30);
        // The attachment names are joined by two spaces, in the order the files were picked.
        assertEquals("gallery.jpg  video.mp4  voice.3gp",
                ((TextView) details.findViewById(R.id.attachmentText)).getText().toString());

        // The location id comes from the backend's stored record, and the description is sent
        // empty.
        Intent post = new Intent().putExtra("serviceid", "4").putExtra("description", "")
                .putExtra("locationId", backend.locations("maha@example.com").get(0).get("id"));
        GIFActivity posting = launch(GIFActivity.class, post);
        waitFor(() -> posting.findViewById(R.id.requestno).getVisibility() == View.VISIBLE);
        Map<String, Object> request = backend.requests("maha@example.com").get(0);
        assertEquals("Urgent", request.get("urgency"));
        // Each picker's file arrives under its own field with its size: 10, 20 and 30 bytes.
        assertEquals(Map.of("attached_photo", 10L, "attached_video", 20L, "attached_voice", 30L), request.get("files"));
    }

    @Test
    public void aRefusedRequestClosesTheScreenWithAnError() throws Exception {
        signIn("maha@example.com", "secret1");
        GridFragment.urgency = "Normal";
        // No location was seeded in this test, so id 99 is refused; the poster closes with the
        // error toast and nothing is stored.
        Intent post = new Intent().putExtra("serviceid", "1").putExtra("locationId", "99").putExtra("description", "x");
        GIFActivity posting = launch(GIFActivity.class, post);
        waitFor(posting::isFinishing);
        assertEquals(posting.getString(R.string.erroroccured), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("maha@example.com").isEmpty());

        // A photo that is gone by the time of sending fails the upload: the same error shows.
        int toasts = ShadowToast.shownToastCount();
        // filePath names a file that is never created. With a real location this time, the upload
        // is left as the only thing that can fail.
        CookerActivity.filePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath();
        post.putExtra("locationId", postLocation("Home", "H"));
        GIFActivity failed = launch(GIFActivity.class, post);
        waitFor(failed::isFinishing);
        // Exactly one new toast, so the error text is not left over from the first launch.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(posting.getString(R.string.erroroccured), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("maha@example.com").isEmpty());
    }

    @Test
    public void pendingRequestsAreListedAndACancelledOneLeaves() throws Exception {
        signIn("maha@example.com", "secret1");
        String location = postLocation("Home", "H");
        postRequest("2", location);
        postRequest("5", location);
        MainActivity main = mainWithServices();
        Button requests = (Button) main.findViewById(R.id.requestProgressButton);
        // The button turns blue only once the pending requests have loaded.
        waitFor(() -> ((ColorDrawable) requests.getBackground()).getColor() == BLUE);
        assertTrue(requests.isEnabled());

        requests.performClick();
        RequestInProgressActivity pending = follow(main, RequestInProgressActivity.class);
        ListView list = (ListView) pending.findViewById(R.id.listView_requestprogress);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Row 0 is the first posted request, number 1001, for service 2 (Electricity), dated today
        // as dd/MM/yyyy. Its three actions follow.
        assertEquals(List.of("1001", "Electricity", today, "Pay by credit card", "Pay cash", "Cancel request"), texts(first));

        first.findViewById(R.id.ll_paycreditcard).performClick();
        assertEquals(pending.getString(R.string.creditcardpayment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        first.findViewById(R.id.ll_paycash).performClick();
        assertEquals(pending.getString(R.string.paycashmessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        first.findViewById(R.id.ll_cancelrequest).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pending.getString(R.string.cancelrequesttext), shadowOf(confirm).getMessage());
        // Confirming cancels the first request: the backend sets its state to "-1", the other
        // keeps "0", and the list drops to one row.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1002", texts(list.getAdapter().getView(0, null, list)).get(0));
        assertEquals("-1", backend.requests("maha@example.com").get(0).get("state"));
        assertEquals("0", backend.requests("maha@example.com").get(1).get("state"));
    }

    @Test
    public void arabicPendingDatesPutTheYearFirst() throws Exception {
        signIn("maha@example.com", "secret1");
        postRequest("2", postLocation("Home", "H"));
        AccountUtils.setLanguageSet("Arabic");
        RequestInProgressActivity pending = launch(RequestInProgressActivity.class);
        ListView list = (ListView) pending.findViewById(R.id.listView_requestprogress);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Only the first three texts are compared: number, service name and date.
        assertEquals(List.of("1001", "كهرباء", today), texts(list.getAdapter().getView(0, null, list)).subList(0, 3));
    }

    @Test
    public void withoutPendingRequestsTheButtonStaysOffAndSignedOutItAsksToSignIn() {
        signIn("maha@example.com", "secret1");
        MainActivity main = mainWithServices();
        Button requests = (Button) main.findViewById(R.id.requestProgressButton);
        // With no pending requests the button ends up disabled, on an opaque white background,
        // 0xffffffff.
        waitFor(() -> !requests.isEnabled());
        assertEquals(0xffffffff, ((ColorDrawable) requests.getBackground()).getColor());

        AccountUtils.logout();
        MainActivity guest = mainWithServices();
        // Signed out, the button still takes the click but answers with the sign-in prompt.
        guest.findViewById(R.id.requestProgressButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(guest.getString(R.string.pleasesign), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PriorLoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
    }

    @Test
    public void theBadgeCountsTheBackendsMessagesAndOpensTheirList() throws Exception {
        signIn("maha@example.com", "secret1");
        String location = postLocation("Home", "H");
        postRequest("2", location);
        postRequest("3", location);
        MainActivity main = mainWithServices();
        // The badge is the static MainActivity.homeText, which shows once messages load; two
        // posted requests give the count "2".
        waitFor(() -> MainActivity.homeText.getVisibility() == View.VISIBLE);
        assertEquals("2", MainActivity.homeText.getText().toString());

        MainActivity.homeText.performClick();
        NotificationActivity notifications = follow(main, NotificationActivity.class);
        ListView list = (ListView) notifications.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the message for the second request, 1002 for Carpentry (service 3).
        assertEquals("Your request #1002 for Carpentry was received.", list.getAdapter().getItem(0));
    }

    /**
     * Each parser method must return null for a failed fetch, not the answer from an earlier
     * successful call.
     */
    @Test
    public void aFailedFetchGivesNothingRatherThanTheLastAnswer() throws Exception {
        signIn("maha@example.com", "secret1");
        // Port 0 lets the system pick a free port on the loopback address.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String down = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        // Once the socket is closed nothing listens on that port, so connections to it are
        // refused.
        closed.close();
        JSONParser parser = new JSONParser(RuntimeEnvironment.getApplication());
        assertNotNull(parser.getJSONFromUrl(Constant.URL_GET_SERVICES));
        assertNull(parser.getJSONFromUrl(down));
        assertNotNull(parser.getJSONArrayRequests(Constant.URL_MESSAGES));
        assertNull(parser.getJSONArrayRequests(down));
        assertNotNull(parser.getJSONArray(Constant.URL_GET_REQUESTS));
        assertNull(parser.getJSONArray(down));
    }

    /** The titles of a pager page's grid. */
    private static List<String> titles(ViewPager pager, int page) {
        // Reads the fragment's gridItems, blank padding included, rather than the views on screen.
        GridFragment fragment = (GridFragment) ((PagerAdapter) pager.getAdapter()).getItem(page);
        List<String> titles = new ArrayList<String>();
        for (GridItems item : fragment.gridItems) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Taps a cell of the pager's current page, as laid out on screen, and returns it. */
    private static View tap(MainActivity main, int position) {
        GridView grid = currentGrid(main);
        // Waits until the grid has laid out enough children. The position counts on-screen
        // children, which match adapter positions only while the grid is unscrolled.
        waitFor(() -> grid.getChildCount() > position);
        View cell = grid.getChildAt(position);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        return cell;
    }

    /** Draws a cell of the pager's current page again, as its grid does when the page is rebuilt. */
    private static View redrawn(MainActivity main, int position) {
        GridView grid = currentGrid(main);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static GridView currentGrid(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // Uses the pager's current page, so in Arabic, which opens on page 2, the tap lands on the
        // grid shown.
        GridFragment page = (GridFragment) ((PagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return (GridView) page.getView().findViewById(R.id.gridView);
    }

    /** Opens the choice screen that main asked for, taps the option and hands its answer back. */
    private static void choose(MainActivity main, Class<? extends Activity> screen, int option) {
        Intent started = nextStarted(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The choice screen is launched with the started intent, so any extras main passed reach
        // it.
        Activity choice = launch(screen, started);
        click(choice, option);
        returnResult(main, started, choice);
    }

    private static void returnResult(Activity caller, Intent started, Activity finished) {
        // The option tap must have finished the choice screen; otherwise there is no result to
        // pass back.
        assertTrue(finished.isFinishing());
        // Passes the finished screen's own result code and data, so a cancel reaches main as a
        // cancel.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks a file of the given size for the attachment button, as the picker app would. */
    private static void attach(CookerActivity details, int button, int size) throws Exception {
        click(details, button);
        Intent picker = nextStarted(details);
        // The temp file's name differs from the names in the attachment text, which therefore come
        // from the form and not from the file.
        File file = File.createTempFile("picked", ".bin");
        Files.write(file.toPath(), new byte[size]);
        // The picked file comes back as the result's data URI, as a picker app returns it.
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
