// Stand-in for Google's TapAndPay wallet service, which no registry serves. The wallet stand-in
// reads no address, so the builder keeps none.
package com.google.android.gms.tapandpay.issuer;

public final class UserAddress {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setAddress1(String address1) {
            return this;
        }

        public Builder setLocality(String locality) {
            return this;
        }

        public Builder setAdministrativeArea(String administrativeArea) {
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            return this;
        }

        /**
         * Returns an empty address; the library's UserAddress keeps each field set on its builder.
         */
        public UserAddress build() {
            return new UserAddress();
        }
    }
}
