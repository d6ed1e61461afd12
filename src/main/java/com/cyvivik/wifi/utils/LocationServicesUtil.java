package com.cyvivik.wifi.utils;

import com.cyvivik.wifi.InvalidLocationsException;
import com.cyvivik.wifi.model.LocationInfo;

/**
 * Picks between two location fixes by freshness, then accuracy. Every combination it cannot decide
 * ends in InvalidLocationsException rather than a default answer.
 */
public class LocationServicesUtil {

    /**
     * @param thisLocation LocationInfo
     * @param otherLocation LocationInfo
     * @param timeoutMAX long in ms
     * @return boolean
     * @throws InvalidLocationsException
     */
    public static boolean isThisLocationBetter(final LocationInfo thisLocation,
                                               final LocationInfo otherLocation,
                                               final long timeoutMAX)
            throws InvalidLocationsException {

        boolean locationBetter = true;

        // Grab current time
        long currentTime = System.currentTimeMillis();

        // Get time delta since last updated
        long thisLocationTimeUpdated = currentTime - getLocationInfoTimeUpdated(thisLocation);
        // A null location reports update time 0, so its age equals the current epoch time and
        // exceeds any realistic timeoutMAX. The stale checks below rely on this and on ages being
        // computed before the null checks.
        long otherLocationTimeUpdated = currentTime - getLocationInfoTimeUpdated(otherLocation);

        // Do null checks against both locations.
        boolean thisLocationNull;
        if (thisLocation == null) {
            thisLocationNull = true;
        } else {
            thisLocationNull = false;
        }

        boolean otherLocationNull;
        if (otherLocation == null) {
            otherLocationNull = true;
        } else {
            otherLocationNull = false;
        }

        /**
         * check for null
         */
        if (thisLocationNull && otherLocationNull) {
            // this is an invalid state.  We shouldnt have any
            // locations that are null
            throw new InvalidLocationsException("both locations are null");
        }

        /**
         * check for outside timeout threshold
         */
        if (thisLocationTimeUpdated > timeoutMAX && otherLocationTimeUpdated > timeoutMAX) {
            // both locations are older than timeoutMAX
            throw new InvalidLocationsException("both locations are invalid");
        }

        // Together with the null checks above, this rejects a stale location paired with a missing
        // one before any branch is chosen.
        if (thisLocationTimeUpdated > timeoutMAX && otherLocationNull) {
            // thisLocation is invalid and otherLocation is null
            throw new InvalidLocationsException("thisLocaion is invalid and otherLocation is null");
        }

        if (otherLocationTimeUpdated > timeoutMAX && thisLocationNull) {
            // thisLocation is null and otherLocation is invalid
            throw new InvalidLocationsException("thisLocation is null and otherLocation is invalid");
        }

        /**
         * do compare of good locaitons
         */
        if (thisLocationNull == false
                && otherLocationNull == false
                && otherLocationTimeUpdated <= timeoutMAX
                && thisLocationTimeUpdated <= timeoutMAX) {
            // Both must be present and no older than timeoutMAX, so an age exactly equal
            // to timeoutMAX still counts as within the timeout. With timeoutMAX 30000 ms
            // and both present, ages 10000 and 45000 fall to a later branch favouring the
            // fresh fix.
            locationBetter = compareLocations(thisLocation, otherLocation);

        } else

        // otherLocation is null or stale and thisLocation is within specified timeout
        if ((otherLocationNull || otherLocationTimeUpdated > timeoutMAX) &&
            thisLocationTimeUpdated <= timeoutMAX) {
            // Only this location is usable, so it wins without an accuracy comparison.
            locationBetter = true;
        } else

        // thisLocation is null or stale and otherLocation is within specified timeout
        if ((thisLocationNull || thisLocationTimeUpdated > timeoutMAX) &&
            otherLocationTimeUpdated <= timeoutMAX) {
            // Only the other location is usable, so this one loses.
            locationBetter = false;
        } else {
            // any other combination is an invalid state
            throw new InvalidLocationsException("Unkown: LocationServicesUtil.isThisLocationBetter");
        }

        return locationBetter;
    }

    /**
     * @param thisLocation LocationInfo
     * @param otherLocation LocationInfo
     * @return boolean
     * @throws InvalidLocationsException
     */
    private static boolean compareLocations( final LocationInfo thisLocation,
                                             final LocationInfo otherLocation)
            throws InvalidLocationsException {

        // Have both,
        // do comparrison of locations
        boolean locationBetter = true;

        // compare difference in accuracies.
        float difference = thisLocation.getAccuracy() - otherLocation.getAccuracy();

        // Check if the accuracies are the same
        boolean sameAccuracy;
        // A smaller accuracy value wins, and difference is this minus other. This 50 and other 300
        // give -250, so this is better. This 300 and other 50 give 250, above the threshold of
        // 200, so this is worse.
        if (difference == (float)0.0) {
            sameAccuracy = true;
        } else {
            sameAccuracy = false;
        }

        // check if this is less accurate then other location
        boolean thisLocationLessAccurate;
        if (difference > (float)0.0) {
            thisLocationLessAccurate = true;
        } else {
            thisLocationLessAccurate = false;
        }

        // check if this location is more accurate then other location
        boolean thisLocationMoreAccurate;
        if (difference < (float)0.0) {
            thisLocationMoreAccurate = true;
        } else {
            thisLocationMoreAccurate = false;
        }

        // check if this location is significantly less accurate then other location
        boolean thisLocationSignificantlyLessAccurate;
        final int LOCATION_SIGNIFICANT_DIFFERENCE_THRESHOLD= 200;
        // The int threshold is widened to float. A difference of exactly 200 is not significant
        // and falls to the plain less-accurate branch.
        if (difference > LOCATION_SIGNIFICANT_DIFFERENCE_THRESHOLD) {
            thisLocationSignificantlyLessAccurate = true;
        } else {
            thisLocationSignificantlyLessAccurate = false;
        }

        // Equal accuracy keeps this location. A NaN accuracy makes every comparison false, so the
        // chain ends in the exception.
        if (sameAccuracy == true) {
            // both locations have same accuracy have same thisLocationBetter
            locationBetter = true;
        } else if (thisLocationMoreAccurate) {
            // this location is more accurate then other location
            locationBetter = true;
        } else if (thisLocationSignificantlyLessAccurate) {
            // this location is significantly less accurate then other location
            locationBetter = false;
        } else if (thisLocationLessAccurate) {
            // this location is less accurate then other location
            locationBetter = false;
        } else {
            // invalid state, e.g. an accuracy that is not a number
            throw new InvalidLocationsException("Unknown: LocationServicesUtil.compareLocaitons");
        }

        return locationBetter;
    }

    /**
     * @param locationInfo LocationInfo
     * @return long
     */
    private static long getLocationInfoTimeUpdated(LocationInfo locationInfo) {
            // Mapping null to time 0 lets the caller compute ages before its null checks without a
            // NullPointerException.
            if (locationInfo == null) {
                return 0;
            } else {
                return locationInfo.getTimeUpdated();
            }
    }
}
