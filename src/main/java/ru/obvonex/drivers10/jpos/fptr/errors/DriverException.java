/*
 * Carries a numeric driver error code next to its text, with both passed into the exception's base
 * message.
 */
package ru.obvonex.drivers10.jpos.fptr.errors;

public class DriverException extends Exception{
    private final int error;
    private final String message;

    public DriverException(int error, String message) {
        super(String.format("[%d] %s", error, message));
        this.error = error;
        this.message = message;
    }

    public int getErrorCode() {
        return error;
    }

    /**
     * Returns the bare text: for code 5 and "x" it gives "x", not the "[5] x" passed to super.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
