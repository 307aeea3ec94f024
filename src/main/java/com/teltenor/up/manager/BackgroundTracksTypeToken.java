package com.teltenor.up.manager;

import typeinfo.TypeCapture;

/**
 * Holds the generic type that Gson needs to decode the cached PlaylistManager.
 */
class BackgroundTracksTypeToken extends TypeCapture<PlaylistManager> {
}
