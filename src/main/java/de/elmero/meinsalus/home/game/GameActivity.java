/*
 * Hosts a web-based game loaded from the app's assets in a WebView and bridges it to native code.
 * The page reaches the inner GameInterface under the name nativeInterface. Through it the page
 * reads test mode and asset counts, writes stats and reports finished rounds. Those round reports
 * set finishedARound. onBackPressed checks that flag and logs an extra analytics event when the
 * user leaves without having played a round.
 */
package de.elmero.meinsalus.home.game;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.game.db.GameStatsWriter;
import de.elmero.meinsalus.data.utils.TestUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;

import java.io.IOException;

public class GameActivity extends AppCompatActivity {
    private boolean finishedARound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        FirebaseHandler.get()
                .trackEvent(FirebaseHandler.EventType.GAME_STARTED);

        Toolbar appToolbar = findViewById(R.id.game_toolbar);
        setSupportActionBar(appToolbar);
        configureActionbar();

        WebView appWebView = findViewById(R.id.game_content);

        // Forwards the page's console output, with its line number and source, to Logcat under the
        // SalusTest tag.
        appWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                String msg = cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId() ;
                Log.d("SalusTest", msg);
                return super.onConsoleMessage(cmsg);
            }
        });

        // The game runs on JavaScript, and DOM storage is turned on so the page's web storage
        // works.
        appWebView.getSettings().setJavaScriptEnabled(true);
        appWebView.getSettings().setDomStorageEnabled(true);
        // Interfaces added to a WebView take effect only on the next page load, so this call has
        // to come before loadUrl.
        appWebView.addJavascriptInterface(new GameInterface(), "nativeInterface");

        appWebView.loadUrl("file:///android_asset/tar-a_content/index.html");
    }

    private void configureActionbar(){
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar != null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back, so the no-round check in onBackPressed applies to it as
        // well. Every item is reported as handled.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if(!finishedARound){
            FirebaseHandler.get()
                    .trackEvent(FirebaseHandler.EventType.GAME_STARTED_FINISHED_NO_ROUND);
        }
        super.onBackPressed();
    }

    /**
     * The WebView calls these methods on a background thread, not on the main thread.
     */
    private class GameInterface {
        @JavascriptInterface
        public boolean isInTestMode() {
            return TestUtils.isTesting();
        }
        @JavascriptInterface
        public void sendStatData(String data) {
            GameStatsWriter.writeNewStats(
                    GameActivity.this,
                    data);
        }
        @JavascriptInterface
        public void finishGame() {
            finishedARound = true;
            FirebaseHandler.get()
                    .trackEvent(FirebaseHandler.EventType.GAME_ROUND_PLAYED);
            // onBackPressed touches the UI, so it is posted to the main thread. finishedARound is
            // already true at this point, so no no-round event is logged.
            runOnUiThread(() -> onBackPressed());
        }

        @JavascriptInterface
        public void nextRound() {
            finishedARound = true;
            FirebaseHandler.get()
                    .trackEvent(FirebaseHandler.EventType.GAME_ROUND_PLAYED);
        }
        @JavascriptInterface
        public int getFileCount(boolean alcoholic) {
            // Returns -1 when the asset folder cannot be listed. Otherwise it returns the number
            // of entries in the alcoholic or non_alcoholic folder.
            int fileAmount = -1;
            AssetManager assetManager = getAssets();
            try {
                fileAmount = assetManager.list("tar-a_content/" + (alcoholic ? "alcoholic" : "non_alcoholic")).length;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return fileAmount;
        }
        @JavascriptInterface
        public void log(String entry) {
            Log.d("GAME", entry);
        }
        @JavascriptInterface
        public int getRoundCount() {
            // A fixed value, the same on every call.
            return 40;
        }
    }
}
