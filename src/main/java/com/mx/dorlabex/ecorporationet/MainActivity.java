/*
 * Lets the user type a vehicle plate, posts it to a lookup web form on a background task, scrapes
 * a status text and detail HTML from the reply, and shows both on screen. A click on the status
 * button goes through getStatus, which disables the button, spins the reload icon and starts
 * getRpt. The background step fills varStatus and varInfo and returns an error message, or an
 * empty string on success. onPostExecute then runs on the UI thread, restores the controls and
 * shows either an error, a service notice or the result, with the detail HTML placed into an asset
 * template in the WebView. Banner and interstitial ads are loaded; after a successful result an
 * interstitial is shown five seconds later and the next one is requested.
 */
package com.mx.dorlabex.ecorporationet;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;

public class MainActivity extends AppCompatActivity {

    Button btnGetStatus;
    ImageView btnReload;

    TextView txtPlate, txtMessage, txtStatus, txtInfo;
    /**
     * Written by getRpt in the background and read by its onPostExecute; varInfo stays empty
     * unless the result page has the status span and no service notice.
     */
    String varStatus, varInfo;

    private Connection connection;
    private Document document;
    private WebView webView;
    /**
     * Spins btnReload while a lookup runs; onPostExecute clears it and hides the icon.
     */
    private Animation turn_round;

    AdRequest adRequest;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Kept in a field so the same callback can request a fresh interstitial after one has been
     * shown.
     */
    private InterstitialAdLoadCallback interstitialLoadCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The listener does nothing, and the interstitial load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();

