/*
 * Binds articles from an ArticleList into a RecyclerView and picks a text-only layout or a layout
 * with a cover image from each article's type. getItemViewType and onBindViewHolder look up the
 * same position in the list, and a missing article is shown as a fixed shop entry in the image
 * layout. Display strings worked out while binding, the relative time and the full cover URL, are
 * written back onto the ArticleInfo so later rebinds reuse them. Only image-layout holders get a
 * click listener, and it reads the holder's current info when the row is tapped.
 */
package app.adapter;

import app.util.AppConstants;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.ArticleCoverImage;

import app.account.auth.CommonUtils;
import app.ble.gatt.ArticleList;

/**
 * 文章列表项视图适配器
 */
public class ArticleAdapter extends RecyclerView.Adapter {

    Context context;
    private ArticleList data;
    private RequestOptions coverOptions;
    /**
     * One buffer reused by every relative-time format call made while binding rows.
     */
    private StringBuilder builder;

    public ArticleAdapter(Context context, ArticleList data) {
        this.context = context;
        this.data = data;
        builder = new StringBuilder();
        // Cover requests are center-cropped and show the default cover both while loading and when
        // loading fails.
        coverOptions = RequestOptions.centerCropTransform()
                .placeholder(R.drawable.article_cover_2)
                .error(R.drawable.article_cover_2);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the list's loaded count, and every position below it is passed
        // to getArticle.
        return data.getLoadedCount();
    }

    @Override
    public int getItemViewType(int position) {
        ArticleInfo article = data.getArticle(position);
        // A null article gets type 1, which onCreateViewHolder maps to the image layout because
        // only type 2 picks the text layout; the shop entry bound later needs that holder.
        if (article == null) {
            return 1;
        }
        return article.articleType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArticleInfo article = data.getArticle(position);
        // For a null article the row becomes a fixed shop entry, and a fresh ArticleInfo carrying
        // only the shop URL is put on the holder so a tap on the row has an article to open.
        if (article == null) {
            ((ArticleHolder) holder).summaryView.setText("购物中心");
            ((ArticleHolder) holder).titleView.setText("商城");
            ((ArticleHolder) holder).timeView.setText("每天");
            ((ArticleHolder) holder).info = new ArticleInfo();
            ((ArticleHolder) holder).info.articleUrl = "https://shop.example/";
            return;
        }

        ((ArticleHolder) holder).info = article;
        // The relative time is worked out from pushTime once and cached on the article, so later
        // binds show the stored text instead of formatting it again.
        if (TextUtils.isEmpty(article.timeInfo)) {
            article.timeInfo = CommonUtils.formatRelativeTime(article.pushTime, builder);
        }
        ((ArticleHolder) holder).timeView.setText(article.timeInfo);

        if (holder instanceof WebArticleHolder) {
            ((WebArticleHolder) holder).summaryView.setText(article.articleSummary);
            ((WebArticleHolder) holder).titleView.setText(article.articleTitle);

            String coverImage = article.articleCoverImg;
            // With no cover name, the bundled default cover goes through Glide with the same
            // options, which also replaces any image left from a recycled row.
            if (TextUtils.isEmpty(coverImage)) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(R.drawable.article_cover_2);
                requestBuilder.apply(coverOptions);
                requestBuilder.into(((WebArticleHolder) holder).coverImage);
            } else {
                if (TextUtils.isEmpty(article.imgInfo)) {
                    article.imgInfo = "http://" + AppConstants.host + ":" + AppConstants.httpPort + "/storage/" + coverImage;
                }
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(article.imgInfo);
                requestBuilder.apply(coverOptions);
                requestBuilder.into(((WebArticleHolder) holder).coverImage);
            }
        }

        if (holder instanceof TextArticleHolder) {
            String title = article.articleTitle;
            // An empty title hides the title view and a non-empty one shows it again, so a
            // recycled row's visibility is reset either way; visibility is only set when it
            // differs.
            if (TextUtils.isEmpty(title)
                    && ((TextArticleHolder) holder).titleView.getVisibility() != View.GONE) {
                ((TextArticleHolder) holder).titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                ((TextArticleHolder) holder).titleView.setText(title);
                if (((TextArticleHolder) holder).titleView.getVisibility() != View.VISIBLE) {
                    ((TextArticleHolder) holder).titleView.setVisibility(View.VISIBLE);
                }
            }
            ((TextArticleHolder) holder).summaryView.setText(article.articleSummary);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 inflates the text-only layout; every other type, including the 1 returned for a
        // missing article, inflates the image layout.
        if (viewType == 2) {
            View item = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_article_text_layout,
                            parent,
                            false);
            return new TextArticleHolder(item);
        } else {
            View item = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_article_web_layout,
                            parent,
                            false);
            return new WebArticleHolder(item);
        }
    }

    /**
     * 文章列表项持有者基类
     */
    class ArticleHolder extends RecyclerView.ViewHolder {

        /**
         * The article bound to this row, replaced on each bind and read by the click listener of
         * image rows.
         */
        ArticleInfo info;
        TextView summaryView;
        TextView timeView;
        TextView titleView;

        public ArticleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 纯文本文章项持有者
     */
    class TextArticleHolder extends ArticleHolder {

        public TextArticleHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_article_time);
            titleView = itemView.findViewById(R.id.tv_article_title);
            summaryView = itemView.findViewById(R.id.tv_article_summary);
        }
    }

    /**
     * 带图文章项持有者
     */
    class WebArticleHolder extends ArticleHolder {

        private ArticleCoverImage coverImage;

        public WebArticleHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_article_time);
            titleView = itemView.findViewById(R.id.tv_article_title);
            summaryView = itemView.findViewById(R.id.tv_article_summary);
            coverImage = itemView.findViewById(R.id.iv_article_img);
            // The listener holds this holder rather than an article, so a tap opens whichever
            // article was bound most recently.
            itemView.findViewById(R.id.cv_article_item)
                    .setOnClickListener(new ArticleClickListener(this, ArticleAdapter.this));
        }
    }
}
