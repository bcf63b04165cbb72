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
 * Sale-style receipts: positions come in through printRecItem, and adjustments apply to the last
 * position.
 */
public abstract class BaseSimpleReceipt extends BaseReceipt {
    public BaseSimpleReceipt(int aType, IFptr aFptr, Settings aSettings) {
        super(aType, aFptr, aSettings);
    }

    @Override
    public void printRecItem(String aDescription, long aAmount, int aQuantity, int aVatInfo, long aUnitAmount, String aUnitName, String aPreLine, String aPostLine,
                             List<FiscalProperty> aFProperties) throws Exception {
        checkState(2);

        printPrePostLine(aPreLine);

        PositionItem pi = new PositionItem();

        BigDecimal quan;
        // aQuantity is in thousandths, so 2500 gives 2.500, and 0 is taken as one. The division is
        // exact at scale 3.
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
            // Only the exact, case-sensitive "st" sets the piece flag; in attribute mode the flag
            // is left unset.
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
        // The post line is added before the position, so it comes ahead of it in the items list.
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
        checkState(2, 3);

        addTax(new Tax(settings().taxTypes.get(aVatInfo), Utils.currencyToBigDecimal(aAmount, settings().amountDecimalPlaces)));
    }
}
