package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Pass-through implementation of {@link TextCipher} that leaves strings
 * unchanged.
 */
public final class StringCodec extends TextCipher {
    /**
     * This cipher implementation acts only as a pass-through for {@code String} 
     * data.
     * 
     * @param value the string to be converted.
     * @return the string passed-in. 
     */
    public final String encrypt(final String value) {
        return value;
    }

    /**
     * This cipher implementation acts only as a pass-through for {@code String} 
     * data.
     * 
     * @param value the string to be converted.
     * @return the string passed-in.
     */
    public final String decrypt(final String value) {
        return value;
    }
    
    /**
     * Decodes the bytes as UTF-16.
     *
     * @param bytes the bytes to decode
     * @return the decoded string, or null if UTF-16 is not supported
     */
    public final String hash(final byte[] bytes) {
        String passString  = null;
        
        try {
            // Without a byte order mark UTF-16 is read big-endian; malformed input becomes
            // replacement characters.
            passString = new String(bytes, "UTF-16");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // Null is returned when the runtime lacks UTF-16.
        return passString;
    }
}
