package com.att.imobile.speedtest.androidclient.service;

/**
 * Represents the network speed of the data transfer
 * It also specifies if any error has occured during data transfer.
 *
 */
public class NetworkSpeed {

	/**
	 * Fields left at -1 were never measured. They are read directly within this package.
	 */
	double rawAverage=-1;
	double average=-1;
	long peak=-1;
	boolean connectiviyError = false;
}
