/*
 * Read-only access to an event's name, extras, time and offline value.
 */
package com.greedygame.android.sql;

/**
 * An event that DungeonMaster can store in the event log.
 */
public interface DungeonInterface {

    String getEventName();

    String getExtras();

    long getEventTime();

    int getOffline();
}
