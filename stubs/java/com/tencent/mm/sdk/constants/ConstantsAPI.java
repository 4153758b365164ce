// Stand-in for the WeChat open SDK's constants (com.tencent.mm.sdk.constants.ConstantsAPI), part of a billing service that can't run here.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    /** BaseReq/BaseResp type of a WeChat pay request and its answer. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
