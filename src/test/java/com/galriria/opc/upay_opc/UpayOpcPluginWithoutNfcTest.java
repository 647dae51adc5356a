/*
 * Checks the plugin still attaches and answers when Robolectric reports no NFC hardware; the flag
 * is set before the host exists, while attach still reports host card emulation.
 */
package com.galriria.opc.upay_opc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class UpayOpcPluginWithoutNfcTest {

    @Test
    public void attachesAndAnswers() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        UpayOpcExample host = new UpayOpcExample();
        host.attach();
        host.call("getGoogleStableHardwareId", null);
        assertTrue(host.lines.get(0).startsWith("reply getGoogleStableHardwareId "));
    }
}
