package unnamed;

import com.dramevik.app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method call handler bound to one MainActivity. f picks the handler: 0 downloads, 1 the app
 * signature, and any other value the platform queries.
 */
public final class ChannelDispatcher implements MethodChannel.MethodCallHandler {
    public final int f;
    public final MainActivity g;

    public ChannelDispatcher(MainActivity mainActivity, int i) {
        this.f = i;
        this.g = mainActivity;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        int op = this.f;
        MainActivity activity = this.g;
        switch (op) {
            case 0:
                MainActivity.downloadCall$lambda$11(activity, call, result);
                return;
            case 1:
                MainActivity.signatureCall$lambda$5(activity, call, result);
                return;
            default:
                MainActivity.deviceInfoCall$lambda$10(activity, call, result);
                return;
        }
    }
}
