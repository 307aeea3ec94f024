package com.teltenor.up;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * What a device gives the app and the Robolectric host does not by itself: the Android key store,
 * and the manifest's content providers created when the app starts.
 */
final class DeviceHost {
    private DeviceHost() {
    }

    static void start() {
        AndroidKeyStoreStandIn.install();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.teltenor.up.com.squareup.picasso");
    }
}
