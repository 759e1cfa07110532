/*
 * Drives the account screens through their own buttons and fields and checks both what the user
 * sees (toasts, dialogs, field texts, visibility) and what the backend stored. Each test starts
 * from a backend that AppTestCase empties before it runs, so any client a test needs is first
 * added with backend.addClient or signIn. Results of network calls arrive from background work, so
 * checks after them go through waitFor, nextStarted, follow or shownDialog. Checks on the screens'
 * own field validation read the toast right after the click. AccountUtils carries the session and
 * the language from one screen to the next within a test.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.renlebex.app.activities.AccountSettingsActivity;
import com.renlebex.app.activities.ForgetPasswordActivity;
import com.renlebex.app.activities.LocationActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.PriorLoginActivity;
import com.renlebex.app.activities.ResetPasswordActivity;
import com.renlebex.app.activities.SignInActivity;
import com.renlebex.app.activities.SignUpActivity;
import com.renlebex.app.activities.SplashActivity;
import com.renlebex.app.activities.UpdateLanguageActivity;
import com.renlebex.app.activities.UpdatePasswordActivity;
import com.renlebex.app.util.AccountUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign up, sign in, Facebook login, password reset, account settings, language and log-out,
 * against the stand-in backend.
 */
public class AccountTest extends AppTestCase {

    @Test
    public void signUpChecksItsFieldsInOrderAndSignsTheUserIn() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        // Each row pairs a field with the toast an empty form shows for it. The loop clicks
        // create, expects that toast, then fills the field, so it proves the checks run first
        // name, family name, email, phone, in that order, each only once the earlier ones pass.
        int[][] steps = {{R.id.editFirst, R.string.pleasefirst}, {R.id.editFamily, R.string.pleasefamily},
                {R.id.editEmail, R.string.pleaseemail}, {R.id.editPhone, R.string.pleasephone}};
        // values[i] fills the field of steps[i], so both arrays must keep the same length and
        // order.
        String[] values = {"Maha", "Saleh", "maha@example.com", "0501234567"};
        for (int i = 0; i < steps.length; i++) {
            click(signUp, R.id.createButton);
            assertEquals(signUp.getString(steps[i][1]), ShadowToast.getTextOfLatestToast());
            type(signUp, steps[i][0], values[i]);
        }
        // A five-character password is refused with pleasepassword, while the six-character one
        // after it gets past that check to the terms check.
        type(signUp, R.id.editPassword, "12345");
        click(signUp, R.id.createButton);
        assertEquals(signUp.getString(R.string.pleasepassword), ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.editPassword, "123456");
        click(signUp, R.id.createButton);
        // With every field valid and the terms box unchecked, acceptterms is the toast, so the
        // terms check comes after all field checks.
        assertEquals(signUp.getString(R.string.acceptterms), ShadowToast.getTextOfLatestToast());

        EditText phone = (EditText) signUp.findViewById(R.id.editPhone);
        // A seven-digit number is formatted once and then kept as it is at each focus change.
        type(signUp, R.id.editPhone, "5551234");
        // Two rounds rather than one, so that a second pass over text that is already formatted
        // would show up as a change.
        for (int i = 0; i < 2; i++) {
            phone.requestFocus();
            signUp.findViewById(R.id.editPassword).requestFocus();
        }
        assertEquals("555-1234", phone.getText().toString());
        // A ten-digit number is shown as its first three digits in parentheses behind a plus, then
        // the other seven: "0501234567" becomes "(+050)1234567".
        type(signUp, R.id.editPhone, "0501234567");
        phone.requestFocus();
        signUp.findViewById(R.id.editPassword).requestFocus();
        assertEquals("(+050)1234567", phone.getText().toString());
        ((CheckBox) signUp.findViewById(R.id.checkb)).setChecked(true);
        click(signUp, R.id.createButton);
        AlertDialog success = shownDialog();
        assertEquals(signUp.getString(R.string.successregister), shadowOf(success).getMessage());
        // The backend receives "+0501234567", without the parentheses the field shows.
        assertEquals("+0501234567", backend.client("maha@example.com").get("phone_number"));

