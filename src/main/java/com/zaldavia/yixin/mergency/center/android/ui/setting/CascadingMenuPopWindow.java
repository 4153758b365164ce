/*
 * Turns a tree of DepartmentItem into two ListViews that share one adapter class. Both adapters
 * read the shared mParentPosition, so changing it and notifying both adapters is what switches the
 * right column to another parent's children. The marked child is kept apart from the shown parent,
 * so its highlight appears only while its own parent is shown. A choice flows from a row click
 * through pick, which reports to the listener and then dismisses. mPicked is what lets the dismiss
 * listener tell a choice from a cancel.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.inteface.CascadingMenuViewOnSelectListener;
import com.zaldavia.yixin.mergency.center.android.ui.base.DepartmentItem;

import java.util.ArrayList;

/**
 * Two-level department menu shown as a drop-down: the top-level departments on the left, the
 * children of the highlighted one on the right.
 *
 * <p>
 * Tapping a top-level entry shows its children; tapping a child, or a top-level entry that has
 * none, reports that item to the {@link CascadingMenuViewOnSelectListener} and closes the menu.
 * In set mode ({@link ChooseDepartmentActivity#TYPE_CHOSE_DEPARTMENT_SET}) the menu opens on the
 * caller's current department (parent and child position) when one is given; in filter mode it
 * opens on the first entry with nothing marked.
 * </p>
 * <p>
 * The menu is focusable, so the back key closes it; closed without a choice, it finishes the
 * activity that shows it, which is then left with nothing to pick from.
 * </p>
 */
public class CascadingMenuPopWindow extends PopupWindow {

	/**
	 * Parent rows are light grey except the shown one, which is white like every child row, so the
	 * shown parent shares the child column's background; blue text marks the highlighted row in
	 * either column.
	 */
	private static final int COLOR_PARENT_NORMAL = 0xFFF0F0F0;
	private static final int COLOR_SELECTED = 0xFFFFFFFF;
	private static final int COLOR_TEXT = 0xFF212121;
	private static final int COLOR_TEXT_SELECTED = 0xFF1E88E5;

	private final Context mContext;
	private final ArrayList<DepartmentItem> mMenuItems;
	private final int mType;
	private final int mSelectedId;

	/** Top-level entry whose children are shown. */
	private int mParentPosition;
	/** Child marked as the current department, only while its parent is shown; -1 for none. */
	private int mMarkedParent = -1;
	private int mMarkedChild = -1;

	private ListView mParentList;
	private ListView mChildList;
	private MenuAdapter mParentAdapter;
	private MenuAdapter mChildAdapter;

	private CascadingMenuViewOnSelectListener mListener;
	private boolean mPicked = false;

	/**
	 * Set mode: opens on parentPosition, with child subPosition marked when selectedId names a
	 * department (it is -1 when the caller has none).
	 */
	public CascadingMenuPopWindow(Context context, ArrayList<DepartmentItem> menuItems,
			int parentPosition, int subPosition, int type, int selectedId) {
		super(context);
		mContext = context;
		// A null list becomes empty so every later size check, childrenOf call and adapter count
		// works without null checks.
		mMenuItems = menuItems != null ? menuItems : new ArrayList<DepartmentItem>();
		mType = type;
		mSelectedId = selectedId;
		// An out-of-range start falls back to the first entry, e.g. parentPosition 5 with 3 items
		// opens on entry 0; with no items it is 0 and both columns stay empty.
		mParentPosition = inRange(parentPosition, mMenuItems.size()) ? parentPosition : 0;
		// Marking needs a real selectedId and both positions in range. For example, subPosition 4
		// under a parent with 3 children opens on that parent with nothing marked.
		if (selectedId != -1 && inRange(parentPosition, mMenuItems.size())
				&& inRange(subPosition, childrenOf(parentPosition).size())) {
			mMarkedParent = parentPosition;
			mMarkedChild = subPosition;
		}
		init();
	}

	/**
	 * Filter mode (or any mode without a current department): opens on the first entry.
	 */
	public CascadingMenuPopWindow(Context context, ArrayList<DepartmentItem> menuItems, int type) {
		// Passes selectedId -1, so the marking branch in the main constructor is always skipped.
		this(context, menuItems, 0, 0, type, -1);
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		mListener = listener;
	}

	public int getType() {
		return mType;
	}

