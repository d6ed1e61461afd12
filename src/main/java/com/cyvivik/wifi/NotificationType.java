package com.cyvivik.wifi;

/**
 * Defines all the notifications that can be sent to android's
 * notification manager.
 */
public enum NotificationType {

    /**
     * Ongoing notification shown while connected.
     */
    CONNECTED(1),

    /**
     * Notification shown when a nearby opportunity is found.
     */
    NEARBY_OPPORTUNITIES(2),

    /**
     * Notification shown when WiFi is turned off.
     */
    WIFI_TURNEDOFF(3),
    
    /**
     * Notification prompting the user to select a home hotspot.
     */
    HOME_SET_ALERT(4),
    
    /**
     * Notification shown when a new EULA has not been accepted yet.
     */
    NEW_EULA(5);

    /**
     * Used as the notification manager id by show and cancel. Ids are distinct per type, so
     * showing a type replaces only its own earlier notification.
     */
    private int id;

    private NotificationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
