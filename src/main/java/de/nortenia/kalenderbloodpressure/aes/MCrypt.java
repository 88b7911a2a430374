/*
 * Encrypts and decrypts strings with AES in CBC mode, using the key and init vector from Globals,
 * and converts between byte arrays and hex text. encrypt space-pads text to whole 16-byte blocks
 * because the cipher is created without padding, and decrypt takes the hex form that bytesToHex
 * produces. One cipher object is reused and re-initialized on each call.
 */
package de.nortenia.kalenderbloodpressure.aes;

import de.nortenia.kalenderbloodpressure.Globals.Globals;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {
	private String iv = Globals.AESInitVectorTransfer();
	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;
	private Cipher cipher;
	
	private String SecretKey = Globals.AESKeyTransfer();
	
		
	
	public MCrypt()
	{
		ivspec = new IvParameterSpec(iv.getBytes());
		
		keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");	
		
		// If the cipher cannot be created, the exception is only printed and cipher stays null;
		// encrypt and decrypt then fail and rethrow with their prefix.
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
	}
	
	public byte[] encrypt(String text) throws Exception
	{
		if(text == null || text.length() == 0)
			throw new Exception("Empty string");
		
		byte[] encrypted = null;
		
		try {
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);						

			encrypted = cipher.doFinal(padString(text).getBytes());
		} catch (Exception e)
		{			
			throw new Exception("[encrypt] " + e.getMessage());
		}
		
		return encrypted;
	}
	
	public byte[] decrypt(String code) throws Exception
	{
		if(code == null || code.length() == 0)
			throw new Exception("Empty string");
		
		byte[] decrypted = null;

		try {
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

			decrypted = cipher.doFinal(hexToBytes(code));
		} catch (Exception e)
		{ 
			throw new Exception("[decrypt] " + e.getMessage());
		}
		return decrypted;
	}
	
	public static String bytesToHex(byte[] data)
    {
        if (data==null)
        {
            return null;
        }
 
        int len = data.length;
        String str = "";
        // Every byte becomes exactly two lowercase hex digits; values below 16 get a leading zero,
        // e.g. 10 becomes "0a", not "a".
        for (int i=0; i<len; i++) {
            if ((data[i]&0xFF)<16)
                str = str + "0" + java.lang.Integer.toHexString(data[i]&0xFF);
            else
                str = str + java.lang.Integer.toHexString(data[i]&0xFF);
        }
        return str;
    }
	
	public static byte[] hexToBytes(String str) {
        if (str==null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            // Reads pairs of digits; strings shorter than two characters give null, and an odd
            // trailing digit is dropped, e.g. "0a1" gives one byte.
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i=0; i<len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i*2,i*2+2),16);
            }
            return buffer;
        }
    }
	
	private static String padString(String source)
	 {
	  char paddingChar = ' ';
	  int size = 16;
	  // Always appends at least one space: length 5 gives x 5 and 11 spaces for 16 in total, while
	  // length 16 gives x 0 and a whole extra block of 16.
	  int x = source.length() % size;
	  int padLength = size - x;

	  for (int i = 0; i < padLength; i++)
	  {
	   source += paddingChar;
	  }

	  return source;
	 }
	
}
