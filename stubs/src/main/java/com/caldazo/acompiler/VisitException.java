/* Stand-in for the maker's formula compiler: the error of a formula that does not parse. */
package com.caldazo.acompiler;

/**
 * Thrown when a formula does not compile; it tells where in the formula the fault was found.
 */
public class VisitException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int position;

    /**
     * @param message what is wrong
     * @param position the offset in the formula where it was found
     */
    public VisitException(String message, int position) {
        super(message);
        this.position = position;
    }

    /**
     * @return the offset in the formula where the fault was found
     */
    public int getPosition() {
        return position;
    }
}
