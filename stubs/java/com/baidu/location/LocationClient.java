// Stand-in for the Baidu location SDK's LocationClient. It does not locate: after start() it reports,
// on the main looper, the position given by the System property stub.location = "lat,lng,city"
// (e.g. "39.9042,116.4074,北京市"), and nothing when that is unset or malformed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Reports the configured position to its listeners. */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        public void run() {
            String[] p = System.getProperty("stub.location", "").split(",", 3);
            if (p.length < 3) return;
            BDLocation loc;
            try {
                loc = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2].trim());
            } catch (NumberFormatException e) {
                return;
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
        }
    };

    /**
     * The context is ignored here; the library's client uses it to bind its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
