/*
 * Runs one typed query against ten search sites at once, each shown in its own WebView pane, and
 * keeps a history of past queries in an SQLite table named "tasks". Until a search is made, each
 * pane shows a placeholder image from the app's assets. The committed query lives in the shared
 * field searchInput. The keyboard action, the search button and a pick from the history dialog all
 * set it and load every pane. getData also writes the query to history through mHelper. Tapping a
 * pane or its image button calls openWeb with an index from 1 to 10, which starts WebActivity with
 * the pane's current page, or with the site's home URL from getDataDef after a prompt when no
 * query is set.
 */
package es.bradador.jinnisoft.qsearch;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ScrollingActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * One WebView per site. Each is wired in onCreate through setupOnCreait with its own index,
     * loaded with results by getData and by a history pick, and put back to its placeholder by
     * resetData.
     */
    private WebView google;
    private WebView duckDuckGo;
    private WebView bing;
    private WebView dogpile;
    private WebView yippy;
    private WebView ask;
    private WebView webopedia;
    private WebView yahoo;
    private WebView archive;
    private WebView scholarGoogle;
    /**
     * Last committed query; the empty string means no search is showing. It is compared with the
     * text box to skip repeat searches, and openWeb and the pane tap handler read it to choose
     * between the results page and the home page.
     */
    private String searchInput = "";
    /**
     * Site name shown in the prompt built by openWeb; it is reassigned on each call that takes the
     * no-query branch.
     */
    private String webSiteName = "";
    private EditText txtInput;
    /**
     * One progress bar shared by all ten panes. Every pane's chrome client writes to it, so while
     * several pages load the bar shows whichever pane reported last.
     */
    private ProgressBar Pbar;
    /**
     * Request code passed with the storage permission request in checkForPermissions.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Helper for the history table "tasks". getData writes to it, the history menu item reads it,
     * and the clear-history item empties it.
     */
    private TaskDbHelper mHelper;

    /**
     * Builds the layout, wires the ten panes and their buttons to indices 1 to 10, and attaches
     * the two ways of committing a query: the keyboard action and the search button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Looked up before any setupOnCreait call, because the chrome clients created there use
        // Pbar as soon as loading progress is reported.
        Pbar = (ProgressBar) findViewById(R.id.pB1);

        // Created before any search can run, since getData and the menu handlers depend on it.
        mHelper = new TaskDbHelper(this);

        // Asks for the permission at start-up; the rest of onCreate goes on without waiting for
        // the user's answer.
        checkForPermissions();


        // Each pane gets placeholder HTML and an index. onTouch, openWeb and getDataDef use the
        // same numbers, so an index must name the same site in all four places.
        google = (WebView) findViewById(R.id.webGoogle);
        setupOnCreait(google, "<body><img src=\"google.png\" width=\"100%\"/></body>", 1);
        ImageButton butGoogle = (ImageButton) findViewById(R.id.butGoogle);
        // The image button shares the activity's onTouch, which maps the button's view id back to
        // this pane's index.
        butGoogle.setOnTouchListener(this);

        duckDuckGo = (WebView) findViewById(R.id.webDuckDuckGo);
        setupOnCreait(duckDuckGo, "<body><img src=\"duckDuckGo.png\" width=\"100%\"/></body>", 2);
        ImageButton butDuckDuckGo = (ImageButton) findViewById(R.id.butDuckDuckGo);
        butDuckDuckGo.setOnTouchListener(this);

        bing = (WebView) findViewById(R.id.webBing);
        setupOnCreait(bing, "<body><img src=\"bing.png\" width=\"100%\"/></body>", 3);
        ImageButton butBing = (ImageButton) findViewById(R.id.butBing);
        butBing.setOnTouchListener(this);

        dogpile = (WebView) findViewById(R.id.webDogpile);
        setupOnCreait(dogpile, "<body><img src=\"dogpile.png\" width=\"100%\"/></body>", 4);
        ImageButton butDogpile = (ImageButton) findViewById(R.id.butDogpile);
        butDogpile.setOnTouchListener(this);

        yippy = (WebView) findViewById(R.id.webYippy);
        setupOnCreait(yippy, "<body><img src=\"yippy.png\" width=\"100%\"/></body>", 5);
        ImageButton butYippy = (ImageButton) findViewById(R.id.butYippy);
        butYippy.setOnTouchListener(this);

        ask = (WebView) findViewById(R.id.webAsk);
        setupOnCreait(ask, "<body><img src=\"ask.png\" width=\"100%\"/></body>", 6);
        ImageButton butAsk = (ImageButton) findViewById(R.id.butAsk);
        butAsk.setOnTouchListener(this);

        webopedia = (WebView) findViewById(R.id.webWebopedia);
        setupOnCreait(webopedia, "<body><img src=\"webopedia.png\" width=\"100%\"/></body>", 7);
        ImageButton butWebopedia = (ImageButton) findViewById(R.id.butWebopedia);
        butWebopedia.setOnTouchListener(this);

        yahoo = (WebView) findViewById(R.id.webYahoo);
        setupOnCreait(yahoo, "<body><img src=\"yahoo.png\" width=\"100%\"/></body>", 8);
        ImageButton butYahoo = (ImageButton) findViewById(R.id.butYahoo);
        butYahoo.setOnTouchListener(this);

        archive = (WebView) findViewById(R.id.webArchive);
        setupOnCreait(archive, "<body><img src=\"archive.png\" width=\"100%\"/></body>", 9);
        ImageButton butArchive = (ImageButton) findViewById(R.id.butArchive);
        butArchive.setOnTouchListener(this);

        scholarGoogle = (WebView) findViewById(R.id.webScholarGoogle);
        setupOnCreait(scholarGoogle, "<body><img src=\"scholarGoogle.png\" width=\"100%\"/></body>", 10);
        ImageButton butScholarGoogle = (ImageButton) findViewById(R.id.butScholarGoogle);
        butScholarGoogle.setOnTouchListener(this);

        txtInput = (EditText) findViewById(R.id.txtInput);
        // Commits the box text as the query when Enter or the Done action arrives.
        txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event can be null when the action comes from the soft keyboard, so it is checked
                // before its key code is read; a Done action alone is also accepted.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // The previous query is kept so that an emptied box can be restored if the
                    // user declines to clear the search.
                    String oreginalSearchData = searchInput;

                    // Unchanged text ends here, so the same query is neither reloaded nor stored
                    // in history again.
                    if(searchInput.equals(txtInput.getText().toString())){
                        return false;
                    }

                    searchInput = txtInput.getText().toString();

                    // The literal text "null" is treated like empty input.
                    if (searchInput != null && !searchInput.isEmpty() && !searchInput.equals("null")) {
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // A new non-empty query loads every pane and is added to history.
                        getData();
                    } else {
                        // An empty box goes to confarmClearData. With no earlier query it only
                        // shows a toast; otherwise it asks whether to clear the current results.
                        confarmClearData(oreginalSearchData);
                    }
                }
                // Returning false leaves the action to the editor's default handling.
                return false;
            }
        });

        ImageButton butSearch = (ImageButton) findViewById(R.id.butSearch);
        butSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the editor action, except that the unchanged-text check comes after
                // the keyboard is hidden, so pressing search with the same text still closes the
                // keyboard.
                String oreginalSearchData = searchInput;

                searchInput = txtInput.getText().toString();
                if (searchInput != null && !searchInput.isEmpty() && !searchInput.equals("null")) {
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    // Example: search "cats", then press the button again without editing. The
                    // second press only hides the keyboard and leaves the panes and history as
                    // they are.
                    if(searchInput.equals(oreginalSearchData)){
                        return;
                    }

                    getData();
                } else {
                    confarmClearData(oreginalSearchData);
                }
            }
        });

        // Keeps the soft keyboard from opening on its own when the activity starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runtime permission checks apply only from API 23 (M) on; earlier releases grant manifest
     * permissions at install, so nothing is requested there.
     */
    private void checkForPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            }
        }
    }

    /**
     * Prepares one pane. It loads the placeholder, connects the shared progress bar, shows load
     * errors as toasts, and adds a touch listener that tells taps from scrolls and opens the site
     * for a tap when no query is set. index is captured by that listener for its call to openWeb.
     */
    private void setupOnCreait(WebView webView, String defData, final int index) {
        // The asset folder as base URL lets the relative img src in defData resolve to an image
        // packaged with the app.
        webView.loadDataWithBaseURL("file:///android_asset/", defData, "text/html", "utf-8", null);

        // Loading progress drives the shared bar: it is shown when a value below 100 arrives,
        // updated on each call, and hidden at 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Example: reports of 30, 70 and 100 make the bar visible at 30, set it to 70,
                // then hide it. Checking visibility first avoids setting VISIBLE on every report.
                if (progress < 100 && Pbar.getVisibility() == ProgressBar.INVISIBLE) {
                    Pbar.setVisibility(ProgressBar.VISIBLE);
                }
                Pbar.setProgress(progress);
                if (progress == 100) {
                    Pbar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
        });

        // Failed loads show the WebView's error description as a short toast over the whole
        // screen.
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(ScrollingActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        // Scripts run in every pane. LOAD_DEFAULT uses cached responses while they are valid, and
        // FAR zoom density shows pages zoomed out.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // One-element arrays let the anonymous listener below keep and change state, because
        // captured locals must be final. Each setupOnCreait call makes new arrays, so each pane
        // tracks its own gesture.
        final Boolean[] mMoveOccured = new Boolean[1];
        final float[] mDownPosX = new float[1];
        final float[] mDownPosY = new float[1];
        // A 20 dp threshold converted to pixels; on a screen with density 2.0 that is 40 px. A
        // finger that moves further than this from its down point counts as a scroll, not a tap.
        final float MOVE_THRESHOLD_DP = 20.0f * getResources().getDisplayMetrics().density;

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each new gesture starts unmarked and records where the finger went down.
                        mMoveOccured[0] = false;
                        mDownPosX[0] = event.getX();
                        mDownPosY[0] = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Moving past the threshold on either axis marks the gesture as a move.
                        // The mark stays until the next DOWN, even if the finger comes back.
                        if (Math.abs(event.getX() - mDownPosX[0]) > MOVE_THRESHOLD_DP
                                || Math.abs(event.getY() - mDownPosY[0]) > MOVE_THRESHOLD_DP) {
                            mMoveOccured[0] = true;
                            break;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // Only a tap with no move opens the site, and only while no query is set.
                        // While results are showing, the tap is left to the page inside the pane.
                        if (!mMoveOccured[0] && (searchInput == null || searchInput.isEmpty() || searchInput.equals("null")|| searchInput.equals(""))) {
                           openWeb(index);
                        }
                        break;
                }

                // Returning false passes every event on to the WebView, so scrolling and link
                // clicks inside the pane keep working.
                return false;
            }
        });
    }

    /**
     * Handles an empty text box. If there was no earlier query there is nothing to clear, so it
     * only warns. Otherwise it asks whether to drop the current results.
     */
    private void confarmClearData(final String oreginalSearchData) {

        if(oreginalSearchData == null || oreginalSearchData.isEmpty() || oreginalSearchData.equals("null")){
            Toast.makeText(ScrollingActivity.this, "Nothing entered for search!", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog cannot be cancelled, so the user must pick Yes or No and searchInput always
        // ends up in a defined state.
        new AlertDialog
                .Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Clear search")
                .setMessage("Are you sure you want to clear this search?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Yes clears the query and restores every placeholder. The text
                                // box is already empty, since that is how this dialog was reached.
                                searchInput = "";
                                resetData();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // No puts the earlier query back in both the box and the field, so
                                // they match the results still showing. Example: with "cats"
                                // shown, emptying the box, pressing search and choosing No shows
                                // "cats" again.
                                txtInput.setText(oreginalSearchData);
                                searchInput = oreginalSearchData;
                            }
                        }).show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It is checked
     * before each remote load and before any home URL is handed out.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Puts each pane back to the same placeholder HTML that onCreate passes to setupOnCreait; the
     * strings must stay in step for the screen to look as it does at start-up.
     */
    private void resetData() {
        google.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"google.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        duckDuckGo.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"duckDuckGo.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        bing.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"bing.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        dogpile.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"dogpile.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        yippy.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"yippy.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        ask.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"ask.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        webopedia.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"webopedia.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        yahoo.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"yahoo.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        archive.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"archive.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
        scholarGoogle.loadDataWithBaseURL("file:///android_asset/", "<body><img src=\"scholarGoogle.png\" width=\"100%\"/></body>", "text/html", "utf-8", null);
    }

    /**
     * Loads searchInput into all ten panes and then records it in history. Offline, neither
     * happens and only a toast is shown.
     */
    private void getData() {

        if(isConnected()) {

            // Uri.encode percent-escapes the query so spaces and symbols cannot break the URL; for
            // example, "a b&c" becomes "a%20b%26c".
            google.loadUrl("http://www.google.com/search?q=" + Uri.encode(searchInput));
            duckDuckGo.loadUrl("https://duckduckgo.com/?q=" + Uri.encode(searchInput));
            bing.loadUrl("http://www.bing.com/search?q=" + Uri.encode(searchInput));
            dogpile.loadUrl("http://www.dogpile.com/search/web?q=" + Uri.encode(searchInput));
            yippy.loadUrl("http://www.yippy.com/search?v%3Aproject=clusty-new&query=" + Uri.encode(searchInput));
            ask.loadUrl("http://www.ask.com/web?q=" + Uri.encode(searchInput));
            webopedia.loadUrl("http://www.webopedia.com/sgsearch/results?=UTF-8&q=" + Uri.encode(searchInput));
            yahoo.loadUrl("https://maktoob.search.yahoo.com/search?p=" + Uri.encode(searchInput));
            archive.loadUrl("https://archive.org/search.php?query=" + Uri.encode(searchInput));
            scholarGoogle.loadUrl("https://scholar.google.com/scholar?q=" + Uri.encode(searchInput));

            // The query is stored in the "title" column. On a constraint conflict the existing row
            // is replaced instead of the insert failing.
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("title", searchInput);

            db.insertWithOnConflict("tasks",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // The database is closed right after the single insert, and the next call opens it
            // again.
            db.close();

        }else{

            Toast.makeText(ScrollingActivity.this, "Check your internet connection and retry!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps an index from 1 to 10 to that site's home URL. Offline it also shows a toast; offline
     * or with any other index it returns an empty string.
     */
    private String getDataDef(int index) {

        String siteURL = "";

        if(isConnected()) {
            switch (index) {
                case 1:
                    siteURL = "http://www.google.com/";
                    break;

                case 2:
                    siteURL = "https://duckduckgo.com/";
                    break;

                case 3:
                    siteURL = "http://www.bing.com/";
                    break;

                case 4:
                    siteURL = "http://www.dogpile.com/";
                    break;

                case 5:
                    siteURL = "http://www.yippy.com/";
                    break;

                case 6:
                    siteURL = "http://www.ask.com/";
                    break;

                case 7:
                    siteURL = "http://www.webopedia.com/";
                    break;

                case 8:
                    siteURL = "https://www.yahoo.com/";
                    break;

                case 9:
                    siteURL = "https://archive.org/";
                    break;

                case 10:
                    siteURL = "https://scholar.google.com/";
                    break;

                default:
                    break;
            }
        }else{
            Toast.makeText(ScrollingActivity.this, "Check your internet connection and retry!", Toast.LENGTH_LONG).show();
        }

        return siteURL;
    }

    /**
     * Back asks before closing. super is not called, so choosing Yes is the only way the back key
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog
                .Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Closing QSearch")
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                ScrollingActivity.this.finish();
                            }
                        })
                .setNegativeButton("No", null).show();
    }

    /**
     * Shared touch listener for the ten image buttons. Each button id maps to the index given to
     * its pane in setupOnCreait, and only ACTION_UP acts, so one press opens once. Returning false
     * lets the button keep its own touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.butGoogle) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(1);
            }
        }

        if (v.getId() == R.id.butDuckDuckGo) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(2);
            }
        }

        if (v.getId() == R.id.butBing) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(3);
            }
        }

        if (v.getId() == R.id.butDogpile) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(4);
            }
        }

        if (v.getId() == R.id.butYippy) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(5);
            }
        }

        if (v.getId() == R.id.butAsk) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(6);
            }
        }

        if (v.getId() == R.id.butWebopedia) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(7);
            }
        }

        if (v.getId() == R.id.butYahoo) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(8);
            }
        }

        if (v.getId() == R.id.butArchive) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(9);
            }
        }

        if (v.getId() == R.id.butScholarGoogle) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openWeb(10);
            }
        }

        return false;
    }

    /**
     * Opens a site in WebActivity, passing extras "key" (the URL) and "titel" (the display name).
     * With a query set, the pane's current URL goes across directly. Without one, the user is
     * asked first and the home URL comes from getDataDef.
     */
    private void openWeb(final int index) {

        if (searchInput != null && !searchInput.isEmpty() && !searchInput.equals("null")) {

            switch (index) {
                case 1:
                    Intent googleIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    // getUrl gives the page the pane shows now, so a link the user followed inside
                    // the pane carries over to WebActivity.
                    googleIntent.putExtra("key", (google.getUrl()));
                    googleIntent.putExtra("titel", "Google");
                    startActivity(googleIntent);
                    break;

                case 2:
                    Intent duckDuckGoIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    duckDuckGoIntent.putExtra("key", (duckDuckGo.getUrl()));
                    duckDuckGoIntent.putExtra("titel", "Duck Duck Go");
                    startActivity(duckDuckGoIntent);
                    break;

                case 3:
                    Intent BingIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    BingIntent.putExtra("key", (bing.getUrl()));
                    BingIntent.putExtra("titel", "Bing");
                    startActivity(BingIntent);
                    break;

                case 4:
                    Intent dogpileIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    dogpileIntent.putExtra("key", (dogpile.getUrl()));
                    dogpileIntent.putExtra("titel", "Dogpile");
                    startActivity(dogpileIntent);
                    break;

                case 5:
                    Intent yippyIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    yippyIntent.putExtra("key", (yippy.getUrl()));
                    yippyIntent.putExtra("titel", "Yippy");
                    startActivity(yippyIntent);
                    break;

                case 6:
                    Intent askIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    askIntent.putExtra("key", (ask.getUrl()));
                    askIntent.putExtra("titel", "Ask");
                    startActivity(askIntent);
                    break;

                case 7:
                    Intent webopediaIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    webopediaIntent.putExtra("key", (webopedia.getUrl()));
                    webopediaIntent.putExtra("titel", "Webopedia");
                    startActivity(webopediaIntent);
                    break;

                case 8:
                    Intent yahooIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    yahooIntent.putExtra("key", (yahoo.getUrl()));
                    yahooIntent.putExtra("titel", "Yahoo");
                    startActivity(yahooIntent);
                    break;

                case 9:
                    Intent archiveIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    archiveIntent.putExtra("key", (archive.getUrl()));
                    archiveIntent.putExtra("titel", "Way Back Machine");
                    startActivity(archiveIntent);
                    break;

                case 10:
                    Intent scholarGoogleIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                    scholarGoogleIntent.putExtra("key", (scholarGoogle.getUrl()));
                    scholarGoogleIntent.putExtra("titel", "Scholar Google");
                    startActivity(scholarGoogleIntent);
                    break;

                default:
                    break;
            }

        } else {

            // Cleared first so that an index outside 1 to 10 leaves the prompt without a name
            // instead of the previous site's name.
            webSiteName = "";

            switch (index) {
                case 1:
                    webSiteName = "Google";
                    break;

                case 2:
                    webSiteName = "Duck Duck Go";
                    break;

                case 3:
                    webSiteName = "Bing";
                    break;

                case 4:
                    webSiteName = "Dogpile";
                    break;

                case 5:
                    webSiteName = "Yippy";
                    break;

                case 6:
                    webSiteName = "Ask";
                    break;

                case 7:
                    webSiteName = "Webopedia";
                    break;

                case 8:
                    webSiteName = "Yahoo";
                    break;

                case 9:
                    webSiteName = "Way Back Machine";
                    break;

                case 10:
                    webSiteName = "Scholar Google";
                    break;

                default:
                    break;
            }

            // Example: tapping the button with index 3 while no query is set prompts for that
            // site, and Yes starts WebActivity with getDataDef(3). Connectivity is checked when
            // Yes is pressed, not when the dialog opens.
            new AlertDialog
                    .Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("QSearch")
                    .setMessage("Open " + webSiteName + " with out search criteria?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    switch (index) {
                                        case 1:
                                            Intent googleIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            googleIntent.putExtra("key", getDataDef(1));
                                            googleIntent.putExtra("titel", "Google");
                                            startActivity(googleIntent);
                                            break;

                                        case 2:
                                            Intent duckDuckGoIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            duckDuckGoIntent.putExtra("key", getDataDef(2));
                                            duckDuckGoIntent.putExtra("titel", "Duck Duck Go");
                                            startActivity(duckDuckGoIntent);
                                            break;

                                        case 3:
                                            Intent BingIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            BingIntent.putExtra("key", getDataDef(3));
                                            BingIntent.putExtra("titel", "Bing");
                                            startActivity(BingIntent);
                                            break;

                                        case 4:
                                            Intent dogpileIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            dogpileIntent.putExtra("key", getDataDef(4));
                                            dogpileIntent.putExtra("titel", "Dogpile");
                                            startActivity(dogpileIntent);
                                            break;

                                        case 5:
                                            Intent yippyIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            yippyIntent.putExtra("key", getDataDef(5));
                                            yippyIntent.putExtra("titel", "Yippy");
                                            startActivity(yippyIntent);
                                            break;

                                        case 6:
                                            Intent askIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            askIntent.putExtra("key", getDataDef(6));
                                            askIntent.putExtra("titel", "Ask");
                                            startActivity(askIntent);
                                            break;

                                        case 7:
                                            Intent webopediaIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            webopediaIntent.putExtra("key", getDataDef(7));
                                            webopediaIntent.putExtra("titel", "Webopedia");
                                            startActivity(webopediaIntent);
                                            break;

                                        case 8:
                                            Intent yahooIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            yahooIntent.putExtra("key", getDataDef(8));
                                            yahooIntent.putExtra("titel", "Yahoo");
                                            startActivity(yahooIntent);
                                            break;

                                        case 9:
                                            Intent archiveIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            archiveIntent.putExtra("key", getDataDef(9));
                                            archiveIntent.putExtra("titel", "Way Back Machine");
                                            startActivity(archiveIntent);
                                            break;

                                        case 10:
                                            Intent scholarGoogleIntent = new Intent(ScrollingActivity.this, WebActivity.class);
                                            scholarGoogleIntent.putExtra("key", getDataDef(10));
                                            scholarGoogleIntent.putExtra("titel", "Scholar Google");
                                            startActivity(scholarGoogleIntent);
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            })
                    .setNegativeButton("No", null).show();

        }
    }

    /**
     * Inflates the options menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    /**
     * Dispatches the options menu: about, rating, contact, website, history and clearing history.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_about) {

            startActivity(new Intent(this, AboutActivity.class));

        } else if (id == R.id.action_rateus) {

            // The market scheme opens the store app; if no app handles it, the
            // ActivityNotFoundException falls back to the store's web page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.qsearch")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.qsearch")));
            }

        } else if (id == R.id.action_contactus) {

            // ACTION_SENDTO with a mailto Uri limits the chooser to email apps, with the subject
            // line filled in.
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "developer@example.com", null));
            selectorIntent.putExtra(Intent.EXTRA_SUBJECT, "About QSearch App");
            startActivity(Intent.createChooser(selectorIntent, "Send email to developer..."));

        } else if (id == R.id.action_visiteweb) {

            // Opens the site in whatever app handles ACTION_VIEW for that URL, normally the
            // browser.
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("http://www.developer-site.example"));
            startActivity(webIntent);

        } else if (id == R.id.action_history) {

            // Reads every stored title into a list, in the order the query returns rows; no
            // ordering is requested.
            final ArrayList<String> tasks = new ArrayList<>();
            SQLiteDatabase sqlDb = mHelper.getReadableDatabase();
            Cursor cursor = sqlDb.query("tasks",
                    new String[]{"_id", "title"},
                    null, null, null, null, null);

            while (cursor.moveToNext()) {

                // The column index is looked up on each row, although it is the same for every row
                // of this cursor.
                int idx = cursor.getColumnIndex("title");
                tasks.add(cursor.getString(idx));
            }
            cursor.close();
            sqlDb.close();

            // With no history, a toast is shown and returning true marks the item as handled
            // without opening a dialog.
            if(tasks.size() == 0){
                Toast.makeText(ScrollingActivity.this, "No history data found!", Toast.LENGTH_LONG).show();
                return true;
            }

            // Dialog listing past queries; picking one runs it again.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.list_layout);
            dialog.setTitle("QSearch");

            ListView lvAutoComplete = (ListView) dialog.findViewById(R.id.list);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.single_item_layout,
                    R.id.singleItem, tasks);

            lvAutoComplete.setAdapter(adapter);

            lvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // A pick loads every pane like getData but writes no new history row, since
                    // the query came from history.
                    if(isConnected()) {

                        // The field and the text box are set as well, so a later search-button
                        // press compares against this query and openWeb treats a query as set.
                        searchInput = adapter.getItem(i);

                        txtInput.setText(searchInput);

                        google.loadUrl("http://www.google.com/search?q=" + Uri.encode(searchInput));
                        duckDuckGo.loadUrl("https://duckduckgo.com/?q=" + Uri.encode(searchInput));
                        bing.loadUrl("http://www.bing.com/search?q=" + Uri.encode(searchInput));
                        dogpile.loadUrl("http://www.dogpile.com/search/web?q=" + Uri.encode(searchInput));
                        yippy.loadUrl("http://www.yippy.com/search?v%3Aproject=clusty-new&query=" + Uri.encode(searchInput));
                        ask.loadUrl("http://www.ask.com/web?q=" + Uri.encode(searchInput));
                        webopedia.loadUrl("http://www.webopedia.com/sgsearch/results?=UTF-8&q=" + Uri.encode(searchInput));
                        yahoo.loadUrl("https://maktoob.search.yahoo.com/search?p=" + Uri.encode(searchInput));
                        archive.loadUrl("https://archive.org/search.php?query=" + Uri.encode(searchInput));
                        scholarGoogle.loadUrl("https://scholar.google.com/scholar?q=" + Uri.encode(searchInput));
                    }else{
                        Toast.makeText(ScrollingActivity.this, "Check your internet connection and retry!", Toast.LENGTH_LONG).show();
                    }

                    // The dialog closes whether or not the load happened.
                    dialog.dismiss();
                }
            });
            dialog.show();

        }else if(id == R.id.action_clear_history){

            // Empties the search history after the user confirms.
            new AlertDialog
                    .Builder(this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("Clear History")
                    .setMessage("Are you sure you want to clear history?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    // deleteTabel on the helper is given the open database, and
                                    // the database is closed afterwards.
                                    SQLiteDatabase db = mHelper.getReadableDatabase();
                                    mHelper.deleteTabel(db);
                                    db.close();
                                }
                            })
                    .setNegativeButton("No", null).show();
        }

        // Every item, including those handled above, falls through to the superclass, and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }
}
