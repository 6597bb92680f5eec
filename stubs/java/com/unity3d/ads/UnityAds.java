// Stand-in for the Unity Ads SDK (no registry serves it); an ad service, not rebuilt. Shows no ads.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners and the game id and test mode it was initialised with; shows no ads and
 * calls no listener.
 */
public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, INTERNAL_ERROR
    }

    private static final List<IUnityAdsListener> sListeners = new ArrayList<IUnityAdsListener>();
    private static String sGameId;
    private static boolean sTestMode;

    private UnityAds() {
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void initialize(Activity activity, String gameId, boolean testMode) {
        sGameId = gameId;
        sTestMode = testMode;
    }
}
