package ru.obvonex.drivers10.jpos.fptr.documents;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Consts;
import ru.obvonex.drivers10.jpos.fptr.Settings;

public class BuyRefundCorrectionReceipt extends BaseRefundReceipt {

    /**
     * Type 110 (Consts.RT_BUY_REFUND_CORRECTION) is neither 107 nor 109, so isSimpleCorrection is
     * always false for it.
     */
    public BuyRefundCorrectionReceipt(IFptr aFptr, Settings aSettings) {
        super(Consts.RT_BUY_REFUND_CORRECTION, aFptr, aSettings);
    }

    @Override
    protected String jsonType() {
        return "buyReturnCorrection";
    }
}
