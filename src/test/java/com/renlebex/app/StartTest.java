package com.renlebex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renlebex.app.activities.HelpActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.SelectLanguageActivity;
import com.renlebex.app.activities.SplashActivity;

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
        waitFor(() -> screenTexts(main).contains("Plumbing"));
        assertFalse(SplashActivity.getRegistrationId(main).isEmpty());

        follow(launch(SplashActivity.class), MainActivity.class);
    }
}
