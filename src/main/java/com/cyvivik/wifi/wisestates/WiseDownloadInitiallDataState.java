/*
 * Fills the application object with the lists the service works from, then picks the next state.
 * These are parameters, trusted and public trusted words, priority apps, blacklists, business
 * words, click-through lists and do-not-connect entries. The server is asked only when the cache
 * is stale, Wi-Fi is on and the previous state was WiseDownloadL1L2State. Otherwise existing
 * parameters are kept, or data come from the on-disk cache, or from resource defaults. On the
 * download path, setNextState runs from the request callback, so the main loop restarts only after
 * the lists are set.
 */
package com.cyvivik.wifi.wisestates;

import com.cyvivik.wifi.R;
import com.cyvivik.wifi.SmartWiFiLog;
import com.cyvivik.wifi.WiseApplicationClass;
import com.cyvivik.wifi.WiseWiFiService;
import com.cyvivik.wifi.common.WiseAppInfo;
import com.cyvivik.wifi.common.WiseBlackListInfo;
import com.cyvivik.wifi.common.WiseBusinessWordListInfo;
import com.cyvivik.wifi.common.WiseContants;
import com.cyvivik.wifi.common.WiseClickThroughBlackListInfo;
import com.cyvivik.wifi.common.WiseDoNotConnectInfo;
import com.cyvivik.wifi.common.WiseParamInfo;
import com.cyvivik.wifi.common.WisePojo;
import com.cyvivik.wifi.common.WisePublicTrustedHSWordInfo;
import com.cyvivik.wifi.common.WiseTrustedHSWordInfo;
import com.cyvivik.wifi.factories.WiseInitialDataFactory;
import com.cyvivik.wifi.http.HttpResponseCallback;
import com.cyvivik.wifi.http.InitialDataRestClient;
import com.cyvivik.wifi.http.WiseHttpHandler;
import com.cyvivik.wifi.model.WiseClickThroughParsingWords;
import com.cyvivik.wifi.utils.ClickThroughDataUtility;
import com.cyvivik.wifi.utils.InitialDataCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WiseDownloadInitiallDataState implements WiseWiFiService.State {

    private static final String TAG = "WiseDownloadInitiallDataState";
    private WiseApplicationClass mAppClsObj = null;
    WiseWiFiService mServiceRef = null;
    /**
     * Static, so it is built once from the application context and shared by every instance of
     * this state.
     */
    private static InitialDataCache initialDataCache;

    @Override
    public void execute(WiseWiFiService wrapper) {

        SmartWiFiLog.d(TAG, TAG);
        // Kept in a field because the download callbacks use it after execute has returned.
        mServiceRef = wrapper;
        mAppClsObj = (WiseApplicationClass) wrapper.getApplication();

        if(initialDataCache == null) {
            initialDataCache = InitialDataCache.from(mAppClsObj.getApplicationContext());
        }

        // The null check comes before equals because the previous state is null on the first run.
        if (isInitialDataStale() && wrapper.getWifiState() && (wrapper.getPrevState() != null) && wrapper.getPrevState().equals(WiseDownloadL1L2State.class)) {
            // setNextState for this path is called from the callbacks in getInitialData, not here.
            getInitialData();
            // The click-through JSON fetch runs on its own thread and is not waited for before the
            // state changes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ClickThroughDataUtility.getJson(true);
                }
            }).start();
        } else if (mAppClsObj.getParamList() != null  && !mAppClsObj.getParamList().isEmpty()) {
            setNextState();
        } else {
            // The cache is preferred over the built-in defaults.
            if (initialDataCache.isCachedDataAvailable()) {
                loadCachedData();
            } else {
                setDefaultData();
            }

            setNextState();
        }
    }

    /**
     * Parses the cached JSON with the same factory the download uses. On a JSONException the cache
     * is cleared, so the bad copy is not read again, and the defaults are used instead.
     */
    private void loadCachedData() {
        SmartWiFiLog.d(TAG, "Loading previous Initial Data response from cache");
        String cachedDataJson = initialDataCache.getResponse();
        WiseInitialDataFactory wiseInitialDataFactory = new WiseInitialDataFactory();
        try {
            List<? extends WisePojo> cachedDataPojos = wiseInitialDataFactory.createFromJson(new JSONObject(cachedDataJson));
            setWiseInitialData(cachedDataPojos);
        } catch (JSONException e) {
            SmartWiFiLog.e(TAG, "Unable to parse cached Initial Data JSON", e);
            initialDataCache.clear();
            setDefaultData();
        }
    }

    private void setNextState() {
        // A non-zero last update time means a download has been cached before. When auto HTML
        // feedback is on, a handler is created to submit stored auto-click details. Any exception
        // is logged and does not stop the state change.
        if (initialDataCache.getLastUpdateTime() != 0 && mAppClsObj.getParamInfo().isAutoHtmlFeedbackOn()) {
            SmartWiFiLog.d(TAG, "Sending Updates to ClickThrough server table");
            try {
                new WiseHttpHandler(WiseHttpHandler.HttpTask.SUBMIT_AUTOCLICK_DETAIL_FROM_DB, 0, null);
            }catch(Exception e){
            	SmartWiFiLog.e(TAG, "execute: " + e.getMessage(), e);
            }
        }

        // A null previous state means the first run, which also builds the trusted and public
        // trusted word lists and goes to WiseStartState. Arriving from WiseDownloadL1L2State leads
        // to WiseStillConnectedState, and any other source leads to WisePingTest.
        if (mServiceRef.getPrevState() == null) {
            mServiceRef.buildTrustedHSWordList();
            mServiceRef.buildPublicTrustedHSWordList();
            mServiceRef.setPrevState(WiseDownloadInitiallDataState.class);
            mServiceRef.setState(new WiseStartState());
        } else if (mServiceRef.getPrevState().equals(WiseDownloadL1L2State.class)) {
            mServiceRef.setPrevState(WiseDownloadInitiallDataState.class);
            mServiceRef.setState(new WiseStillConnectedState());
        } else {
            mServiceRef.setPrevState(WiseDownloadInitiallDataState.class);
            mServiceRef.setState(new WisePingTest());
        }

        mServiceRef.StartWiseMainLoop();
    }

    /**
     * Builds the defaults from string-array resources plus one default WiseParamInfo, so the
     * parameter list is never left empty. The do-not-connect and click-through parsing word lists
     * are not touched and keep their earlier values.
     */
    private void setDefaultData() {
        SmartWiFiLog.d(TAG, "Setting default values for Initial Data");
        WiseParamInfo paramInfo = new WiseParamInfo();
        List<WiseParamInfo> paramInfoList = new ArrayList<WiseParamInfo>();
        paramInfoList.add(paramInfo);
        mAppClsObj.setParamList(paramInfoList);

        List<WiseTrustedHSWordInfo> trustedHSWordList = new ArrayList<WiseTrustedHSWordInfo>();
        String[] trustedWords = mAppClsObj.getResources().getStringArray(R.array.trustedwordarray);
        for(String trustWord : trustedWords) {
            WiseTrustedHSWordInfo trustHSWord = new WiseTrustedHSWordInfo();
            trustHSWord.setTrustedWord(trustWord);
            trustedHSWordList.add(trustHSWord);
        }
        mAppClsObj.setTrustedHSWordList(trustedHSWordList);


        List<WiseAppInfo> priorityAppList = new ArrayList<WiseAppInfo>();
        String[] priorityApps = mAppClsObj.getResources().getStringArray(R.array.priorityapps);
        for(String apps : priorityApps) {
            WiseAppInfo appInfo = new WiseAppInfo();
            // Each priorityapps entry must be "name:package". For example, "Mail:org.sample.mail"
            // gives the name "Mail" and the package "org.sample.mail", while an entry with no
            // colon throws at index 1.
            String[] nameAndPackage = apps.split(":");
            appInfo.setAppName(nameAndPackage[0]);
            appInfo.setPackageName(nameAndPackage[1]);
            // Usage counters start at "0", held as strings.
            appInfo.setAppCount("0");
            appInfo.setAvgBandwidthUsed("0");
            priorityAppList.add(appInfo);
        }
        mAppClsObj.setAppList(priorityAppList);

        List<WiseBlackListInfo> blackList = new ArrayList<WiseBlackListInfo>();
        String[] blackListWords = mAppClsObj.getResources().getStringArray(R.array.blacklistwordarray);
        for(String apps : blackListWords) {
            WiseBlackListInfo word = new WiseBlackListInfo();
            word.setBlacklist_word(apps);
            blackList.add(word);
        }
        mAppClsObj.setBlackList(blackList);


        List<WiseBusinessWordListInfo> businessList = new ArrayList<WiseBusinessWordListInfo>();
        String[] businessListWords = mAppClsObj.getResources().getStringArray(R.array.businesslistarray);
        for(String apps : businessListWords) {
            WiseBusinessWordListInfo word = new WiseBusinessWordListInfo();
            word.setBusiness_word(apps);
            businessList.add(word);
        }
        mAppClsObj.setBusinessList(businessList);

        List<WiseClickThroughBlackListInfo> clickThroughBlackList = new ArrayList<WiseClickThroughBlackListInfo>();
        String[] clickThroughBlackListSSIDs = mAppClsObj.getResources().getStringArray(R.array.clickthroughblacklistssidarray);

        for(String ssids : clickThroughBlackListSSIDs) {
            WiseClickThroughBlackListInfo ssid = new WiseClickThroughBlackListInfo();
            ssid.setBlacklist_word(ssids);
            clickThroughBlackList.add(ssid);
        }
        mAppClsObj.setClickThroughBlackList(clickThroughBlackList);

        List<WisePublicTrustedHSWordInfo> publicTrustedHSWordList = new ArrayList<WisePublicTrustedHSWordInfo>();
        String[] publicTrustedWords = mAppClsObj.getResources().getStringArray(R.array.publictrustedwordarray);
        for(String trustWord : publicTrustedWords) {
        	WisePublicTrustedHSWordInfo trustHSWord = new WisePublicTrustedHSWordInfo();
            trustHSWord.setTrustedWord(trustWord);
            publicTrustedHSWordList.add(trustHSWord);
        }
        mAppClsObj.setPublicTrustedHSWordList(publicTrustedHSWordList);
    }

    private void getInitialData() {
        SmartWiFiLog.d(TAG, "Downloading Initial Data from server");
        // The request URL comes from the string resources.
        String strSubmitUrl = mAppClsObj.getString(R.string.submit_url);
        InitialDataRestClient restClient = new InitialDataRestClient(strSubmitUrl, new HttpResponseCallback() {

            @Override
            public void onSuccess(List<? extends WisePojo> response) {
                // A non-null response replaces every list. A null response falls back to the cache
                // or defaults only when no parameters are loaded, so an earlier set is kept.
                if (response != null) {
                    setWiseInitialData(response);
                } else if (mAppClsObj.getParamList() == null || (mAppClsObj.getParamList() != null && mAppClsObj.getParamList().size() <= 0)) {
                    if (initialDataCache.isCachedDataAvailable()) {
                        loadCachedData();
                    } else {
                        setDefaultData();
                    }
                }

                setNextState();
            }

            @Override
            public void onError(String errorMessage) {
                // The same fallback is used on error, and setNextState runs in both cases so the
                // state machine keeps moving.
                if (mAppClsObj.getParamList() == null || (mAppClsObj.getParamList() != null && mAppClsObj.getParamList().size() <= 0)) {
                    if (initialDataCache.isCachedDataAvailable()) {
                        loadCachedData();
                    } else {
                        setDefaultData();
                    }
                }

                setNextState();
            }
        });
        restClient.get();
    }

    /**
     * Sorts the objects by runtime type into nine lists; the first matching instanceof branch wins
     * and unknown types are dropped. Every list on the application object is replaced, so a type
     * absent from the input ends up as an empty list.
     */
    private void setWiseInitialData(List<? extends WisePojo> initialDataPojos) {
        List<WiseParamInfo> paramInfoList = new ArrayList<WiseParamInfo>();
        List<WiseDoNotConnectInfo> doNotConnectList = new ArrayList<WiseDoNotConnectInfo>();
        List<WiseTrustedHSWordInfo> trustedHSWordList = new ArrayList<WiseTrustedHSWordInfo>();
        List<WiseAppInfo> priorityAppList = new ArrayList<WiseAppInfo>();
        List<WiseBlackListInfo> blackList = new ArrayList<WiseBlackListInfo>();
        List<WiseBusinessWordListInfo> businessList = new ArrayList<WiseBusinessWordListInfo>();
        List<WiseClickThroughBlackListInfo> clickthroughblackList = new ArrayList<WiseClickThroughBlackListInfo>();
        List<WiseClickThroughParsingWords> clickThroughParsingWords = new ArrayList<WiseClickThroughParsingWords>();
        List<WisePublicTrustedHSWordInfo> publicTrustedHSWordList = new ArrayList<WisePublicTrustedHSWordInfo>();

        for (WisePojo listItem : initialDataPojos) {

            if (listItem instanceof WiseParamInfo) {
                paramInfoList.add((WiseParamInfo) listItem);
            } else if (listItem instanceof WiseDoNotConnectInfo) {
                doNotConnectList.add((WiseDoNotConnectInfo) listItem);
            } else if (listItem instanceof WiseTrustedHSWordInfo) {
                trustedHSWordList.add((WiseTrustedHSWordInfo) listItem);
            } else if (listItem instanceof WiseAppInfo) {
                priorityAppList.add((WiseAppInfo) listItem);
            } else if (listItem instanceof WiseBlackListInfo) {
                blackList.add((WiseBlackListInfo) listItem);
            } else if (listItem instanceof WiseBusinessWordListInfo) {
                businessList.add((WiseBusinessWordListInfo) listItem);
            } else if (listItem instanceof WiseClickThroughBlackListInfo) {
                clickthroughblackList.add((WiseClickThroughBlackListInfo) listItem);
            } else if (listItem instanceof WiseClickThroughParsingWords) {
                clickThroughParsingWords.add((WiseClickThroughParsingWords) listItem);
            } else if (listItem instanceof WisePublicTrustedHSWordInfo) {
                publicTrustedHSWordList.add((WisePublicTrustedHSWordInfo) listItem);
            }

        }

        mAppClsObj.setParamList(paramInfoList);
        mAppClsObj.setDoNotConnectList(doNotConnectList);
        mAppClsObj.setTrustedHSWordList(trustedHSWordList);
        mAppClsObj.setAppList(priorityAppList);
        mAppClsObj.setBlackList(blackList);
        mAppClsObj.setBusinessList(businessList);
        mAppClsObj.setClickThroughBlackList(clickthroughblackList);
        mAppClsObj.setClickThroughParsingWords(clickThroughParsingWords);
        mAppClsObj.setPublicTrustedHSWordList(publicTrustedHSWordList);
    }

    /**
     * Stale when nothing was ever cached (time 0) or when the age has reached the interval. For
     * example, with a last update at T, a check at exactly T plus the interval counts as stale
     * because the test is >=.
     */
    private boolean isInitialDataStale() {
        boolean isListStale = false;
        long lastUpdateTime = initialDataCache.getLastUpdateTime();
        if (lastUpdateTime == 0) {
            isListStale = true;
        } else {
            long lCurrTime = System.currentTimeMillis();
            // Cached data is considered stale after one day
            if ((lCurrTime - lastUpdateTime) >= WiseContants.INITIAL_DATA_UPDATE_INTERVAL) {
                isListStale = true;
            }
        }

        // The logged current time comes from a second clock read, so it can differ slightly from
        // the value used in the test.
        SmartWiFiLog.d(TAG, String.format("Current time: [%s] | Last Update Time: [%s] | Is Cache Stale: [%s]", System.currentTimeMillis(), lastUpdateTime, isListStale));

        return isListStale;
    }
}
