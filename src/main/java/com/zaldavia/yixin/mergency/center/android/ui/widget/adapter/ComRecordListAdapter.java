package com.zaldavia.yixin.mergency.center.android.ui.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.ButtonPos;
import com.zaldavia.yixin.mergency.center.android.ui.widget.HeaderPhotoImageView;
import com.zaldavia.yixin.mergency.center.android.ui.widget.LinearLayoutPos;
import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.OnItemViewClickedListener;
import com.zaldavia.yixin.mergency.center.android.ui.widget.interfa.doClickByPos;

import java.util.HashMap;
import java.util.List;

/**
 * @category 关、转诊、会诊 记录界面或咨询记录界面的列表适配器类
 * */
public class ComRecordListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/****************** 缓存策略相关 *****************/
	private static final int CACHE_SIZE = 30; // 缓存个数
	/**
	 * The cache holds at most CACHE_SIZE (30) bitmaps keyed by UID. It counts entries, not bytes,
	 * so memory use depends on bitmap sizes.
	 */
	private LruCache<Long, Bitmap> mAvatarCache = null; // LRU缓存方案，用于图片的缓存

	/**
	 * 此接口定义的方法，是从业务层次的MODEL_DATA数据类继承，目的是为了在控件上显示相关的信息
	 */
	public interface ReadObjectAdapterData {
		public Bitmap getAvatar();

		public void setAvatar(Bitmap avatar);

		public String getTalkexId(); // 获得会诊ID值

		public String getName();

		public String getText2();

		public String getText3();

		public String getText4();

		public String getText5();

		public String getText6();

		public int getRole();

		public int getAuth();

		public float getRate();

		public String getRightText();

		public long getUID();
	}

	private int mRatingBarHeight = 0;
	private Context mContext;
	private List mList;
	private HashMap<String, Integer> newMsgMap = null; // 记录了聊天的最新消息数
	private String textBtn;
	private int mPadding;

	private int text2Visibility = View.GONE;
	private int text4Visibility = View.GONE;
	private int text5Visibility = View.GONE;
	private int text6Visibility = View.GONE;
	private int BtnResId;
	private int ratingBarVisibility = View.GONE;
	private int tvRightVisibility = View.GONE;
	private int tvRightMsgVisibility = View.GONE;
	private int ivVisibility = View.GONE;
	private int text3LineNum = 1;
	private OnItemViewClickedListener mOnitemButtonClickedListener = null;
	private OnItemViewClickedListener mOnitemButtonClickedListener1 = null;
	private OnItemViewClickedListener mOnitemButtonClickedListener2 = null;
	private OnItemViewClickedListener mOnitemButtonClickedListener3 = null;

	private int BtnResId1, BtnResId2, BtnResId3;
	private String textBtn1, textBtn2, textBtn3;

	/**
	 * The position of the row whose action bar is open, or -1 when none is.
	 */
	private int visPos = -1;

	public ComRecordListAdapter(Context context) {
		this.newMsgMap = new HashMap<String, Integer>();
		mContext = context;
		textBtn = YiXin.context.getResources().getString(
				R.string.consulting_record_opt);
		BtnResId = R.drawable.bg_com_btn_m;
		BtnResId1 = R.drawable.btn_com_record_talk;
		BtnResId2 = R.drawable.btn_com_record_cancel;
		BtnResId3 = R.drawable.bg_com_btn_m;

		// A 5dp horizontal padding converted to pixels, e.g. 10px at density 2.0.
		mPadding = (int) (mContext.getResources().getDisplayMetrics().density * 5);
		textBtn1 = YiXin.context.getResources().getString(R.string.no_name);
		textBtn2 = YiXin.context.getResources().getString(R.string.no_name);
		textBtn3 = YiXin.context.getResources().getString(R.string.no_name);
		Drawable db = mContext.getResources().getDrawable(
				R.mipmap.rating_normal);
		// The rating bar height is fixed to the intrinsic height of the rating drawable so the
		// stars are not stretched by the layout.
		mRatingBarHeight = db.getIntrinsicHeight();
		// 缓存初始化
		mAvatarCache = new LruCache<Long, Bitmap>(CACHE_SIZE); // 初始化缓存对象&设置最大缓存个数
	}

	/**
	 * A holder for the child views of one inflated row. It is stored as the view tag so recycled
	 * rows skip findViewById.
	 */
	class ViewTag {
		HeaderPhotoImageView iv;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		ButtonPos bt;
		RatingBar rb;
		TextView tvRight;
		TextView tvNewMsg; // 右上角的新消息数
		LinearLayout ly;

		LinearLayoutPos btnly1;
		LinearLayoutPos btnly2;
		LinearLayoutPos btnly3;

		Button btnico1;
		Button btnico2;
		Button btnico3;

		TextView btntv1;
		TextView btntv2;
		TextView btntv3;
	}

	@Override
	public int getCount() {
		return (mList == null ? 0 : mList.size());
	}

	@Override
	public Object getItem(int position) {
		return (mList == null ? null : mList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag vt = null;
		if (convertView == null) {
			vt = new ViewTag();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.com_record_item, null);
			vt.iv = (HeaderPhotoImageView) convertView
					.findViewById(R.id.record_item_iv);
			vt.tv1 = (TextView) convertView.findViewById(R.id.record_item_tv1);
			vt.tv2 = (TextView) convertView.findViewById(R.id.record_item_tv2);
			vt.tv3 = (TextView) convertView.findViewById(R.id.record_item_tv3);
			vt.tv4 = (TextView) convertView.findViewById(R.id.record_item_tv4);
			vt.tv5 = (TextView) convertView.findViewById(R.id.record_item_tv5);
			vt.tv6 = (TextView) convertView.findViewById(R.id.record_item_tv6);
			vt.bt = (ButtonPos) convertView.findViewById(R.id.record_item_bt);
			vt.rb = (RatingBar) convertView
					.findViewById(R.id.record_item_ratingbar);
			vt.tvRight = (TextView) convertView
					.findViewById(R.id.tv_good_evaluation_num);
			vt.tvNewMsg = (TextView) convertView
					.findViewById(R.id.b_have_new_msg);

			vt.ly = (LinearLayout) convertView
					.findViewById(R.id.com_item_bt_layout);
			vt.btnly1 = (LinearLayoutPos) convertView
					.findViewById(R.id.com_item_ly1);
			vt.btnly2 = (LinearLayoutPos) convertView
					.findViewById(R.id.com_item_ly2);
			vt.btnly3 = (LinearLayoutPos) convertView
					.findViewById(R.id.com_item_ly3);

			vt.btnico1 = (Button) convertView.findViewById(R.id.com_item_bt1);
			vt.btnico2 = (Button) convertView.findViewById(R.id.com_item_bt2);
			vt.btnico3 = (Button) convertView.findViewById(R.id.com_item_bt3);

			vt.btntv1 = (TextView) convertView.findViewById(R.id.com_item_tv1);
			vt.btntv2 = (TextView) convertView.findViewById(R.id.com_item_tv2);
			vt.btntv3 = (TextView) convertView.findViewById(R.id.com_item_tv3);

			convertView.setTag(vt);
		} else {
			vt = (ViewTag) convertView.getTag();
		}
		// Every list element must implement ReadObjectAdapterData, or this cast throws
		// ClassCastException.
		ReadObjectAdapterData item = (ReadObjectAdapterData) mList.get(position);

		long docuid = item.getUID();
		// Avatars are looked up only for UIDs above 25000000 and only while the header image is
		// shown; other rows get the default header while it is shown, and only its visibility
		// is set below.
		if (docuid > 25000000L && ivVisibility == View.VISIBLE) {
			vt.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 第一步：尝试去缓存中获得图片
			Bitmap bitAvator = mAvatarCache.get(docuid);
			if (bitAvator == null) {
				// 缓存中没有，通过PersonalManager从DB中获取
				byte[] avatar = PersonalManager.getInstance().getThumbAvatar(
						docuid);
				if (avatar != null) {
					Bitmap bm = BitmapFactory.decodeByteArray(avatar, 0,
							avatar.length);
					if (bm != null) {
						// Only a successfully decoded bitmap is cached, so a corrupt thumbnail
						// never fills a cache slot and is fetched again on the next bind.
						mAvatarCache.put(docuid, bm);
					}
				}
			}
			// 第二步：再一次从缓存中取图片
			bitAvator = mAvatarCache.get(docuid);
			if (bitAvator == null) {
				// 第三步：如果还获取不到，则直接使用系统默认的头像
				vt.iv.setDefaultHeader(item.getRole(), item.getAuth());
				// 第四步：并通知PersonalManager去服务器取头像数据
				PersonalManager.getInstance().getAvatarFromServer(docuid, 0,
						true);
			} else {
				BitmapDrawable bd = new BitmapDrawable(bitAvator);
				vt.iv.setHeaderImg(bd, item.getRole(), item.getAuth(), true,
						false);
			}
		} else if (ivVisibility == View.VISIBLE) {
			vt.iv.setDefaultHeader(item.getRole(), item.getAuth());
		}
		vt.iv.setVisibility(ivVisibility);
		vt.tv1.setText(Html.fromHtml(item.getName()));
		if (text2Visibility == View.VISIBLE) {
			vt.tv2.setText(Html.fromHtml(item.getText2()));
		}
		vt.tv2.setVisibility(text2Visibility);
		// A value of 1 forces single-line mode. Larger values allow wrapping up to that many
		// lines.
		if (1 == text3LineNum) {
			vt.tv3.setSingleLine(true);
		} else {
			vt.tv3.setSingleLine(false);
			vt.tv3.setMaxLines(text3LineNum);
		}
		vt.tv3.setText(Html.fromHtml(item.getText3()));
		if (text4Visibility == View.VISIBLE) {
			vt.tv4.setText(Html.fromHtml(item.getText4()));
		}
		vt.tv4.setVisibility(text4Visibility);
		if (text5Visibility == View.VISIBLE) {
			vt.tv5.setText(Html.fromHtml(item.getText5()));
		}
		// tv5 and tv6 call setVisibility only when their state has to change, unlike the other
		// text views, which are set on every bind.
		if (text5Visibility == View.VISIBLE
				&& vt.tv5.getVisibility() != View.VISIBLE) {
			vt.tv5.setVisibility(View.VISIBLE);
		}
		if (text5Visibility != View.VISIBLE
				&& vt.tv5.getVisibility() == View.VISIBLE) {
			vt.tv5.setVisibility(View.GONE);
		}
		if (text6Visibility == View.VISIBLE) {
			vt.tv6.setText(Html.fromHtml(item.getText6()));
		}
		if (text6Visibility == View.VISIBLE
				&& vt.tv6.getVisibility() != View.VISIBLE) {
			vt.tv6.setVisibility(View.VISIBLE);
		}
		if (text6Visibility != View.VISIBLE
				&& vt.tv6.getVisibility() == View.VISIBLE) {
			vt.tv6.setVisibility(View.GONE);
		}

		// A BtnResId of -1 hides the main row button. The other branch never sets it visible
		// again, so the visibility from the layout or an earlier bind stays.
		if (BtnResId == -1) {
			vt.bt.setVisibility(View.GONE);
		} else {
			// The row position is stored on the button so that onClick can toggle the action bar
			// of that row or let the listener act on it.
			vt.bt.pos = position;
			vt.bt.setOnClickListener(this);
			vt.bt.setBackgroundResource(BtnResId);
			vt.bt.setPadding(mPadding, 0, mPadding, 0);
			if (mOnitemButtonClickedListener != null) {
				vt.bt.onitemViewClickedListener = mOnitemButtonClickedListener;
			}
		}
		if (ratingBarVisibility == View.VISIBLE) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vt.rb
					.getLayoutParams();
			llp.height = mRatingBarHeight;
			vt.rb.setLayoutParams(llp);
			vt.rb.setRating(item.getRate());
		}
		vt.rb.setVisibility(ratingBarVisibility);

		if (tvRightVisibility == View.VISIBLE) {
			vt.tvRight.setText(Html.fromHtml(item.getRightText()));
		}
		vt.tvRight.setVisibility(tvRightVisibility);

		if (tvRightMsgVisibility == View.VISIBLE) {
			boolean show = false;
			String tid = item.getTalkexId();
			// A row shows a new-message badge only when it has a non-empty talkex ID with a count
			// above zero in newMsgMap. Missing, zero or negative counts hide it.
			if (!TextUtils.isEmpty(tid) && newMsgMap.containsKey(tid)) {
				int count = newMsgMap.get(tid).intValue();
				if (count > 0) {
					show = true;
					vt.tvNewMsg.setVisibility(View.VISIBLE);
					vt.tvNewMsg.setText(String.valueOf(count));
				}
			}
			// The badge is hidden again explicitly because recycled views may still show a count
			// from another row.
			if (!show && vt.tvNewMsg.getVisibility() != View.GONE)
				vt.tvNewMsg.setVisibility(View.GONE);
		} else {
			// 不显示新消息数时，隐藏item的新消息提示
			if (vt.tvNewMsg.getVisibility() != View.GONE) {
				vt.tvNewMsg.setVisibility(View.GONE);
			}
		}

		// Only the row whose position equals visPos shows its action bar. A visPos of -1 means
		// every bar is hidden.
		if (position == visPos) {
			vt.ly.setVisibility(View.VISIBLE);
		} else {
			vt.ly.setVisibility(View.GONE);
		}

		// Each action button is wired only when its listener is set. The branch that sets it never
		// makes the layout visible again, so a layout hidden once stays hidden on later binds of
		// that view.
		if (mOnitemButtonClickedListener1 != null) {
			vt.btnly1.onitemViewClickedListener = mOnitemButtonClickedListener1;
			vt.btnly1.setOnClickListener(btTagOcl);
			vt.btnico1.setBackgroundResource(this.BtnResId1);
			vt.btntv1.setText(this.textBtn1);
			// The action buttons carry visPos, not the row position. This works only because their
			// bar is visible on the visPos row alone.
			vt.btnly1.setTag(visPos);
			vt.btnly1.pos = visPos;
		} else {
			vt.btnly1.setVisibility(View.GONE);
		}

		if (mOnitemButtonClickedListener2 != null) {
			vt.btnly2.onitemViewClickedListener = mOnitemButtonClickedListener2;
			vt.btnly2.setOnClickListener(btTagOcl);
			vt.btnico2.setBackgroundResource(this.BtnResId2);
			vt.btntv2.setText(this.textBtn2);
			vt.btnly2.setTag(visPos);
			vt.btnly2.pos = visPos;
		} else {
			vt.btnly2.setVisibility(View.GONE);
		}

		if (mOnitemButtonClickedListener3 != null) {
			vt.btnly3.onitemViewClickedListener = mOnitemButtonClickedListener3;
			vt.btnly3.setOnClickListener(btTagOcl);
			vt.btnico3.setBackgroundResource(this.BtnResId3);
			vt.btntv3.setText(this.textBtn3);
			vt.btnly3.setTag(visPos);
			vt.btnly3.pos = visPos;
		} else {
			vt.btnly3.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * @method 由record页面主动将Bitmap对象放入缓存
	 * @param uid
	 *            --用户UID值
	 * @param bm
	 *            --需要设置到缓存中去的Bitmap图像
	 * */
	public void putAvatarResource(long uid, Bitmap bm) {
		if (mAvatarCache != null && uid > 0 && bm != null) {
			mAvatarCache.put(uid, bm);
		}
	}

	/**
	 * @method 释放缓存所占用的资源
	 * */
	public void releaseAvatarResource() {
		mAvatarCache.evictAll();
		mAvatarCache = null;
	}

	/**
	 * A null map is replaced with an empty one, so getView can look up keys without checking for
	 * null.
	 */
	public void setNewMsgMap(HashMap<String, Integer> newMap) {
		newMsgMap = newMap;
		if (newMsgMap == null) {
			newMsgMap = new HashMap<String, Integer>();
		}
		this.notifyDataSetChanged();
	}

	public List getmList() {
		return mList;
	}

	/**
	 * The list is kept by reference, so later changes to it show only after notifyDataSetChanged.
	 */
	public void setmList(List mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	public int getText2Visibility() {
		return text2Visibility;
	}

	public void setText2Visibility(int text2Visibility) {
		this.text2Visibility = text2Visibility;
		this.notifyDataSetChanged();
	}

	public int getText4Visibility() {
		return text4Visibility;
	}

	public void setText4Visibility(int text4Visibility) {
		this.text4Visibility = text4Visibility;
		this.notifyDataSetChanged();
	}

	public int getText5Visibility() {
		return text5Visibility;
	}

	public void setText5Visibility(int text5Visibility) {
		this.text5Visibility = text5Visibility;
		this.notifyDataSetChanged();
	}

	public int getText6Visibility() {
		return text6Visibility;
	}

	public void setText6Visibility(int text6Visibility) {
		this.text6Visibility = text6Visibility;
		this.notifyDataSetChanged();
	}

	/**
	 * Values of zero or less are ignored. This setter does not refresh the list; the new line
	 * count applies from the next bind.
	 */
	public void setText3MaxLineNum(int lines) {
		if (lines > 0) {
			this.text3LineNum = lines;
		}
	}

	public void setTextBtn(String textBtn) {
		this.textBtn = textBtn;
		this.notifyDataSetChanged();
	}

	public int getBtnResId() {
		return BtnResId;
	}

	public void setBtnResId(int btnResId) {
		BtnResId = btnResId;
		this.notifyDataSetChanged();
	}

	public void setRatingBarVisibility(int ratingBarVisibility) {
		this.ratingBarVisibility = ratingBarVisibility;
		this.notifyDataSetChanged();
	}

	public int getRatingBarVisibility() {
		return ratingBarVisibility;
	}

	public void setRightTextViewVisibility(int tvRightVisibility) {
		this.tvRightVisibility = tvRightVisibility;
		this.notifyDataSetChanged();
	}

	public int getRightTextViewVisibility() {
		return tvRightVisibility;
	}

	public void setRightMsgTextViewVisibility(int tvRightMsgVisibility) {
		this.tvRightMsgVisibility = tvRightMsgVisibility;
		this.notifyDataSetChanged();
	}

	public void setHeaderPhotoImageViewVisibility(int ivVisibility) {
		this.ivVisibility = ivVisibility;
		this.notifyDataSetChanged();
	}

	public int getHeaderPhotoImageViewVisibility() {
		return this.ivVisibility;
	}

	public void setBtnitemClickedListener(
			OnItemViewClickedListener mOnitemButotnClickedListener) {
		// Once set, clicks on the row button go to this listener instead of toggling the action
		// bar. Setting it does not refresh rows that are already bound.
		this.mOnitemButtonClickedListener = mOnitemButotnClickedListener;
	}

	/**
	 * Unlike the visibility setters, the three action-button setters do not call
	 * notifyDataSetChanged.
	 */
	public void setBtn1ClickedListenerAndTextRes(
			OnItemViewClickedListener mOnitemButotnClickedListener1,
			String textBtn1, int BtnResId1) {
		this.mOnitemButtonClickedListener1 = mOnitemButotnClickedListener1;
		this.textBtn1 = textBtn1;
		this.BtnResId1 = BtnResId1;
	}

	public void setBtn2ClickedListenerAndTextRes(
			OnItemViewClickedListener mOnitemButotnClickedListener2,
			String textBtn2, int BtnResId2) {
		this.mOnitemButtonClickedListener2 = mOnitemButotnClickedListener2;
		this.textBtn2 = textBtn2;
		this.BtnResId2 = BtnResId2;
	}

	public void setBtn3ClickedListenerAndTextRes(
			OnItemViewClickedListener mOnitemButotnClickedListener3,
			String textBtn3, int BtnResId3) {
		this.mOnitemButtonClickedListener3 = mOnitemButotnClickedListener3;
		this.textBtn3 = textBtn3;
		this.BtnResId3 = BtnResId3;
	}

	// 列表项按钮点击事件：有监听器时直接分发，否则切换操作栏的展开位置
	@Override
	public void onClick(View v) {
		// With a listener set, the clicked view must implement doClickByPos. Otherwise it must be
		// a ButtonPos for the position toggle.
		if (this.mOnitemButtonClickedListener != null) {
			doClickByPos bv = (doClickByPos) v;
			bv.doClickByPos();
			return;
		} else {
			// Clicking the open row closes its bar. Clicking another row moves the open bar to
			// that row.
			if (visPos != ((ButtonPos) v).pos) {
				visPos = ((ButtonPos) v).pos;
			} else {
				visPos = -1;
			}
			// 展开的列表项变更
			notifyDataSetChanged();
		}
	}

	// 操作栏按钮点击事件，按位置分发
	private View.OnClickListener btTagOcl = new View.OnClickListener() {
		// Every action-bar button must implement doClickByPos, which acts on the position stored
		// in it.
		public void onClick(View v) {
			doClickByPos bv = (doClickByPos) v;
			bv.doClickByPos();
			return;
		}
	};
}
