/*
 * Drives the SDK's web page, pay page and real-name form in Robolectric, plus the play-time
 * countdown, each on the game activity and local server that GameTestBase sets up. Pages are built
 * from hand-made intents, and WebView callbacks are fired through Robolectric shadows, so no real
 * page loads.
 */
package h.t.overtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.base.VerifiedActivity;
import com.solnevik.base.webview.PayActivity;
import com.solnevik.base.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameScreensTest extends GameTestBase {

    @Test
    public void webPageLoadsTheUrlTakesThePageTitleAndCloses() {
        Intent intent = new Intent(game, WebViewActivity.class).putExtra("Url", "https://example.org/news");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://example.org/news", shadowOf(page.webView).getLastLoadedUrl());
        WebView view = page.webView;
        // A history entry is pushed before onPageFinished is fired by hand. The title bar is then
        // compared with whatever getTitle returns, and that value must not be null.
        shadowOf(view).pushEntryToHistory("https://example.org/news");
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.org/news");
        assertEquals(view.getTitle(), page.titleView.getText().toString());
        assertNotNull(view.getTitle());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPageCountsTheReturnLinkAsPaidOnlyWithAQuery() throws Exception {
        Result result = new Result();
        // payCallback is static, so it is set before the activity is built and stays set after
        // this test.
        PayActivity.payCallback = result;
        Intent intent = new Intent(game, PayActivity.class).putExtra("startUrl", "https://shop/pay")
                .putExtra("endUrl", "https://shop/return").putExtra("orderId", "o1").putExtra("goodsId", "g1");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // A finished URL other than endUrl leaves the page open.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "https://shop/other?x=1");
        assertFalse(page.isFinishing());
        // endUrl with an empty query still closes the page, but the callback gets onError with
        // code "-1". GameSdkTest shows that "?paid=1" reports code "0" instead.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "https://shop/return?");
        assertTrue(page.isFinishing());
        assertEquals("-1", new JSONObject(result.error).getString("code"));
    }

    @Test
    public void realNameFormSubmitsThroughTheSdk() {
        guestLogin();
        VerifiedActivity.launchVerify(game);
        VerifiedActivity form = Robolectric.buildActivity(VerifiedActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(server.verifiedContent, ((TextView) form.findViewById(R.id.solnevik_verified_content)).getText().toString());
        form.findViewById(R.id.solnevik_verified_submit).performClick();
        // The first submit has both fields empty, so the form shows its error and stays open.
        assertEquals("身份证号不能为空", ((TextView) form.findViewById(R.id.solnevik_verified_error)).getText().toString());
        ((EditText) form.findViewById(R.id.solnevik_verified_name)).setText("李四");
        ((EditText) form.findViewById(R.id.solnevik_verified_idcard)).setText("110101201501011234");
        form.findViewById(R.id.solnevik_verified_submit).performClick();
        // The valid submit goes to the server, so the test pumps the looper until the form
        // finishes.
        waitFor(form::isFinishing);
    }

    @Test
    public void playTimeEndsInTheLimitNoticeForVerifiedUsers() {
        guestLogin();
        Result verified = new Result();
        GameSdk.verifyIdentity("110101201501011234", "李四", verified);
        verified.await();
        // Replaces the 3600 seconds from the server's play config with 60, so advancing the clock
        // by 61 seconds passes the limit.
        OvertimeManager.defaultDuration = 60;
        OvertimeManager.checkOvertime();
        assertNotNull(OvertimeManager.countDownTimer);
        assertNull(shadowOf(game).getNextStartedActivity());
        // idleFor moves Robolectric's main-looper clock forward and runs the countdown's delayed
        // ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Intent notice = shadowOf(game).getNextStartedActivity();
        assertEquals(VerifiedActivity.MODE_PLAY_TIME_LIMIT, notice.getIntExtra(VerifiedActivity.EXTRA_MODE, -1));
        VerifiedActivity screen = Robolectric.buildActivity(VerifiedActivity.class, notice).setup().get();
        assertEquals(game.getString(R.string.solnevik_play_time_limit), ((TextView) screen.findViewById(R.id.solnevik_verified_content)).getText().toString());
    }
}
