/*
 * Lists system messages in a ListView where one message at a time can be expanded, which rotates
 * its arrow and can load its HTML body into a WebView. getView stores each message's title, arrow
 * and WebView in maps keyed by message id, and toggleExpand reads those maps, so it works only for
 * messages whose rows have been bound. Expanding an unread message marks it read in DataManager,
 * greys its title and broadcasts the received-system-message action. reload queries the messages
 * again for the current session key and rebinds the list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.p2p.setting.SleepUtils;

import com.garvebex.la.R;
import com.landalia.data.DataManager;
import com.landalia.data.SysMessage;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.NpcCommon;

import java.util.HashMap;
import java.util.List;

/**
 * 系统消息列表适配器
 */
public class SysMsgAdapter extends BaseAdapter {

	List<SysMessage> items;
	Context context;

	/**
	 * Id of the expanded message, or -1 when every message is collapsed.
	 */
	int expandedId = -1;
	/**
	 * Views last bound for each message id; a recycled row is registered again under its new
	 * message's id by getView.
	 */
	HashMap<Integer, TextView> titleViews = new HashMap<>();
	HashMap<Integer, ImageView> iconViews = new HashMap<>();
	HashMap<Integer, WebView> webViews = new HashMap<>();

	public SysMsgAdapter(Context context, List<SysMessage> items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * 展开或折叠某项
	 *
	 * @param position 项编号
	 * @param event 为1时加载消息内容
	 */
	public void toggleExpand(int position, int event) {
		SysMessage item = items.get(position);
		ImageView iconView = iconViews.get(item.id);
		if (event == 1) {
			// Event 1 loads the second text returned by getMessageTexts as HTML, with no base URL.
			webViews.get(item.id).loadDataWithBaseURL(null, SleepUtils.getMessageTexts(item, context)[1], "text/html", "utf-8", null);
		}
		// With none open, this arrow turns to 180; with this one open, it turns back and
		// expandedId clears; with another open, that arrow turns back and this one turns to 180,
		// leaving only this message expanded.
		if (expandedId == -1) {
			RotateAnimation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			anim.setDuration(380);
			iconView.startAnimation(anim);
			expandedId = item.id;
		} else if (expandedId == item.id) {
			RotateAnimation anim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			anim.setDuration(380);
			iconView.startAnimation(anim);
			expandedId = -1;
		} else {
			ImageView lastIcon = iconViews.get(expandedId);
			RotateAnimation lastAnim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			lastAnim.setFillAfter(true);
			lastAnim.setDuration(380);
			lastIcon.startAnimation(lastAnim);

			RotateAnimation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			anim.setDuration(380);
			iconView.startAnimation(anim);
			expandedId = item.id;
		}

		// State 0 is unread; the database, the title colour and the in-memory item are all set to
		// 1, so this runs once per message.
		if (item.msgState == 0) {
			DataManager.updateSysMessageState(context, item.id, 1);
			TextView titleView = titleViews.get(item.id);
			titleView.setTextColor(context.getResources().getColor(R.color.text_color_light));
			Intent it = new Intent();
			it.setAction("com.yoosee.RECEIVE_SYS_MSG");
			AppBroadcaster.sendBroadcast(context, it);
			item.msgState = 1;
		}
		Log.e("my", "lastExpandId:" + expandedId);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 加载布局为一个视图
		LinearLayout view;
		// Recycled rows are reused, and new rows are inflated without a parent.
		if (convertView == null) {
			view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_sysmsg_item,
					null);
		} else {
			view = (LinearLayout) convertView;
		}

		SysMessage item = items.get(position);
		RelativeLayout toggleView = view.findViewById(R.id.expandable_toggle_button);
		// A new long-click listener on each bind captures the message now shown in this row.
		toggleView.setOnLongClickListener(new SysMsgLongClickListener(this, item));
		TextView descView = view.findViewById(R.id.title);
		TextView dateView = view.findViewById(R.id.date);
		ImageView iconView = toggleView.findViewById(R.id.arrow);
		WebView webView = view.findViewById(R.id.content);
		// The expanded message's arrow is rotated open again, while other rows clear any leftover
		// rotation and reset the arrow image.
		if (item.id == expandedId) {
			RotateAnimation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			anim.setDuration(380);
			iconView.startAnimation(anim);
		} else {
			iconView.clearAnimation();
			iconView.setImageResource(R.drawable.arrow2);
		}

		descView.setText(SleepUtils.getMessageTexts(item, context)[0]);
		// msgTime is held as a numeric string and parsed to a long before formatting.
		dateView.setText(SleepUtils.formatTime(Long.parseLong(item.msgTime)));

		// Read messages (state 1) use the light text colour and all others use black.
		if (item.msgState == 1) {
			descView.setTextColor(context.getResources().getColor(R.color.text_color_light));
		} else {
			descView.setTextColor(context.getResources().getColor(R.color.black));
		}

		// Registering under the message id lets toggleExpand reach this row's views later.
		titleViews.put(item.id, descView);
		iconViews.put(item.id, iconView);
		webViews.put(item.id, webView);
		return view;
	}

	/**
	 * 重新加载系统消息查询结果
	 */
	public void reload() {
		items = DataManager.findSysMessages(context, NpcCommon.sessionKey);
		notifyDataSetChanged();
	}
}
