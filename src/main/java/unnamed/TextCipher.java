/*
 * Declares text encryption, decryption and byte hashing, implemented by subclasses.
 */
package unnamed;

public abstract class TextCipher {
  public abstract String encrypt(String s);
  public abstract String decrypt(String s);
  public abstract String hash(byte[] data);
}
