/*
 * Runs each JavaPOS fiscal printer test against a fresh temporary journal file: before the test it
 * points the Fptr journal property at that file, then opens, claims and enables the device, and
 * after the test it closes the device, clears the property and deletes the file. Subclasses read
 * the recorded tasks back and check JposException codes.
 */
package ru.obvonex.drivers10.jpos.fptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jpos.FiscalPrinter;
import jpos.JposException;

import org.junit.After;
import org.junit.Before;

import ru.obvonex.drivers10.fptr.Fptr;

/**
 * Opens the "FiscalPrinter" entry of the test jpos.xml as a POS application would, with the
 * driver stand-in's journal in a temporary file.
 */
public abstract class PosTestBase {
    protected FiscalPrinter printer;
    private File journal;

    protected interface PosCall {
        void run() throws Exception;
    }

    @Before
    public void openPrinter() throws Exception {
        journal = File.createTempFile("fptr", ".journal");
        // Fptr.record reads this property on every processJson call. If the property is missing,
        // the tasks go to standard output and tasks() reads an empty file.
        System.setProperty(Fptr.JOURNAL_PROPERTY, journal.getPath());
        printer = new FiscalPrinter();
        printer.open("FiscalPrinter");
        printer.claim(1000);
        printer.setDeviceEnabled(true);
    }

    @After
    public void closePrinter() throws Exception {
        printer.close();
        System.clearProperty(Fptr.JOURNAL_PROPERTY);
        journal.delete();
    }

    /** The tasks that reached the register, in order. */
    protected List<String> tasks() throws Exception {
        return Files.readAllLines(journal.toPath());
    }

    protected JsonObject lastTask() throws Exception {
        List<String> tasks = tasks();
        // If no task was recorded, the index is 0 - 1 = -1, so the get throws rather than
        // returning null.
        return JsonParser.parseString(tasks.get(tasks.size() - 1)).getAsJsonObject();
    }

    protected static JposException expectJposException(PosCall call) throws Exception {
        try {
            call.run();
        } catch (JposException e) {
            return e;
        }
        fail("JposException expected");
        // fail always throws, so this line is never reached; it exists only because the method
        // must return a value on every path.
        return null;
    }

    protected static void assertExtended(int extended, JposException e) {
        // 114 is JavaPOS's JPOS_E_EXTENDED, so the specific cause is carried in the extended code.
        assertEquals(114, e.getErrorCode());
        assertEquals(extended, e.getErrorCodeExtended());
    }
}
