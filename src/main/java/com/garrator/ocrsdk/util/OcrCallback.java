/*
 * Contract for upload results: onHttpError reports a failure with a ResultCode and a message, and
 * onHttpResponse passes the body; id echoes the caller's request id.
 */
package com.garrator.ocrsdk.util;

public interface OcrCallback {

    /**
     *
     * 网络请求返回结果
     *
     */

    enum ResultCode{
        EHttpRecvHeader ,				// 收到HTTP响应头
        EHttpResSucceeded ,				// 接收完毕
        EHttpResCanceled ,	    		// 已取消
        EHttpResFailed ,					// 失败
        EHttpResTimerOut ,				// 超时
        EHttpResException ,				// 服务器异常
        EHttpBadGATE			    	// 错误网关
    }

    void onHttpError(int id, ResultCode result, String message);

    void onHttpResponse(int id, Object obj);
}
