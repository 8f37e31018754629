/*
 * Drives the user-center screen. onViewCreated finds the views, routes clicks to onClick and opens
 * the "user" preferences. It restores the tone toggle and update icon from InputValidator flags,
 * then loadUserInfo fills in the account, avatar and nickname. onClick dispatches on view id to
 * logout, tone toggle, cache clearing or opening other screens. The avatar click starts
 * EditUserInfo with request code 0, and onActivityResult applies the nickname or avatar URL it
 * returns. requestOptions is set in loadUserInfo and reused by onActivityResult.
 */
package com.garvebex.la.ui.device;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.account.auth.LoginHelper;
import app.ble.gatt.DeviceListManager;
import app.util.ActivityStack;
import app.util.InputValidator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.la.R;
import com.garvebex.la.service.NotificationService;
import com.garvebex.la.ui.EditUserInfo;
import com.garvebex.la.ui.LoginActivity;
import com.garvebex.la.ui.QRCodeShowActivity;
import com.garvebex.la.ui.UserAccountActivity;
import com.garvebex.la.ui.VersionCodeActivity;
import com.garvebex.la.ui.WebViewActivity;
import com.p2p.core.utils.MD5;
import com.p2p.core.utils.ThreadPoolManager;

public class UserCenterFragment extends Fragment implements View.OnClickListener {
    private TextView logoutButton;  //注销登录
    private CheckedTextView toneCheck;  //提示音
    private ImageView versionView;  //版本更新
    private ImageView headView;     //头像
    /**
     * Backed by the "user" file. It holds the fallback "username" and the "music" flag, and is
     * null until onViewCreated opens it.
     */
    protected SharedPreferences preferences;
    private TextView nicknameView;  //昵称
    private TextView accountView;   //账号
    //请求配置
    private RequestOptions requestOptions;

    public static UserCenterFragment newInstance() {
        UserCenterFragment instance = new UserCenterFragment();
        return instance;
    }

    private void loadUserInfo() {
        String userName = SessionConfig.getInstance().getUserName();
        // The placeholder and error image are both the default head; they are kept in the field so
        // onActivityResult loads new avatars the same way.
        requestOptions = RequestOptions.placeholderOf(R.drawable.user_head_default).error(R.drawable.user_head_default);
        // With no session user name, the saved one is used (empty if none) and copied back into
        // SessionConfig for later readers.
        if (TextUtils.isEmpty(userName)) {
            userName = preferences.getString("username", "");
            SessionConfig.getInstance().setUserName(userName);
        }
        showAccount(userName);
        // The avatar URL is looked up by the MD5 of the user name, so an empty name still produces
        // a key.
        String md5 = new MD5().getMD5ofStr(userName);
        String imageUrl = DeviceListManager.getInstance().getHeaderUrl(md5);
        // Both branches are cast to Object so the conditional has one type and calls Glide's
        // load(Object). An empty URL loads the default head resource instead.
        RequestBuilder<Drawable> builder =
                Glide.with(getActivity()).load(TextUtils.isEmpty(imageUrl) ? (Object) Integer.valueOf(R.drawable.user_head_default) : (Object) imageUrl);

        builder.apply(requestOptions);
        builder.into(headView);
        // The nickname comes from the same lookup under the key "nickname"; an empty result leaves
        // the layout's text in place.
        String name = DeviceListManager.getInstance().getHeaderUrl("nickname");
        if (!TextUtils.isEmpty(name))
            nicknameView.setText(name);
    }

    /**
     * Always shows the enabled update icon, whatever InputValidator.strictMode holds.
     */
    public void loadVersionIcon() {
        Glide.with(getActivity()).load(R.drawable.app_update_enable).into(versionView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_top_title)).setText(R.string.user_center);

        // These are found through the activity rather than this fragment's view, so their ids must
        // resolve in the activity's window.
        logoutButton = (TextView) getActivity().findViewById(R.id.logout_btn);
        toneCheck = getActivity().findViewById(R.id.ctv_warning_tone);
        versionView = (ImageView) getActivity().findViewById(R.id.iv_version_view);

        headView = view.findViewById(R.id.iv_user_head_sculpture);
        nicknameView = (TextView) getActivity().findViewById(R.id.tv_nickname);
        accountView = (TextView) getActivity().findViewById(R.id.tv_account);

        // The method reference and plain this both end up in onClick below.
        headView.setOnClickListener(this::onClick);  //头像点击
        view.findViewById(R.id.fl_shop_link).setOnClickListener(this::onClick);  //商城点击
        view.findViewById(R.id.fl_help).setOnClickListener(this::onClick);
        view.findViewById(R.id.fl_change_password).setOnClickListener(this::onClick);
        view.findViewById(R.id.fl_app_update).setOnClickListener(this::onClick);
        view.findViewById(R.id.fl_app_clear).setOnClickListener(this::onClick);
        view.findViewById(R.id.iv_show_qr_code).setOnClickListener(this::onClick);
        logoutButton.setOnClickListener(this);
        toneCheck.setOnClickListener(this);

