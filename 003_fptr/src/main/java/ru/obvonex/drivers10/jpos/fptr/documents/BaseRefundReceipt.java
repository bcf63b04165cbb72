package ru.obvonex.drivers10.jpos.fptr.documents;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import jpos.JposException;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Settings;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PositionItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Tax;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

/**
 * Receipts whose positions come in through the refund calls; adjustments apply to the last
 * position.
 */
public abstract class BaseRefundReceipt extends BaseReceipt {

    public BaseRefundReceipt(int aType, IFptr aFptr, Settings aSettings) {
        super(aType, aFptr, aSettings);
    }

    @Override
    public void printRecRefund(String aDescription, long aTotal, int aVatInfo, String aPreLine, String aPostLine, List<FiscalProperty> aFProperties) throws Exception {
        checkState(2);

        printPrePostLine(aPreLine);

        // One unit at the full amount: price and sum are both aTotal, and the quantity is one.
        PositionItem pi = new PositionItem();
        pi.setName(aDescription);
        pi.setPrice(Utils.currencyToBigDecimal(aTotal, settings().amountDecimalPlaces));
        pi.setQuantity(BigDecimal.ONE);
        pi.setSum(Utils.currencyToBigDecimal(aTotal, settings().amountDecimalPlaces));
        pi.setTax(new Tax(settings().taxTypes.get(aVatInfo)));
        pi.setFiscalProperties(aFProperties);

        // The post line is added before the position, so it comes ahead of it in the items list.
        printPrePostLine(aPostLine);

        addItem(pi);
    }

    @Override
    public void printRecItemRefund(String aDescription, long aAmount, int aQuantity, int aVatInfo, long aUnitAmount, String aUnitName, String aPreLine, String aPostLine, List<FiscalProperty> aFProperties) throws Exception {
        checkState(2);

        printPrePostLine(aPreLine);

        PositionItem pi = new PositionItem();

        BigDecimal quan;
        // aQuantity is in thousandths, so 1500 gives 1.500, and 0 is taken as one. Dividing an int
        // by 1000 at scale 3 is exact, so no rounding occurs.
        if (aQuantity == 0) {
            quan = BigDecimal.ONE;
        } else {
            quan = new BigDecimal(aQuantity).divide(new BigDecimal(1000), 3, RoundingMode.HALF_UP);
        }
        pi.setName(aDescription);
        pi.setPrice(Utils.currencyToBigDecimal(aUnitAmount, settings().amountDecimalPlaces));
        pi.setQuantity(quan);
        pi.setSum(Utils.currencyToBigDecimal(aAmount, settings().amountDecimalPlaces));
        pi.setTax(new Tax(settings().taxTypes.get(aVatInfo)));
        pi.setFiscalProperties(aFProperties);
        if (!settings().unitNameAsAttribute) {
            // Only the exact, case-sensitive "st" marks a piece item; a null unit name throws.
            if (aUnitName.compareTo("st") == 0) {
                pi.setPiece(true);
            }
            else {
                pi.setPiece(false);
            }
        } else {
            // measurement unit name as a fiscal attribute
            pi.addFiscalProperty(new FiscalProperty(1197, aUnitName));
        }

        printPrePostLine(aPostLine);

        addItem(pi);
    }

    @Override
    public void printRecItemAdjustment(int aAdjustmentType, String aDescription, long aAmount, int aVatInfo, String aPreLine, String aPostLine) throws Exception {
        checkState(2);

        // Only type 1 is supported; other types throw before anything changes.
        switch (aAdjustmentType) {
            case 1:
                setLastItemDiscount(Utils.currencyToBigDecimal(aAmount, settings().amountDecimalPlaces));
                break;
            default:
                throw new JposException(106);
        }
    }

    @Override
    public void printRecVat(int aVatInfo, long aAmount) throws Exception {
        // Allowed after payments have started (state 3) as well as before.
        checkState(2, 3);

        addTax(new Tax(settings().taxTypes.get(aVatInfo), Utils.currencyToBigDecimal(aAmount, settings().amountDecimalPlaces)));
    }
}
