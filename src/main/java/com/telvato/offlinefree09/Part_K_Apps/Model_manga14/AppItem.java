/*
 * Plain holder for a promoted app's name, description, thumbnail and store id, plus a shifted
 * clock reading.
 */
package com.telvato.offlinefree09.Part_K_Apps.Model_manga14;

public class AppItem {
    public String nameApp;
    public String descApp;
    public String urlThumnailApp;
    public String urlApp;

    public long offsetTimeMillis() {
        return System.currentTimeMillis() + 978L;
    }
}
