package app.ble.gatt;

import android.os.Handler;
import android.os.Looper;

import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送文章列表数据源。文章按推送时间从新到旧排列，每次加载更新的一批并插在最前面。
 */
public class ArticleList {

    private final List<ArticleInfo> articles = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long newestPushTime;
    private int lastBatchSize;
    private boolean hasMore = true;

    /**
     * Blocking, so it runs on a pool thread. Asks for the articles pushed after the newest one
     * loaded (push time 0 at first). False means nothing new: either no answer (hasMore stays
     * true) or an empty batch (hasMore becomes false). The list adapter reads the articles on the
     * main thread, so a new batch joins them there, before the result message the caller sends next.
     */
    public boolean loadNextPage() {
        List<ArticleInfo> batch = DeviceCommands.getInstance().getArticleList(newestPushTime);
        if (batch == null) {
            lastBatchSize = 0;
            return false;
        }
        if (batch.isEmpty()) {
            lastBatchSize = 0;
            hasMore = false;
            return false;
        }
        Collections.sort(batch, (a, b) -> Long.compare(b.pushTime, a.pushTime));
        newestPushTime = batch.get(0).pushTime;
        mainHandler.post(() -> articles.addAll(0, batch));
        lastBatchSize = batch.size();
        return true;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getLoadedCount() {
        return articles.size();
    }

    public int getLastBatchSize() {
        return lastBatchSize;
    }

    public ArticleInfo getArticle(int index) {
        if (index < 0 || index >= articles.size()) {
            return null;
        }
        return articles.get(index);
    }
}
