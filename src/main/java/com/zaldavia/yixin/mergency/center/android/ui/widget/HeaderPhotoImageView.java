/*
 * An ImageView for avatars that can clip its picture to a rounded rectangle, stroke a white
 * border, and build a combined group avatar from member thumbnails. Every setter that loads a
 * picture first calls init, which resets the role, auth, round and border state and clears the
 * image. The setHeaderImg overloads then reapply the flags passed to them. Group mode needs this
 * order: setGroupChartUids and setIsGroupAvatar(true), then setHeaderImg with a non-null Drawable.
 * Its init builds combineBitmap, which is shown instead of that drawable, and then the group flag
 * is cleared.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.GroupChartAvatar;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.utility.BitmapUtil;
import com.zaldavia.yixin.mergency.center.android.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HeaderPhotoImageView extends ImageView {

	private float mDensity; //屏幕密度
	private Context mContext; //设备上下文
	private int mRole; //用户角色
	
	private int isAuthDoctor; //认证医生的时候展示图标
	
	/**
	 * Static, so these bitmaps would be shared by all instances.
	 */
	private static Bitmap doctorImgAuthV1 = null;
	private static Bitmap doctorImgAuthV2 = null;
	
	private boolean mIsGroupAvatar = false;//headphoto中海显示组成员的头像
	private int mMembersNum = 9; //要显示的组中的成员数
	/**
	 * membersBmp is sized once from the starting count of 9; setMembersNum later changes only the
	 * count passed to getBitmapEntitys.
	 */
	private List<Long> membersIds = new ArrayList<Long>(mMembersNum);//成员的id
	private Bitmap[] membersBmp = new Bitmap[mMembersNum];//小头像
	private Bitmap combineBitmap = null;//组合在一起形成大头像
	
	private Bitmap doctorImg;
	private boolean haveBorder; //是否显示边线
	private boolean haveRound; //是否圆角
	private PorterDuffXfermode xfermode; //类似于alpha混合的画笔
	private RectF rectF; // 创建要显示的图片的区域
	private Rect rect; //自定义的矩形
	private Paint paint; //自定义的画笔，我们需要对Paint进行自定义的属性修改，来达到我们的目的
	public HeaderPhotoImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public HeaderPhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public HeaderPhotoImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != getDrawable()) {
			if (haveRound) {
				float roundSize = 4;
				// The cast requires the current drawable to be a BitmapDrawable whenever rounding
				// is on.
				Paint paint = ((BitmapDrawable) getDrawable()).getPaint();
				rectF.right = this.getWidth();
				rectF.bottom = this.getHeight();
				// Draws into an offscreen layer so that SRC_IN blends only against the black
				// rounded rectangle, not against what is already on the canvas.
				int saveCount = canvas
						.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(Color.BLACK);
				canvas.drawRoundRect(rectF, roundSize, roundSize, paint);
				Xfermode mode = paint.getXfermode();
				// With SRC_IN on the drawable's own paint, super.onDraw keeps bitmap pixels only
				// where the rounded rectangle is opaque, which cuts off the corners.
				paint.setXfermode(xfermode);
				this.setScaleType(ImageView.ScaleType.FIT_XY);
				super.onDraw(canvas);
				// Restores the drawable's previous transfer mode before the layer is merged back.
				paint.setXfermode(mode);
				canvas.restoreToCount(saveCount);
			} else {
				super.onDraw(canvas);
			}
			if (haveBorder) {
				// This uses the field paint, since the local paint was scoped to the rounding
				// block.
				canvas.getClipBounds(rect);
				paint.setColor(Color.parseColor("#FFFFFFFF"));
				paint.setStyle(Paint.Style.STROKE);
				// Example: at density 2 the stroke is 8px wide and centred on the clip edge, so
				// about half of it is visible.
				paint.setStrokeWidth(4 * mDensity);
				canvas.drawRect(rect, paint);
			}
			// Resets the field paint each frame so that the border colour and style do not carry
			// over.
			paint.reset();
		}
	}

	/**
	 * 资源初始化
	 */
	private void init() {
		//获取屏幕密度
		try {
			// Falls back to density 1.0 if the resources cannot be read.
			mDensity = mContext.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			mDensity = 1.0f;
		}
		

		mRole = 1;
		isAuthDoctor = 0;
		// Clears any previous image so that each loading setter starts from an empty view.
		setImageBitmap(null);
		haveBorder = false;
		haveRound = false;
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		rectF = new RectF();
		paint = new Paint();
		rect = new Rect();
		
		if (mIsGroupAvatar) {
			PersonalManager mPersonalManager = PersonalManager.getInstance();
			List<GroupChartAvatar> entityList = BitmapUtil.getBitmapEntitys(mContext, mMembersNum);
			for (int i = 0; i < membersIds.size(); i++) {
				long uid = membersIds.get(i);
				// A missing thumbnail triggers a profile query, and a null bitmap is passed on for
				// that member's slot.
				byte[] avatar = mPersonalManager.getThumbAvatar(uid);
				Bitmap bmp = null;
				if (avatar == null) {
					PersonalManager.getInstance().queryPersonalInfo(uid);
				} else {
					bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
				}
				// Member i is paired with layout slot i from getBitmapEntitys, which sizes its
				// thumbnail.
				GroupChartAvatar av = entityList.get(i);
				membersBmp[i] = BitmapUtil.zoomBitmap(bmp, av.width, av.height);
			}
			combineBitmap = ImageUtil.curtRoundedCornerBitmap(BitmapUtil.getCombineBitmaps(entityList, membersBmp), 4.0f);
		}
		
	}

	/**
	 * 设置默认的数据
	 */
	public void setDefaultHeader(int type,int auth) {
		init();
		
		// Types -2 and -3 switch to the minus and add drawables; every other type ends on the
		// default user header, whatever auth is.
		setImageResource(R.mipmap.img_default_header_user);
		
		if (type == 1) {
			
			
		} else if (type == 2) {
			if (auth == 1) {
				setImageResource(R.mipmap.img_default_header_user);
			} else if (auth == 11) {
				setImageResource(R.mipmap.img_default_header_user);
			} else {
				setImageResource(R.mipmap.img_default_header_user);
			}
			
			
		} else if (type == -1){
			setImageResource(R.mipmap.img_default_header_user);
		} else if(type == -2){
			setImageResource(R.drawable.talkinfo_minus_btn);
		} else if(type == -3){
			setImageResource(R.drawable.talkinfo_add_btn);
		}
	}
	
	/**
	 * 设置系统图片
	 * @param resId
	 */
	public void setOtherImageResource(int resId){
		init();
		setImageResource(resId);
	}
	

	/**
	 * 设置头像图片
	 * 
	 * @param res 显示的图片
	 * @param role 标志身份
	 * @param auth 
	 * @param haveRound 
	 * @param haveBorder
	 */
	public void setHeaderImg(Drawable res, int role, int auth, boolean haveRound,boolean  haveBorder) {
		
		
		init();
		if (null != res) {
			
			mRole = role;
			isAuthDoctor = auth;
			this.haveRound = haveRound;
			this.haveBorder = haveBorder;
			// The group avatar replaces the given drawable only once, because the flag is cleared
			// right after.
			if (mIsGroupAvatar) {
				setImageBitmap(combineBitmap);
				mIsGroupAvatar = false;
			} else {
				setImageDrawable(res);
			}
			
		}
		
	}
	
	/**
	 * 设置头像图片
	 * 
	 * @param res 显示的图片
	 * @param role
	 * @param haveRound 
	 * @param haveBorder
	 */
	public void setHeaderImg(Bitmap res, int role, int auth, boolean haveRound, boolean haveBorder) {
		
		init();
		if (null != res) {
			mRole = role;
			isAuthDoctor = auth;
			this.haveRound = haveRound;
			this.haveBorder = haveBorder;
			setImageBitmap(res);
		}
	}

	public void setRole(int role) {
		mRole = role;
		
		invalidate();
	}
	/**
	 * 设置认证
	 * 
	 */
	public void setAuth(int auth){
		isAuthDoctor = auth;
		invalidate();
	}
	public void setBoderEnabled(boolean haveBorder) {
		this.haveBorder = haveBorder;
		invalidate();
	}

	public void setRoundEnabled(boolean haveRound) {
		this.haveRound = haveRound;
		invalidate();
	}
	
	public void setIsGroupAvatar(boolean isGroupAvatar) {
		mIsGroupAvatar = isGroupAvatar;
		invalidate();
	}
	
	public void setGroupChartUids(List<Long> uids) {
		// Keeps the caller's list itself, so later changes to that list affect the next group
		// build.
		membersIds = uids;
	}
	
	public void setMembersNum(int num) {
		mMembersNum = num;
	}

}
