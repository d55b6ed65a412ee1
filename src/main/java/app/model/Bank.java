/*
 * Holds one bank as a clearing code and a name, both fixed by the constructor, and joins them into
 * the text the picker shows.
 */
package app.model;

/**
 * One bank of the bank picker (GET bank list).
 */
public class Bank {

    private String clearingCode;
    private String name;

    public Bank(String clearingCode, String name) {
        this.clearingCode = clearingCode;
        this.name = name;
    }

    /**
     * The text the picker shows: clearing code and name, e.g. "003 Bank name".
     */
    public String getDisplayName() {
        // A null part prints as "null" through string concatenation.
        return clearingCode + " " + name;
    }

    public String getClearingCode() {
        return clearingCode;
    }

    public String getName() {
        return name;
    }

}
