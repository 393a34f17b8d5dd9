// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy the plain MediaPlayer.
package com.microsoft.intune.mam.client.media;

import android.media.MediaPlayer;

public class MAMMediaPlayer extends MediaPlayer {
    public MAMMediaPlayer() {
        super();
    }
}
