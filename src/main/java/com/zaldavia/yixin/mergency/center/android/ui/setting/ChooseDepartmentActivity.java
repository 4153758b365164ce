/*
 * Shows a two-level department picker as a cascading popup under the title bar and returns the
 * picked department's index to the caller. onCreate reads the mode and any preselected id from the
 * launching intent. initData turns string-array resources into parent DepartmentItems, each
 * holding a list of leaf items, and calls setDepartmentPosition to record where the preselected
 * name sits. A delayed handler message then calls showPopMenu, which builds the popup once and
 * attaches the selection listener. When an item is picked, the listener maps its name back to an
 * index, puts it on the result intent and finishes the activity.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.inteface.CascadingMenuViewOnSelectListener;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;
import com.zaldavia.yixin.mergency.center.android.ui.base.DepartmentItem;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import java.util.ArrayList;

/**
 * 选择科室主界面
 */
public class ChooseDepartmentActivity extends Activity {
	/**
	 * Parent rows built by initData and handed to the popup; stays null until initData runs and
	 * stays empty when the mode is unknown.
	 */
	private ArrayList<DepartmentItem> menuItems = null;
	/**
	 * Created lazily by the first showPopMenu call; later calls only toggle whether it is showing.
	 */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	private CommentTitleLayout titleLL;
	/**
	 * Intent extra keys that onCreate reads.
	 */
	public static final String CHOSE_DEPARTMENT_TYPE = "chose_department_type";
	public static final String CHOSE_DEPARTMENT_ID = "chose_department_id";
	/**
	 * Mode values; any other value, including the -1 default when the extra is missing, builds no
	 * menu and shows no popup.
	 */
	public static final int TYPE_CHOSE_DEPARTMENT_SET = 1;
	public static final int TYPE_CHOSE_DEPARTMENT_FILTE = 2;
	private int choseDepType;
	/**
	 * Name looked up from selectedId, compared against every child entry to find the preselected
	 * row.
	 */
	private String selectedName;
	/**
	 * -1 means no department was preselected.
	 */
	private int selectedId = -1;
	/**
	 * Row to highlight initially; only passed to the popup in set mode, and stays 0 when no child
	 * entry matches selectedName.
	 */
	private int parentPosition = 0;
	private int subPosition = 0;
	// PopupMenu
	private static final int MSG_SHOW_POPMENU = 0x0;
	/**
	 * Created when the activity object is constructed, so it is bound to the looper of that
	 * thread; MSG_SHOW_POPMENU is the only message it handles.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_POPMENU:
				showPopMenu();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_department_main);
		YiXinApp.getInstance().addActivity(this);

		Intent intent = getIntent();
		// Defaults to -1 when absent, which matches neither mode constant.
		choseDepType = intent.getIntExtra(CHOSE_DEPARTMENT_TYPE, -1);
		selectedId = intent.getIntExtra(CHOSE_DEPARTMENT_ID, -1);
		// The name lookup runs only when the caller supplied an id.
		if (selectedId != -1) {
			selectedName = YiXinCodeList.getDepartmentByIndex(selectedId);
		} else {
			selectedName = "";
		}

		// initUI must run first because the popup is anchored to titleLL, and initData must finish
		// before the message fires so menuItems and the positions are ready.
		initUI();

		initData(choseDepType);
		// The 100 ms delay shows the popup after onCreate has returned, so the title view is
		// attached to a window by the time showAsDropDown anchors to it.
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_POPMENU, 100);
	}

	private void initUI() {

		titleLL = (CommentTitleLayout) findViewById(R.id.titlelayout_choose_department);

		titleLL.getLeftText().setText(R.string.find_department);

	}

	private void initData(int type) {

		Resources rs = getResources();
		String[] departmentarrays = rs.getStringArray(R.array.department);
		// Filter mode prepends a no-limit entry, shifting every resource name up by one; a
		// resource array of 17 names becomes 18, with the no-limit label at 0 and the first
		// resource name at 1.
		if (type == TYPE_CHOSE_DEPARTMENT_FILTE) {
			String[] newDepArray = new String[departmentarrays.length + 1];
			newDepArray[0] = getResources().getString(
					R.string.sky_use_search_fliter_no_limit);
			for (int i = 1; i < newDepArray.length; i++) {
				newDepArray[i] = departmentarrays[i - 1];
			}
			departmentarrays = newDepArray;
		}
		// Used only in filter mode, as the children of the prepended no-limit entry.
		String[] buxiansubarray = rs.getStringArray(R.array.buxian_sub_department);
		String[] xueyejibingsubarray = rs.getStringArray(R.array.neike_sub_department);
		String[] chuangshangsubarray = rs.getStringArray(R.array.waike_sub_department);
		String[] erkesubarray = rs.getStringArray(R.array.erke_sub_department);
		String[] wuguankesubarray = rs.getStringArray(R.array.wuguanke_sub_department);
		String[] fukesubarray = rs.getStringArray(R.array.fuke_sub_department);
		String[] pifukesubarray = rs.getStringArray(R.array.pifuke_sub_department);
		String[] yingyangkesubarray = rs.getStringArray(R.array.yingyangke_sub_department);
		String[] zhongliukesubarray = rs.getStringArray(R.array.zhongliuke_sub_department);
		String[] zhongyikesubarray = rs.getStringArray(R.array.zhongyike_sub_department);
		String[] shengzhikesubarray = rs.getStringArray(R.array.shengzhike_sub_department);
		String[] jingshenkesubarray = rs.getStringArray(R.array.jingshenke_sub_department);
		String[] nankesubarray = rs.getStringArray(R.array.nanke_sub_department);
		String[] chuanrankesubarray = rs.getStringArray(R.array.chuanranke_sub_department);
		String[] zhengxingkesubarray = rs.getStringArray(R.array.zhengxingke_sub_department);
		String[] mazuijiaosubarray = rs.getStringArray(R.array.mazuike_sub_department);
		String[] yixueyingsubarray = rs.getStringArray(R.array.yixueke_sub_department);
		String[] qitasubarray = rs.getStringArray(R.array.qitake_sub_department);

		menuItems = new ArrayList<DepartmentItem>();
		// In set mode the parent index i picks its child array; an index above 16 matches no case
		// and gets an empty child list.
		if (type == TYPE_CHOSE_DEPARTMENT_SET) {
			for (int i = 0; i < departmentarrays.length; i++) {

				ArrayList<DepartmentItem> subMenuItems = new ArrayList<DepartmentItem>();
				switch (i) {
				case 0:
					for (String str : xueyejibingsubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					// Called for every parent, so the scan covers all children; a later match
					// overwrites an earlier one.
					setDepartmentPosition(0, xueyejibingsubarray);
					break;
				case 1:
					for (String str : chuangshangsubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(1, chuangshangsubarray);
					break;
				case 2:
					for (String str : erkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(2, erkesubarray);
					break;
				case 3:
					for (String str : wuguankesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(3, wuguankesubarray);
					break;

				case 4:
					for (String str : fukesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(4, fukesubarray);
					break;
				case 5:
					for (String str : pifukesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(5, pifukesubarray);
					break;
				case 6:
					for (String str : yingyangkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(6, yingyangkesubarray);
					break;
				case 7:
					for (String str : zhongliukesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(7, zhongliukesubarray);
					break;
				case 8:
					for (String str : zhongyikesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(8, zhongyikesubarray);
					break;
				case 9:
					for (String str : shengzhikesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(9, shengzhikesubarray);
					break;
				case 10:
					for (String str : jingshenkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(10, jingshenkesubarray);
					break;
				case 11:
					for (String str : nankesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(11, nankesubarray);
					break;
				case 12:
					for (String str : chuanrankesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(12, chuanrankesubarray);
					break;
				case 13:
					for (String str : zhengxingkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(13, zhengxingkesubarray);
					break;
				case 14:
					for (String str : mazuijiaosubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(14, mazuijiaosubarray);
					break;
				case 15:
					for (String str : yixueyingsubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(15, yixueyingsubarray);
					break;
				case 16:
					for (String str : qitasubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(16, qitasubarray);
					break;

				}

				// The parent is built after its children; true marks a parent, while leaves get
				// false and a null child list.
				DepartmentItem item = new DepartmentItem(true, departmentarrays[i], subMenuItems);
				menuItems.add(item);

			} 
		} 
		else if (choseDepType == TYPE_CHOSE_DEPARTMENT_FILTE) {
			for (int i = 0; i < departmentarrays.length; i++) {

				ArrayList<DepartmentItem> subMenuItems = new ArrayList<DepartmentItem>();
				// Cases 1 to 17 reuse the set-mode child arrays shifted by one parent; the parent
				// index passed to setDepartmentPosition is i - 1 from case 2 on, though the filter
				// popup is not given these positions.
				switch (i) {
				case 0:
					for (String str : buxiansubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(0, buxiansubarray);
					break;
				case 1:
					for (String str : xueyejibingsubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(0, xueyejibingsubarray);
					break;
				case 2:
					for (String str : chuangshangsubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(1, chuangshangsubarray);
					break;
				case 3:
					for (String str : erkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(2, erkesubarray);
					break;
				case 4:
					for (String str : wuguankesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(3, wuguankesubarray);
					break;

				case 5:
					for (String str : fukesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(4, fukesubarray);
					break;
				case 6:
					for (String str : pifukesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(5, pifukesubarray);
					break;
				case 7:
					for (String str : yingyangkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(6, yingyangkesubarray);
					break;
				case 8:
					for (String str : zhongliukesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(7, zhongliukesubarray);
					break;
				case 9:
					for (String str : zhongyikesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(8, zhongyikesubarray);
					break;
				case 10:
					for (String str : shengzhikesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(9, shengzhikesubarray);
					break;
				case 11:
					for (String str : jingshenkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(10, jingshenkesubarray);
					break;
				case 12:
					for (String str : nankesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(11, nankesubarray);
					break;
				case 13:
					for (String str : chuanrankesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(12, chuanrankesubarray);
					break;
				case 14:
					for (String str : zhengxingkesubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(13, zhengxingkesubarray);
					break;
				case 15:
					for (String str : mazuijiaosubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(14, mazuijiaosubarray);
					break;
				case 16:
					for (String str : yixueyingsubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(15, yixueyingsubarray);
					break;
				case 17:
					for (String str : qitasubarray) {
						DepartmentItem item = new DepartmentItem(false, str, null);
						subMenuItems.add(item);
					}
					setDepartmentPosition(16, qitasubarray);
					break;

				}

				DepartmentItem item = new DepartmentItem(true, departmentarrays[i], subMenuItems);
				menuItems.add(item);

			}
		}

	}

	/**
	 * Walks the array and, for each entry equal to selectedName, stores the parent index and entry
	 * index; nothing is reset, so with no match the previous values stand. Example: in set mode,
	 * if selectedName equals erkesubarray[3], this ends with parentPosition 2 and subPosition 3.
	 */
	private void setDepartmentPosition(int parent, String[] array) {

		for (int i = 0; i < array.length; i++) {

			if (array[i].equals(selectedName)) {
				parentPosition = parent;
				subPosition = i;
			}

		}

	}

