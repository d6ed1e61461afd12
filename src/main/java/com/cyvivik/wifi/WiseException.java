package com.cyvivik.wifi;

/**
* @file WiseException.java   
* <B>Privileges required: </B>no <BR>
*/


/**   
* @class WiseException 
* @brief Checked exception carrying a message.
*/
public class WiseException extends Exception
{

   // ----------------------------------------------------------------------
   // Constant declaration
   // ----------------------------------------------------------------------
   private static final long serialVersionUID = -4132938550732888494L;




   // ----------------------------------------------------------------------
   // Method definition
   // ----------------------------------------------------------------------
   /**
   * <b>Function: </b> Create the exception with a message. <b> Public
      WiseException::WiseException();</b>
   *
   * @param       detailMessage
   */ 
   public WiseException(String detailMessage)
   {
      // Call super class.
      super(detailMessage);
   }  //End WiseException()

}  // End class WiseException
