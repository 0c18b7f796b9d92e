/*
 * Makes several RadioGroups act as one choice, with a single index running across all their
 * buttons. Every group shares this object as its change listener. A user check clears the other
 * groups and reports cmd followed by the overall index to the registered MyCheckedChanged.
 * setChecked and clearCheck detach the listener around their own changes, so selection made in
 * code updates the checked fields without notifying anyone.
 */
package com.eltezo;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class MyRadioGroup implements RadioGroup.OnCheckedChangeListener {

	public static final String TAG = "MyRadioGroup";

	public interface MyCheckedChanged {
		public void myCheckChanged(int buttonIndex, String data,
				String checkText);
	}

	public MyCheckedChanged listener = null;

	/**
	 * Must be non-null because every method reads it directly; clearGroups empties this same list
	 * object, which is the one the caller passed in.
	 */
	public ArrayList<RadioGroup> mgroups = null;

	/**
	 * Total buttons across all groups, used as the upper bound for setChecked.
	 */
	public int childCount = 0;

	/**
	 * Prefix joined with checkedIndex to form the data passed to the listener, while buttonIndex
	 * is passed unchanged.
	 */
	public String cmd = "";

	public String checkedString = "";
	public int checkedIndex = -1;
	public int checkedId = -1;
	public int buttonIndex = -1;

	public View mContentView = null;

	public MyRadioGroup(View mContext, ArrayList<RadioGroup> groups) {
		this.mgroups = groups;

		mContentView = mContext;

		if (!mgroups.isEmpty()) {
			for (int i = 0; i < mgroups.size(); i++) {
				RadioGroup tmp = mgroups.get(i);
				tmp.setOnCheckedChangeListener(this);
				childCount += tmp.getChildCount();
			}
		}
	}

	public void clearGroups() {
		if (!mgroups.isEmpty()) {
			for (int i = 0; i < mgroups.size(); i++) {
				RadioGroup tmp = mgroups.get(i);
				tmp.setOnCheckedChangeListener(null);
			}
			mgroups.clear();
		}
	}

	public void setGroups(ArrayList<RadioGroup> groups) {
		if (!mgroups.isEmpty()) {
			clearGroups();
		}
		this.mgroups = groups;
		this.childCount = 0;
		if (!mgroups.isEmpty()) {
			for (int i = 0; i < mgroups.size(); i++) {
				RadioGroup tmp = mgroups.get(i);
				tmp.setOnCheckedChangeListener(this);
				childCount += tmp.getChildCount();
			}
		}
	}

	public void setChecked(int index) {
		// An index outside 0..childCount-1 clears every group.
		if (index < 0 || index >= childCount) {
			clearCheck();
			return;
		}

		boolean flag = false;

		int count = 0;

		// index counts buttons across all groups in order
		for (int i = 0; i < mgroups.size(); i++) {
			RadioGroup tmp = mgroups.get(i);

			count += tmp.getChildCount();

			// Detaching the listener keeps clearCheck and check from re-entering onCheckedChanged.
			tmp.setOnCheckedChangeListener(null);
			tmp.clearCheck();

			if (flag || count <= index) {

			} else {
				// Example: with groups of 3 and 4 buttons and index 5, the first group ends at
				// count 3, not past 5; the second reaches 7, so child 4 - (7 - 5) = 2, its third
				// button, is checked. Every child is assumed to be a RadioButton.
				RadioButton rb = (RadioButton) tmp.getChildAt(tmp
						.getChildCount() - (count - index));

				tmp.check(rb.getId());

				checkedId = rb.getId();

				checkedIndex = index;

				checkedString = rb.getText().toString();

				flag = true;
			}

			tmp.setOnCheckedChangeListener(this);
		}
	}

	public void clearCheck() {
		checkedId = -1;
		checkedIndex = -1;
		checkedString = "";

		for (int i = 0; i < mgroups.size(); i++) {
			RadioGroup tmp = mgroups.get(i);
			tmp.setOnCheckedChangeListener(null);
			tmp.clearCheck();
			tmp.setOnCheckedChangeListener(this);
		}
	}

	public void setOnCheckedChangedListener(MyCheckedChanged listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A group not in mgroups gives index -1, so every listed group is cleared and the offset
		// stays 0.
		int index = mgroups.indexOf(group);

		int count = 0;

		// uncheck all other groups and count the buttons before this one
		for (int i = 0; i < mgroups.size(); i++) {
			if (i == index)
				continue;
			RadioGroup tmp = mgroups.get(i);
			tmp.setOnCheckedChangeListener(null);

			tmp.clearCheck();

			tmp.setOnCheckedChangeListener(this);

			if (i < index) {
				count += tmp.getChildCount();
			}
		}

		// Finds the checked button's position; for example, child 2 of the second group after a
		// 3-button first group gives checkedIndex 5 and data cmd + "5". A checkedId of -1 matches
		// no button, so nothing is reported.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton tmp = (RadioButton) group.getChildAt(i);
			if (tmp.getId() != checkedId)
				continue;
			else {
				checkedString = tmp.getText().toString();
				checkedIndex = count + i;
				this.checkedId = checkedId;
				String data = cmd + checkedIndex;
				if (listener != null) {
					listener.myCheckChanged(buttonIndex, data, checkedString);
				}
				break;
			}
		}

	}

}
