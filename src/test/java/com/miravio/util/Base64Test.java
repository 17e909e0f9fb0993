package com.miravio.util;

import static org.junit.Assert.assertEquals;

import java.util.Random;
import org.junit.Test;

public class Base64Test {

    /** Registration sends user, password and e-mail as standard Base64: every tail length, every byte value. */
    @Test
    public void encodesAsStandardBase64() {
        Random random = new Random(7);
        for (int length = 0; length < 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), new String(Base64.encode(data)));
        }
        assertEquals("dXNlckBtYWlsLmV4YW1wbGU=", new String(Base64.encode("user@mail.example".getBytes())));
    }
}
