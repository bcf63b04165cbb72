package ru.obvonex.drivers10.jpos.fptr.documents;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Settings;

public class BuyRefundCorrectionReceipt extends BaseRefundReceipt {

    /**
     * Type 1110 is neither 107 nor 109, so isSimpleCorrection is always false for it.
     */
    public BuyRefundCorrectionReceipt(IFptr aFptr, Settings aSettings) {
        super(1110, aFptr, aSettings);
    }

    @Override
    protected String jsonType() {
        return "buyReturnCorrection";
    }
}
