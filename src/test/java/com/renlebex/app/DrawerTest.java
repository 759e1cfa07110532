/*
 * Opens each drawer entry of MainActivity and checks the fragment it shows, then the terms and
 * promise screens reached from the login and sign-up screens, in English and in Arabic. open taps
 * an entry and waits until the fragment under the given tag is visible; text and expandable then
 * read views by id from whatever is on screen. Group counts and first items of the expandable
 * lists pin down the content each screen loads. The Arabic tests set the locale through
 * AccountUtils before launching, so the screens load their Arabic texts from the start.
 */
package com.renlebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.PriorLoginActivity;
import com.renlebex.app.activities.SignUpActivity;
import com.renlebex.app.activities.TermsConditionActivity;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.JSONParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * What the drawer opens, and the terms and promise from the login and sign-up screens.
 */
public class DrawerTest extends AppTestCase {

    @Test
    public void drawerScreensShowTheirTextsAndLists() throws Exception {
        // One location and one request are placed, then request 1001, the id its history row later
        // shows, is patched to state -1 through the cancel address, so history has exactly one
        // entry.
        signIn("maha@example.com", "secret1");
        String location = postLocation("Home", "H");
        postRequest("3", location);
        new JSONParser(RuntimeEnvironment.getApplication()).patchHttpRequest(Constant.URL_CANCEL_REQUEST + "1001/",
                List.of(new BasicNameValuePair("state", "-1")));
        MainActivity main = mainWithServices();
        assertEquals(View.GONE, main.findViewById(R.id.signin).getVisibility());

        open(main, R.id.aboutus, "About Us");
        // MainActivity.myText is the title the drawer entry sets; detailText holds the body of
        // text-only screens.
        assertEquals("About Us", MainActivity.myText.getText().toString());
        assertEquals("This is aboutus", text(main, R.id.detailText));
        open(main, R.id.promise, "Our Promise");
        assertEquals("This is our promise", text(main, R.id.detailText));

        open(main, R.id.faqs, "FAQs");
        ExpandableListAdapter faqs = expandable(main).getExpandableListAdapter();
        // Ten FAQ groups; expandGroup(9) returning true shows the tenth group exists and opens.
        assertEquals(10, faqs.getGroupCount());
        assertEquals("1.Is there any warranty on the work you do?", faqs.getGroup(0));
        assertTrue(expandable(main).expandGroup(9));
        assertEquals("No, only one service is possible per request", faqs.getChild(9, 0));

        open(main, R.id.terms, "TERMS OF SERVICE");
        // The terms title comes from drawer_main_terms, and the list holds five groups.
        assertEquals(main.getString(R.string.drawer_main_terms), MainActivity.myText.getText().toString());
        ExpandableListAdapter terms = expandable(main).getExpandableListAdapter();
        assertEquals(5, terms.getGroupCount());
        assertEquals("3. Cancelling", terms.getGroup(2));
        assertTrue(((String) terms.getChild(2, 0)).startsWith("You can cancel a pending request"));

        open(main, R.id.privacy, "Privacy Policy");
        ExpandableListAdapter policy = expandable(main).getExpandableListAdapter();
        assertEquals(4, policy.getGroupCount());
        assertEquals("1. What we collect", policy.getGroup(0));

        open(main, R.id.help, "Help & Support");
        assertEquals(main.getString(R.string.helpsupport), text(main, R.id.detailText));

        // History shows the cancelled request in one row: its id, the name of service 3 and the
        // date formatted as dd/MM/yyyy; today's date is computed when the test runs.
        open(main, R.id.history, "History");
        ListView history = (ListView) main.findViewById(R.id.listView_requestprogress);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals(List.of("1001", "Carpentry", new SimpleDateFormat("dd/MM/yyyy").format(new Date())), texts(row));
    }

    @Test
    public void arabicDrawerScreensReadTheArabicTexts() {
        // Both the language name and the locale are set before MainActivity is launched, so its
        // fragments read the Arabic texts.
        AccountUtils.setLanguageSet("Arabic");
        AccountUtils.setLocale(RuntimeEnvironment.getApplication(), "AR");
        MainActivity main = mainWithServices();
        open(main, R.id.faqs, "FAQs");
        assertTrue(((String) expandable(main).getExpandableListAdapter().getGroup(0)).startsWith("1.هل هناك أي ضمان"));
        open(main, R.id.terms, "TERMS OF SERVICE");
        assertEquals("شروط الخدمة", MainActivity.myText.getText().toString());
        assertEquals("1. استخدام التطبيق", expandable(main).getExpandableListAdapter().getGroup(0));
        open(main, R.id.privacy, "Privacy Policy");
        assertEquals("1. ما نجمعه", expandable(main).getExpandableListAdapter().getGroup(0));
        open(main, R.id.help, "Help & Support");
        assertTrue(text(main, R.id.detailText).startsWith("هل تحتاج إلى مساعدة"));
    }

    @Test
    public void signedOutTheSignInLinkOpensTheLoginScreen() {
        MainActivity main = mainWithServices();
        assertEquals(View.VISIBLE, main.findViewById(R.id.signin).getVisibility());
        // Signed out, the sign-in link is visible and opens PriorLoginActivity.
        click(main, R.id.signin);
        assertEquals(PriorLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theLoginScreenShowsThePromiseAndSignUpTheTerms() {
        PriorLoginActivity login = launch(PriorLoginActivity.class);
        // checkoutText on the login screen opens the promise: four children in linearText, the
        // first a WebView whose HTML, read from the shadow's last loadDataWithBaseURL call, holds
        // the promise text.
        click(login, R.id.checkoutText);
        TermsConditionActivity promise = follow(login, TermsConditionActivity.class);
        LinearLayout texts = (LinearLayout) promise.findViewById(R.id.linearText);
        assertEquals(4, texts.getChildCount());
        assertTrue(shadowOf((WebView) texts.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("trained professional"));

        SignUpActivity signUp = launch(SignUpActivity.class);
        // termsofservice on sign-up opens the terms, with the title in mytext and the groups in
        // the same expandable list as the drawer.
        click(signUp, R.id.termsofservice);
        TermsConditionActivity terms = follow(signUp, TermsConditionActivity.class);
        assertEquals(terms.getString(R.string.drawer_main_terms), text(terms, R.id.mytext));
        assertEquals("1. Using the app", expandable(terms).getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void inArabicThePromiseAndTermsAreArabic() {
        AccountUtils.setLocale(RuntimeEnvironment.getApplication(), "AR");
        // The extra title picks what the screen shows, "promise" or "terms"; the Arabic promise
        // HTML is written right to left, with dir="rtl".
        TermsConditionActivity promise = launch(TermsConditionActivity.class, new Intent().putExtra("title", "promise"));
        WebView first = (WebView) ((LinearLayout) promise.findViewById(R.id.linearText)).getChildAt(0);
        assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains("dir=\"rtl\">ينفذ كل عمل"));

        TermsConditionActivity terms = launch(TermsConditionActivity.class, new Intent().putExtra("title", "terms"));
        assertEquals("2. الطلبات", expandable(terms).getExpandableListAdapter().getGroup(1));
    }

    /** Taps a drawer entry and waits until its fragment, tagged as MainActivity tags it, shows. */
    private static void open(MainActivity main, int entry, String tag) {
        // The fragment is checked for isVisible as well, since finding it by tag alone does not
        // prove it is on screen.
        click(main, entry);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
    }

    private static ExpandableListView expandable(Activity activity) {
        // lvExp is the id of the expandable list in both MainActivity's fragments and
        // TermsConditionActivity.
        return (ExpandableListView) activity.findViewById(R.id.lvExp);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
