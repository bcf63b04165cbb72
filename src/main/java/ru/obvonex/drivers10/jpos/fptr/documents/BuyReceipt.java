/*
 * Buy receipt: passes Consts.RT_BUY to the BaseSimpleReceipt constructor and reports "buy" as its
 * JSON type name.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Consts;
import ru.obvonex.drivers10.jpos.fptr.Settings;

public class BuyReceipt extends BaseSimpleReceipt {
    public BuyReceipt(IFptr aFptr, Settings aSettings) {
        super(Consts.RT_BUY, aFptr, aSettings);
    }

    @Override
    protected String jsonType() {
        return "buy";
    }
}
