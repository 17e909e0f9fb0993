/*
 * Computes an Adler-32 checksum over len bytes of buf from index, continuing from a prior value
 * adler, by keeping two running sums reduced modulo 65521 and packing them into one long.
 */
package unnamed;

/**
 * Compute Adler-32 checksum for n bytes of data starting at 
 * offset within buf. 
 */
final class Adler32 {
    
    static long adler32(long adler, byte[] buf, int index, int len) {
        // A null buffer gives 1, the Adler-32 starting value, whatever adler holds.
        if (buf == null) { return 1L; }
        long s1 = adler & 0xffff;
        long s2 = (adler >> 16) & 0xffff;
        int k;
        while (len > 0) {
            // Sums at most 5552 bytes between reductions modulo 65521, the usual Adler-32 block
            // length.
            k = len < 5552 ? len : 5552;
            len -= k;
            while (k >= 16) {
                 //16 bytes unrolled
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                k -= 16;
            }
            if (k != 0) {
                do {
                    s1 += (buf[index++] & 0xff); s2 += s1;
                }
            		while (--k != 0);
            }
            s1 %= 65521 ; 
            s2 %= 65521 ;
        }
        // s2 fills the high 16 bits and s1 the low ones; for adler 1 and the single byte 97, s1
        // and s2 both end at 98, giving 0x00620062.
        return (s2 << 16) | s1;
    }
}
