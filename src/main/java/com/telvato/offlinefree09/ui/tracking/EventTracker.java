package com.telvato.offlinefree09.ui.tracking;

/**
 * String key/value operations; subclasses decide storage and update semantics.
 */
public abstract class EventTracker {
    abstract public void putValue(String key, String value);

    abstract public void updateValue(String key, String value);

    abstract public void removeKey(String key);

    abstract public void replaceValue(String key, String value);

    abstract public void addValue(String key, String value);
}
