/*
 * Holds a label, type, position and order for list entries, and sorts vectors in place by each
 * element's toString text, as ContactStore does with its contacts.
 */
package com.miravio.util;

import java.util.Vector;

import unnamed.SettingsRecord;
import unnamed.MailManager;

/**
 * A generalized list item for search selections and general
 * data structure. Used also in combination with quick sort algorithm
 * in alphabetical sorting of email contacts.
 */
public class ListItem {
    public String label;
    public int type;
    public int position;
    public int order;

    public ListItem() {
    }

    /**
     * Overloaded quicksort
     */
    public static Vector sort(Vector v) {
        quickSort(v, 0, v.size() - 1);

        return v;
    }

    /**
     * Process quicksorting.
     */
    private static void quickSort(Vector v, int L, int R) {
        int i, k, wo, pivot;
        String ws;

        // Partition with L as pivot: elements sorting before it are swapped forward, then the
        // pivot moves between the groups; the left side recurses and the right side loops.
        // Example: b, a, c becomes a, b, c.
        while (R > L) {
            pivot = L;
            ws = v.elementAt(L).toString();

            for (i = L + 1; i <= R; i++) {
                String b = v.elementAt(i).toString();

                // The 48 cancels, leaving the first-character difference, so ordering is
                // case-sensitive and each element's text needs at least one character.
                k = ws.charAt(0) - 48;
                wo = b.charAt(0) - 48;

                if (k != wo) {
                    k -= wo;
                } else {
                    k = ws.substring(1).compareTo(b.substring(1));
                }

                if (k > 0) {
                    pivot = pivot + 1;
                    swap(v, pivot, i);
                }
            }

            swap(v, L, pivot);

            quickSort(v, L, pivot - 1);
            L = pivot + 1;
        }
    }

    private static void swap(Vector v, int a, int b) {
        Object g = v.elementAt(a);
        v.setElementAt(v.elementAt(b), a);
        v.setElementAt(g, b);
    }

    /**
     * Default item with a label
     */
    public ListItem(String label, int type, int exts, int extc) {
        // The label is stored decrypted via the MailManager settings; position -1 and order 0 are
        // defaults.
        this.label = MailManager.getInstance().settings.decrypt(label);
        this.type = type;
        this.position = -1;
        this.order = 0;
    }

    /**
     * Represent an Account
     */
    public ListItem(SettingsRecord account) {
        this.label = account.name;
        this.type = 1;
        this.position = account.type2;
        this.order = 0;
    }
}
