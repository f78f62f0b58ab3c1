/*
 * Plain stand-in of Udesk's UdeskSDKManager (the customer-service chat service can't be had): no
 * agent ever writes, so a user has no unread messages; entering the chat says that the service
 * is not available here.
 */
package cn.udesk;

import android.content.Context;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /** Messages of the current chat of this user not yet read: none, as no agent answers here. */
    public int getCurrentConnectUnReadMsgCount(Context context, String sdkToken) {
        return 0;
    }

    /** Opens the chat for the user known by sdkToken. */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        // This only shows a toast, while Udesk's opens the chat screen.
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
