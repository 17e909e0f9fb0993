/*
 * Computes the standard reflected CRC-32 bit by bit, without a lookup table, over one byte array
 * per update call; reset restores the all-ones start value.
 */
package com.miravio.util;

/**
 * This is the implementation for the 32 bit crc algorithm. update
 * processes a whole array and getValue returns the result.
 *
 */
public final class Crc32 {
    private int crc;

    private int polynomial = 0xEDB88320;

    public Crc32() {
        crc = 0xffffffff;
    }

    public final void update(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			 int temp = 0;                                  
			 int b = data[i];                         
			 temp = (crc ^ b) & 0xFF;             
			 for (int j = 0 ; j < 8; j++) {             
					if ( (temp & 1) == 1 ) {             
						 temp = (temp >>> 1)             
								^ polynomial; 
					}
					 else {                       
						 temp = (temp >>> 1);            
					}                                    
			 }                      
			 crc = (crc >>> 8)  
						   ^ temp;                    
		}
		// The final inversion happens here, so after reset and one update with the ASCII bytes of
		// 123456789, getValue returns 0xCBF43926, a negative int.
		crc ^= 0xFFFFFFFF;                                
    }

    public final void reset() {
        crc = 0xffffffff;
    }

    public final int getValue() {
        return crc;
    }
}
