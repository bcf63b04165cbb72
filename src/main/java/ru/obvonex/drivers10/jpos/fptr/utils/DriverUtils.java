/*
 * Turns the driver's integer result codes into exceptions for the calling code.
 */
package ru.obvonex.drivers10.jpos.fptr.utils;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.errors.DriverException;

public class DriverUtils {
    /**
     * A negative driver result becomes a DriverException with the driver's error code and text.
     */
    public static void checkResult(IFptr fptr, int result) throws DriverException {
        // Zero and positive results pass silently; the error code and text are read from fptr
        // after the failed call, so they describe the last call fptr ran.
        if (result < 0)
            throw new DriverException(fptr.errorCode(), fptr.errorDescription());
    }
}
