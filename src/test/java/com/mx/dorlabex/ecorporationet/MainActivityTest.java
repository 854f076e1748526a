/*
 * Drives MainActivity under Robolectric against a local RepuveSite, checking its starting views,
 * the share intent, and where each lookup outcome lands: txtStatus, txtMessage, the WebView or a
 * toast. Lookup tests start a site on a free port, publish its URL in the repuve.url system
 * property, then call lookUp, which types, clicks and runs the main looper until the outcome
 * shows. The property is JVM-wide, so the last test to set it decides where the next request goes.
 * tearDown stops any site a test left running.
 */
package com.mx.dorlabex.ecorporationet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import repuve.RepuveSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // A lookup URL given to Maven (-Drepuve.url=...) points the job's test at a stand-in started by hand.
    private static final String GIVEN_URL = System.getProperty("repuve.url");

    private MainActivity activity;
    private HttpServer site;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        if (site != null) {
            site.stop(0);
        }
    }

    private void startSite(boolean maintenance) throws IOException {
        // Port 0 lets the system pick a free port, which is read back from the bound address.
        site = RepuveSite.start(0, maintenance);
        pointAt(site.getAddress().getPort());
    }

    private void pointAt(int port) {
        System.setProperty("repuve.url", "http://127.0.0.1:" + port + "/consulta-ciudadana");
    }

    // Types the plate, taps the button and waits until the lookup has shown its outcome.
    private void lookUp(String plate) {
        text(R.id.txtPlate).setText(plate);
        activity.findViewById(R.id.btnGetStatus).performClick();
        // A visible btnReload is taken to mean a lookup is still running; if it is hidden right
        // after the click, as when the lookup stops before any request, the loop never runs.
        // idle() runs tasks posted to the main looper, where the outcome must arrive to change the
        // views, and the 30 s cap keeps a stuck lookup from hanging the test.
        View spinner = activity.findViewById(R.id.btnReload);
        long end = System.currentTimeMillis() + 30000;
        while (spinner.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void startsWithItsViews() {
        for (int id : new int[] {R.id.txtPlate, R.id.btnGetStatus, R.id.txtMessage, R.id.txtStatus, R.id.txtInfo, R.id.webView, R.id.adView}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void shareSendsTheUrl() {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // The started intent carries the SEND intent in EXTRA_INTENT, the shape
        // Intent.createChooser builds.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.url), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void looksUpATypedPlate() throws IOException {
        if (GIVEN_URL == null) {
            startSite(false);
        } else {
            System.setProperty("repuve.url", GIVEN_URL);
        }
        // The padded, hyphenated, lower-case input must reach the page as ABC123, so spaces and
        // hyphens have to be dropped and letters upper-cased.
        lookUp(" abc-12 3");
        assertEquals("Sin reporte de robo", text(R.id.txtStatus).getText().toString());
        assertEquals(Color.GREEN, text(R.id.txtStatus).getCurrentTextColor());
        // The local site's reply begins with <html>, so the leading DOCTYPE shows the WebView
        // holds a page the activity composes.
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("ABC123") && page.contains("VERSA"));
    }

    @Test
    public void statusColourFollowsTheReport() throws IOException {
        startSite(false);
        lookUp("XYZ987");
        assertEquals("Con reporte de robo", text(R.id.txtStatus).getText().toString());
        assertEquals(Color.RED, text(R.id.txtStatus).getCurrentTextColor());
        // A second, unreported plate on the same view checks that the colour is reset to green,
        // not left red.
        lookUp("JKL456");
        assertEquals(Color.GREEN, text(R.id.txtStatus).getCurrentTextColor());
    }

    @Test
    public void pagesWithoutAStatusShowTheirMessage() throws IOException {
        startSite(false);
        // QQQ111 must be absent from plates.txt, so the site answers with its "no se encuentra
        // registrada" heading.
        lookUp("QQQ111");
        assertEquals("La matrícula QQQ111 no se encuentra registrada", text(R.id.txtStatus).getText().toString());
        // "- -" cleans to an empty plate, and the expected text is the title the site renders for
        // an empty search_field, so this request still goes out.
        lookUp("- -");
        assertEquals("Capture una matrícula válida", text(R.id.txtStatus).getText().toString());
    }

    @Test
    public void problemsShowAMessage() throws IOException {
        // No site has been started yet, so this passes only if an empty field is refused before
        // any request.
        lookUp("");
        assertEquals("Capture la matrícula", text(R.id.txtMessage).getText().toString());

        startSite(true);
        lookUp("ABC123");
        assertTrue(text(R.id.txtMessage).getText().toString().contains("servicio"));
        assertEquals(Color.RED, text(R.id.txtMessage).getCurrentTextColor());

        site.stop(0);
        // Resetting to white before each lookup proves the red comes from this lookup, not the
        // previous one.
        text(R.id.txtMessage).setTextColor(Color.WHITE);
        lookUp("ABC123");
        assertEquals("El servidor de repuve no esta disponible, espere unos minutos", text(R.id.txtMessage).getText().toString());
        assertEquals(Color.RED, text(R.id.txtMessage).getCurrentTextColor());

        // A server that takes the connection and never answers, so the read times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket only listens and never calls accept(), yet the connection completes in
            // the backlog; the lookup must time out within lookUp's 30 s window for the message
            // below to be set.
            pointAt(silent.getLocalPort());
            text(R.id.txtMessage).setTextColor(Color.WHITE);
            lookUp("ABC123");
        }
        assertEquals("El servidor de repuve no esta disponible, espere unos minutos", text(R.id.txtMessage).getText().toString());
        assertEquals(Color.RED, text(R.id.txtMessage).getCurrentTextColor());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the case Helper.isNetworkAvailable treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        lookUp("ABC123");
        assertEquals(activity.getString(R.string.errorAccessInternet), ShadowToast.getTextOfLatestToast());
    }
}
