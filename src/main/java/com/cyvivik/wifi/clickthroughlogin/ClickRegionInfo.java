package com.cyvivik.wifi.clickthroughlogin;

/**
* @file ClickRegionInfo.java
*/


/**
* @class ClickRegionInfo
* @brief Holds the borders, deltas and direction mode of one click region.
*/
public class ClickRegionInfo
{
   // ----------------------------------------------------------------------
   // Field declaration
   // ----------------------------------------------------------------------
   // Click region info
   private float        m_fLeftBorderPercent;
   private float        m_fRightBorderPercent;
   private float        m_fBottomBorderPercent;
   private float        m_fTopBorderPercent;
   private float        m_fWidthDeltaPercent;
   private float        m_fHeightDeltaPercent;
   private int          m_iDirectionMode;



   // ----------------------------------------------------------------------
   // Getter / Setter declaration
   // ----------------------------------------------------------------------
   public float getLeftBorderPercent()
   {
          // Return m_fLeftBorderPercent.
      return m_fLeftBorderPercent;
   }


   // End getLeftBorderPercent()




   public void setLeftBorderPercent(float fLeftBorderPercent)
   {
          // Set given to m_fLeftBorderPercent.
      m_fLeftBorderPercent = fLeftBorderPercent;
   }


   // End setLeftBorderPercent()




   public float getRightBorderPercent()
   {
          // Return m_fRightBorderPercent.
      return m_fRightBorderPercent;
   }


   // End getRightBorderPercent()




   public void setRightBorderPercent(float fRightBorderPercent)
   {
          // Set given to m_fRightBorderPercent.
      m_fRightBorderPercent = fRightBorderPercent;
   }


   // End setRightBorderPercent()




   public float getBottomBorderPercent()
   {
          // Return m_fBottomBorderPercent.
      return m_fBottomBorderPercent;
   }


   // End getBottomBorderPercent()




   public void setBottomBorderPercent(float fBottomBorderPercent)
   {
          // Set given to m_fBottomBorderPercent.
      m_fBottomBorderPercent = fBottomBorderPercent;
   }


   // End setBottomBorderPercent()




   public float getTopBorderPercent()
   {
          // Return m_fTopBorderPercent.
      return m_fTopBorderPercent;
   }


   // End getTopBorderPercent()




   public void setTopBorderPercent(float fTopBorderPercent)
   {
          // Set given to m_fTopBorderPercent.
      m_fTopBorderPercent = fTopBorderPercent;
   }


   // End setTopBorderPercent()




   public float getWidthDeltaPercent()
   {
          // Return m_fWidthDeltaPercent.
      return m_fWidthDeltaPercent;
   }


   // End getWidthDeltaPercent()




   public void setWidthDeltaPercent(float fWidthDeltaPercent)
   {
          // Set given to m_fWidthDeltaPercent.
      m_fWidthDeltaPercent = fWidthDeltaPercent;
   }


   // End setWidthDeltaPercent()




   public float getHeightDeltaPercent()
   {
          // Return m_fHeightDeltaPercent.
      return m_fHeightDeltaPercent;
   }


   // End getHeightDeltaPercent()




   public void setHeightDeltaPercent(float fHeightDeltaPercent)
   {
          // Set given to m_fHeightDeltaPercent.
      m_fHeightDeltaPercent = fHeightDeltaPercent;
   }


   // End setHeightDeltaPercent()




   public int getDirectionMode()
   {
          // Return m_iDirectionMode.
      return m_iDirectionMode;
   }


   // End getDirectionMode()




   public void setDirectionMode(int iDirectionMode)
   {
          // Set given to m_iDirectionMode.
      m_iDirectionMode = iDirectionMode;
   }


   // End setDirectionMode()



}
// End ClickRegionInfo
