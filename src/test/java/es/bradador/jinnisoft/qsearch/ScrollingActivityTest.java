/*
 * Drives the manifest's launcher activity under Robolectric through each job a user can do:
 * searching, going offline, watching the progress bar, clearing a search, using engine buttons and
 * tapping panes, history, the menu items and back. Every test first calls start(), which builds a
 * fresh activity into the shared field and empties its queue of started activities, so each later
 * getNextStartedActivity sees only intents that the test itself caused. The helpers stand in for
 * the user by typing, clicking, touching, picking menu items and answering dialogs. Other helpers
 * read back results from WebView shadows and from the "tasks" table through a separate
 * TaskDbHelper handle.
 */
package es.bradador.jinnisoft.qsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of ../shared/JOBS.md, each through ScrollingActivity as the manifest's launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    /**
     * The ten WebView pane ids; loops over it check every pane, so their order does not matter.
     */
    private static final int[] PANES = {R.id.webGoogle, R.id.webDuckDuckGo, R.id.webBing,
            R.id.webDogpile, R.id.webYippy, R.id.webAsk, R.id.webWebopedia, R.id.webYahoo,
            R.id.webArchive, R.id.webScholarGoogle};

    /**
     * The Robolectric application context, whose package manager and database are the ones the
     * activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ScrollingActivity activity;

    /**
     * Fails right away if the manifest's launcher stops being ScrollingActivity, so no test runs
     * against the wrong screen.
     */
    private void start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ScrollingActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(ScrollingActivity.class, launch).setup().get();
        // Runs work posted during setup, such as placeholder loads and the permission request,
        // before any assertion reads it.
        ShadowLooper.idleMainLooper();
        // Drops intents started during setup so they are not taken for ones the test triggers.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Types into the input and presses the search button; an empty string is how tests reach the
     * clear-search path.
     */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.txtInput)).setText(text);
        activity.findViewById(R.id.butSearch).performClick();
    }

    /**
     * Returns only the last URL given to loadUrl; HTML loaded with loadDataWithBaseURL does not
     * count, so it is null until a search loads the pane.
     */
    private String url(int pane) {
        return shadowOf((WebView) activity.findViewById(pane)).getLastLoadedUrl();
    }

    /**
     * Fires the options-item handling for this id without opening the overflow menu.
     */
    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    /**
     * Presses a button on the newest alert dialog, then idles the looper so work the listener
     * posts has run; the dialog is returned so callers can check its title or message.
     */
    private AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Down time and event time are both 0 and x is fixed at 10, so only y varies: a move from 10
     * to 200 is a 190-pixel drag.
     */
    private void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /**
     * Opens its own readable handle, counts the rows in "tasks" and closes it, leaving the
     * activity's handle alone.
     */
    private long rows() {
        SQLiteDatabase db = new TaskDbHelper(context).getReadableDatabase();
        long rows = DatabaseUtils.queryNumEntries(db, "tasks");
        db.close();
        return rows;
    }

    private String text() {
        return ((EditText) activity.findViewById(R.id.txtInput)).getText().toString();
    }

    @Test
    public void startShowsMainScreenWithPlaceholdersAndAsksForStorage() throws Exception {
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("QSearch", toolbar.getTitle());
        // The toolbar menu is expected to hold six items.
        assertEquals(6, toolbar.getMenu().size());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pB1).getVisibility());
        // The placeholder HTML names an image in src="..."; the regex pulls that value out, and
        // opening it from assets throws and fails the test if the file is missing.
        for (int pane : PANES) {
            String data = shadowOf((WebView) activity.findViewById(pane)).getLastLoadDataWithBaseURL().data;
            activity.getAssets().open(data.replaceAll(".*src=\"([^\"]+)\".*", "$1")).close();
        }
        // Checks the first permission in the most recent request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Masking with SOFT_INPUT_MASK_STATE keeps the adjust flags out of the comparison.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void searchLoadsEveryPaneAndSavesEachQueryOnce() {
        start();
        search("a");
        // The query is the last parameter of every engine URL, so each one ends with "=a".
        for (int pane : PANES) {
            assertTrue(url(pane), url(pane).endsWith("=a"));
        }
        assertEquals("http://www.google.com/search?q=a", url(R.id.webGoogle));

        ((EditText) activity.findViewById(R.id.txtInput)).setText("b");
        ((EditText) activity.findViewById(R.id.txtInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the keyboard runs the same search as the button.
        assertEquals("https://scholar.google.com/scholar?q=b", url(R.id.webScholarGoogle));

        // The searches a, b and a leave two rows, because the repeated query does not add a row.
        search("a");
        assertEquals(2, rows());

        search("c&d #e");
        // The query is percent-encoded, with & as %26, space as %20 (not +) and # as %23.
        assertEquals("http://www.google.com/search?q=c%26d%20%23e", url(R.id.webGoogle));
    }

    @Test
    public void searchOfflineLoadsAndSavesNothing() {
        start();
        // With no active network the activity sees itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("a");
        assertEquals("Check your internet connection and retry!", ShadowToast.getTextOfLatestToast());
        assertNull(url(R.id.webGoogle));
        // Nothing was saved, so the table stays empty.
        assertEquals(0, rows());
    }

    @Test
    public void progressBarShowsWhileAPaneLoads() {
        start();
        WebView google = activity.findViewById(R.id.webGoogle);
        // At 40 percent the bar shows; at 100 it hides again.
        shadowOf(google).getWebChromeClient().onProgressChanged(google, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pB1).getVisibility());
        shadowOf(google).getWebChromeClient().onProgressChanged(google, 100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pB1).getVisibility());
    }

    @Test
    public void clearSearchAsksThenRestoresPlaceholdersOrOldText() {
        start();
        // An empty query with no earlier search gives only a toast, with no dialog.
        search("");
        assertEquals("Nothing entered for search!", ShadowToast.getTextOfLatestToast());

        search("a");
        // After a search, an empty query asks to clear; No puts the previous query "a" back into
        // the input.
        search("");
        assertEquals("Clear search", shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getTitle());
        assertEquals("a", text());

        search("");
        // Keeps the earlier load-data object so that an identity check can prove Yes loaded new
        // placeholder HTML into the pane.
        Object searched = shadowOf((WebView) activity.findViewById(R.id.webYahoo)).getLastLoadDataWithBaseURL();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(searched, shadowOf((WebView) activity.findViewById(R.id.webYahoo)).getLastLoadDataWithBaseURL());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webYahoo)).getLastLoadDataWithBaseURL().data.contains("yahoo.png"));
    }

    @Test
    public void engineButtonWithoutSearchAsksThenOpensHomePageFullScreen() {
        start();
        // An ACTION_UP alone is enough to trigger the button; with no query it first asks before
        // opening the home page.
        touch(activity.findViewById(R.id.butGoogle), MotionEvent.ACTION_UP, 10);
        assertEquals("Open Google with out search criteria?",
                shadowOf(answer(AlertDialog.BUTTON_POSITIVE)).getMessage());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.google.com/", intent.getStringExtra("key"));
        assertEquals("Google", intent.getStringExtra("titel"));

        // Builds the started WebActivity from the same intent to check that its title and loaded
        // URL come from the extras.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Google", web.getTitle().toString());
        assertEquals("http://www.google.com/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void paneTapAsksButDragDoesNotAndSearchOpensCurrentPage() {
        start();
        View bing = activity.findViewById(R.id.webBing);
        // A tap with down and up at the same y asks the same question as the button; answering No
        // starts nothing.
        touch(bing, MotionEvent.ACTION_DOWN, 10);
        touch(bing, MotionEvent.ACTION_UP, 10);
        AlertDialog asked = answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Open Bing with out search criteria?", shadowOf(asked).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A 190-pixel drag must not ask: the newest dialog is still the one from the tap.
        touch(bing, MotionEvent.ACTION_DOWN, 10);
        touch(bing, MotionEvent.ACTION_MOVE, 200);
        touch(bing, MotionEvent.ACTION_UP, 200);
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

        // Once there is a query, the button opens that engine's search URL directly, with no
        // dialog to answer.
        search("cats");
        touch(activity.findViewById(R.id.butBing), MotionEvent.ACTION_UP, 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.bing.com/search?q=cats", intent.getStringExtra("key"));
        assertEquals("Bing", intent.getStringExtra("titel"));
    }

    @Test
    public void historyListsQueriesAndPickingOneReloadsWithoutSaving() {
        start();
        // With an empty table, history gives only a toast.
        menu(R.id.action_history);
        assertEquals("No history data found!", ShadowToast.getTextOfLatestToast());

        search("a+b");
        search("b");
        menu(R.id.action_history);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's order is not assumed, so the index of "a+b" is found by its content.
        int a = "a+b".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.performItemClick(null, a, a);

        assertEquals("a+b", text());
        // Picking an entry fills the input and reloads, with + encoded as %2B; the dialog closes
        // and the row count stays at 2.
        assertEquals("http://www.google.com/search?q=a%2Bb", url(R.id.webGoogle));
        assertFalse(dialog.isShowing());
        assertEquals(2, rows());
    }

    @Test
    public void clearHistoryEmptiesTableOnlyOnYes() {
        start();
        search("a");
        menu(R.id.action_clear_history);
        // No leaves the one row in place, and Yes empties the table.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, rows());

        menu(R.id.action_clear_history);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows());
        menu(R.id.action_history);
        assertEquals("No history data found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensAboutScreen() {
        start();
        menu(R.id.action_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        // The first child of the About layout's root is expected to be the TextView with the app's
        // name.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        assertEquals("QSearch", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void rateUsOpensStoreAppElseWebListing() {
        start();
        menu(R.id.action_rateus);
        // The first try goes to the store app's market URI.
        assertEquals(Uri.parse("market://details?id=com.example.qsearch"), shadowOf(activity).getNextStartedActivity().getData());

        // With no store app, only a browser takes the web listing.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.qsearch"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web listing gets a resolver, and checkActivities(true) makes startActivity
        // throw for any intent without one, so the market intent fails and the activity has to
        // fall back to the browser.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(R.id.action_rateus);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void contactUsOffersEmailAppsWithAddressAndSubject() {
        start();
        menu(R.id.action_contactus);
        // The mail intent arrives wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("developer@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("About QSearch App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void visitWebsiteOpensDeveloperSite() {
        start();
        menu(R.id.action_visiteweb);
        // The website item starts a plain ACTION_VIEW of the site's URI.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.developer-site.example"), intent.getData());
    }

    @Test
    public void backAsksAndClosesOnlyOnYes() {
        start();
        // Back only shows a confirmation; No keeps the activity running, and Yes finishes it.
        activity.onBackPressed();
        assertEquals("Are you sure you want to exit?", shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getMessage());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
