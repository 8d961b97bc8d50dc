package com.sytazo.and.bridge;

import com.uu.sdk.open.SDKApp;

/**
 * The app's Application: the game SDK only accepts an SDKApp.
 */
public class GameApplication extends SDKApp {

    @Override
    public boolean isOpenDebugLog() {
        return MainActivity.DEBUG;
    }
}
