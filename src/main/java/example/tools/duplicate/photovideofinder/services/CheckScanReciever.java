/*
 * Declares a broadcast receiver whose onReceive ignores the context and intent it receives.
 */
package example.tools.duplicate.photovideofinder.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckScanReciever extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
    }
}
