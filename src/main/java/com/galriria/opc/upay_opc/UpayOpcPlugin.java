/*
 * Connects the Dart channel "upay_opc" to the Tap and Pay client. onMethodCall sends each method
 * name to a helper. Plain queries answer through Task completion listeners. Flows that open
 * another activity answer later, in onActivityResult, matched by request code. The activity and
 * client are set in onAttachedToActivity, and every helper relies on them. The tokenize flows keep
 * their pending Dart reply in pushTokenizeResult until the activity returns. Wallet creation keeps
 * its reply in walletIdResult and asks for the wallet id again after the wallet activity finishes.
 */
package com.galriria.opc.upay_opc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.gson.Gson;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UpayOpcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Class name of the card emulation service that getIsDefaultWallet checks against the default
     * payment handler.
     */
    public static final String GOOGLE_PAY_TP_HCE_SERVICE = "com.google.android.gms.tapandpay.hce.service.TpHceService";

    private Activity activity;

    /**
     * These codes tag the activities started below; onActivityResult uses them to decide which
     * pending Dart reply a result belongs to.
     */
    static final int REQUEST_CODE_PUSH_TOKENIZE = 3;
    private static final int REQUEST_CODE_TOKENIZE = 1;
    private static final int REQUEST_CREATE_WALLET = 4;
    private static final int SET_DEFAULT_PAYMENTS_REQUEST_CODE = 5;
    private MethodChannel channel;
    private TapAndPayClient tapAndPayClient;
    /**
     * Reply for googleTokenize or googlePushTokenize, kept until the activity result arrives. A
     * second such call made before that result replaces the earlier reply.
     */
    private MethodChannel.Result pushTokenizeResult;
    /** The Dart reply for getGoogleActiveWalletId while the wallet is being created. */
    private MethodChannel.Result walletIdResult;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The Dart side must open a channel with this same name for calls to arrive here.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "upay_opc");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        activity = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The client is bound to this activity, which also launches the tokenize and
        // wallet-creation screens.
        tapAndPayClient = TapAndPay.getClient(activity);
        // Registering lets onActivityResult receive the results of the activities started with the
        // request codes above.
        binding.addActivityResultListener(this);
        // The boolean this returns is not stored.
        getIsDefaultWallet();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
         onAttachedToActivity(binding);
         binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

   /**
    * Code 15005 and any other code but OK are treated the same as a cancel.
    */
   public void handleTokenizationResult(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Dart hears the outcome twice: through a channel callback and through the reply
                // to the original call.
                channel.invokeMethod("pushTokenizeOnActivityResult", true);
                pushTokenizeResult.success(true);
                break;
            case 15005:
            case Activity.RESULT_CANCELED:
            default:
                channel.invokeMethod("pushTokenizeOnActivityResult", false);
                pushTokenizeResult.success(false);
                break;
        }
        // A Flutter Result may be completed only once, so the reply is dropped after use.
        this.pushTokenizeResult = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Method names not listed fall to default, which sends no reply.
        switch (call.method) {
            case "getGoogleActiveWalletId":
                getActiveWalletId(result);
                break;
            case "isTokenized":
                isTokenized(call.argument("last4"), result);
                break;
            case "googleTokenize":
                // The argument is a JSON string; Gson sets each bean field whose name matches a
                // key.
                PushTokenizeBean tokenizeData = new Gson().fromJson((String) call.argument("googlePushTokenizeData"), PushTokenizeBean.class);
                tokenize(tokenizeData);
                // The reply is stored, not answered, here; handleTokenizationResult completes it
                // when the activity returns.
                this.pushTokenizeResult = result;
                break;
            case "googlePushTokenize":
                PushTokenizeBean pushTokenizeData = new Gson().fromJson((String) call.argument("googlePushTokenizeData"), PushTokenizeBean.class);
                pushProvision(pushTokenizeData);
                this.pushTokenizeResult = result;
                break;
            case "getGoogleStableHardwareId":
                getStableHardwareId(result);break;
            default:
                break;
        }
    }

    /**
     * Builds the user address and the opaque card request from the bean, then launches the
     * push-tokenize activity. The outcome comes back under REQUEST_CODE_PUSH_TOKENIZE.
     */
    private void pushProvision(PushTokenizeBean data){
        final UserAddress address = UserAddress.newBuilder()
                .setName(data.userAddressDummyName)
                .setAddress1(data.userAddressDummyAddress1)
                .setLocality(data.userAddressDummyLocality)
                .setAdministrativeArea(data.userAddressDummyAdministrativeArea)
                .setCountryCode(data.userAddressDummyCountryCode)
                .setPostalCode(data.userAddressDummyPostalCode)
                .setPhoneNumber(data.userAddressDummyPhoneNumber)
                .build();

        final PushTokenizeRequest request =
                new PushTokenizeRequest.Builder()
                        .setOpaquePaymentCard(data.opc.getBytes())
                        .setNetwork(4)
                        .setTokenServiceProvider(4)
                        .setDisplayName(data.displayName)
                        .setLastDigits(data.last4)
                        .setUserAddress(address)
                        .build();
        tapAndPayClient.pushTokenize(activity, request, REQUEST_CODE_PUSH_TOKENIZE);

    }

    /**
     * Sends the token id from pushTokenStateIsNoActiveTokenId and the display name. The outcome
     * returns under REQUEST_CODE_TOKENIZE and shares handleTokenizationResult with the push flow.
     */
    private void tokenize(PushTokenizeBean data){
        tapAndPayClient.tokenize(this.activity, data.pushTokenStateIsNoActiveTokenId
                , 4
                , data.displayName
                , 4
                , REQUEST_CODE_TOKENIZE
        );
    }

    /**
     * On success, replies with the wallet id. A failure other than status 15002 is reported with
     * its numeric status as the error code string.
     */
    private void getActiveWalletId(MethodChannel.Result result) {
        tapAndPayClient
                .getActiveWalletId()
                .addOnCompleteListener(
                        task -> {
                            if (task.isSuccessful()) {
                                result.success(task.getResult());
                            } else {
                                ApiException apiException = (ApiException) task.getException();
                                // On status 15002 this starts wallet creation and queries again
                                // once the wallet activity returns, in onActivityResult.
                                if (apiException.getStatusCode() == 15002) {
                                    // Only one pending wallet reply is kept; a second 15002 before
                                    // the wallet activity returns overwrites it.
                                    walletIdResult = result;
                                    createWallet();
                                } else {
                                    result.error("" + apiException.getStatusCode(), "2", "3");
                                }
                            }
                        });
    }

    /**
     * Replies with the Task's boolean on success and with false on any failure. A successful check
     * also triggers listTokens.
     */
    private void isTokenized(String last4, MethodChannel.Result result) {
        final IsTokenizedRequest request = new IsTokenizedRequest.Builder()
                .setIdentifier(last4)
                .setNetwork(4)
                .setTokenServiceProvider(4)
                .build();

        tapAndPayClient.isTokenized(request)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // listTokens runs asynchronously; its findings reach Dart as separate
                        // channel calls and do not delay the reply below.
                        listTokens(last4);
                        result.success(task.getResult());
                    } else {
                       result.success(false);
                    }
                });
    }

    /**
     * Goes through every listed token. For each token whose last four digits match and whose state
     * is 3, it sends the issuer token id to Dart as pushTokenStateIsNoActive. A failed listing
     * sends nothing.
     */
    private void listTokens(String last4) {
        tapAndPayClient.listTokens()
                .addOnCompleteListener(
                        task -> {
                            if (task.isSuccessful()) {
                                for (TokenInfo info : task.getResult()) {
                                    // The list of tokens is available
                                    // in the TokenInfo object received.
                                    if (info.getFpanLastFour().equals(last4)
                                            && info.getTokenState() == 3
                                    ) {
                                        channel.invokeMethod("pushTokenStateIsNoActive", info.getIssuerTokenId());
                                    }
                                }
                            }
                        });
    }

    private void getStableHardwareId(MethodChannel.Result result) {
        tapAndPayClient.getStableHardwareId()
               .addOnCompleteListener(task -> {
                   if (task.isSuccessful()) {
                       result.success(task.getResult());
                   } else {
                       // Errors use the same shape as getActiveWalletId: the status code as the
                       // error code.
                       result.error("" + ((ApiException) task.getException()).getStatusCode(), "2", "3");
                   }
               });
    }

    private void createWallet() {
        // The result arrives in onActivityResult under REQUEST_CREATE_WALLET.
        tapAndPayClient.createWallet(activity, REQUEST_CREATE_WALLET);
    }

    private boolean getIsDefaultWallet() {
        // Depends on an attached activity to reach the NFC system service.
        final NfcManager nfcManager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);

        final NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter == null) {
            // No NFC on this device.
            return false;
        }

        final CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);

        final ComponentName componentName = new ComponentName("com.google.android.gms",
                GOOGLE_PAY_TP_HCE_SERVICE);

        // True only when that service is the default handler for payment card emulation.
        return cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PUSH_TOKENIZE) {
            handleTokenizationResult(resultCode);
            return true;
        }
        else if(requestCode == REQUEST_CODE_TOKENIZE)
        {
            handleTokenizationResult(resultCode);
            return true;
        }
        else if (requestCode == REQUEST_CREATE_WALLET && walletIdResult != null) {
            final MethodChannel.Result result = walletIdResult;
            // Cleared before retrying, because getActiveWalletId may set it again if the status is
            // still 15002.
            walletIdResult = null;
            if (resultCode == Activity.RESULT_OK) {
                // The retry completes the original Dart reply with the new id or with an error.
                getActiveWalletId(result);
            } else {
                result.error("15002", "2", "3");
            }
            return true;
        }
        // Returning false leaves other request codes to other listeners.
        return  false;
    }
}
