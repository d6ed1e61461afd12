package com.cyvivik.wifi;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
* @file WiseEncryptDecrypt.java
* <B>Privileges required: </B>no <BR>
*/
public class WiseEncryptDecrypt
{
	// >>----------------------------------------------------------------------
	// Constant declaration
	// >>----------------------------------------------------------------------
	// String tag
	private static final String TAG = "WiseED";
		
	// Value for key string
	private static final String AES_ALGORITHM = "AES";
	
	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
	
	// >>----------------------------------------------------------------------
	// Method definition
	// >>----------------------------------------------------------------------
	/**
	 * <b>Function: </b>Method convert byte array to hex string. <b> Public
	    WiseED::convertToHex();</b>
	 *
	 * @param           aByteBuffer
	 *
	 * @return String, or null for a null or empty buffer
	 */

	public static String convertToHex(
	      byte[] aByteBuffer)
	{
	    // ---------
	    // Variables
	    // ---------
        // Converted string
	    String strConverted = null;

	    // <<<-------------------- START  -------------------->>>
		if( aByteBuffer != null && aByteBuffer.length > 0 )
		{
		    int     iBufIdx;
		    int     iCharIdx;
		    char[]  aChars;

		    aChars = new char[aByteBuffer.length * 2];
		    for(iBufIdx = 0; iBufIdx < aByteBuffer.length; iBufIdx++)
		    {
		        iCharIdx = iBufIdx * 2;

		        aChars[iCharIdx] = HEX_CHARS[(aByteBuffer[iBufIdx] & 0xF0) >>> 4];
		        aChars[iCharIdx + 1] = HEX_CHARS[aByteBuffer[iBufIdx] & 0x0F];
		    }
		    
		    // Set the converted string
		    strConverted = new String(aChars);
		}

	    // <<<-------------------- END  -------------------->>>
	    return strConverted;
	}	// End convertToHex()
	
	/**
	 * <b>Function: </b>Convert string to byte array. <b> Public
	    WiseED::convertHexStringToByteArray();</b>
	 *
	 * @param           strHexString
	 *
	 * @return byte array
	 *
	 */
	public static byte[] convertHexStringToByteArray(String strHexString)
	{
	    // ---------
	    // Variables
	    // ---------
        // Converted byte array
	    byte[] hexData = null;

	    // <<<-------------------- START  -------------------->>>
		if( strHexString != null && strHexString.length() > 0 )
		{
		    int          iHexLen;
		    int          iHexPos;
		    int          iCurrStringPos;
		    int          iDigit;
		    int          iDigit2;  

		    iHexLen = strHexString.length();
		    
		    hexData = new byte[iHexLen / 2];

		    for(int idx=0; idx<iHexLen; idx+=2)
		    {
		        iHexPos = idx / 2;
		        
		        iCurrStringPos = idx;

		        iDigit = Character.digit(
		                strHexString.charAt(iCurrStringPos), 16);
		        iDigit2 = Character.digit(
		                strHexString.charAt(iCurrStringPos+1),16);

		        hexData[iHexPos] = (byte) ((iDigit << 4) + iDigit2);
		    }
		}

	    // <<<-------------------- END  -------------------->>>
	    return hexData;
	}	// End convertHexStringToByteArray()
	
