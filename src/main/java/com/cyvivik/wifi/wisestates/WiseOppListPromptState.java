/*
 * Decides whether to show a nearby-hotspot notification, then always moves to WiseConnectingState.
 * When both the server setting and the client's seen-alert flag allow it, it fetches notifiable
 * opportunities, clears the application's prompt list, and matches the opportunities against the
 * scan list from getScanListBySignalStrength. At most one opportunity is notified per visit: it
 * goes into the prompt list and the connection data, its last notification time is stamped and
 * stored, and a notification is shown for the matching scan entry. When nothing is notified and no
 * buffer is running, or when notifications are off, the notification is cancelled.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.NotificationType;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.ScanResults;
import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.database.WiseContentManager;

import java.util.ArrayList;
import java.util.List;

public class WiseOppListPromptState implements WiseWiFiService.State {

	private static final String TAG = "WiseOppListPromptState";
	
	@Override
	public final void execute(WiseWiFiService wrapper) {
		SmartWiFiLog.i(TAG,"WiseOppListPromptState");
		SmartWiFiLog.i(TAG,"-----------------------");

		WiseContentManager contentManager = wrapper.getContentManagerRef();
		WiseApplicationClass application = ((WiseApplicationClass)wrapper.getApplication());
		WiseParamInfo params = ((WiseApplicationClass)wrapper.getApplication()).getParamInfo();
		int topHotspotCount = params.getTopHotspotCount();
		long topHotspotNotificationThreshold = params.getTopHotspotNotificationThreshold();
		boolean serverNotificationFlag = params.isTopHotspotNotificationEnabled();
		boolean clientNotificationFlag = contentManager.getSeenHotspotAlert();
		long currentTime = System.currentTimeMillis();
		// Minimum gap between any two notifications, in milliseconds (120,000).
		long notificationBufferThreshold = 2 * 60 * 1000;  // 2 minutes
		long notificationBufferExpirationTime = 0;

		
		SmartWiFiLog.d(TAG,"Top Hotspot count: " + topHotspotCount);
		SmartWiFiLog.d(TAG,"Top Hotspot Notification Threshold: " + topHotspotNotificationThreshold);
		SmartWiFiLog.d(TAG,"Current time: " + currentTime);

		if(serverNotificationFlag && clientNotificationFlag) {
			List<ScanResults> notifiableOppurtunityList =
				wrapper.getContentManagerRef().getNotifiableOpportunities(topHotspotCount, topHotspotNotificationThreshold, currentTime);

			// Clearing the list first makes the size check below always pass; after that the list
			// marks whether an opportunity has been notified during this visit.
			application.getPromptMeList().clear();

			
			
			//Do we have any opportunities that can be notified for
			if (notifiableOppurtunityList.size() > 0 &&  
				application.getPromptMeList().size() <= 0) {
				
               ArrayList<ScanResults> scanArrayList = application.getScanListBySignalStrength();

                // The buffer follows the latest last-notification time plus 2 minutes among all
                // matched entries, taken before any entry is notified, so any notification in the
                // last 2 minutes holds back the others. A last time of 1,000,000 gives a buffer of
                // 1,120,000.
                for (ScanResults scanEntry : scanArrayList) {
                        for (ScanResults oppEntry : notifiableOppurtunityList) {
                                // Matches by BSSID, or by SSID when the opportunity has no
                                // capabilities; opportunities in the temporary do-not-connect list
                                // are ignored.
                                if ((scanEntry.BSSID.equals(oppEntry.BSSID) ||
                                                (scanEntry.SSID.equals(oppEntry.SSID) && oppEntry.Capabilities == null)) &&
                                                !wrapper.isPartOfTempDoNotConnectList(oppEntry.BSSID)) {
                                        notificationBufferExpirationTime = Math.max(notificationBufferExpirationTime,
                                                        oppEntry.getLastNotificationTime() + notificationBufferThreshold);
                                }
                        }
                }

                //Find opportunities matching scan results by BSSID or SSID
                for(int idxScanResultsList = 0; (idxScanResultsList < scanArrayList.size()) && (application.getPromptMeList().size() <= 0) && (currentTime > notificationBufferExpirationTime) ; idxScanResultsList++)
                {
                        // Both loops stop once the prompt list has an entry, so at most one
                        // opportunity is notified; the outer loop does not start while the buffer
                        // is still running.
                        ScanResults scanListEntry =  scanArrayList.get(idxScanResultsList);

                        for(int idxOpportunityList = 0; (idxOpportunityList < notifiableOppurtunityList.size()) &&  (application.getPromptMeList().size() <= 0) ; idxOpportunityList++)
                        {
                                ScanResults opportunityListEntry =  notifiableOppurtunityList.get(idxOpportunityList);
                                if(scanListEntry.BSSID.equals(opportunityListEntry.BSSID) ||
                                                (scanListEntry.SSID.equals(opportunityListEntry.SSID) &&
                                                                opportunityListEntry.Capabilities == null)) {
                                                
                                        if(!wrapper.isPartOfTempDoNotConnectList(opportunityListEntry.BSSID)) {
                                                
                                                // Spacing for each hotspot: a last time of 1,000,000
                                                // with a threshold of 3,600,000 allows a new notice
                                                // from 4,600,000 on.
                                                long nextNotificationTime = (opportunityListEntry.getLastNotificationTime() + topHotspotNotificationThreshold);
                                                if (currentTime >= nextNotificationTime &&
                                                                currentTime > notificationBufferExpirationTime)
                                                {
                                                        application.getPromptMeList().add(opportunityListEntry);
						
                                                        // To get available entry from Prompt list
                                                        application.setConnectionData(opportunityListEntry);
                                                        SmartWiFiLog.d(TAG, String.format("Notification will be displayed for BSSID %s - current time %s has exceeded next notification time of %s", opportunityListEntry.getBSSID(), currentTime, nextNotificationTime));
                                                        // The new time is stamped on the entry and written
                                                        // back through UpdateOppurtunityTable, so later
                                                        // visits see it in both the buffer and the spacing
                                                        // checks.
                                                        opportunityListEntry.setLastNotificationTime(currentTime);
                                                        // Moves the buffer forward, which also makes the
                                                        // cancel check below false on this visit.
                                                        notificationBufferExpirationTime = currentTime + notificationBufferThreshold;
                                                        
                                                        contentManager.UpdateOppurtunityTable(opportunityListEntry);


                                                        // The notification uses the scan entry's SSID and
                                                        // BSSID, which can differ from the opportunity's
                                                        // BSSID when the match was by SSID.
                                                        wrapper.displayAppNotification(NotificationType.NEARBY_OPPORTUNITIES, scanListEntry.SSID, scanListEntry.BSSID, scanListEntry);
                                                }
                                        }
                                }
                        }
                }
				
                // Cancels only when nothing was notified and no buffer is running, so a notice
                // shown in the last 2 minutes stays up.
                if (application.getPromptMeList().size() <= 0 &&
                        currentTime > notificationBufferExpirationTime)
                {
                    wrapper.cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);
                }
			}
		}
		else {

			SmartWiFiLog.i(TAG,"Notifications are currently disabled for the Opportunity List.");
			SmartWiFiLog.i(TAG,"Server: " + serverNotificationFlag + " Client: " + clientNotificationFlag);
			// Notifications are off on the server or the client side, so any notification already
			// shown is removed.
			wrapper.cancelAppNotification(NotificationType.NEARBY_OPPORTUNITIES);
		}

		// Every path reaches this point, so the next state is always WiseConnectingState.
		wrapper.setPrevState(WiseOppListPromptState.class);
		wrapper.setState(new WiseConnectingState());
		wrapper.StartWiseMainLoop();
	}
}
