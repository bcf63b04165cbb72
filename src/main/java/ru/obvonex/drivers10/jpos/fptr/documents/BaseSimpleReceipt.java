/*
 * Handles the sale-side item, discount and VAT calls: each checks state, and the item and VAT
 * calls also require the vatInfo key in settings().taxTypes. Each call then adds one item, a
 * discount on the last item, or a Tax through the inherited BaseReceipt methods. Pre and post
 * lines bracket each addition and are printed only after validation passes.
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

public abstract class BaseSimpleReceipt extends BaseReceipt {
    public BaseSimpleReceipt(int fiscalReceiptType, IFptr fptr, Settings settings) {
        super(fiscalReceiptType, fptr, settings);
    }

    /**
     * Sells a quantity in thousandths at unitPrice. The price argument is stored unchanged as the
     * item sum, not derived from unitPrice and quantity.
     */
    public void printRecItem(String description, long price, int quantity,
                             int vatInfo, long unitPrice, String unitName,
                             String preLine, String postLine, List<FiscalProperty> fiscalProperties, List<UserProperty> userProperties,
                             List<CustomParameter> customParameters) throws Exception {
        checkState(2);
        if (!settings().taxTypes.containsKey(vatInfo))
            throw new JposException(114, 217);

        // A zero quantity is rejected before anything is printed.
        if (quantity == 0)
            throw new JposException(114, 213);

        printPrePostLine(preLine);
        PositionItem pi = new PositionItem();

        // For example, 3500 becomes 3.500; division by 1000 at scale 3 is always exact, so no
        // rounding ever occurs.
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
            // When the unit is not sent as the 1197 attribute, unitName only decides the piece
            // flag, and it must not be null here. Only "st" sets the flag.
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
     * Only adjustmentType 1 is handled, as a discount on the last added item. Any other type
     * throws before the pre line is printed.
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
                throw new JposException(106);
        }
    }

    /**
     * Accepts either of two states, unlike the item calls, and adds a Tax carrying the converted
     * vatAmount without printing extra lines.
     */
    public void printRecVat(int vatInfo, long vatAmount) throws Exception {
        checkState(2, 3);

        if (!settings().taxTypes.containsKey(vatInfo))
            throw new JposException(114, 217);
        addTax(new Tax(settings().taxTypes.get(vatInfo),Utils.currencyToBigDecimal(vatAmount, settings().amountDecimalPlaces)));
    }
}