	/**
	 * <b>Function: </b>Method to prepare SecretKeySpec. <b> Public
	    WiseED::getSecretKeySpec();</b>
	 *
	 * @param           strSeedKey
	 *
	 * @return SecretKeySpec
	 *
	 * @throws Exception
	 */
	public static SecretKeySpec getSecretKeySpec(String strSeedKey) throws Exception
	{
	    // ---------
	    // Variables
	    // ---------
        // byte array content value
	    byte[] byteEncodedKeyValue;

        // SecretKeySpec
        SecretKeySpec secretKeySpec;

        // Initialize
        secretKeySpec = null;

	    // <<<-------------------- START  -------------------->>>
		if( strSeedKey != null && 
		    strSeedKey.length() > 0 )
		{
		    byte[] byteBSSIDValue;

		    // Get byte array from string.
		    byteBSSIDValue = strSeedKey.getBytes();
		    try
		    {
	            KeyGenerator      kg;
	            SecureRandom      rng;
		        
	            // Seeded generator, so the same seed yields the same key
	            rng = SecureRandom.getInstance("SHA1PRNG");
		        rng.setSeed(byteBSSIDValue);

	            kg = KeyGenerator.getInstance(AES_ALGORITHM);
		        kg.init(128, rng);

	            byteEncodedKeyValue = kg.generateKey().getEncoded();

	            secretKeySpec = new SecretKeySpec(
	                byteEncodedKeyValue, AES_ALGORITHM);
		    }
		    
		    catch(NoSuchAlgorithmException e)
		    {
		        throw e;
		    }
		}

	    // <<<-------------------- END  -------------------->>>
		return secretKeySpec;

	}	// End getSecretKeySpec()
	
	
	/**
    * <b>Function: </b> Method to get the encrypted value. <b> Public
       WiseED::getEncryptedValue();</b>
    *
    * @param            strOrigValue [Source value that needs to be encrypted]
    * @param            secretKeySpec [SecretKeySpec prepared]
    *
    * @return encrypted value [Returns string encrypted value]
    *
    * @throws Exception
    */
   public static String getEncryptedValue(String strOrigValue, SecretKeySpec secretKeySpec) throws Exception
   {
        // ---------
        // Variables
        // ---------
        // Return Value
        String strValue;

       // Initialize
       strValue = null;

       // <<<-------------------- START  -------------------->>>
       
       try
       {
          if (null != secretKeySpec &&
              null != strOrigValue &&
              strOrigValue.length() > 0)
          {
             Cipher            cipher;
             byte[]            encryptedOrigValue;

             cipher = Cipher.getInstance(AES_ALGORITHM);
             cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
             encryptedOrigValue = cipher.doFinal(strOrigValue.getBytes());
             strValue = convertToHex(encryptedOrigValue);
          }
          else
          {
             SmartWiFiLog.i(TAG, "ECY: warn: gev: sks is null");
          }
       }
      catch(NoSuchAlgorithmException e)
      {
            throw e;
      }
      catch(NoSuchPaddingException e)
      {
            throw e;
      }
      catch(InvalidKeyException e)
      {
            throw e;
      }
      catch(BadPaddingException e)
      {
            throw e;
      }
      catch(IllegalBlockSizeException e)
      {
            throw e;
      }

      // <<<-------------------- END  -------------------->>>
      return strValue;

   } // End getEncryptedValue()
   
   
   /**
   * <b>Function: </b> Method to get the decrypted value. <b> Public
      WiseED::getDecryptedValue();</b>
   *
   * @param               strEncryptedValue [encrypted string value]
   * @param               secretKeySpec [SecretKeySpec prepared]
   *
   * @return decrypted value [Returns string decrypted value]
   *
   *
   * @throws Exception
   */
   public static String getDecryptedValue(
         String strEncryptedValue, SecretKeySpec secretKeySpec)
      throws Exception
   {
       // ---------
       // Variables
       // ---------
       // Return Value
      String strDecryptedValue;
      byte[] encryptedValue;

      // Initialize
      strDecryptedValue = null;
      
      // <<<-------------------- START  -------------------->>>
   
      if (null != strEncryptedValue &&
          strEncryptedValue.length() > 0)
      {
         encryptedValue = convertHexStringToByteArray (strEncryptedValue);
         
         try 
         {
            if (null != secretKeySpec)
            {
               Cipher    cipher;

               cipher = Cipher.getInstance(AES_ALGORITHM);
               cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
               strDecryptedValue = new String(cipher.doFinal(encryptedValue));
            }
            else
            {
               SmartWiFiLog.i(TAG, "ECY: warn: gdv: sks is null");
            }
         }
         catch(NoSuchAlgorithmException e)
         {
               throw e;
         }
         catch(NoSuchPaddingException e)
         {
               throw e;
         }
         catch(InvalidKeyException e)
         {
               throw e;
         }
         catch(BadPaddingException e)
         {
               throw e;
         }
         catch(IllegalBlockSizeException e)
         {
               throw e;
         }
      }

      // <<<-------------------- END  -------------------->>>
      return strDecryptedValue;
      
   } //End getDecryptedValue 

}   // End WiseEncryptDecrypt
