/*
 * Starts the web view screen with an Express note and checks its title and the asset page URL it
 * loads, whose query carries the note number, user code, an empty mac and the device. It then
 * reads the bundled page to check that it has elements with the ids ReceivingNo, UserCode and
 * Device.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_WebViewActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Receiving_WebViewActivityTest extends AppTestBase {

    @Test
    public void opensTheInvoiceReceivingPageForTheNoteWithUserAndDevice() throws Exception {
        loggedIn("alice", "PDA01");
        Intent i = new Intent(context(), Receiving_WebViewActivity.class).putExtra("Tag", "Receiving_GeneralActivity")
                .putExtra("Type", "Express").putExtra("RXT", "RXT26121204");
        Receiving_WebViewActivity a = Robolectric.buildActivity(Receiving_WebViewActivity.class, i).setup().get();
        assertEquals("快递收货", text(a, R.id.title));
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/cssanimation.html?ReceivingNo=RXT26121204&UserCode=alice&mac=&Device=PDA01",
                shadowOf(web).getLastLoadedUrl());
        try (InputStream in = context().getAssets().open("cssanimation.html")) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as a single token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page.contains("id=\"ReceivingNo\"") && page.contains("id=\"UserCode\"") && page.contains("id=\"Device\""));
        }
    }
}
