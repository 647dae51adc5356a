// Stand-in for Google's TapAndPay wallet service, which no registry serves. One wallet for the
// device, in the app's data; each wallet screen is an activity started for result.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TapAndPayClient {

    private static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
    private static final String TOKEN = "token ";
    private static final Gson GSON = new Gson();

    private final SharedPreferences wallet;

    TapAndPayClient(Context context) {
        wallet = context.getApplicationContext().getSharedPreferences("tapandpay", Context.MODE_PRIVATE);
    }

    public Task<String> getActiveWalletId() {
        return wallet.contains("walletId") ? Tasks.forResult(wallet.getString("walletId", null)) : noWallet();
    }

    public void createWallet(Activity activity, int requestCode) {
        // Stores the wallet before its screen opens, so any result code leaves one; Google's
        // createWallet leaves that to the user's flow.
        wallet.edit().putString("walletId", UUID.randomUUID().toString()).commit();
        startWallet(activity, requestCode);
    }

    /** Stores the card as a token awaiting the holder's verification (state 3). */
    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        // Stored whatever result the screen returns, unlike Google's pushTokenize, where the
        // user's flow decides.
        save(new TokenInfo(UUID.randomUUID().toString(), request.getLastDigits(), 3));
        startWallet(activity, requestCode);
    }

    /** Activates the stored token (state 5). */
    public void tokenize(Activity activity, String issuerTokenId, int tokenServiceProvider, String displayName,
                         int network, int requestCode) {
        String stored = wallet.getString(TOKEN + issuerTokenId, null);
        if (stored != null) {
            String lastFour = GSON.fromJson(stored, TokenInfo.class).getFpanLastFour();
            save(new TokenInfo(issuerTokenId, lastFour, 5));
        }
        startWallet(activity, requestCode);
    }

    public Task<Boolean> isTokenized(IsTokenizedRequest request) {
        // Matches the last four digits only; Google's isTokenized also matches network and token
        // service provider.
        return listTokens().onSuccessTask(tokens -> Tasks.forResult(tokens.stream().anyMatch(token ->
                token.getFpanLastFour().equals(request.getIdentifier()))));
    }

    public Task<List<TokenInfo>> listTokens() {
        if (!wallet.contains("walletId")) {
            return noWallet();
        }
        List<TokenInfo> tokens = new ArrayList<>();
        wallet.getAll().forEach((key, value) -> {
            if (key.startsWith(TOKEN)) {
                tokens.add(GSON.fromJson((String) value, TokenInfo.class));
            }
        });
        return Tasks.forResult(tokens);
    }

    /** One id for the device, made on first ask. */
    public Task<String> getStableHardwareId() {
        if (!wallet.contains("hardwareId")) {
            wallet.edit().putString("hardwareId", UUID.randomUUID().toString()).commit();
        }
        return Tasks.forResult(wallet.getString("hardwareId", null));
    }

    private void save(TokenInfo token) {
        wallet.edit().putString(TOKEN + token.getIssuerTokenId(), GSON.toJson(token)).commit();
    }

    private static <T> Task<T> noWallet() {
        return Tasks.forException(new ApiException(new Status(TAP_AND_PAY_NO_ACTIVE_WALLET)));
    }

    private static void startWallet(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("com.google.android.gms.tapandpay.WALLET"), requestCode);
    }
}
