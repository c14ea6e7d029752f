package sdk.platform.verify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Routes the process over mobile data while Wi-Fi is on, so the operator can see the SIM's network.
 */
public class NetworkCompat {

    public static void apply(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        // The request is asynchronous, so apply returns before any binding. Traffic started right
        // after may still use Wi-Fi.
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binding covers every socket in the process, not only this SDK's connections.
                cm.bindProcessToNetwork(network);
            }
        });
    }
}
