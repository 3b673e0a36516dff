/*
 * Checks the version label on the about screen. It also checks that MyWebActivity, given a
 * WebViewModel in its "model" extra, takes its title from titleResId and loads the model's URL
 * into its WebView. It then reads the bundled page from assets to confirm that it exists and holds
 * the title text.
 */
package com.tm.treasure.me.presenter;

import static com.tm.treasure.me.MeScreens.open;
import static com.tm.treasure.me.MeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.WebViewModel;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAboutActivityTest {

  @Test
  public void aboutShowsTheVersion() {
    // A null intent opens the screen as a plain launch, with no extras.
    assertEquals("V3.5.0", text(open(MyAboutActivity.class, null), R.id.tv_version));
  }

  @Test
  public void faqPageLoadsTheBundledPage() throws Exception {
    WebViewModel model = new WebViewModel();
    model.titleResId = R.string.faq_text;
    model.url = "file:///android_asset/faq/FAQ.html";
    MyWebActivity web = open(MyWebActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class).putExtra("model", model));
    assertEquals("常见问题", text(web, R.id.txt_main_title));
    assertEquals(model.url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    // try-with-resources closes the asset stream, and the "\\A" delimiter makes the Scanner return
    // the whole file as one token.
    try (InputStream page = web.getAssets().open("faq/FAQ.html")) {
      assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("常见问题"));
    }
  }
}
