/*
 * Runs TestMidlet.startApp on the booted test phone with both output streams captured, then checks
 * that nothing mentioning an exception was printed and that the output is exactly the expected
 * contact lines.
 */
package com.miravio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import unnamed.PhoneTestSupport;

/**
 * The TestMidlet job: the contact store "Contatcs" gets five contacts, two of them repeats, and the
 * list is printed.
 */
public class TestMidletTest {

    @Test
    public void printsTheThreeDistinctContactsInOrderWithoutAStackTrace() throws Exception {
        PhoneTestSupport.boot();
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(text, true, "UTF-8");
        try {
            System.setOut(capture);
            // stderr shares the buffer so a printed stack trace fails the first assertion.
            System.setErr(capture);
            new TestMidlet().startApp();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String printed = text.toString("UTF-8");
        assertFalse(printed, printed.indexOf("Exception") >= 0);
        // Carriage returns are dropped so \r\n line ends compare equal to \n.
        assertEquals("\n\"jane doe\" <jane.doe@mail.example>\n\"john smith\" <john.smith@mail.example>\n<john__@isp.example>\n",
                printed.replace("\r", ""));
    }
}