	/**
	 * Reached only through the handler; the first call creates, wires and shows the popup, and any
	 * later call hides it if showing or shows it again if not.
	 */
	private void showPopMenu() {


		if (cascadingMenuPopWindow == null) {
			if (choseDepType == TYPE_CHOSE_DEPARTMENT_SET) {
				// Set mode passes the computed row and the original id so the popup can mark the
				// current choice.
				cascadingMenuPopWindow = new CascadingMenuPopWindow(this,
						menuItems, parentPosition, subPosition,
						TYPE_CHOSE_DEPARTMENT_SET, selectedId);
			} else if (choseDepType == TYPE_CHOSE_DEPARTMENT_FILTE) {
				// Filter mode gets no initial row or id.
				cascadingMenuPopWindow = new CascadingMenuPopWindow(this,
						menuItems, TYPE_CHOSE_DEPARTMENT_FILTE);
			} else {
				// Unknown mode: no popup is created, so only the title bar is shown.
				return;
			}
			cascadingMenuPopWindow
					.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			// Anchored directly under the title bar with no offset.
			cascadingMenuPopWindow.showAsDropDown(titleLL, 0, 0);
		} else {
			if (cascadingMenuPopWindow.isShowing()) {
				cascadingMenuPopWindow.dismiss();
			} else {
				cascadingMenuPopWindow.showAsDropDown(titleLL, 0, 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the popup is only created once the delayed message has been handled
		if (cascadingMenuPopWindow != null) {
			// Dismisses a still-showing popup while the activity is torn down, so it does not
			// outlive the activity's window.
			cascadingMenuPopWindow.dismiss();
		}
	}

	/**
	 * An inner class, so it can call getIntent, setResult and finish on the enclosing activity.
	 */
	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(DepartmentItem itemName) {

			// Maps the chosen name back to an index, the reverse of the lookup onCreate does with
			// the incoming id.
			int index = YiXinCodeList.getDepartmentIndexByName(itemName.name);
			// Reuses the launching intent, so the caller's own extras (mode and incoming id) come
			// back alongside department_id.
			Intent it = getIntent();
			it.putExtra("department_id", index);
			setResult(RESULT_OK, it);
			// setResult is called before finish so the caller receives RESULT_OK with the index.
			finish();

		}

	}

}