        // Confirming the success dialog starts MainActivity as a signed-in screen: the name and
        // email are shown and the sign-in link is gone.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity main = follow(signUp, MainActivity.class);
        assertTrue(AccountUtils.isLoggedIn());
        assertEquals("Maha Saleh", ((TextView) main.findViewById(R.id.nameText)).getText().toString());
        assertEquals("maha@example.com", ((TextView) main.findViewById(R.id.mailText)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.signin).getVisibility());
    }

    @Test
    public void signUpWithATakenEmailShowsTheBackendsMessage() {
        // The email is registered beforehand, so the backend refuses the sign-up and its own error
        // text reaches the toast unchanged.
        backend.addClient("maha@example.com", "secret1", "Maha", "Saleh", "0501234567", null);
        SignUpActivity signUp = launch(SignUpActivity.class);
        fillSignUp(signUp);
        click(signUp, R.id.createButton);
        waitFor(() -> "A client with this email already exists.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtils.isLoggedIn());
    }

    @Test
    public void signInShowsEmptyFieldsAndWrongPasswordsAndSignsInWithTheRightOne() {
        backend.addClient("maha@example.com", "secret1", "Maha", "Saleh", "0501234567", null);
        // Running SplashActivity until it starts its next screen produces the registration id;
        // signing in later sends it to the backend as push_token.
        nextStarted(launch(SplashActivity.class));
        assertFalse(SplashActivity.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
        SignInActivity signIn = launch(SignInActivity.class);
        // Empty email gives validemail before the password is looked at; with an email but no
        // password it is validpassword.
        click(signIn, R.id.signinButton);
        assertEquals(signIn.getString(R.string.validemail), ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.editEmail, "maha@example.com");
        click(signIn, R.id.signinButton);
        assertEquals(signIn.getString(R.string.validpassword), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.editPassword, "wrong1");
        click(signIn, R.id.signinButton);
        // A wrong password is refused by the backend, whose message shows as a toast, and no
        // session is stored.
        waitFor(() -> "Unable to log in with provided credentials.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtils.isLoggedIn());

        type(signIn, R.id.editPassword, "secret1");
        click(signIn, R.id.signinButton);
        // nextStarted waits for the sign-in request; after it the stored cookie is a token the
        // backend accepts and the stored user is the client's.
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        assertTrue(backend.tokenValid(AccountUtils.getCookie()));
        assertEquals("maha@example.com", AccountUtils.getUser().getEmail());
        assertEquals(SplashActivity.getRegistrationId(signIn), backend.client("maha@example.com").get("push_token"));
    }

    @Test
    public void facebookSignsInALinkedClientAndSendsOthersToSignUp() {
        // The client is linked through Facebook.ACCESS_TOKEN, the same value the login button ends
        // up sending, so the backend matches it to this client.
        backend.addClient("maha@example.com", "secret1", "Maha", "Saleh", "0501234567", Facebook.ACCESS_TOKEN);
        PriorLoginActivity login = launch(PriorLoginActivity.class);
        // In both halves the button is clicked twice before the next started screen is read.
        click(login, R.id.facebookLoginButton);
        click(login, R.id.facebookLoginButton);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Maha", AccountUtils.getUser().getFirst_name());

        // Logging out and emptying the backend leaves the token matching no client, so the same
        // login is sent to SignUpActivity with a toast.
        AccountUtils.logout();
        backend.reset();
        PriorLoginActivity stranger = launch(PriorLoginActivity.class);
        click(stranger, R.id.facebookLoginButton);
        click(stranger, R.id.facebookLoginButton);
        assertEquals(SignUpActivity.class.getName(), nextStarted(stranger).getComponent().getClassName());
        assertEquals("No account is linked to this Facebook login. Please sign up.", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtils.isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheEmailedToken() {
        backend.addClient("maha@example.com", "secret1", "Maha", "Saleh", "0501234567", null);
        ForgetPasswordActivity forgot = launch(ForgetPasswordActivity.class);
        // An unknown email gets the backend's error and starts no screen; peekNextStartedActivity
        // checks that without taking anything off the queue.
        type(forgot, R.id.editEmail, "nobody@example.com");
        click(forgot, R.id.requestButton);
        waitFor(() -> "Email not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).peekNextStartedActivity());

        type(forgot, R.id.editEmail, "maha@example.com");
        click(forgot, R.id.requestButton);
        // follow asserts the started screen is ResetPasswordActivity and builds it from the very
        // intent, so whatever extras the forgot screen put in reach it.
        ResetPasswordActivity reset = follow(forgot, ResetPasswordActivity.class);
        assertEquals("A reset token was sent to maha@example.com.", ShadowToast.getTextOfLatestToast());

        // On the reset screen the field with id editEmail takes the token, not an email, and
        // signinButton submits.
        type(reset, R.id.editEmail, "not-the-token");
        type(reset, R.id.editPassword, "newsecret");
        click(reset, R.id.signinButton);
        waitFor(() -> "Invalid Token".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reset).peekNextStartedActivity());

        // lastResetToken is the token the backend issued for the last reset request; with it the
        // reset succeeds, SignInActivity opens and the new password signs in.
        type(reset, R.id.editEmail, backend.lastResetToken());
        click(reset, R.id.signinButton);
        SignInActivity signIn = follow(reset, SignInActivity.class);
        type(signIn, R.id.editEmail, "maha@example.com");
        type(signIn, R.id.editPassword, "newsecret");
        click(signIn, R.id.signinButton);
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void accountSettingsSaveTheNamesAndPhoneAndThePasswordChanges() {
        // signIn stores the session straight through AccountUtils with phone "0501234567", which
        // the settings screen shows formatted.
        signIn("maha@example.com", "secret1");
        AccountSettingsActivity settings = launch(AccountSettingsActivity.class);
        assertEquals("(+050)1234567", ((EditText) settings.findViewById(R.id.editPhone)).getText().toString());
        // An empty first name gets alldetails, the screen stays open and the backend still holds
        // the old name, so nothing was sent.
        type(settings, R.id.editFirst, "");
        click(settings, R.id.createButton);
        assertEquals(settings.getString(R.string.alldetails), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals("Maha", backend.client("maha@example.com").get("first_name"));
        type(settings, R.id.editFirst, "Mona");
        type(settings, R.id.editFamily, "Haddad");
        // The phone is typed in its displayed form and reaches the backend as "+0701112223".
        type(settings, R.id.editPhone, "(+070)1112223");
        click(settings, R.id.createButton);
        // The screen finishes only after the backend answers; then the toast, the local user and
        // the backend all hold the new values.
        waitFor(settings::isFinishing);
        assertEquals("Your profile was updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Mona", AccountUtils.getUser().getFirst_name());
        assertEquals("Haddad", backend.client("maha@example.com").get("last_name"));
        assertEquals("+0701112223", backend.client("maha@example.com").get("phone_number"));

        AccountSettingsActivity again = launch(AccountSettingsActivity.class);
        // Tapping the password field starts UpdatePasswordActivity; the intent is kept so
        // receiveResult can hand that screen's result back.
        click(again, R.id.editPassword);
        Intent started = nextStarted(again);
        UpdatePasswordActivity password = launch(UpdatePasswordActivity.class, started);
        type(password, R.id.editOldPassword, "wrong1");
        type(password, R.id.editPassword, "secret2");
        // New and confirmed passwords differ, so passwordsame shows before any request.
        type(password, R.id.editconfirmPassword, "secret3");
        click(password, R.id.createButton);
        assertEquals(password.getString(R.string.passwordsame), ShadowToast.getTextOfLatestToast());

        type(password, R.id.editconfirmPassword, "secret2");
        click(password, R.id.createButton);
        // A wrong old password is refused by the backend in a dialog; dismissing it makes the next
        // shownDialog wait for a fresh dialog rather than return this one.
        assertEquals("Invalid Password", shadowOf(shownDialog()).getMessage());
        shownDialog().dismiss();

        type(password, R.id.editOldPassword, "secret1");
        click(password, R.id.createButton);
        // Confirming the success dialog finishes the password screen; its result code, passed
        // back, makes the settings screen finish too.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(password::isFinishing);
        shadowOf(again).receiveResult(started, shadowOf(password).getResultCode(), null);
        waitFor(again::isFinishing);
        assertEquals("secret2", backend.client("maha@example.com").get("password"));
    }

    @Test
    public void languageSwitchTellsTheBackendAndRestartsMainInArabic() {
        signIn("maha@example.com", "secret1");
        UpdateLanguageActivity language = launch(UpdateLanguageActivity.class);
        click(language, R.id.arabicButton);
        // Switching to Arabic while signed in restarts MainActivity with the task cleared and
        // tells the backend the preference.
        assertClearsTheTask(nextStarted(language));
        MainActivity main = launch(MainActivity.class);
        assertEquals("AR", backend.client("maha@example.com").get("language_preference"));
        // The backend keeps "AR" while getLanguage returns the lowercase "ar"; getLanguageSet
        // holds the language's name instead.
        assertEquals("ar", AccountUtils.getLanguage(main));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The pager must reach three pages, and then the Arabic service texts must arrive on
        // screen, before the texts are compared.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        waitFor(() -> screenTexts(main).contains("سباكة"));
        assertTrue(screenTexts(main).contains("عرض الطلبات المقدمة"));

        UpdateLanguageActivity back = launch(UpdateLanguageActivity.class);
        click(back, R.id.englishButton);
        follow(back, MainActivity.class);
        assertEquals("EN", backend.client("maha@example.com").get("language_preference"));
        assertEquals("English", AccountUtils.getLanguageSet());
    }

    @Test
    public void signedOutTheLanguageSwitchesWithoutARequest() {
        UpdateLanguageActivity language = launch(UpdateLanguageActivity.class);
        click(language, R.id.arabicButton);
        // Signed out, nothing runs in the background, so the restart intent is read at once with
        // no wait.
        Intent main = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertClearsTheTask(main);
        assertEquals("Arabic", AccountUtils.getLanguageSet());
        assertEquals("ar", AccountUtils.getLanguage(language.getApplicationContext()));

        UpdateLanguageActivity back = launch(UpdateLanguageActivity.class);
        click(back, R.id.englishButton);
        assertClearsTheTask(shadowOf(back).getNextStartedActivity());
        assertEquals("English", AccountUtils.getLanguageSet());
    }

    @Test
    public void settingsOpenItsScreensAndLogOutEndsTheSession() {
        // The token is kept so that after logging out the test can check the backend no longer
        // accepts it.
        String token = signIn("maha@example.com", "secret1");
        MainActivity main = mainWithServices();
        click(main, R.id.settings);
        // The settings entries appear only after a wait, so the test waits for the log-out entry
        // before clicking any.
        waitFor(() -> main.findViewById(R.id.logoutText) != null);
        // opened[i] is the screen expected from entries[i]; the two arrays pair by index.
        Class<?>[] opened = {AccountSettingsActivity.class, LocationActivity.class, UpdateLanguageActivity.class};
        int[] entries = {R.id.accountText, R.id.locationsText, R.id.languageText};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(opened[i].getName(), nextStarted(main).getComponent().getClassName());
        }

        // Logging out restarts MainActivity, ends the session locally and in the backend, and
        // shows the sign-in link again.
        click(main, R.id.logoutText);
        MainActivity signedOut = follow(main, MainActivity.class);
        assertFalse(AccountUtils.isLoggedIn());
        assertFalse(backend.tokenValid(token));
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.signin).getVisibility());
    }

    @Test
    public void signedOutSettingsAskToSignIn() {
        MainActivity main = mainWithServices();
        click(main, R.id.settings);
        // Signed out, settings opens a dialog asking to sign in instead of the settings entries;
        // its positive button opens PriorLoginActivity.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.pleasesign), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PriorLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The restart leaves none of the old screens, in the old language, behind it. */
    private static void assertClearsTheTask(Intent started) {
        // Masking the intent's flags with these three checks that all of them are set while
        // allowing any others.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, started.getFlags() & flags);
    }

    /**
     * Fills every field with values that pass the screen's checks and ticks the terms box, so a
     * click on create goes straight to the backend.
     */
    private static void fillSignUp(Activity signUp) {
        type(signUp, R.id.editFirst, "Maha");
        type(signUp, R.id.editFamily, "Saleh");
        type(signUp, R.id.editEmail, "maha@example.com");
        type(signUp, R.id.editPhone, "0501234567");
        type(signUp, R.id.editPassword, "123456");
        ((CheckBox) signUp.findViewById(R.id.checkb)).setChecked(true);
    }
}
