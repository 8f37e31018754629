/*
 * Turns each change of the search text into a filter change on plantManager and refreshes the
 * list, hiding the hot-search panel first. The text is lower-cased, stripped of spaces and stored
 * as the new keyword. Empty text clears the filter, and a pending triggered search or one of three
 * category prefixes filters by category. A change that replaced characters but still contains the
 * old keyword passes the remainder to removeFromFilter; anything else filters by the text.
 */
package com.garvebex.la.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Text watcher for searching edit.
 */
class PlantSearchTextWatcher implements TextWatcher {
	/**
	 * The associated activity.
	 */
	final PlantStrategySelectActivity activity;

	/**
	 * Constructor.
	 *
	 * @param activity The associated activity.
	 */
	PlantSearchTextWatcher(PlantStrategySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.hotSearchLayout.getVisibility() != View.GONE) {
			activity.hotSearchLayout.setVisibility(View.GONE);
		}

		String input = s.toString().toLowerCase().replace(" ", "");

		// Unchanged normalized text, e.g. "Ro se" after "rose", only resets searchTriggered and
		// skips filtering.
		if (TextUtils.equals(input, activity.keyword)) {
			activity.searchTriggered = false;
			return;
		}

		if (TextUtils.isEmpty(input)) {
			activity.plantManager.clearFilter();
		} else if (activity.searchTriggered
				|| input.startsWith("花期") || input.startsWith("喜湿") || input.startsWith("耐旱")) {
			activity.searchTriggered = false;
			activity.plantManager.filterByCategory(input);
		} else if (before > 0 && input.contains(activity.keyword)) {
			activity.plantManager.removeFromFilter(input.replace(activity.keyword, ""));
		} else {
			activity.plantManager.filter(input);
		}

		activity.keyword = input;
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
