// Stand-in for Google's TapAndPay wallet service, which no registry serves. It keeps what the
// wallet stand-in reads of a card.
package com.google.android.gms.tapandpay.issuer;

public final class PushTokenizeRequest {

    private String lastDigits;

    public String getLastDigits() {
        return lastDigits;
    }

    public static final class Builder {

        private final PushTokenizeRequest request = new PushTokenizeRequest();

        /**
         * Only the last digits are kept; the library's builder also keeps card, network, provider,
         * display name and address.
         */
        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) {
            return this;
        }

        public Builder setNetwork(int network) {
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            return this;
        }

        public Builder setDisplayName(String displayName) {
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            request.lastDigits = lastDigits;
            return this;
        }

        public Builder setUserAddress(UserAddress userAddress) {
            return this;
        }

        public PushTokenizeRequest build() {
            return request;
        }
    }
}
