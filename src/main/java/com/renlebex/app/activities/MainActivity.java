/*
 * Hosts a navigation drawer whose entries swap fragments into the content frame and set the action
 * bar title. onCreate calls initViews, which wires the drawer toggle, shows either the sign-in
 * entry or the logged-in user's name and email, and opens the "Service" fragment first.
 * mDrawerState tracks the drawer: the toggle callbacks set it on open and close, and the category
 * list animation flips it between the two open states while shifting the list by a left margin.
 * Back from the "Service" fragment finishes the activity, and from other tagged fragments it
 * relaunches MainActivity. JSONParse fetches JSON off the main thread and reopens the "Service"
 * fragment on a "200" status.
 */
package com.renlebex.app.activities;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.renlebex.app.FAQFragment;
import com.renlebex.app.HelpSupportFragment;
import com.renlebex.app.HistoryFragment;
import com.renlebex.app.PolicyFragment;
import com.renlebex.app.R;
import com.renlebex.app.ServiceFragment;
import com.renlebex.app.SettingsFragment;
import com.renlebex.app.TermsFragment;
import com.renlebex.app.TextDetailFragment;
import com.renlebex.app.model.Category;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.HorizontalScaleAnimation;
import com.renlebex.app.util.JSONParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActionBarActivity {
    /**
     * Static, so it refers to the drawer of whichever instance ran initViews last;
     * doFinanceFragmentTransaction, doFragmentTransaction and the result handlers all open or
     * close it through this field.
     */
    public static DrawerLayout mDrawerLayout;
    /**
     * Created in setDrawerToggle during initViews and synced in onPostCreate, so onPostCreate
     * depends on initViews having run inside onCreate.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private TextView category_about;
    private TextView category_history;
    private TextView category_price;
    private TextView category_settings;
    private TextView category_promise;
    private TextView category_terms;
    private TextView category_privacy;
    private TextView category_help;
    private TextView category_faq;
    private TextView signin;
    private View viewLine;

    private TextView nameText, emailText;

    /**
     * Set once to the activity title in initViews and shown only while the drawer is open over a
     * "fragment tag" fragment.
     */
    private CharSequence mDrawerTitle;
    /**
     * Overwritten by every setTitle call and put back on the action bar when the drawer closes
     * over a "fragment tag" fragment.
     */
    private CharSequence mTitle;

    private View mCategoryView;
    public static View mLeftDrawer;

    private View customActionBarView;

    private LayoutInflater inflater;

    private JSONArray jsonArray;
    private JSONArray json;

    public static TextView myText;
    public static TextView homeText;

    /**
     * When true, onPrepareOptionsMenu hides every menu item; the drawer callbacks set it to true
     * on open and false on close.
     */
    private boolean shouldGoInvisible = false;

    /**
     * -1 means no category has been selected yet. onCategorySelected sets it only while the drawer
     * is fully open (STATE_INTERMEDIATE_OPEN).
     */
    private int mSelectedCategoryViewId = -1;

    /**
     * Every fragment switch below sets this to FRAGMENT_ID_FEED. isFragmentCreated reports true
     * only for FRAGMENT_ID_JOBS.
     */
    private int mOpenFragmentId = FRAGMENT_ID_HOME;
    // INTERMEDIATE: drawer open, LEFT_MOST: category list shifted, RIGHT_MOST: drawer closed
    private int mDrawerState = STATE_RIGHT_MOST_OPEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every view lookup there goes through
        // findViewById.
        setContentView(R.layout.activity_main);

        initViews();

    }

    /**
     * Unlike doFragmentTransaction, this leaves the drawer open and records
     * STATE_INTERMEDIATE_OPEN right away, before the open callback also sets it.
     */
    void doFinanceFragmentTransaction(Fragment fragment, String fragTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, fragTag).commit();

        mDrawerState = STATE_INTERMEDIATE_OPEN;
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addHomeFragment() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Google Analytics sees the activity's visible
        // span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Order matters: mDrawerLayout must be assigned before setDrawerToggle passes it to the
     * toggle, and mCategoryView must be found before the closing onFeedClick call.
     */
    private void initViews() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customActionBarView = inflater.inflate(R.layout.abs_layout, null);
        // myText and homeText are static, so they point at the views of the latest created instance.
        myText = (TextView)findViewById(R.id.mytext);
        myText.setAllCaps(true);

        homeText = (TextView)findViewById(R.id.homeText);
        homeText.setVisibility(View.GONE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLeftDrawer = findViewById(R.id.left_drawer);
        mCategoryView = findViewById(R.id.category_container);
        signin = (TextView) findViewById(R.id.signin);
        viewLine = findViewById(R.id.viewLine);
        // Checked once at creation, so logging in later leaves the sign-in entry and its divider
        // visible until the activity is recreated.
        if(AccountUtils.isLoggedIn()){
            signin.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }else{
            signin.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
        // Opens PriorLoginActivity as a plain start, so no result comes back to onActivityResult.
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, PriorLoginActivity.class);
                startActivity(in);

            }
        });

        category_about = (TextView) findViewById(R.id.aboutus);

        category_history = (TextView) findViewById(R.id.history);

        category_price = (TextView) findViewById(R.id.price);
        category_settings = (TextView) findViewById(R.id.settings);
        category_promise = (TextView) findViewById(R.id.promise);
        category_faq = (TextView) findViewById(R.id.faqs);
        category_terms = (TextView) findViewById(R.id.terms);
        category_privacy = (TextView) findViewById(R.id.privacy);
        category_help = (TextView) findViewById(R.id.help);

        nameText = (TextView) findViewById(R.id.nameText);
        emailText = (TextView) findViewById(R.id.mailText);

        // Both titles start as the activity title; setTitle later changes only mTitle.
        mDrawerTitle = mTitle = getTitle();

        // Shows drawer_home on the bar, while mTitle still holds the activity title, which is what
        // onDrawerClosed would restore.
        getSupportActionBar().setTitle(R.string.drawer_home);

        setDrawerToggle();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#ededed")));
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        // The name and email are filled only for a logged-in user whose user object is present;
        // otherwise the layout's own text stays.
        if (AccountUtils.isLoggedIn()) {
            if(AccountUtils.getUser()!=null) {
                if (AccountUtils.getUser().getFirst_name() != null && AccountUtils.getUser().getFirst_name().length() > 0) {
                    // A space parts the names; a missing last name is left out.
                    nameText.setText(AccountUtils.getUser().getFirst_name() + (AccountUtils.getUser().getLast_name() != null ? " " + AccountUtils.getUser().getLast_name() : ""));
                } else {
                    // With a null or empty first name the whole name row is hidden, even when a
                    // last name exists.
                    nameText.setVisibility(View.GONE);
                }
                emailText.setText(AccountUtils.getUser().getEmail());
            }
        }

        // Opens the "Service" fragment as the start screen; the view argument is not read by
        // onFeedClick.
        onFeedClick(mCategoryView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Each handled code either relaunches
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP, closing the drawer first for the saved,
        // applied, chat and profile codes, or, for REQUEST_FEED, only queries the login state.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_FILTER:
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case REQUEST_FEED:
                    AccountUtils.isLoggedIn();
                    break;
                case REQUEST_SAVED:
                    mDrawerLayout.closeDrawer(mLeftDrawer);
                    Intent inte= new Intent(this, MainActivity.class);
                    inte.putExtra("title","saved");
                    inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inte);
                    break;
                case REQUEST_APPLIED:
                    mDrawerLayout.closeDrawer(mLeftDrawer);
                    Intent i= new Intent(this, MainActivity.class);
                    i.putExtra("title","applied");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
                case REQUEST_MYCHAT:
                    mDrawerLayout.closeDrawer(mLeftDrawer);
                    Intent inMychat= new Intent(this, MainActivity.class);
                    inMychat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inMychat);
                    break;
                case REQUEST_PROFILE:
                    mDrawerLayout.closeDrawer(mLeftDrawer);
                    Intent in= new Intent(this, MainActivity.class);
                    in.putExtra("title","profile");
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The flag is inverted because hideMenuItems takes a visibility: shouldGoInvisible true
        // gives visible false.
        hideMenuItems(menu, !shouldGoInvisible);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets each item to the given visibility rather than always hiding; an empty menu leaves the
     * loop without effect.
     */
    private void hideMenuItems(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(visible);
        }
    }

    /**
     * Subclasses the toggle so each settled open or close also updates mDrawerState, the title and
     * the menu visibility.
     */
    private void setDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.drawable.ic_drawer, /* nav drawer icon to replace 'Up' caret */
                R.string.app_name, /* "open drawer" description */
                R.string.app_name /* "close drawer" description */
        ) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                // RIGHT_MOST is recorded on every close. The title and menu are restored only while a
                // fragment tagged "fragment tag" is visible.
                mDrawerState = STATE_RIGHT_MOST_OPEN;

                // The null check comes first so isVisible is never called on a missing fragment.
                if (null != getSupportFragmentManager().findFragmentByTag(
                        "fragment tag")
                        && getSupportFragmentManager().findFragmentByTag(
                        "fragment tag").isVisible()) {
                    // Puts the category list back at margin 0 so a reopened drawer starts with the
                    // list unshifted.
                    setRightListPadding(0); // close right list position
                    getSupportActionBar().setTitle(mTitle);
                    ActivityCompat.invalidateOptionsMenu(MainActivity.this);
                    shouldGoInvisible = false;
                    invalidateOptionsMenu();
                }
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                // INTERMEDIATE is recorded on every open. The drawer title and hidden menu apply only
                // under the same "fragment tag" condition.
                mDrawerState = STATE_INTERMEDIATE_OPEN;

                if (null != getSupportFragmentManager().findFragmentByTag(
                        "fragment tag")
                        && getSupportFragmentManager().findFragmentByTag(
                        "fragment tag").isVisible()) {
                    getSupportActionBar().setTitle(mDrawerTitle);
                    ActivityCompat.invalidateOptionsMenu(MainActivity.this);
                    shouldGoInvisible = true;
                    invalidateOptionsMenu();
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as consumed, so the left-list branch and the toggle-handled branch both report
        // the event as handled.
        boolean isConsumed = true;

        // When the category list is shifted (STATE_LEFT_MOST_OPEN), Home slides the list back instead of
        // toggling the drawer, and the event is reported as consumed.
        if (STATE_LEFT_MOST_OPEN == mDrawerState && item.getItemId() == android.R.id.home) {
            closeLeftList();
        }
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        else if (!mDrawerToggle.onOptionsItemSelected(item)) {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                if (!shouldGoInvisible) {
                    shouldGoInvisible = true;
                    invalidateOptionsMenu();
                } else {
                    shouldGoInvisible = false;
                    invalidateOptionsMenu();
                }
            } else {
                // Any item the toggle does not handle goes to the superclass, whose result becomes
                // the return value.
                switch (item.getItemId()) {
                    default:

                        break;
                }

                isConsumed = super.onOptionsItemSelected(item);
            }
        }

        return isConsumed;
    }

    /**
     * When the animation ends in STATE_LEFT_MOST_OPEN, the listener resets the margin and returns
     * the state to STATE_INTERMEDIATE_OPEN.
     */
    private void closeLeftList() {
        animateCategoryList(true);
    }

    /**
     * Trace for an offline tap: startTextFragment adds nothing, yet the title still changes and
     * the drawer still closes, so the bar shows the new title over the old content.
     */
    private void selectItem(String ur, String titl) {
        // update the main content by replacing fragments
        showJobsFragment(ur, titl);
        setTitle(titl);

        mDrawerLayout.closeDrawer(mLeftDrawer);
    }

    /**
     * The title is set here even when startTextFragment skipped the fragment for lack of a
     * connection.
     */
    public void showJobsFragment(String url, String title) {
        if (!isFragmentCreated()) {
            startTextFragment(url, title);
        } else {
            startTextFragment(url, title);
        }
        setTitle(title);
    }

    private void startTextFragment(String url, String title) {
        // Nothing is replaced while offline. Online, the fragment gets "url" and "title" arguments
        // and is tagged with the title, e.g. "About Us" becomes both tag and title.
        if (checkInternetConnection()) {
            TextDetailFragment fragment = new TextDetailFragment();
            setTitle(title);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            fragment.setArguments(bundle);

            doFragmentTransaction(fragment, title);
            mOpenFragmentId = FRAGMENT_ID_FEED;
        }
    }

    /**
     * Stores only the url under "url"; the title parameter is not put in the bundle.
     */
    private void attachArguments(String url, TextDetailFragment fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
    }

    /**
     * This returns true only when mOpenFragmentId is FRAGMENT_ID_JOBS and a fragment tagged "fragment tag"
     * exists.
     */
    private boolean isFragmentCreated() {
        boolean isFragment = false;
        if (FRAGMENT_ID_JOBS == mOpenFragmentId) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment tag");

            if (null != fragment) {
                isFragment = true;
            }
        }

        return isFragment;
    }

    /**
     * Create Fragment transitions
     *
     * @param fragment
     * @param fragTag
     */
    void doFragmentTransaction(Fragment fragment, String fragTag) {
        // replace removes whatever fragment was in content_frame. commit is asynchronous, so
        // findFragmentByTag may not see the new fragment until the transaction runs, and
        // committing after state is saved throws IllegalStateException.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, fragTag).commit();

        // Closing the drawer fires onDrawerClosed, which records STATE_RIGHT_MOST_OPEN.
        mDrawerLayout.closeDrawer(mLeftDrawer);
    }

    /**
     * From INTERMEDIATE it records the tapped view's id, marks it selected and hides the list;
     * from LEFT_MOST it only slides the list back. selectedCategory and catTitle are not read.
     */
    private void onCategorySelected(View callerView, Category selectedCategory,
                                    String catTitle) {
        if (STATE_INTERMEDIATE_OPEN == mDrawerState) {
            mSelectedCategoryViewId = callerView.getId();
            callerView.setSelected(true);
        } else if (STATE_LEFT_MOST_OPEN == mDrawerState) {
        }

        // The list is shown back when it is shifted and hidden otherwise.
        animateCategoryList(STATE_LEFT_MOST_OPEN == mDrawerState);
    }

    private void animateCategoryList(boolean show) {
        // Cancels any running list animation so two animations never drive the same view at once.
        mCategoryView.clearAnimation();

        // Which margin follows is decided by mDrawerState in the listener's onAnimationEnd, not by
        // this show flag.
        HorizontalScaleAnimation anim = new HorizontalScaleAnimation(show);

        anim.setAnimationListener(animListener);

        mCategoryView.startAnimation(anim);
    }

    /**
     * One listener shared by every list animation; it is created with the instance, before
     * onCreate runs.
     */
    Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation anim) {

        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }

        // This flips between the two open states. From INTERMEDIATE, the list moves right by 85% of
        // its width and the state becomes LEFT_MOST. From LEFT_MOST, it returns to margin 0 and the
        // state becomes INTERMEDIATE. Any other state (RIGHT_MOST) is left unchanged.
        @Override
        public void onAnimationEnd(Animation anim) {
            switch (mDrawerState) {
                case STATE_INTERMEDIATE_OPEN:
                    setRightListPadding(85);
                    mDrawerState = STATE_LEFT_MOST_OPEN;
                    break;

                case STATE_LEFT_MOST_OPEN:
                    setRightListPadding(0);
                    mDrawerState = STATE_INTERMEDIATE_OPEN;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void setTitle(CharSequence title) {
        // Keeping mTitle here lets onDrawerClosed restore the last title set; the superclass
        // setTitle is not called, so only the action bar text changes.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * p is a percentage of the list's current width. Width 400 px with p 85 gives 400*85/100 = 340
     * px of left margin; width 401 gives 340 as well, because integer division truncates. Before
     * layout the width is 0, so any p gives margin 0.
     */
    private void setRightListPadding(int p) {
        // A zero-distance 1 ms animation replaces any animation still running on the list before
        // the layout params change.
        Animation an = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
        an.setDuration(1);
        mCategoryView.startAnimation(an);

        int d_width = mCategoryView.getWidth();
        int d_height = mCategoryView.getHeight();

        // The new params fix the list at its current pixel size, replacing any wrap or match
        // sizing from the layout.
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(d_width,
                d_height);
        int sx = d_width * p / 100;

        par.leftMargin = sx;
        // Gravity 0 places the list by its left margin alone.
        par.gravity = 0;
        mCategoryView.setLayoutParams(par);
    }

    @Override
    public void onBackPressed() {
        // With no visible fragment, or an untagged one, only the default back behaviour runs.
        if (getVisibleFragment() != null && getVisibleFragment().getTag() != null) {
            if (getVisibleFragment() != null && getVisibleFragment().getTag().equals("Service")) {
                finish();
                return;
            } else {
                // For any tag other than "Service", MainActivity is started again and
                // super.onBackPressed then still runs for the current one.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        super.onBackPressed();
    }

    public void onAboutUsClick(View view) {
        // The first argument reaches TextDetailFragment as its "url" argument.
        selectItem("This is aboutus", "About Us");
    }

    public void onHistoryClick(View view) {
        // Unlike selectItem there is no connection check; the fragment is tagged "History", so
        // back from it relaunches MainActivity.
        HistoryFragment historyFragment = new HistoryFragment();
        setTitle("History");
        Bundle bundle = new Bundle();
        bundle.putString("title","History");
        historyFragment.setArguments(bundle);
        doFragmentTransaction(historyFragment, "History");
        mOpenFragmentId = FRAGMENT_ID_FEED;
    }

    public void onPriceClick(View view) {
    }

    public void onSettingsClick(View view) {
        // Logged-out users get a sign-in prompt instead. OK opens PriorLoginActivity only when a
        // connection is present, and any exception from creating or showing the dialog is
        // swallowed, leaving the tap without visible effect.
        if (AccountUtils.isLoggedIn()) {
            SettingsFragment settingsFragment = new SettingsFragment();
            setTitle("Settings");
            Bundle bundle = new Bundle();
            bundle.putString("title","Settings");
            settingsFragment.setArguments(bundle);
            doFragmentTransaction(settingsFragment, "Settings");
            mOpenFragmentId = FRAGMENT_ID_FEED;
        } else {
            final AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setTitle("");
            builder1.setMessage(R.string.pleasesign);
            builder1.setCancelable(true);
            builder1.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (checkInternetConnection()) {
                                Intent in = new Intent(MainActivity.this, PriorLoginActivity.class);
                                startActivity(in);

                            }
                        }
                    });
            builder1.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            try {
                final AlertDialog alert11 = builder1.create();
                alert11.show();

            } catch (Exception e) {
            }
        }
    }

    public void onPromiseClick(View view) {
        selectItem("This is our promise", "Our Promise");
    }

    public void onFaqClick(View view) {
        // As with the terms and privacy entries below, the tag equals the title string, so
        // onBackPressed treats it as a non-"Service" fragment.
        FAQFragment faqFragment = new FAQFragment();
        setTitle("FAQs");
        Bundle bundle = new Bundle();
        bundle.putString("url", "");
        bundle.putString("title", "FAQs");
        faqFragment.setArguments(bundle);
        doFragmentTransaction(faqFragment, "FAQs");
        mOpenFragmentId = FRAGMENT_ID_FEED;
    }

    public void onTermsClick(View view) {
        TermsFragment termsFragment = new TermsFragment();
        setTitle("TERMS OF SERVICE");
        Bundle bundle = new Bundle();
        bundle.putString("url", "");
        bundle.putString("title", "TERMS OF SERVICE");
        termsFragment.setArguments(bundle);
        doFragmentTransaction(termsFragment, "TERMS OF SERVICE");
        mOpenFragmentId = FRAGMENT_ID_FEED;
    }

    public void onPrivacyClick(View view) {
        PolicyFragment policyFragment = new PolicyFragment();
        setTitle("Privacy Policy");
        Bundle bundle = new Bundle();
        bundle.putString("url", "");
        bundle.putString("title", "Privacy Policy");
        policyFragment.setArguments(bundle);
        doFragmentTransaction(policyFragment, "Privacy Policy");
        mOpenFragmentId = FRAGMENT_ID_FEED;
    }

    public void onHelpClick(View view) {
        HelpSupportFragment helpFragment = new HelpSupportFragment();
        setTitle("Help & Support");
        Bundle bundle = new Bundle();
        bundle.putString("title", "Help & Support");
        helpFragment.setArguments(bundle);
        doFragmentTransaction(helpFragment, "Help & Support");
        mOpenFragmentId = FRAGMENT_ID_FEED;
    }

    public void onFeedClick(View view) {
        // The "Service" tag is what onBackPressed checks before finishing the activity; the
        // arguments bundle is empty and the view is not read.
        ServiceFragment fragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        doFragmentTransaction(fragment, "Service");
        mOpenFragmentId = FRAGMENT_ID_FEED;
    }

    /**
     * The progress dialog is shown on the UI thread, the fetch runs in the background with args[0]
     * as its URL, and onPostExecute handles the result on the UI thread. As an inner class it
     * keeps a reference to the activity for its whole run.
     */
    public class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(MainActivity.this, "Fetching Data",
                    "Please wait...", true);
        }

        @Override
        public JSONObject doInBackground(String... args) {

            // Only args[0] is used; running the task with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            JSONParser jParser = new JSONParser(getApplicationContext());
            // Getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(args[0]);
            return json;
        }

        @Override
        public void onPostExecute(JSONObject json) {
            String notifyshow = null;
            // A null result means the fetch failed: the progress dialog closes and a retry message
            // is shown, with any failure in showing it swallowed.
            if (json == null) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(
                        MainActivity.this);
                builder1.setTitle(R.string.retry);
                builder1.setMessage(R.string.connectiontimeout);
                builder1.setCancelable(true);
                builder1.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                try {
                    final AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) {

                }

            } else if (json != null) {
                try {

                    // getString throws JSONException when "status" is absent, which the catch
                    // below handles; a numeric 200 is coerced to "200". Any other status opens the
                    // drawer, while "200" reopens the "Service" fragment.
                    notifyshow = json.getString("status");
                    dialog.dismiss();
                    if (!notifyshow.equals("200")) {
                        addHomeFragment();
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    } else {
                        onFeedClick(mCategoryView);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply without a status still closes the progress dialog.
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when the list is
     * null or none is visible; null entries in the list are skipped.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        List<android.support.v4.app.Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

}
