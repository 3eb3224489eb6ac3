/*
 * Handles the HTTP reply for a server-selection request and reports the result to a
 * SelectServerCallback. The response body is parsed as JSON into a ReturnValue, and its success
 * flag decides which callback method runs.
 */
package com.belrevex.open.fastaccess.channel;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;

class AbstractChannelInterfaceImpl$10 implements AsyncHttpResponse {
   final AbstractChannelInterfaceImpl outer;
   final SelectServerCallback callback;

   AbstractChannelInterfaceImpl$10(AbstractChannelInterfaceImpl impl, SelectServerCallback callback) {
      this.outer = impl;
      this.callback = callback;
   }

   @Override
   public void getMsg(int type, String msg) {
      // Only type 1 carries a body to parse.
      if(type == 1) {
         Log.d("fastaccess", "selectServer: " + msg);
         ReturnValue rv = JSON.parseObject(msg, ReturnValue.class);
         if(rv.isSuccess()) {
            this.callback.onSuccess();
         } else {
            this.callback.onFail(rv.getCode(), rv.getDesc());
         }
      } else {
         // Any other type is reported as a network failure with a fixed code and description, and
         // no body is read.
         this.callback.onFail("Network Problem", "网络异常！");
      }

   }
}
