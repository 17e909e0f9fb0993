package com.miravio.util;

/**
 * A Java compatible string tokenizer.
 */
public final class Tokenizer {
    /**
     * String to parse
     */
    private String text;

    /**
     * Length of the string to parse
     */
    private int length;

    /**
     * The collection of delimiters to be used for splitting.
     */
    private String delimiters;

    private int position = 0;

    /**
     * If true then treat the delimiters as tokens.
     */
    private boolean returnDelims;

    private boolean peeked = false;

    /**
     * In the case of a peeked token, stores the index of the
     * first character following the token.
     */
    private int nextStart = -1;

    /**
     * The max delimiter.
     */
    private char maxDelim;

    /**
     * Calculate to find the maximum possible delimiter in the string.
     * This will be used in optimization code to eliminate many not-needed delimiter checks.
     */
    private void computeMaxDelim() {
        if (delimiters == null) {
            maxDelim = 0;
            return;
        }

        char m = 0;
        for (int i = 0; i < delimiters.length(); i++) {
            char d = delimiters.charAt(i);
            if (m < d) {
                m = d;
            }
        }
        maxDelim = m;
    }

    /**
     * Constructs a Tokenizer on the specified
     * String using the specified delimiter set. The flag is ignored.
     */
    private Tokenizer(String str, String delim, boolean returnnDelimiters) {
        this.text = str;
        this.length = str.length();
        this.delimiters = delim;
        this.returnDelims = false;
        computeMaxDelim();
    }

    /**
     * Constructs a string tokenizer for the specified string. All
     * characters in the <code>delim</code> argument are the delimiters
     * for separating tokens.
     */
    public Tokenizer(String str, String delim) {
        this(str, delim, false);
    }

    /**
     * Skips delimiters from the given position and returns the
     * start of the next token.
     */
    private int skipDelims(int start) {
        if (delimiters == null) throw new NullPointerException();

        int position = start;

        while (!returnDelims && position < length) {
            char c = text.charAt(position);

            if ((c > maxDelim) || (delimiters.indexOf(c) < 0)) {
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * Quickly scan the string to locate the end of the token.
     */
    private int skipToken(int start) {
        int position = start;

        while (position < length) {
            char c = text.charAt(position);

            // stop at the first delimiter
            if ((c <= maxDelim) && (delimiters.indexOf(c) >= 0)) {
                break;
            }
            position++;
        }

        // return as a token if this is the case
        if (returnDelims && start == position) {
            char c = text.charAt(position);
            if ((c <= maxDelim) && (delimiters.indexOf(c) >= 0)) {
                position++;
            }
        }
        return position;
    }

    /**
     * True if there are any more tokens.
     */
    public final boolean hasMoreTokens() {
        // Set the start position before we check for peekedToken
        nextStart = skipDelims(position);
        return (nextStart < length);
    }

    /**
     * Fetch the next token.
     */
    public final String nextToken() {
        /*
         * If the next position was already computed in hasMoreTokens(),
         * use the computed value.
         */

        position = (nextStart >= 0)
                ? nextStart
                : skipDelims(position);

        // Position update for the next token
        peeked = false;
        nextStart = -1;

        if (position >= length) throw new IllegalStateException("No such element");

        int start = position;
        position = skipToken(position);

        // return complete string
        return text.substring(start, position);
    }

    /**
     * How many tokens there are
     */
    public final int countTokens() {
        int count = 0;
        int currpos = position;
        int maxpos = length;

        while (currpos < maxpos) {
            currpos = skipDelims(currpos);
            if (currpos >= maxpos) break;

            currpos = skipToken(currpos);
            count++;
        }
        return count;
    }
}
