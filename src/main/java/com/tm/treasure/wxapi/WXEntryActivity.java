/*
 * Activity that the WeChat SDK opens with its results, passing each intent to IWXAPI.handleIntent
 * with this as the handler. A sign-in response is sent out as a broadcast carrying the error code
 * and OAuth code. Every callback path ends by finishing the activity.
 */
package com.tm.treasure.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where the WeChat app answers: the answer to a sign-in request goes on to the screen that asked,
 * as the broadcast ..._wechat_oauth_result (extras oauth_result, oauth_code).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatUtils.APP_ID, false);
        // If the SDK cannot handle the intent, no callback will come, so the activity closes right
        // away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the latest one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled here; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only sign-in responses are broadcast; any other response type just closes the activity.
        if (resp instanceof SendAuth.Resp) {
            sendBroadcast(new Intent("com.tm.treasure_receiver_action_wechat_oauth_result")
                    .putExtra("oauth_result", resp.errCode)
                    .putExtra("oauth_code", ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
