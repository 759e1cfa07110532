/*
 * Drives start-up end to end: a first run goes from the splash through language choice and help to
 * the main screen, and a later run goes straight to the main screen with the same registration id
 * and the stored language.
 */
package com.renlebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renlebex.app.activities.HelpActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.SelectLanguageActivity;
import com.renlebex.app.activities.SplashActivity;
import com.renlebex.app.util.AccountUtils;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void firstRunAsksLanguageAndHelpThenLaterRunsOpenTheServices() {
        SplashActivity splash = launch(SplashActivity.class);
        SelectLanguageActivity language = follow(splash, SelectLanguageActivity.class);
        click(language, R.id.englishButton);
        HelpActivity help = follow(language, HelpActivity.class);
        click(help, R.id.startButton);
        MainActivity main = follow(help, MainActivity.class);
        // Waiting for the English text shows the language choice took effect before the
        // registration id is read.
        waitFor(() -> screenTexts(main).contains("Plumbing"));
        String registrationId = SplashActivity.getRegistrationId(main);
        assertFalse(registrationId.isEmpty());

        // A second launch must skip language and help and keep the registration id from the first
        // run.
        follow(launch(SplashActivity.class), MainActivity.class);
        assertEquals(registrationId, SplashActivity.getRegistrationId(main));
    }

    @Test
    public void aLaterRunRestoresTheStoredLanguage() {
        // Storing the language first makes this launch a later run with Arabic already chosen.
        AccountUtils.setLanguageSet("Arabic");
        MainActivity main = follow(launch(SplashActivity.class), MainActivity.class);
        waitFor(() -> screenTexts(main).contains("سباكة"));
        assertTrue(screenTexts(main).contains("عرض الطلبات المقدمة"));
    }
}
