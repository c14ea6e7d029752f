/*
 * Calls GameSdk directly against the local GameServer and checks what the listener receives, what
 * the server received and what StatsReporter recorded. Every test starts after the init done in
 * GameTestBase. Four of the tests log in as a guest, and several set static GameSdk and
 * OvertimeManager fields by hand to force a case.
 */
package h.t.overtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.util.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.base.VerifiedActivity;
import com.solnevik.base.webview.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class GameSdkTest extends GameTestBase {

    @Test
    public void initRestoresIdsConfiguresTheClientAndLoadsTheCopyConfig() {
        // These values were stored from the server's copy config by the init in startGame, before
        // the test body runs.
        assertEquals(server.privacyPolicy, PrefsStore.getInstance().getString("PRIVACYPOLICY"));
        assertEquals(server.verifiedContent, PrefsStore.getInstance().getString("VERIFIEDCONTENT"));
        assertEquals(200, JSON.parseObject(engineGot("GetCopyConfig")).getIntValue("code"));
        // The first request the server saw is the copy-config GET, carrying the Robolectric device
        // model and an ov parameter.
        String request = server.received.get(0);
        assertTrue(request, request.startsWith("/api/CopyConfig/GetCopyConfig?"));
        assertTrue(request, request.contains("model=robolectric") && request.contains("ov="));
        // commit writes synchronously, so the saved ids are in place when init reads them back.
        game.getSharedPreferences("solnevik_sdk", Context.MODE_PRIVATE).edit()
                .putString("MARK_ID", "m1").putString("USER_ID", "u1").putString("TOKEN", "t1").commit();
        GameSdk.init(game, "g100", "secret-key-01", true, "ch1");
        assertEquals(Arrays.asList("m1", "u1", "t1"), Arrays.asList(GameSdk.markId, GameSdk.userId, GameSdk.token));
        // An empty game id makes init throw NullPointerException with the SDK's own message.
        try {
            GameSdk.init(game, "", "k", true, "c");
            fail();
        } catch (NullPointerException e) {
            assertEquals("初始化参数有空", e.getMessage());
        }
    }

    @Test
    public void verifyIdentityAppliesTheServersPlayConfig() {
        // There is no await here or in the next two checks, because these errors are set before
        // the call returns. So the login, name and ID checks all run before any request.
        assertEquals("请先登录", result(r -> GameSdk.verifyIdentity("110101199001011234", "张三", r)).error);
        guestLogin();
        assertEquals("姓名不能为空", result(r -> GameSdk.verifyIdentity("110101199001011234", "", r)).error);
        assertEquals("身份证号不能为空", result(r -> GameSdk.verifyIdentity("", "张三", r)).error);
        // Only the valid pair reaches the server. Its play config then turns verified mode and VIP
        // on and sets a default duration of 3600 seconds.
        assertEquals("请求成功", result(r -> GameSdk.verifyIdentity("110101199001011234", "张三", r)).await().success);
        assertTrue(OvertimeManager.verifiedMode);
        assertTrue(OvertimeManager.vip);
        assertEquals(3600, OvertimeManager.defaultDuration);
    }

    @Test
    public void purchaseOpensThePayPageAndReportsThePayResult() {
        assertEquals("未登录", result(r -> GameSdk.purchaseGoods("g1", "a1", 6, "x", r, null)).error);
        guestLogin();
        Result pay = new Result();
        // r gets the order answer, and pay later gets the result that the pay page reports.
        Result order = result(r -> GameSdk.purchaseGoods("g1", "a1", 6, "x", r, pay)).await();
        String orderId = JSON.parseObject(order.success).getJSONObject("data").getString("orderid");
        assertNotNull(engineGot("ChannelpayOrder"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("startUrl").endsWith("/pay/" + orderId));
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("startUrl"), shadowOf(page.webView).getLastLoadedUrl());
        // endUrl with a query reports success with the order id, the goods id and code "0", then
        // closes the page.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, intent.getStringExtra("endUrl") + "?paid=1");
        JSONObject paid = JSON.parseObject(pay.success);
        assertEquals(Arrays.asList(orderId, "g1", "0"), Arrays.asList(paid.getString("orderId"), paid.getString("goodsId"), paid.getString("code")));
        assertTrue(page.isFinishing());
    }

    @Test
    public void purchaseOverTheLimitShowsTheSpendingLimit() {
        guestLogin();
        // Forces the limit path without a server config. With limitEnabled on, VIP off and a limit
        // of 5, an amount of 6 is over the limit, so the call fails before returning and opens the
        // spending-limit notice.
        OvertimeManager.overtimeEnabled = true;
        OvertimeManager.vip = false;
        OvertimeManager.limitEnabled = true;
        OvertimeManager.overtimeLimit = 5;
        OvertimeManager.verifiedMode = true;
        assertEquals("购买额度超限价", result(r -> GameSdk.purchaseGoods("g1", "a1", 6, "x", r, null)).error);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(VerifiedActivity.MODE_SPENDING_LIMIT, intent.getIntExtra(VerifiedActivity.EXTRA_MODE, -1));
        OvertimeManager.overtimeEnabled = false;
    }

    @Test
    public void queryOrderFollowsTheServersStatus() {
        assertEquals("请先登录", result(r -> GameSdk.queryOrder("g1", "o", r)).error);
        guestLogin();
        Result order = result(r -> GameSdk.purchaseGoods("g2", "a1", 1, "", r, null)).await();
        String orderId = JSON.parseObject(order.success).getJSONObject("data").getString("orderid");
        // Status 0 before markPaid and 1 after show that each query follows the server's current
        // order state.
        String unpaid = result(r -> GameSdk.queryOrder("g2", orderId, r)).await().success;
        assertEquals(0, JSON.parseObject(unpaid).getJSONObject("data").getIntValue("status"));
        server.markPaid(orderId);
        String paid = result(r -> GameSdk.queryOrder("g2", orderId, r)).await().success;
        assertEquals(1, JSON.parseObject(paid).getJSONObject("data").getIntValue("status"));
        String unknown = result(r -> GameSdk.queryOrder("g2", "nope", r)).await().error;
        assertEquals(4006, JSON.parseObject(unknown).getIntValue("code"));
    }

    @Test
    public void logEventPostsEventsWithTheDeviceContext() {
        JSONObject labels = new JSONObject();
        labels.put("level", 3);
        GameSdk.logEvent("levelup", "3", "升级", labels);
        // logEvent sends in the background. Once a GenerateAccountMarkid message is recorded, the
        // server's last request is read as the event post, and its JSON body is the part after the
        // first space.
        waitFor(() -> engineGot("GenerateAccountMarkid") != null);
        JSONObject sent = JSON.parseObject(server.received.get(server.received.size() - 1).split(" ", 2)[1]);
        JSONObject event = sent.getJSONArray("events").getJSONObject(0);
        assertEquals("levelup", event.getString("event_key"));
        assertEquals(3, event.getJSONObject("labels").getIntValue("level"));
        assertEquals("g100", sent.getJSONObject("context").getString("game_id"));
        assertEquals("Android", sent.getJSONObject("context").getString("os"));
        assertEquals(1, JSON.parseObject(engineGot("GenerateAccountMarkid")).getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void serverRefusalsReachTheCaller() {
        // Each refusal comes from changing one static value. The server's JSON, for example code
        // 4003 for a secret other than secret-key-01, reaches the caller through onError.
        GameSdk.gameId = "other";
        String unknownGame = result(r -> GameSdk.getMarkIdByOs(r)).await().error;
        assertEquals("错误的游戏", JSON.parseObject(unknownGame).getString("data"));
        GameSdk.gameId = "g100";
        GameSdk.appSecret = "wrong-secret";
        String badSign = result(r -> GameSdk.getMarkIdByOs(r)).await().error;
        assertEquals(4003, JSON.parseObject(badSign).getIntValue("code"));
        GameSdk.appSecret = "secret-key-01";
        GameSdk.userId = "U1";
        GameSdk.token = "bad-token";
        assertEquals(4005, JSON.parseObject(result(r -> GameSdk.queryOrder("g", "o", r)).await().error).getIntValue("code"));
    }

    /**
     * Lets one lambda shape hand a Result to any SDK call, since Result implements all four
     * listener interfaces.
     */
    interface Call {
        void run(Result r);
    }

    /**
     * Returns right after the call. A caller reads the field at once for answers given
     * synchronously and calls await for the rest.
     */
    static Result result(Call call) {
        Result r = new Result();
        call.run(r);
        return r;
    }
}
