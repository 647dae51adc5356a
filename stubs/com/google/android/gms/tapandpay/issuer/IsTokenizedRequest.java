// Stand-in for Google's TapAndPay wallet service, which no registry serves.
package com.google.android.gms.tapandpay.issuer;

public final class IsTokenizedRequest {

    private String identifier;
    private int network;
    private int tokenServiceProvider;

    public String getIdentifier() {
        return identifier;
    }

    public int getNetwork() {
        return network;
    }

    public int getTokenServiceProvider() {
        return tokenServiceProvider;
    }

    public static final class Builder {

        private final IsTokenizedRequest request = new IsTokenizedRequest();

        public Builder setIdentifier(String identifier) {
            request.identifier = identifier;
            return this;
        }

        public Builder setNetwork(int network) {
            request.network = network;
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            request.tokenServiceProvider = tokenServiceProvider;
            return this;
        }

        public IsTokenizedRequest build() {
            return request;
        }
    }
}
