/*
 * Checks that the type extra chooses which asset page the agreement screen loads and which title
 * it shows. It also checks that the progress bar follows the page's loading progress.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.synelix.yuedong.oa.BackendTest;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.view.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgreementActivityTest extends BackendTest {

    /**
     * Asserts the loaded asset URL and the toolbar title for the given intent, and that the
     * asset's own text contains that title, then returns the activity.
     */
    private static AgreementActivity open(Intent intent, String asset, String title) throws Exception {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) ((X5WebView) a.findViewById(R.id.webview)).getView());
        assertEquals("file:///android_asset/" + asset, page.getLastLoadedUrl());
        assertEquals(title, ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        // The \\A delimiter makes Scanner read the whole stream as a single token.
        assertTrue(new Scanner(a.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next().contains(title));
        return a;
    }

    @Test
    public void typeChoosesTheAgreementAndTheBarHidesWhenLoaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
        AgreementActivity a = open(intent, "privacy.html", "用户协议和隐私政策");
        // Without the extra the privacy page loads; type 2 picks the logout page.
        open(new Intent(intent).putExtra("type", 2), "logout.html", "注销协议");

        WebView view = (WebView) ((X5WebView) a.findViewById(R.id.webview)).getView();
        ProgressBar bar = a.findViewById(R.id.progressBar);
        // Progress is driven by calling the chrome client directly. At 40 the bar stays visible
        // and shows 40; at 100 it is hidden.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
