/*
 * Shares one article to WeChat as a web page message through the WeChat open SDK. A single static
 * IWXAPI serves all instances: registerApi creates and registers it, unregisterApi detaches and
 * clears it, and getApi registers it again on demand when it is gone. Each instance holds its
 * article and lazily builds a 120-pixel square thumbnail from the launcher icon, kept until
 * releaseThumbnail recycles it.
 */
package app.account.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.la.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 文章分享到微信: 会话(0), 朋友圈(1), 收藏(2). The app is registered with WeChat while the main
 * screen lives; the app id is the string resource wechat_app_id.
 */
public class WeChatShare {

    private static final int THUMB_SIZE = 120;

    private static IWXAPI api;

    private final Activity activity;
    private final ArticleInfo article;
    private Bitmap thumbnail;

    public WeChatShare(Activity activity, ArticleInfo article) {
        this.activity = activity;
        this.article = article;
    }

    public static void registerApi(Activity activity) {
        String appId = activity.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static void unregisterApi(Activity activity) {
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
        }
    }

    /**
     * Lets an instance still share after unregisterApi cleared the API, reading the app id through
     * this instance's activity.
     */
    private IWXAPI getApi() {
        if (api == null) {
            registerApi(activity);
        }
        return api;
    }

    public boolean isInstalled() {
        return getApi().isWXAppInstalled();
    }

    /**
     * Sends the article as a web page; scene 0 chat, 1 moments, 2 favourites.
     */
    public boolean shareArticle(int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = article.articleUrl;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = article.articleTitle;
        message.description = article.articleSummary;
        // Built once per instance and reused by later shares; when the icon cannot be decoded the
        // message is sent without a thumbnail.
        if (thumbnail == null) {
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            if (icon != null) {
                thumbnail = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
            }
        }
        if (thumbnail != null) {
            message.setThumbImage(thumbnail);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time stamp keeps the transaction string distinct from one request to the next.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The result is the SDK's answer on handing the request to WeChat, not whether the user
        // completed the share.
        return getApi().sendReq(req);
    }

    public void releaseThumbnail() {
        if (thumbnail != null) {
            // A recycled bitmap can no longer be drawn, so the field is cleared and a later share
            // builds a fresh one.
            thumbnail.recycle();
            thumbnail = null;
        }
    }
}
