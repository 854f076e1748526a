package com.mx.dorlabex.ecorporationet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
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
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.url), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
