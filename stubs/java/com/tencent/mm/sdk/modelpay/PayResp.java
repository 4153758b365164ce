// Stand-in for the WeChat open SDK's pay answer (com.tencent.mm.sdk.modelpay.PayResp), part of a billing service that can't run here.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq: errCode 0 paid, -1 failed, -2 cancelled. */
public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