        // This must run before loadUserInfo, which may read the saved user name from it.
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        // InputValidator.allowChinese is the in-memory copy of the "music" preference, which the
        // tone click keeps in step.
        toneCheck.setChecked(InputValidator.allowChinese);
        Glide.with(getActivity()).load(InputValidator.strictMode ? R.drawable.app_update_enable : R.drawable.app_update)
                .into(versionView);
        loadUserInfo();
    }

    /**
     * Names shorter than 10 characters, or empty ones, are shown unchanged with no label. Longer
     * ones keep the first 3 and everything from index 7. For example, "abcdefghijk" becomes
     * "账号：abc***hijk".
     */
    private void showAccount(String userName) {
        String account;
        if (TextUtils.isEmpty(userName)
                || userName.length() < 10) {
            account = userName;
        } else {
            account = "账号：" + userName.substring(0, 3)
                    + "***" + userName.substring(7);
        }
        accountView.setText(account);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    /**
     * Request code 0 is the avatar click. Each returned value is applied only when it is
     * non-empty, so a change of nickname alone keeps the current head image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String nickname = data.getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickname)) {
                nicknameView.setText(nickname);
            }
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(url);
                builder.apply(requestOptions);
                builder.into(headView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view that onViewCreated registered; any other id does nothing.
        switch (v.getId()) {
            case R.id.logout_btn:
                // Logout runs on a pool thread and is not awaited. The UI then resets the device
                // list, stops NotificationService, clears the current-activity reference, opens
                // LoginActivity and finishes this activity.
                InputValidator.required = true;
                CommonUtils.showSingleToast(getActivity(), R.string.exit);
                ThreadPoolManager.getInstance().addTask(() ->
                        LoginHelper.logout());
                DeviceListManager.getInstance().reset();
                Intent intent = new Intent(getActivity().getApplication(), NotificationService.class);
                getActivity().getApplication().stopService(intent);
                ActivityStack.currentActivity = null;
                startActivity(new Intent(v.getContext(), LoginActivity.class));
                getActivity().finish();
                break;
            case R.id.ctv_warning_tone:
                // CheckedTextView does not toggle itself on click, so the state is flipped here.
                // It is saved asynchronously with apply and mirrored into the static flag.
                boolean checked = !toneCheck.isChecked();
                toneCheck.setChecked(checked);
                preferences.edit().putBoolean("music", checked).apply();
                InputValidator.allowChinese = checked;
                break;
            case R.id.iv_user_head_sculpture:
                // Request code 0 is what onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), EditUserInfo.class), 0);
                break;
            case R.id.iv_show_qr_code:
                startActivity(new Intent(getActivity(), QRCodeShowActivity.class));
                break;
            case R.id.fl_change_password:
                Intent intent1 = new Intent(getActivity(), UserAccountActivity.class);
                intent1.putExtra("command", 2);
                startActivity(intent1);
                break;
            case R.id.fl_app_update:
                startActivity(new Intent(getActivity(), VersionCodeActivity.class));
                break;
            case R.id.fl_shop_link:
                // WebViewActivity receives the title, summary and URL packed in an ArticleInfo
                // under the "article" extra.
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                ArticleInfo article = new ArticleInfo();
                article.articleTitle = getString(R.string.shopping);
                article.articleSummary = "快来看看有什么需要的吧\uD83D\uDECD";
                article.articleUrl = "https://shop.example/";
                intent3.putExtra("article", article);
                startActivity(intent3);
                break;
            case R.id.fl_help:
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                ArticleInfo article2 = new ArticleInfo();
                article2.articleTitle = getString(R.string.help);
                article2.articleSummary = "有什么不懂的，找我就对了☘";
                article2.articleUrl = "http://www.vendor.example/problems.html";
                intent2.putExtra("article", article2);
                // The help page also passes its URL as a separate "url" extra alongside the
                // article.
                intent2.putExtra("url", "http://www.vendor.example/problems.html");
                startActivity(intent2);
                break;
            case R.id.fl_app_clear:
                // Glide clears memory on the main thread and the disk cache on a background
                // thread, hence the split. The toast appears before the disk clearing finishes.
                Glide.get(getActivity()).clearMemory();
                ThreadPoolManager.getInstance().addTask(() ->
                        Glide.get(getActivity()).clearDiskCache());
                CommonUtils.showSingleToast(getActivity(), "清理成功");
                break;
        }
    }
}
