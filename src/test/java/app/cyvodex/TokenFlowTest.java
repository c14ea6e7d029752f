/*
 * End-to-end tests of the one-key token flow against a local verify server held in the base
 * class's server field, whose config each test edits to steer the SDK. Helpers set the SIM's
 * MCC-MNC, clear the SDK's loaded config and wait for the single asynchronous answer. Each request
 * therefore sees the server's config as it is at that moment. Tests cover a full run, operator
 * choice per SIM and config, the token cache, and the error code each refusal brings.
 */
package app.cyvodex;

import static org.junit.Assert.*;


import app.error.ErrorCode;
import app.mob.commons.SdkClosedException;
import app.model.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import cyvodex.core.Session;
import cyvodex.core.VerifyPrefs;
import cyvodex.core.VerifyUtils;

import org.junit.Test;

import java.lang.reflect.Field;

import sdk.platform.SdkCore;
import sdk.verify.app.model.TokenResponse;
import sdk.verify.switches.SwitchOffError;
import sdk.verify.switches.privacy.PrivacyError;
import standin.VerifyServer;
import verify.onekey.BaseOperator;
import verify.onekey.OneKeyController;
import verify.onekey.PreVerifyCallback;
import verify.onekey.TokenResultCallback;
import verify.onekey.operator.CmccOneKeyImpl;
import verify.onekey.operator.CtccOneKeyImpl;
import verify.onekey.operator.CuccOneKeyImpl;
import verify.onekey.operator.WoOneKeyImpl;

public class TokenFlowTest extends VerifyTestBase {

