/*
 * Provides two network helpers: fetching a server identifier string over HTTP and classifying the
 * active connection as a DataConnectionType. getServerId opens the URL with the given timeouts,
 * reads the body only on a 200 response, and disconnects whether or not the read succeeds.
 * getActiveNetworkConnectionType maps the ConnectivityManager network type and, for mobile, the
 * telephony subtype to an enum value. Neither method throws on network failure or a missing
 * network: they fall back to an empty string or UNKNOWN.
 */
package com.att.ndt.androidclient.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.att.ndt.androidclient.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Class NetworkUtilImpl.
 */
public class NetworkUtilImpl implements INetworkUtil {

    /**
     * Synchronized on the instance, so concurrent calls on the same object run one at a time.
     */
    @Override
    public synchronized String getServerId(final String webApplicationURL, final int timeoutMilliseconds) {
        // Stays empty when the response code is not 200 or an IOException occurs, so callers get
        // "" rather than null.
        String serverCode = "";
        try {
            final URL url = new URL(webApplicationURL);
            Logger.debugMessage(this, "Opening HTTP Connection url:" + url.toString());

            final HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            Logger.debugMessage(this, "Opening HTTP Connection .. completed");

            // The same value bounds both the connect and each read; NdtServiceImpl passes the
            // configured seconds times 1000.
            httpConnection.setConnectTimeout(timeoutMilliseconds);
            httpConnection.setReadTimeout(timeoutMilliseconds);

            try {
            httpConnection.connect();
            final int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                final InputStream is = httpConnection.getInputStream();
                final StringBuffer buffer = new StringBuffer();

                try {
                    // Reading stops at end of stream (-1) or at the first zero byte, and each byte
                    // becomes one char directly, e.g. byte 65 becomes 'A'.
                    int byteRead = is.read();
                    while (byteRead > 0) {
                        buffer.append((char) byteRead);
                        byteRead = is.read();
                    }
                } catch (final IOException ex) {
                    // Reported by the outer handler; serverCode stays empty
                    throw ex;
                } finally {
                    try {
                        // Closing here releases the stream even when a read throws.
                        is.close();
                    } catch (final IOException e) {
                        // ignoring
                    }
                }

                serverCode = buffer.toString();
            }
            } finally {
                if (httpConnection != null) {
                    Logger.debugMessage(this, "Disconnecting HTTP Connection");
                    try {
                        // Runs for every outcome after the connection is opened, including non-200
                        // responses and read failures.
                        httpConnection.disconnect();
                    } catch (Exception e) {
                        // ignoring
                    }
                    Logger.debugMessage(this, "HTTP Connection disconnected");
                }
            }
        } catch (final IOException ex) {
            // MalformedURLException is an IOException, so a malformed URL is logged here and also
            // yields "".
            Logger.errorMessage(this, "Cannot retrieve CDN Server info.", ex);
        }
        return serverCode;
    }

    @SuppressWarnings("deprecation")
    @Override
    public DataConnectionType getActiveNetworkConnectionType(final
            ConnectivityManager connectivityManager) {

        DataConnectionType type;

        final NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        // There is no active network info when the device has no default network, which maps to
        // UNKNOWN.
        if (nwInfo == null) {
            type = DataConnectionType.UNKNOWN;
        } else {

            final int wifiOrCellularType = nwInfo.getType();
            Logger.debugMessage(this, "Network Type:" + wifiOrCellularType);

            switch (wifiOrCellularType) {
                case ConnectivityManager.TYPE_WIFI:
                    type = DataConnectionType.WIFI;
                    break;

                case ConnectivityManager.TYPE_MOBILE:

                    // The subtype is consulted only for mobile networks; any subtype not listed
                    // below, such as GPRS, maps to CELLULAR.
                    final int subType = nwInfo.getSubtype();
                    Logger.debugMessage(this, "Network subType:" + subType);

                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            type = DataConnectionType.UMTS;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            type = DataConnectionType.EDGE;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            type = DataConnectionType.HSDPA;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            type = DataConnectionType.HSPA;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            type = DataConnectionType.HSPA_PLUS;
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = DataConnectionType.LTE;
                            break;

                        default:
                            type = DataConnectionType.CELLULAR;
                    }

                    break;
                default:
                    // Network types other than Wi-Fi and mobile, e.g. Ethernet, map to UNKNOWN.
                    type = DataConnectionType.UNKNOWN;
            }
        }

        return type;
    }
}
