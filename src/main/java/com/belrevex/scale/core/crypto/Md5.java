/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as 32 lowercase hex
 * characters, or null if the digest cannot be computed.
 */
package com.belrevex.scale.core.crypto;

import java.security.MessageDigest;

public class Md5 {
	
	public   static  String md5(String sourceStr){
		        String s =  null ;
		        char [] hexDigits={ '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' , '8' , '9' ,  'a' , 'b' , 'c' , 'd' , 'e' , 'f'};
		        byte [] buffer = sourceStr.getBytes();
		        try  {
		            MessageDigest md =  MessageDigest.getInstance( "MD5" );
		 
		            md.update( buffer );
		            byte [] md5Buffer = md.digest();
		 
		            char [] str =  new  char [ 16 * 2 ];
		             int  k =  0 ;
		             for  ( int  i =  0 ; i < 16 ; i++) {
		                  byte  byte0 = md5Buffer[i];  
		                // High nibble first: byte 0xc4 (-60) yields 'c' then '4'; masking with 0xf
		                // keeps each index in 0 to 15 even for negative bytes.
		                str[k++] = hexDigits[ byte0 >>>  4 & 0xf ];    
		                str[k++] = hexDigits[ byte0 &  0xf ];             
		            }
		              s =  new  String(str);  
		 
		        }  catch  (Exception e) {
		            e.printStackTrace();
		        }
		         return  s;
		 
		}

}
