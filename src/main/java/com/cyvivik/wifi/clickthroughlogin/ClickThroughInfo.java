package com.cyvivik.wifi.clickthroughlogin;

import java.util.ArrayList;

/**
* @file ClickThroughInfo.java
*/


/**
* @class ClickThroughInfo
* @brief Holds the timing, scroll, web view and click region settings
* of a click-through login.
*/
public class ClickThroughInfo
{
   // Repeat interval and pause timer duration
   private int          m_iWaitToSettleUrlInSeconds;
   private int          m_iWaitToTestCancelInSeconds;
   private int          m_iPauseIntervalInMilliseconds;
   private int          m_iSecondaryPauseIntervalInMilliseconds;

   // Scroll configuration
   private int          m_iPageDownCount;

   // Number of click regions
   private int          m_iRegionCount;

   // m_bClickingEnabled = true state means a click will be performed
   private boolean      m_bClickingEnabled;

   private boolean      m_bScrollToBottomOfPageEnabled;
   private boolean      m_bZoomOutOnInitEnabled;
   private boolean      m_bJavaScriptEnabled;
   private boolean      m_bUseWideViewportEnabled;
   private boolean      m_bLoadWithOverviewModeEnabled;
   private boolean      m_bSupportZoomEnabled;
   private boolean      m_bUseBuiltInZoomControlsEnabled;

   // List of destination click regions, created on first add.
   private ArrayList<ClickRegionInfo> m_listRegions;



   // ----------------------------------------------------------------------
   // Getter / Setter declaration
   // ----------------------------------------------------------------------
   public int getWaitToSettleUrlInSeconds()
   {
          // Return m_iWaitToSettleUrlInSeconds.
      return m_iWaitToSettleUrlInSeconds;
   }


   // End getWaitToSettleUrlInSeconds()




   public void setWaitToSettleUrlInSeconds(int iWaitToSettleUrlInSeconds)
   {
          // Set given to m_iWaitToSettleUrlInSeconds.
      m_iWaitToSettleUrlInSeconds = iWaitToSettleUrlInSeconds;
   }


   // End setWaitToSettleUrlInSeconds()




   public int getWaitToTestCancelInSeconds()
   {
          // Return m_iWaitToTestCancelInSeconds.
      return m_iWaitToTestCancelInSeconds;
   }


   // End getWaitToTestCancelInSeconds()




   public void setWaitToTestCancelInSeconds(int iWaitToTestCancelInSeconds)
   {
          // Set given to m_iWaitToTestCancelInSeconds.
      m_iWaitToTestCancelInSeconds = iWaitToTestCancelInSeconds;
   }


   // End setWaitToTestCancelInSeconds()




   public int getPauseIntervalInMilliseconds()
   {
          // Return m_iPauseIntervalInMilliseconds.
      return m_iPauseIntervalInMilliseconds;
   }


   // End getPauseIntervalInMilliseconds()




   public void setPauseIntervalInMilliseconds(int iPauseIntervalInMilliseconds)
   {
          // Set given to m_iPauseIntervalInMilliseconds
      m_iPauseIntervalInMilliseconds = iPauseIntervalInMilliseconds;
   }


   // End setPauseIntervalInMilliseconds()


    public int getSecondaryPauseIntervalInMilliseconds()
    {
           // Return m_iSecondaryPauseIntervalInMilliseconds
       return m_iSecondaryPauseIntervalInMilliseconds;
    }
 
 
    // End getSecondaryPauseIntervalInMilliseconds()




    public void setSecondaryPauseIntervalInMilliseconds(int iSecondaryPauseIntervalInMilliseconds)
    {
           // Set given to m_iSecondaryPauseIntervalInMilliseconds
       m_iSecondaryPauseIntervalInMilliseconds = iSecondaryPauseIntervalInMilliseconds;
    }


    // End setSecondaryPauseIntervalInMilliseconds() 



   public int getPageDownCount()
   {
          // Return m_iPageDownCount.
      return m_iPageDownCount;
   }


   // End getPageDownCount()




   public void setPageDownCount(int iPageDownCount)
   {
          // Set given to m_iPageDownCount.
      m_iPageDownCount = iPageDownCount;
   }


   // End setPageDownCount()




   public int getRegionCount()
   {
          // Return m_iRegionCount.
      return m_iRegionCount;
   }


   // End getRegionCount()




   public void setRegionCount(int iRegionCount)
   {
          // Set given to m_iRegionCount.
      m_iRegionCount = iRegionCount;
   }


   // End setRegionCount()




   public boolean isClickingEnabled()
   {
          // Return m_bClickingEnabled.
      return m_bClickingEnabled;
   }


