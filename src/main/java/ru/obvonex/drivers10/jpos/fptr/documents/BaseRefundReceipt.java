/*
 * Validates the arguments of the refund calls and turns each call into one of three things: a
 * PositionItem, a discount on the last item, or a Tax entry. These are handed to the inherited
 * BaseReceipt methods addItem, setLastItemDiscount and addTax. Every call first passes checkState,
 * and each item or VAT call also requires vatInfo to be a key of settings().taxTypes. Optional pre
 * and post lines are printed around each addition only after validation, so a rejected call prints
 * nothing and adds nothing.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import jpos.JposException;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Settings;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.CustomParameter;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PositionItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Tax;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

/**
 * Receipts whose positions come in through the refund calls; adjustments apply to the last
 * position.
 * Refund operations; each call validates its input before printing anything, then adds one item or
 * adjustment to the current receipt.
 */
public abstract class BaseRefundReceipt extends BaseReceipt {
    public BaseRefundReceipt(int fiscalReceiptType, IFptr fptr, Settings settings) {
        super(fiscalReceiptType, fptr, settings);
    }

    /**
     * Refunds one whole amount: the item gets quantity one, and the same converted amount serves
     * as both its price and its sum.
     */
    public void printRecRefund(String description, long amount, int vatInfo,
                                String preLine, String postLine, List<FiscalProperty> fiscalProperties, List<UserProperty> userProperties,
                                List<CustomParameter> customParameters) throws Exception {
        checkState(2);

        // An unknown vatInfo is rejected here so that the later taxTypes.get cannot yield a
        // missing tax type.
        if (!settings().taxTypes.containsKey(vatInfo))
            throw new JposException(114, 217);

        // The pre line is printed before addItem so that it appears above the refunded position.
        printPrePostLine(preLine);
        PositionItem pi = new PositionItem();
        pi.setName(description);
        pi.setPrice(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces));
        pi.setQuantity(BigDecimal.ONE);
        pi.setSum(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces));
        pi.setTax(new Tax(settings().taxTypes.get(vatInfo)));
        pi.setFiscalProperties(fiscalProperties);
        pi.setUserProperties(userProperties);
        pi.setCustomParameters(customParameters);
        addItem(pi);
        printPrePostLine(postLine);
    }

    /**
     * Refunds a quantity given in thousandths. unitPrice becomes the item price and price becomes
     * the item sum as passed in, so the sum is never recomputed from unitPrice times quantity.
     */
    public void printRecItemRefund(String description, long price, int quantity,
                                    int vatInfo, long unitPrice, String unitName,
                                    String preLine, String postLine, List<FiscalProperty> fiscalProperties, List<UserProperty> userProperties,
                                List<CustomParameter> customParameters) throws Exception {
        checkState(2);

        if (!settings().taxTypes.containsKey(vatInfo))
            throw new JposException(114, 217);

        // Only a zero quantity is rejected at this point.
        if (quantity == 0)
            throw new JposException(114, 213);

        printPrePostLine(preLine);
        PositionItem pi = new PositionItem();

        // Quantity is in thousandths: 1500 becomes 1.500 and 1 becomes 0.001. Dividing an int by
        // 1000 at scale 3 is always exact, so HALF_UP never changes the value.
        BigDecimal decimalQuantity = new BigDecimal(quantity).divide(new BigDecimal(1000), 3, RoundingMode.HALF_UP);

        pi.setName(description);
        pi.setPrice(Utils.currencyToBigDecimal(unitPrice, settings().amountDecimalPlaces));
        pi.setQuantity(decimalQuantity);
        pi.setSum(Utils.currencyToBigDecimal(price, settings().amountDecimalPlaces));
        pi.setTax(new Tax(settings().taxTypes.get(vatInfo)));
        pi.setFiscalProperties(fiscalProperties);

        // 1197 - measurement unit tag
        if (settings().unitNameAsAttribute)
            pi.addFiscalProperty(new FiscalProperty(1197, unitName));
        else {
            // Without the attribute setting, unitName must be non-null here. Only the exact string
            // "st" marks the item as a piece item; any other name clears the flag.
            if (unitName.compareTo("st") == 0)
                pi.setPiece(true);
            else
                pi.setPiece(false);
        }
        pi.setUserProperties(userProperties);
        pi.setCustomParameters(customParameters);
        addItem(pi);
        printPrePostLine(postLine);
    }

    /**
     * Only adjustmentType 1 is handled: the amount is converted with amountDecimalPlaces and
     * applied as a discount to the most recently added item.
     */
    public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo,
                                       String preLine, String postLine) throws Exception {
        checkState(2);

        switch (adjustmentType) {
            // discount by amount
            case 1:
                printPrePostLine(preLine);
                setLastItemDiscount(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces));
                printPrePostLine(postLine);
                break;

            default:
                // Any other adjustment type fails before the pre line is printed.
                throw new JposException(106);
        }
    }

    /**
     * Records a VAT amount for one tax type. Unlike the item calls, it accepts either of two
     * states and prints no pre or post lines.
     */
    public void printRecVat(int vatInfo, long vatAmount) throws Exception {
        checkState(2, 3);

        if (!settings().taxTypes.containsKey(vatInfo))
            throw new JposException(114, 217);

        addTax(new Tax(settings().taxTypes.get(vatInfo), Utils.currencyToBigDecimal(vatAmount, settings().amountDecimalPlaces)));
    }
}
