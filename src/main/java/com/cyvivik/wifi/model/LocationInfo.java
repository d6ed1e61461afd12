package com.cyvivik.wifi.model;

import android.location.Location;

/**
 * This class represents a location of the hardware.
 */
public class LocationInfo {
	
	/** latitude */
	private double latitude = 0.0;
	/**  longitude */
	private double longitude = 0.0;
	/** accuracy (in meters) */
	private float accuracy = -1.0f;
	/** time updated (in milliseconds) */
	private long timeUpdated = 0;
	/**  provider */
	private String provider = "unknown";

	 /** if this LocationInfo is a valid Location. */
	private boolean isLocationInfoPopulated = false;

	/**
	 * Constructor. Sets default state of this object.
	 */
	public LocationInfo() {
		super();
		
		this.latitude = 0.0;
		this.longitude = 0.0;
		// Defaults mark "no fix". Coordinates of 0.0 and accuracy -1.0f are what
		// setLocationInfoPopulated treats as unset.
		this.accuracy = -1.0f;
		this.timeUpdated = 0;
		this.provider = "unknown";
		this.isLocationInfoPopulated = false;
	}

	/**
	 * Constructor. Built off of a Location object.
	 * @param location raw Location to build this object with.
	 */
	public LocationInfo( Location location ) {
		super();
		// A null location leaves all defaults, and the object stays unpopulated.
		if ( location != null ) {
			this.setLatitude(location.getLatitude());
			this.setLongitude(location.getLongitude());
			this.setAccuracy(location.getAccuracy());
			// The timestamp is when this object was built, not the fix time reported by the
			// Location.
			this.setTimeUpdated(System.currentTimeMillis());
			this.setProvider(location.getProvider());
			// Must run after the setters, because it reads the already-clamped fields.
			setLocationInfoPopulated();
		}
	}

 /**
  * Copy Constructor.
  * @param locationInfo The LocationInfo to build this object with.
  */
	public LocationInfo( LocationInfo locationInfo ) {
		super();
		// The populated flag is recomputed from the copied values, not copied itself. A source
		// forced populated through the public setter may copy as unpopulated.
		if ( locationInfo != null ) {
			this.setLatitude( locationInfo.getLatitude() );
			this.setLongitude( locationInfo.getLongitude() );
			this.setAccuracy( locationInfo.getAccuracy() );
			this.setTimeUpdated( locationInfo.getTimeUpdated() );
			this.setProvider( locationInfo.getProvider() );
			setLocationInfoPopulated();
		}
	}


	/**
	 * Getter for latitude.
	 * @return the latitude
	 */
	public double getLatitude() {
		return this.latitude;
	}


	/**
	 * Setter for latitude.
	 * @param latitude the latitude to set
	 */
	public final void setLatitude(double latitude) {
		// Out-of-range values become 0.0, which also leaves the object unpopulated.
		if ( (latitude < -90.0 ) || (latitude > 90.0 ) )
			this.latitude = 0.0;
		else
			this.latitude = latitude;
	}


	/**
	 * Getter for longitude.
	 * @return the longitude
	 */
	public double getLongitude() {
		return this.longitude;
	}


	/**
	 * Setter for longitude.
	 * @param longitude the longitude to set
	 */
	public final void setLongitude(double longitude) {
		if ( (longitude < -180.0 ) || (longitude > 180.0 ) )
			this.longitude = 0.0;
		else
			this.longitude = longitude;
	}


	/**
	 * Getter for accuracy.
	 * @return the accuracy
	 */
	public float getAccuracy() {
		return this.accuracy;
	}


	/**
	 * Setter for accuracy.
	 * @param accuracy the accuracy to set
	 */
	public final void setAccuracy(float accuracy) {
		// Anything below 1 m becomes -1.0f, e.g. 0.5 gives -1.0 while 1.0 is kept.
		if ( accuracy < 1.0f ) // set to -1.0f to indicate invalid data.
			this.accuracy = -1.0f;
		else
			this.accuracy = accuracy;
	}


	/**
	 * Getter for timeUpdated.
	 * @return the timeUpdated
	 */
	public long getTimeUpdated() {
		return this.timeUpdated;
	}


	/**
	 * Setter for timeUpdated.
	 * @param timeUpdated the timeUpdated to set
	 */
	public final void setTimeUpdated(long timeUpdated) {
		this.timeUpdated = timeUpdated;
	}


	/**
	 * Getter for provider.
	 * @return the provider
	 */
	public String getProvider() {
		return this.provider;
	}


	/**
	 * Setter for provider.
	 * @param provider the provider to set
	 */
	public final void setProvider(String provider) {
		if ( provider == null )
			this.provider = "unknown";
		else
			this.provider = provider;
	}
	
	/**
	 * Getter for isLocationInfoPopulated.
	 * @return the isLocationInfoPopulated
	 */
	public boolean isLocationInfoPopulated() {
		return this.isLocationInfoPopulated;
	}
	
	/**
	 * int value of isLocationInfoPopulated for transferring to database
	 * @return 1 if true or 0 if false
	 */
	public int isLocationInfoPopulatedInt() {
		if (this.isLocationInfoPopulated)
			return 1;
		else 
			return 0;
	}

	/**
	 * Setter for isLocationInfoPopulated.
	 * @param isLocationInfoPopulated the isLocationInfoPopulated to set
	 */
	public void setLocationInfoPopulated(boolean isLocationInfoPopulated) {
		// Overrides the computed state without checking the fields.
		this.isLocationInfoPopulated = isLocationInfoPopulated;
	}
	
	/**
	 * set the state of this location object.
	 */
	private void setLocationInfoPopulated() {
		// Only ever sets true, never clears it. A fix exactly on the equator or prime meridian
		// counts as unpopulated, e.g. lat 0.0 with lng 10.0.
		if ( (this.latitude != 0.0) && 
				(this.longitude != 0.0) && 
				(this.accuracy != -1.0f)) {
			this.isLocationInfoPopulated = true;
		}
	}
	
}
