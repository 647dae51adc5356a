// Stand-in for Google's TapAndPay wallet service, which no registry serves.
package com.google.android.gms.tapandpay.issuer;

public final class IsTokenizedRequest {

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public static final class Builder {

        private final IsTokenizedRequest request = new IsTokenizedRequest();

        public Builder setIdentifier(String identifier) {
            request.identifier = identifier;
            return this;
        }

        /**
         * Network and provider are dropped here; the library's builder keeps them in the request.
         */
        public Builder setNetwork(int network) {
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            return this;
        }

        public IsTokenizedRequest build() {
            return request;
        }
    }
}
