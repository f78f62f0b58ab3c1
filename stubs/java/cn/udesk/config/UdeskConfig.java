/*
 * Plain stand-in of Udesk's UdeskConfig (the customer-service chat SDK can't be had): the chat
 * screen's settings; the stand-in has none to set.
 */
package cn.udesk.config;

public class UdeskConfig {

    /** The default settings (the SDK's own spelling). */
    public static UdeskConfig createDefualt() {
        return new UdeskConfig();
    }
}
