package com.telvato.offlinefree09.model;

import com.telvato.offlinefree09.Part_K_Apps.Model_manga14.AppItem;

/**
 * The promoted app of the remote config: an AppItem plus whether to show it ("true").
 */
public class AdsApp extends AppItem {
    public String show;
}
