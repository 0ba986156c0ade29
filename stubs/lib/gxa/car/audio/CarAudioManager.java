// Stand-in for the head unit's audio SDK (gxa.car, a vendor SDK that is not served): the car's
// audio manager, of which the app only obtains the instance (widget.AudioManagerProvider).
package gxa.car.audio;

import android.content.Context;

public final class CarAudioManager {
    private static CarAudioManager instance;
    private CarAudioManager() {
    }

    public static synchronized CarAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new CarAudioManager();
        }
        return instance;
    }
}
