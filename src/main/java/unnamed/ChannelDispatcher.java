/*
 * Routes every method call on a Flutter channel to a static MainActivity handler. The handler is
 * chosen by the op fixed at construction, so one class serves several channels, each with its own
 * instance.
 */
package unnamed;

import com.dramevik.app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method call handler bound to one MainActivity. op picks the handler: 0 downloads, 1 the app
 * signature, and any other value the platform queries.
 */
public final class ChannelDispatcher implements MethodChannel.MethodCallHandler {
    public final int op;
    public final MainActivity activity;

    public ChannelDispatcher(MainActivity activity, int op) {
        this.op = op;
        this.activity = activity;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // op is read on each call but never changes, so an instance always reaches the same
        // handler, and any value other than 0 or 1 goes to deviceInfoCall.
        switch (op) {
            case 0:
                MainActivity.downloadCall(activity, call, result);
                return;
            case 1:
                MainActivity.signatureCall(activity, call, result);
                return;
            default:
                MainActivity.deviceInfoCall(activity, call, result);
                return;
        }
    }
}
