/*
 * Specializes BaseCashDocument by fixing its document type and its JSON type string, so all other
 * behaviour comes from the base class.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Consts;
import ru.obvonex.drivers10.jpos.fptr.Settings;

public class CashOutDocument extends BaseCashDocument
{
    /**
     * Document type 102; its JSON type is cashOut.
     */
    public CashOutDocument(IFptr aFptr, Settings aSettings) {
        super(Consts.RT_CASH_OUT, aFptr, aSettings);
    }

    /**
     * Returns a constant, so every instance reports the same JSON type.
     */
    protected String jsonType() {
        return "cashOut";
    }
}