   // End isClickingEnabled()




   public void setClickingEnabled(boolean bClickingEnabled)
   {
          // Set given to m_bClickingEnabled.
      m_bClickingEnabled = bClickingEnabled;
   }


   // End setClickingEnabled()




   public boolean isScrollToBottomOfPageEnabled()
   {
          // Return m_bScrollToBottomOfPageEnabled.
      return m_bScrollToBottomOfPageEnabled;
   }


   // End isScrollToBottomOfPageEnabled()




   public void setScrollToBottomOfPageEnabled(boolean bScrollToBottomOfPageEnabled)
   {
          // Set given to m_bScrollToBottomOfPageEnabled.
      m_bScrollToBottomOfPageEnabled = bScrollToBottomOfPageEnabled;
   }


   // End setScrollToBottomOfPageEnabled()




   public boolean isZoomOutOnInitEnabled()
   {
          // Return m_bZoomOutOnInitEnabled.
      return m_bZoomOutOnInitEnabled;
   }


   // End isZoomOutOnInitEnabled()




   public void setZoomOutOnInitEnabled(boolean bZoomOutOnInitEnabled)
   {
          // Set given to m_bZoomOutOnInitEnabled.
      m_bZoomOutOnInitEnabled = bZoomOutOnInitEnabled;
   }


   // End setZoomOutOnInitEnabled()




   public boolean isJavaScriptEnabled()
   {
          // Return m_bJavaScriptEnabled.
      return m_bJavaScriptEnabled;
   }


   // End isJavaScriptEnabled()




   public void setJavaScriptEnabled(boolean bJavaScriptEnabled)
   {
          // Set given to m_bJavaScriptEnabled.
      m_bJavaScriptEnabled = bJavaScriptEnabled;
   }


   // End setJavaScriptEnabled()




   public boolean isUseWideViewportEnabled()
   {
          // Return m_bUseWideViewportEnabled.
      return m_bUseWideViewportEnabled;
   }


   // End isUseWideViewportEnabled()




   public void setUseWideViewportEnabled(boolean bUseWideViewportEnabled)
   {
          // Set given to m_bUseWideViewportEnabled.
      m_bUseWideViewportEnabled = bUseWideViewportEnabled;
   }


   // End setUseWideViewportEnabled()




   public boolean isLoadWithOverviewModeEnabled()
   {
          // Return m_bLoadWithOverviewModeEnabled.
      return m_bLoadWithOverviewModeEnabled;
   }


   // End isLoadWithOverviewModeEnabled()




   public void setLoadWithOverviewModeEnabled(boolean bLoadWithOverviewModeEnabled)
   {
          // Set given to m_bLoadWithOverviewModeEnabled.
      m_bLoadWithOverviewModeEnabled = bLoadWithOverviewModeEnabled;
   }


   // End setLoadWithOverviewModeEnabled()




   public boolean isSupportZoomEnabled()
   {
          // Return m_bSupportZoomEnabled.
      return m_bSupportZoomEnabled;
   }


   // End isSupportZoomEnabled()




   public void setSupportZoomEnabled(boolean bSupportZoomEnabled)
   {
          // Set given to m_bSupportZoomEnabled.
      m_bSupportZoomEnabled = bSupportZoomEnabled;
   }


   // End setSupportZoomEnabled()




   public boolean isUseBuiltInZoomControlsEnabled()
   {
          // Return m_bUseBuiltInZoomControlsEnabled.
      return m_bUseBuiltInZoomControlsEnabled;
   }


   // End isUseBuiltInZoomControlsEnabled()




   public void setUseBuiltInZoomControlsEnabled(boolean bUseBuiltInZoomControlsEnabled)
   {
          // Set given to m_bUseBuiltInZoomControlsEnabled.
      m_bUseBuiltInZoomControlsEnabled = bUseBuiltInZoomControlsEnabled;
   }


   // End setUseBuiltInZoomControlsEnabled()




   /**
   * <b>Function: </b>Add a click region to the list.<b> Public void
         ClickThroughInfo::add(ClickRegionInfo clickRegionInfo);</b>
   *
   * @param       clickRegionInfo
   */
   public void add(ClickRegionInfo clickRegionInfo)
   {
          // Check whether the list is created.
      if (null == m_listRegions)
      {
             // Need to create the list.
         m_listRegions = new ArrayList<ClickRegionInfo>();
      }

          // Check whether the list is created.
      if (null != m_listRegions)
      {
             // Add to the list.
         m_listRegions.add(clickRegionInfo);
      }
   }


   // End add()

}
// End ClickThroughInfo
