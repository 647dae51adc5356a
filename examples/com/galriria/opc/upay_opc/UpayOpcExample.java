/*
 * Drives UpayOpcPlugin as the Flutter engine and Dart would on a Robolectric device, printing all
 * that comes back. attach must run first: it reports host card emulation and attaches the plugin
 * to the engine binding around messenger, then to a fresh activity. Each call sends a MethodCall
 * on the "upay_opc" channel, and finish completes a wallet screen the plugin started for result;
 * both idle the main looper afterwards. Calls the plugin makes to Dart return through the
 * messenger's callback, which shares lines and noActiveTokenId with the rest of the class.
 */
package com.galriria.opc.upay_opc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.Gson;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the Flutter engine and Dart against UpayOpcPlugin on a Robolectric device with NFC host
 * card emulation, one call a line of the file in -Dcalls (see README). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class UpayOpcExample {

    /** Every line printed: replies, errors, calls into Dart and finished results. */
    final List<String> lines = new ArrayList<>();
    /** The token id of Dart's last pushTokenStateIsNoActive. */
    String noActiveTokenId = "";
    final UpayOpcPlugin plugin = new UpayOpcPlugin();
    /**
     * Each invokeMethod of the plugin lands here; the kept id lets a later line of the calls file
     * write $pushTokenStateIsNoActive for an id known only at run time.
     */
    final BinaryMessenger messenger = new BinaryMessenger((channel, call) -> {
        if (call.method.equals("pushTokenStateIsNoActive")) {
            noActiveTokenId = (String) call.arguments;
        }
        print("dart " + call.method + " " + call.arguments);
    });
    final FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(messenger);
    ActivityPluginBinding activityBinding;

    void attach() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        plugin.onAttachedToEngine(engine);
        activityBinding = new ActivityPluginBinding(Robolectric.buildActivity(Activity.class).setup().get());
        plugin.onAttachedToActivity(activityBinding);
    }

    void call(String method, Map<?, ?> arguments) {
        messenger.send("upay_opc", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print("reply " + method + " " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("error " + method + " " + errorCode + " " + errorMessage + " " + errorDetails);
            }

            @Override
            public void notImplemented() {
                print("notImplemented " + method);
            }
        });
        // Replies the plugin posts to the main looper print only once it is idled, so the tests
        // see them before call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finishes the wallet activity started last and not yet finished, as the user would. */
    void finish(int resultCode) {
        // Throws NullPointerException when nothing waits for a result, as Robolectric then returns
        // null; no result Intent is passed on.
        int requestCode = shadowOf(activityBinding.getActivity()).getNextStartedActivityForResult().requestCode;
        print("finish " + resultCode + " consumed " + activityBinding.onActivityResult(requestCode, resultCode, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    @Test
    public void run() throws IOException {
        attach();
        for (String line : Files.readAllLines(Path.of(System.getProperty("calls", "examples/upay_opc_calls.txt")))) {
            // With limit 2, "finish 0" gives "0" and a method line keeps its whole JSON, spaces
            // included, in call[1]; a line with no space has no call[1] and throws.
            String[] call = line.replace("$pushTokenStateIsNoActive", noActiveTokenId).split(" ", 2);
            if (call[0].equals("finish")) {
                finish(Integer.parseInt(call[1]));
            } else {
                call(call[0], new Gson().fromJson(call[1], Map.class));
            }
        }
    }
}
