/*
 * Carries one article entry for display, including its title, summary, link, cover image, type and
 * push timestamp, and lets Android pass it between components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the eight fields in the same order and with matching
 * types, because a Parcel holds no field names. CREATOR is what the framework calls to rebuild
 * single instances and arrays.
 */
package com.garvebex.gillii.protocol.terminal.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleInfo implements Parcelable {

    /**
     * 首页展示时间信息
     */
    public String timeInfo;

    /**
     * 首页展示文章图片
     */
    public String imgInfo;

    /**
     * 文章类型
     */
    public int articleType;

    /**
     * 推送时间戳
     */
    public long pushTime;

    /**
     * 文章标题
     */
    public String articleTitle;

    /**
     * 文章描述
     */
    public String articleSummary;

    /**
     * 文章链接
     */
    public String articleUrl;

    /**
     * 文章封面图片
     */
    public String articleCoverImg;

    public ArticleInfo() {

    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; moving one read shifts
     * every later value into the wrong field.
     */
    protected ArticleInfo(Parcel in) {
        timeInfo = in.readString();
        imgInfo = in.readString();
        articleType = in.readInt();
        pushTime = in.readLong();
        articleTitle = in.readString();
        articleSummary = in.readString();
        articleUrl = in.readString();
        articleCoverImg = in.readString();
    }

    public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            return new ArticleInfo(in);
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeInfo);
        dest.writeString(imgInfo);
        dest.writeInt(articleType);
        dest.writeLong(pushTime);
        dest.writeString(articleTitle);
        dest.writeString(articleSummary);
        dest.writeString(articleUrl);
        dest.writeString(articleCoverImg);
    }
}