	public int getSelectedId() {
		return mSelectedId;
	}

	private void init() {
		View content = LayoutInflater.from(mContext).inflate(R.layout.cascading_menu_popwindow, null);
		mParentList = (ListView) content.findViewById(R.id.lv_cascading_parent);
		mChildList = (ListView) content.findViewById(R.id.lv_cascading_child);

		mParentAdapter = new MenuAdapter(true);
		mChildAdapter = new MenuAdapter(false);
		mParentList.setAdapter(mParentAdapter);
		mChildList.setAdapter(mChildAdapter);

		mParentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A top-level entry with no children is itself the answer. Otherwise it becomes
				// the shown parent, and both adapters are notified because the parent highlight
				// and the child rows both depend on mParentPosition.
				DepartmentItem item = mMenuItems.get(position);
				if (childrenOf(position).isEmpty()) {
					pick(item);
					return;
				}
				mParentPosition = position;
				mParentAdapter.notifyDataSetChanged();
				mChildAdapter.notifyDataSetChanged();
				mChildList.setSelection(0);
			}
		});
		mChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is checked against the children of the shown parent as they are now.
				// The mark is recorded before pick so the highlight follows the choice.
				ArrayList<DepartmentItem> children = childrenOf(mParentPosition);
				if (inRange(position, children.size())) {
					mMarkedParent = mParentPosition;
					mMarkedChild = position;
					mChildAdapter.notifyDataSetChanged();
					pick(children.get(position));
				}
			}
		});

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(false);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only a dismissal without a pick finishes the host, and only when the context is
				// an Activity not already finishing. After a pick, the caller's listener decides
				// what happens next.
				if (!mPicked && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
					((Activity) mContext).finish();
				}
			}
		});

		// The start scroll goes to the shown parent. The child list scrolls to the marked child
		// only when that child belongs to the shown parent.
		mParentList.setSelection(mParentPosition);
		if (mMarkedParent == mParentPosition && mMarkedChild >= 0) {
			mChildList.setSelection(mMarkedChild);
		}
	}

	/**
	 * mPicked is set before dismiss() so the dismiss listener sees a choice and does not finish
	 * the activity.
	 */
	private void pick(DepartmentItem item) {
		mPicked = true;
		if (mListener != null) {
			mListener.getValue(item);
		}
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Never returns null: an out-of-range position or a null child list gives a fresh empty list,
	 * so callers only need a size check before indexing.
	 */
	private ArrayList<DepartmentItem> childrenOf(int parentPosition) {
		if (!inRange(parentPosition, mMenuItems.size())) {
			return new ArrayList<DepartmentItem>();
		}
		ArrayList<DepartmentItem> children = mMenuItems.get(parentPosition).getChildMenuItems();
		return children != null ? children : new ArrayList<DepartmentItem>();
	}

	private static boolean inRange(int index, int size) {
		return index >= 0 && index < size;
	}

	/** Rows of either list: the top-level entries, or the children of the shown entry. */
	private class MenuAdapter extends BaseAdapter {
		private final boolean mIsParent;

		MenuAdapter(boolean isParent) {
			mIsParent = isParent;
		}

		/**
		 * The child adapter re-reads the children of the current mParentPosition on every call, so
		 * notifyDataSetChanged alone switches it to another parent.
		 */
		private ArrayList<DepartmentItem> items() {
			return mIsParent ? mMenuItems : childrenOf(mParentPosition);
		}

		@Override
		public int getCount() {
			return items().size();
		}

		@Override
		public DepartmentItem getItem(int position) {
			return items().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A recycled view is reused only if it is a TextView; otherwise the row layout is
			// inflated, and its root is cast to TextView.
			if (convertView instanceof TextView) {
				tv = (TextView) convertView;
			} else {
				tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.cascading_menu_item,
						parent, false);
			}
			tv.setText(getItem(position).name);
			boolean selected;
			if (mIsParent) {
				selected = position == mParentPosition;
				tv.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_PARENT_NORMAL);
			} else {
				// A child row is highlighted only when the shown parent is the marked parent and
				// the row is the marked child.
				selected = mMarkedParent == mParentPosition && position == mMarkedChild;
				tv.setBackgroundColor(COLOR_SELECTED);
			}
			tv.setTextColor(selected ? COLOR_TEXT_SELECTED : COLOR_TEXT);
			return tv;
		}
	}
}
