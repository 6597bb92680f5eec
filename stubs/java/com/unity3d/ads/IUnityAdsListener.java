// Stand-in for the Unity Ads SDK listener (no registry serves the SDK); an ad service, not rebuilt.
package com.unity3d.ads;

/**
 * Callbacks for ad events. The stand-in UnityAds shows no ads, so it never calls these.
 */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
