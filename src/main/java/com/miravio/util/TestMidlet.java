/*
 * Runs a manual check of ContactStore: it initialises the store, adds three contacts and two
 * repeats of the first, then prints the store's text form to the console.
 */
package com.miravio.util;

import javax.microedition.midlet.MIDlet;

import unnamed.StoreNotFoundException;
import unnamed.AppException;

public class TestMidlet extends MIDlet {

    protected void pauseApp() {
    }

    protected void startApp() {
        try {
            // A failure to initialise is printed, and the adds below still run.
            ContactStore.initialize();
        } catch (StoreNotFoundException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } catch (AppException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }

        ContactStore.add(new ContactRecord("john", "smith", "john.smith@mail.example", "+1-555-0100"));
        ContactStore.add(new ContactRecord("jane", "doe", "jane.doe@mail.example", "+1-555-0100"));
        ContactStore.add(new ContactRecord("", "", "john__@isp.example", ""));
        
        // add duplicates
        ContactStore.add(new ContactRecord("john", "smith", "john.smith@mail.example", "+1-555-0100"));
        ContactStore.add(new ContactRecord("john", "smith", "john.smith@mail.example", "+1-555-0100"));
        
        System.out.println(ContactStore.toText());
    }

    protected void destroyApp(boolean arg0) {
    }
}
