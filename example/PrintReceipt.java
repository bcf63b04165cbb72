/*
 * Reads receipt lines from a file or from the arguments and turns each one into a JavaPOS fiscal
 * printer call. A running total in hundredths is kept here, so that subtotal and payment lines can
 * pass it. The device is opened, claimed and enabled before any line is read. The receipt ends
 * after the last line, and the device is closed afterwards even when a line fails.
 */
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;

/**
 * The POS application's part: opens the logical device "FiscalPrinter" of example/jpos.xml and
 * prints the receipt of the given file (see example/receipt.txt), or of the lines given on the
 * command line, then closes the device.
 */
public class PrintReceipt {
    private static long amount(String text) {
        // Amounts are in hundredths, so "12.34" becomes 1234. A value with more decimals, such as
        // "1.005", leaves a fraction, and longValueExact throws ArithmeticException.
        return new BigDecimal(text).movePointRight(2).longValueExact();
    }

    public static void main(String[] args) throws Exception {
        // One argument naming an existing file is read as the receipt; otherwise every argument is
        // one line, so a mistyped file name ends up as an unknown line.
        List<String> lines = args.length == 1 && Files.exists(Path.of(args[0]))
                ? Files.readAllLines(Path.of(args[0])) : List.of(args);

        FiscalPrinter printer = new FiscalPrinter();
        printer.open("FiscalPrinter");
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        try {
            long total = 0;
            boolean begun = false;
            for (String line : lines) {
                if (line.isBlank() || line.startsWith("#"))
                    continue;
                String[] f = line.split(";");
                // Type lines must come before all others, because the first other line begins the
                // receipt with the type set so far.
                if (!begun && !f[0].equals("type")) {
                    printer.beginFiscalReceipt(true);
                    begun = true;
                }
                switch (f[0]) {
                    case "type" -> printer.setFiscalReceiptType(switch (f[1]) {
                        case "buy" -> 102;
                        case "buyRefundCorrection" -> 105;
                        case "cashOut" -> FiscalPrinterConst.FPTR_RT_CASH_OUT;
                        default -> throw new IllegalArgumentException("Unknown receipt type " + f[1]);
                    });
                    case "item", "itemRefund" -> {
                        long price = amount(f[3]);
                        // Quantity is in thousandths: "1.5" becomes 1500. The sum is price times
                        // quantity over 1000, so 1000 and 1500 give 1500, and the division
                        // truncates, so 99 and 333 give 32.
                        int quantity = new BigDecimal(f[2]).movePointRight(3).intValueExact();
                        long sum = price * quantity / 1000;
                        if (f[0].equals("item"))
                            printer.printRecItem(f[1], sum, quantity, Integer.parseInt(f[4]), price, "");
                        else
                            printer.printRecItemRefund(f[1], sum, quantity, Integer.parseInt(f[4]), price, "");
                        total += sum;
                    }
                    case "refund" -> {
                        printer.printRecRefund(f[1], amount(f[2]), Integer.parseInt(f[3]));
                        total += amount(f[2]);
                    }
                    case "cash" -> {
                        printer.printRecCash(amount(f[1]));
                        total += amount(f[1]);
                    }
                    case "discount" -> {
                        printer.printRecItemAdjustment(FiscalPrinterConst.FPTR_AT_AMOUNT_DISCOUNT, "", amount(f[1]), 0);
                        total -= amount(f[1]);
                    }
                    // Passes the total kept here from the item, refund, cash and discount lines,
                    // not a value read from the printer.
                    case "subtotal" -> printer.printRecSubtotal(total);
                    case "subtotalDiscount" -> {
                        printer.printRecSubtotalAdjustment(FiscalPrinterConst.FPTR_AT_AMOUNT_DISCOUNT, "", amount(f[1]));
                        total -= amount(f[1]);
                    }
                    // Format is payment;description;amount, and the whole running total is
                    // declared together with the amount paid.
                    case "payment" -> printer.printRecTotal(total, amount(f[2]), f[1]);
                    default -> throw new IllegalArgumentException("Unknown line " + line);
                }
            }
            // With no receipt line at all, no receipt was begun, and ending it fails in the
            // service.
            printer.endFiscalReceipt(false);
            System.out.println("Receipt printed, printer state " + printer.getPrinterState());
        } finally {
            printer.close();
        }
    }
}