    static void resetMemory() {
        try {
            // Clears ConfigManager's private config field through reflection; a renamed field
            // fails the test with an AssertionError.
            Field config = ConfigManager.class.getDeclaredField("config");
            config.setAccessible(true);
            config.set(ConfigManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private MobVerifier verifier;

    /** getToken with this SIM and the server's config as it is now; the one answer it gets, on the main thread. */
    private Answer<TokenResponse> getToken(String mccMnc) {
        if (verifier == null) {
            verifier = new MobVerifier();
            // The verifier is made once per test, and the first time the test waits until
            // getOppoNet() reports 1 before any request.
            waitFor(() -> SdkSettings.getInstance().getOppoNet() == 1);
        }
        sim(mccMnc);
        ConfigManager.configReady = false;
        resetMemory();
        Answer<TokenResponse> answer = new Answer<>();
        verifier.getToken(answer);
        waitFor(() -> answer.calls > 0);
        // The test fails unless the answer was delivered on the main thread.
        assertTrue(answer.onMain);
        return answer;
    }

    private JSONObject client() {
        // Tests put switches into this clientConfig object and expect the next config load to see
        // them.
        return server.config.getJSONObject("clientConfig");
    }

    @Test
    public void getTokenRunsWholeAndEndsAtTheHiddenFormat() {
        Answer<TokenResponse> answer = getToken("46000");
        assertTrue(answer.error.getMessage(), answer.error.getMessage().endsWith("Get token overtime"));
        assertEquals("cm-app", CmccOneKeyImpl.getInstance().operatorConfig.get("clientId"));
        // The call count is checked only after a token-type log reaches /api/log, so a late second
        // answer would also fail the test.
        waitFor(() -> server.bodies("/api/log").stream().anyMatch(b -> b.toJSONString().contains("\"type\":\"token\"")));
        assertEquals(1, answer.calls);
    }

    @Test
    public void aTokenBecomesTheCallersTokenResponse() {
        Answer<TokenResponse> holder = new Answer<>();
        BaseResponse operatorAnswer = new BaseResponse();
        operatorAnswer.setToken("op-token");
        SdkSettings.getInstance().setCacheUrl("CTCC");
        // A token of "0:abc" passes through the callback chain: the operator answer gives opToken,
        // the callback's token becomes token, and the cache URL setting "CTCC" becomes operator.
        new TokenResultCallback(new PreVerifyCallback(null, holder, null), operatorAnswer).onSuccess("0:abc");
        assertEquals("op-token", holder.data.opToken);
        assertEquals("0:abc", holder.data.token);
        assertEquals("CTCC", holder.data.operator);
    }

    /** The operator class the controller picks for this SIM and its stand-in's answer. */
    private BaseResponse operatorToken(String mccMnc, Class<? extends BaseOperator> expected) {
        sim(mccMnc);
        ConfigManager.configReady = false;
        resetMemory();
        Answer<BaseOperator> picked = new Answer<>();
        new OneKeyController().checkSimAndStart(new Session(), picked);
        waitFor(() -> picked.data != null || picked.error != null);
        // getClass must equal the expected class exactly; a subclass fails.
        assertEquals(expected, picked.data.getClass());
        Answer<BaseResponse> token = new Answer<>();
        picked.data.fetchAccessToken(token);
        waitFor(() -> token.data != null || token.error != null);
        // A failed fetch returns null, which makes the callers' getToken() throw.
        return token.data;
    }

    @Test
    public void eachOperatorGivesItsToken() {
        // 46002, 46001 and 46011 sit in the CMCC, CUCC and CTCC lists of VerifyUtils; the last run
        // leaves "CTCC" as the cache URL setting.
        assertFalse(operatorToken("46002", CmccOneKeyImpl.class).getToken().isEmpty());
        assertFalse(operatorToken("46001", CuccOneKeyImpl.class).getToken().isEmpty());
        assertFalse(operatorToken("46011", CtccOneKeyImpl.class).getToken().isEmpty());
        assertEquals("CTCC", SdkSettings.getInstance().getCacheUrl());
    }

    @Test
    public void cuccGoesThroughWoOnlyWithTheSwitchAndItsCredentials() {
        server.config.put("useWocucc", true);
        server.config.put("woCuccLogin", VerifyServer.credentials("wo-app", null));
        // Wo is chosen only with useWocucc on and a second credential present; a null one keeps
        // the CUCC class and the setting off.
        operatorToken("46001", CuccOneKeyImpl.class);
        assertFalse(SdkSettings.getInstance().isUseWocucc());
        server.config.put("woCuccLogin", VerifyServer.credentials("wo-app", "wo-secret"));
        operatorToken("46001", WoOneKeyImpl.class);
        assertTrue(SdkSettings.getInstance().isUseWocucc());
        server.config.put("useWocucc", false);
        operatorToken("46001", CuccOneKeyImpl.class);
    }

    @Test
    public void operatorComesFromTheSimsMccMncAndTheDisableFlags() {
        // 310260 is in none of the three lists, so it gives 0; a null MCC-MNC gives -1.
        String[][] sims = {{"46000", "1"}, {"46001", "2"}, {"46003", "3"}, {"310260", "0"}, {null, "-1"}};
        for (String[] s : sims) {
            sim(s[0]);
            // String.valueOf turns a null code into "null" for the failure message.
            assertEquals(String.valueOf(s[0]), Integer.parseInt(s[1]), VerifyUtils.getOperatorType());
        }
        client().put("ctccClose", 1);
        client().put("cmccClose", 0);
        ConfigManager.configReady = false;
        Answer<java.util.HashMap> loaded = new Answer<>();
        ConfigManager.getInstance().loadConfig(null, loaded);
        waitFor(() -> loaded.data != null);
        // The flags come in the order CTCC, CUCC, CMCC, so ctccClose=1 gives {1, 0, 0}.
        assertArrayEquals(new int[]{1, 0, 0}, VerifyUtils.getOperatorDisableFlags());
    }

    @Test
    public void tokenCacheAnswersWithoutTheServer() {
        VerifyPrefs.setToken("cached-1");
        Answer<String> cached = new Answer<>();
        // With false the cached token answers at once, with no waiting; with true a fresh request
        // times out and leaves the cache as it was.
        new TokenGainer().fetchToken(false, cached);
        assertEquals("cached-1", cached.data);
        Answer<String> fresh = new Answer<>();
        new TokenGainer().fetchToken(true, fresh);
        waitFor(() -> fresh.error != null);
        assertTrue(fresh.error.getMessage().endsWith("Get token overtime"));
        assertEquals("cached-1", VerifyPrefs.getToken());
    }

    @Test
    public void eachErrorReachesTheCallerOnceWithItsCode() {
        assertEquals(ErrorCode.C_NO_SIM.getCode(), getToken(null).error.getCode());
        // A call with no callback must not throw.
        verifier.getToken(null);

        VerifyPrefs.setConfig(new java.util.HashMap<>(java.util.Collections.singletonMap("clientConfig",
                new java.util.HashMap<>(java.util.Collections.singletonMap("disable", 1)))));
        Answer<TokenResponse> off = new Answer<>();
        verifier.getToken(off);
        // This check runs at once after getToken, with no waiting.
        assertTrue(off.error.getCause() instanceof SwitchOffError);
        VerifyPrefs.setConfig(null);

        // Status 0, unknown, must refuse; status 1 restores the grant for the later steps.
        SdkCore.setPrivacyGrantStatus(0);
        Answer<TokenResponse> privacy = new Answer<>();
        verifier.getToken(privacy);
        assertTrue(privacy.error.getCause() instanceof PrivacyError);
        SdkCore.setPrivacyGrantStatus(1);

        client().put("cmccClose", 1);
        assertEquals(ErrorCode.C_UNSUPPORTED_OPERATOR.getCode(), getToken("46000").error.getCode());
        // Each switch is set back after its check, so the next step starts from the default.
        client().put("cmccClose", 0);

        client().put("isClose", 1);
        assertTrue(getToken("46000").error.getCause() instanceof SdkClosedException);
        client().put("isClose", 0);

        server.config.remove("ctccLogin");
        assertEquals(ErrorCode.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR.getCode(), getToken("46003").error.getCode());

        server.config.put("cmccLogin", VerifyServer.credentials("cm-app", ""));
        assertEquals(ErrorCode.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR.getCode(), getToken("46000").error.getCode());

        // Timeouts of 1 in prefs and clientConfig make the CUCC request time out; the log must
        // then carry 6119164, and the caller still gets exactly one answer.
        VerifyPrefs.setPreTimeout(1);
        client().put("preTimeOut", 1);
        Answer<TokenResponse> late = getToken("46001");
        assertEquals(ErrorCode.C_GETTOKEN_TIMEOUT.getCode(), late.error.getCode());
        waitFor(() -> server.bodies("/api/log").stream().anyMatch(b -> b.toJSONString().contains("6119164")));
        assertEquals(1, late.calls);
    }
}
