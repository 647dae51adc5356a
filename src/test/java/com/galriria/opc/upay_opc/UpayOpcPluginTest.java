/*
 * Runs UpayOpcPlugin through UpayOpcExample, attached afresh before each test, and checks the
 * printed lines; take hands back the lines since its last call and clears them. Wallet state lives
 * in TapAndPayClient's shared preferences: getGoogleActiveWalletId creates the wallet,
 * googlePushTokenize stores a token awaiting verification and googleTokenize activates it, each
 * through a wallet screen the host then finishes.
 */
package com.galriria.opc.upay_opc;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpayOpcPluginTest {

    /**
     * Prefix of the line printed when the plugin sends Dart a token awaiting verification; the
     * rest of the line is that token's id.
     */
    private static final String NO_ACTIVE = "dart pushTokenStateIsNoActive ";

    private final UpayOpcExample host = new UpayOpcExample();

    @Before
    public void attach() {
        host.attach();
    }

    private List<String> take() {
        List<String> lines = new ArrayList<>(host.lines);
        host.lines.clear();
        return lines;
    }

    private void call(String method, String googlePushTokenizeData) {
        host.call(method, Map.of("googlePushTokenizeData", googlePushTokenizeData));
    }

    /**
     * TapAndPayClient stores the token before the screen opens, so it stays whatever resultCode
     * the host finishes with.
     */
    private void pushTokenize(String last4, int resultCode) {
        call("googlePushTokenize", "{\"opc\": \"card\", \"last4\": \"" + last4 + "\"}");
        host.finish(resultCode);
    }

    private List<String> isTokenized(String last4) {
        host.call("isTokenized", Map.of("last4", last4));
        return take();
    }

    @Test
    public void attachingSetsTheChannelHandlerAndDetachingClearsIt() {
        // Detaching clears the channel handler, so the messenger answers the second call with
        // notImplemented.
        host.call("getGoogleStableHardwareId", null);
        host.plugin.onDetachedFromEngine(host.engine);
        host.call("getGoogleStableHardwareId", null);
        List<String> lines = take();
        assertTrue(lines.get(0).startsWith("reply getGoogleStableHardwareId "));
        assertEquals("notImplemented getGoogleStableHardwareId", lines.get(1));
    }

    @Test
    public void walletIdIsAskedAgainOnceTheCreatedWalletReturns() {
        // Without a wallet the first call prints nothing until its screen finishes; the finish
        // line comes before that deferred reply, which prints only when finish idles the looper,
        // and the second call then gives the same id.
        host.call("getGoogleActiveWalletId", null);
        assertEquals(List.of(), take());
        host.finish(RESULT_OK);
        host.call("getGoogleActiveWalletId", null);
        List<String> lines = take();
        assertTrue(lines.get(1).matches("reply getGoogleActiveWalletId \\S+"));
        assertEquals(List.of("finish -1 consumed true", lines.get(1), lines.get(1)), lines);
    }

    @Test
    public void walletIdIsAnErrorWhenWalletCreationIsCancelled() {
        host.call("getGoogleActiveWalletId", null);
        host.finish(RESULT_CANCELED);
        // Here the error prints before the finish line, so it is sent during onActivityResult
        // rather than on a later idle.
        assertEquals(List.of("error getGoogleActiveWalletId 15002 2 3", "finish 0 consumed true"), take());
    }

    @Test
    public void isTokenizedIsFalseWithoutWallet() {
        pushTokenize("4242", RESULT_OK);
        take();
        assertEquals(List.of("reply isTokenized false"), isTokenized("4242"));
    }

    @Test
    public void isTokenizedSendsEachTokenAwaitingVerificationAndIsFalseForOtherDigits() {
        // The wallet exists at once because createWallet stores its id before any finish; the two
        // 4242 tokens reach Dart after the reply, each with its own id, while 1111 and the unknown
        // 9999 send nothing.
        host.call("getGoogleActiveWalletId", null);
        pushTokenize("4242", RESULT_OK);
        pushTokenize("4242", RESULT_OK);
        pushTokenize("1111", RESULT_OK);
        take();
        List<String> lines = isTokenized("4242");
        assertEquals(3, lines.size());
        assertEquals("reply isTokenized true", lines.get(0));
        assertTrue(lines.get(1).startsWith(NO_ACTIVE) && lines.get(2).startsWith(NO_ACTIVE));
        assertNotEquals(lines.get(1), lines.get(2));
        assertEquals(List.of("reply isTokenized false"), isTokenized("9999"));
    }

    @Test
    public void pushTokenizeRepliesWhenTheWalletFinishes() {
        call("googlePushTokenize", "{\"opc\": \"card\", \"last4\": \"4242\"}");
        assertEquals(List.of(), take());
        host.finish(RESULT_OK);
        assertEquals(List.of("dart pushTokenizeOnActivityResult true", "reply googlePushTokenize true",
                "finish -1 consumed true"), take());
    }

    @Test
    public void tokenizeActivatesTheTokenWhenTheWalletFinishes() {
        host.call("getGoogleActiveWalletId", null);
        pushTokenize("4242", RESULT_OK);
        take();
        // Element 1 is the first token pushed to Dart; once googleTokenize moves it to state 5,
        // isTokenized pushes nothing more.
        String tokenId = isTokenized("4242").get(1).substring(NO_ACTIVE.length());
        call("googleTokenize", "{\"pushTokenStateIsNoActiveTokenId\": \"" + tokenId + "\"}");
        assertEquals(List.of(), take());
        host.finish(RESULT_OK);
        assertEquals(List.of("dart pushTokenizeOnActivityResult true", "reply googleTokenize true",
                "finish -1 consumed true"), take());
        assertEquals(List.of("reply isTokenized true"), isTokenized("4242"));
    }

    @Test
    public void cancelled15005AndOtherCodesReplyFalse() {
        // RESULT_CANCELED is 0; each code, 15005 and 7 included, gives false to Dart and to the
        // reply.
        pushTokenize("4242", RESULT_CANCELED);
        pushTokenize("4242", 15005);
        pushTokenize("4242", 7);
        assertEquals(List.of(
                "dart pushTokenizeOnActivityResult false", "reply googlePushTokenize false", "finish 0 consumed true",
                "dart pushTokenizeOnActivityResult false", "reply googlePushTokenize false", "finish 15005 consumed true",
                "dart pushTokenizeOnActivityResult false", "reply googlePushTokenize false", "finish 7 consumed true"), take());
    }
}
