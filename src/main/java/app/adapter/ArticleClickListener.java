/*
 * Click handler for image article rows that starts WebViewActivity through the adapter's context,
 * passing the article currently bound to its holder.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.garvebex.la.ui.WebViewActivity;

/**
 * 文章列表项点击事件监听器，点击后根据信息打开网页
 */
class ArticleClickListener implements View.OnClickListener {

    final ArticleAdapter.WebArticleHolder holder;
    final ArticleAdapter adapter;

    ArticleClickListener(ArticleAdapter.WebArticleHolder holder, ArticleAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent(adapter.context, WebViewActivity.class);
        // holder.info is read at click time, so after recycling it is the row's latest article, or
        // the shop entry when the article was missing.
        it.putExtra("article", holder.info);
        adapter.context.startActivity(it);
    }
}
