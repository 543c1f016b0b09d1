/*
 * Holds playback event names, which broadcasts carry as plain strings.
 */
package com.mivorio.dev660614.app731154;

final class AudioPlayback {
    enum PlaybackEvent {
        Paused
    }
}
