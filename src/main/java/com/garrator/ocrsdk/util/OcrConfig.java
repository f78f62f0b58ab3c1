/*
 * Document type codes, passed as the type extra and sent as cardType for ID cards.
 */
package com.garrator.ocrsdk.util;

public interface OcrConfig {

    // 身份证正面
    public static final String TYPE_ID_CARD_FRONT = "0";
    // 身份证反面
    public static final String TYPE_ID_CARD_BACK = "1";
    // 银行卡
    public static final String TYPE_BANK_CARD = "2";
    // 营业执照
    public static final String TYPE_BIZLICENSE = "3";
}