        //Intersticial ad
        InterstitialAd.load(this, getString(R.string.Intersticial_ad_unit_id), adRequest, interstitialLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.d("ECO", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.d("ECO", loadAdError.toString());
                mInterstitialAd = null;
            }
        });

        turn_round = AnimationUtils.loadAnimation(this, R.anim.turn_round);

        btnReload = findViewById(R.id.btnReload);
        btnGetStatus = findViewById(R.id.btnGetStatus);
        btnGetStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty plate only shows a prompt and sends no request. txtPlate is assigned
                // further down, which is in time because the listener runs only on a later click.
                if (txtPlate.getText().toString().equals("")) {
                    txtMessage.setText("Capture la matrícula");
                } else {
                    getStatus();
                }
            }
        });

        txtPlate = findViewById(R.id.txtPlate);
        txtMessage = findViewById(R.id.txtMessage);
        txtStatus = findViewById(R.id.txtStatus);
        txtInfo = findViewById(R.id.txtInfo);
        webView = findViewById(R.id.webView);
        // JavaScript, DOM storage and a wide viewport let the scraped HTML render in the template;
        // the transparent background lets the layout behind the WebView show through.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setInitialScale(100);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

    }

    private void reload() {
        if (Helper.isNetworkAvailable(this)) {
            txtMessage.setText("");
            txtStatus.setText("");
            txtInfo.setText("");
            btnReload.startAnimation(turn_round);
            webView.loadUrl("about:blank");
            webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            Toast.makeText(this, getString(R.string.errorAccessInternet), Toast.LENGTH_LONG).show();
        }
    }

    private void getStatus() {
        if (Helper.isNetworkAvailable(this)) {
            // The message colour is reset to white here because earlier errors may have turned it
            // red.
            txtMessage.setTextColor(Color.WHITE);
            txtMessage.setText("");
            btnReload.setVisibility(View.VISIBLE);
            btnReload.startAnimation(turn_round);
            // One lookup at a time: the tasks share varStatus and varInfo.
            btnGetStatus.setEnabled(false);
            new getRpt().execute();
        } else {
            Toast.makeText(this, getString(R.string.errorAccessInternet), Toast.LENGTH_LONG).show();
        }
    }

    private void loadHtmlPage(WebView webView, String dataDesc) {
        // A null template means the asset could not be read, and a toast is shown instead of a
        // page.
        String html = getHtmlFromAsset(dataDesc);
        Log.d("ECO", String.valueOf(html));
        if (html != null) {
            // The asset base URL lets relative references in the template resolve against files in
            // the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        } else {
            Toast.makeText(this, R.string.no_such_page, Toast.LENGTH_LONG).show();
        }
    }

    // Reads the HTML template asset, replacing the line holding "dataInfo" with the given data.
    private String getHtmlFromAsset(String dataInfo) {
        String temp = null;
        StringBuilder buf = new StringBuilder();
        try {

            InputStream stream = getAssets().open(getString(R.string.butterfly_html));
            if (stream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(stream));
                // Lines are joined with no separator, so the template's line breaks are not kept
                // in the result.
                while ((temp = in.readLine()) != null) {

                    // The whole line holding the placeholder is replaced, not only the word. Data
                    // containing "Error" gives an empty line, so no detail block is shown.
                    if (temp.contains("dataInfo")) {
                        temp = dataInfo.contains("Error") ? "" : dataInfo;
                    }

                    buf.append(temp);
                }
                in.close();
                temp = buf.toString();
            }

        } catch (IOException e) {
            Log.d("ECO", e.toString());
            temp = null;
        }
        return temp;
    }

    private class getRpt extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String strError = "";
            try {

                // Cleared first so a failed or partial lookup cannot show the previous plate's
                // result.
                varStatus = "";
                varInfo = "";

                String plate = txtPlate.getText().toString();
                // Removes every hyphen and space, then any other edge whitespace, and uppercases:
                // "abc-12 3" becomes "ABC123".
                plate = plate.replace("-", "").replace(" ", "").trim();
                plate = plate.toUpperCase();

                // Posts the search form with the normalized plate to the lookup URL (the system
                // property repuve.url, else the public site) and waits up to 25000 ms. A
                // non-2xx reply raises an exception whose message contains "HTTP error fetching
                // URL", which onPostExecute matches.
                document = Jsoup.connect(System.getProperty("repuve.url", "https://www.repuve-consultar.com/consulta-ciudadana")).data("search_field", plate).data("code", "wva").data("gadget", "Qnh3dW5xMTloVE40a2lVN09PeWJIN3dGWHhUajdkSFVhSitEa211U01FRjZoRUZjM2x4Q3lNaTlZNGp1OTVWbWxlUHYvM2JEd0xzaFg2Z0dBWDdqOHozeXUxUXJpQnl5eTdPOW5IdEdLS05JWExmbGZzK0VtM0NpMU9BRXlGRnc=").data("type", "1691805593743").data("gadget2", "").data("submitForm", "true")
                        .timeout(25000).post();

                // Three page layouts are tried in turn. First the status span in the results
                // table. Then an h3 heading inside nested boxes. Last, the title of a link deeper
                // in the page, which gives an empty string when no such link exists.
                Element body = document.select("body > div.container > div:eq(2) > table > tbody > tr:eq(2) > td:eq(1) > span ").first();
                if (body == null) {
                    Element body2 = document.select("body > div.container > div.row.box > div.row.box > div > h3 ").first();
                    if (body2 == null) {
                        varStatus = document.select("body > div.container > div:eq(5) > div:eq(3) > div:eq(1) > div:eq(1) > a ").attr("title");
                    } else {
                        varStatus = body2.html();
                    }

                } else {
                    // When the table is present, a block that mentions "servicio" is taken as a
                    // service notice and shown instead of the table status.
                    Element body2 = document.select("body > div.container > div:eq(4) > div ").first();
                    if (body2 != null && body2.toString().contains("servicio")) {
                        varStatus = body2.html();
                    } else {
                        varStatus = body.html();
                        Element dataInfo = document.select("body > div.container > div:eq(2) ").first();
                        Element dataDesc = document.select("body > div.container > div:eq(3) ").first();
                        // The two result blocks are joined and filtered to the relaxed jsoup
                        // safelist plus class attributes on every tag. The page location is the
                        // base URI for relative links.
                        varInfo = Jsoup.clean(dataInfo.html() + (dataDesc != null ? dataDesc.html() : ""), document.location(),
                                Safelist.relaxed().addAttributes(":all", "class"));
                    }

                }

            } catch (Exception e) {
                // Any failure is reported through its message, or its name when it has none. The
                // empty string is kept for success.
                Log.d("ECO3", e.toString());
                strError = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return strError;
        }

        @Override
        protected void onPostExecute(String strError) {
            super.onPostExecute(strError);
            // These steps run on every outcome, so the button can be pressed again even after a
            // failure.
            btnReload.clearAnimation();
            btnReload.setVisibility(View.INVISIBLE);
            btnGetStatus.setEnabled(true);
            Log.d("ECO4", strError);

            if (!strError.equals("")) {

                // Refused connections, timeouts and non-2xx replies become one red "server
                // unavailable" message. Other errors are shown as their raw text in the current
                // colour.
                if (strError.contains("Connection refused") || strError.contains("timed out") || strError.contains("HTTP error fetching URL")) {
                    txtMessage.setTextColor(Color.RED);
                    strError = "El servidor de repuve no esta disponible, espere unos minutos";
                }
                txtMessage.setText(strError);

            } else if (varStatus.contains("disponible") || varStatus.contains("servicio")) {
                txtMessage.setTextColor(Color.RED);
                txtMessage.setText(varStatus);

            } else {
                // The banner ad is requested only after a successful lookup.
                mAdView.loadAd(adRequest);
                if (varStatus.contains("Con") || varStatus.contains("Inscrito")) {
                    txtStatus.setTextColor(Color.RED);
                }
                // Checked after the red case, so a status that contains both "Con" and "Sin" ends
                // up green.
                if (varStatus.contains("Sin")) {
                    txtStatus.setTextColor(Color.GREEN);
                }

                txtStatus.setText(varStatus);
                // The detail HTML goes into the template; an empty varInfo leaves the placeholder
                // line empty.
                loadHtmlPage(webView, varInfo);

                //Intersticial ad
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If no interstitial has loaded within the five seconds, this result gets
                        // no interstitial.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(MainActivity.this);
                            // An ad shows once; load the next one for a later query.
                            mInterstitialAd = null;
                            InterstitialAd.load(MainActivity.this, getString(R.string.Intersticial_ad_unit_id), adRequest, interstitialLoadCallback);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                }, 5000);


            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sends the url string resource as plain text through a chooser and consumes the click;
        // other items go to the superclass.
        if (id == R.id.action_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.url));

            //Start the chooser activity to select sharing option
            startActivity(Intent.createChooser(share, this.getString(R.string.share_options)));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
