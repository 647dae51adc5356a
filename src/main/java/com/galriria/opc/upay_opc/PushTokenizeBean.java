/*
 * Holds the inputs for one card provisioning call, filled by Gson from the JSON string that the
 * plugin receives from Dart. The fields are package-private so the plugin reads them directly when
 * it builds the address and tokenize requests.
 */
package com.galriria.opc.upay_opc;

public class PushTokenizeBean {

    String displayName;
    String opc;
    String last4;
    String userAddressDummyName;
    String userAddressDummyAddress1;
    String userAddressDummyLocality;
    String userAddressDummyAdministrativeArea;
    String userAddressDummyCountryCode;
    String userAddressDummyPostalCode;
    String userAddressDummyPhoneNumber;
    /**
     * Sent as the token id in the plugin's tokenize call rather than to the push-provisioning
     * request.
     */
    String pushTokenStateIsNoActiveTokenId;

    public PushTokenizeBean(
            String displayName,
            String opc,String last4,
            String userAddressDummyName,
            String userAddressDummyAddress1,
            String userAddressDummyLocality,
            String userAddressDummyAdministrativeArea,
            String userAddressDummyCountryCode,
            String userAddressDummyPostalCode,
            String userAddressDummyPhoneNumber,
            String pushTokenStateIsNoActiveTokenId
    ) {
        this.displayName = displayName;
        this.opc = opc;
        this.last4 = last4;
        this.userAddressDummyName = userAddressDummyName;
        this.userAddressDummyAddress1 = userAddressDummyAddress1;
        this.userAddressDummyLocality = userAddressDummyLocality;
        this.userAddressDummyAdministrativeArea = userAddressDummyAdministrativeArea;
        this.userAddressDummyCountryCode = userAddressDummyCountryCode;
        this.userAddressDummyPostalCode = userAddressDummyPostalCode;
        this.userAddressDummyPhoneNumber = userAddressDummyPhoneNumber;
        this.pushTokenStateIsNoActiveTokenId = pushTokenStateIsNoActiveTokenId;
    }

    /**
     * Leaves every field null; each field stays null unless Gson finds a JSON key with the same
     * name.
     */
    public PushTokenizeBean() {
    }
}
