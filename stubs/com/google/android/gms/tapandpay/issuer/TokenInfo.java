// Stand-in for Google's TapAndPay wallet service, which no registry serves: a token of the wallet.
package com.google.android.gms.tapandpay.issuer;

public final class TokenInfo {

    private final String issuerTokenId;
    private final String fpanLastFour;
    private final int tokenState;
    private final int network;
    private final int tokenServiceProvider;

    public TokenInfo(String issuerTokenId, String fpanLastFour, int tokenState, int network, int tokenServiceProvider) {
        this.issuerTokenId = issuerTokenId;
        this.fpanLastFour = fpanLastFour;
        this.tokenState = tokenState;
        this.network = network;
        this.tokenServiceProvider = tokenServiceProvider;
    }

    public String getIssuerTokenId() {
        return issuerTokenId;
    }

    public String getFpanLastFour() {
        return fpanLastFour;
    }

    public int getTokenState() {
        return tokenState;
    }

    public int getNetwork() {
        return network;
    }

    public int getTokenServiceProvider() {
        return tokenServiceProvider;
    }
}
