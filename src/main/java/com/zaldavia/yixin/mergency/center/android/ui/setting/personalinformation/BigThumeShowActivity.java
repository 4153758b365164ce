/*
 * Shows one user's avatar full size and closes on any tap. onCreate reads the uid extra and binds
 * the UI handler to the personal manager before initView, because a download started there reports
 * back through processResult. initView shows the stored local file when the client and server
 * avatar versions match and the file exists. Otherwise getBigImage shows the cached thumbnail
 * under a progress bar and requests the large image into a file. processResult later decodes that
 * file or shows an error toast.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting.personalinformation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.entity.AvatarInfo;
import com.zaldavia.yixin.mergency.center.android.entity.BaseBean;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalVersion;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;

import java.io.File;
import com.zaldavia.yixin.mergency.center.android.manager.message.PersonalUiMessage;

public class BigThumeShowActivity extends BaseActivity {

	private ImageView mTouchImageView = null;
	private ProgressBar mProgressBar = null;
	private PersonalManager mPersonalManager = null;
	private byte[] thumbData = null;
	private long uid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_personalinformation_big_thume_show);
		YiXinApp.getInstance().addActivity(this);
		uid = getIntent().getLongExtra("uid", 0);
		mPersonalManager = PersonalManager.getInstance();
		mPersonalManager.bindUiHandler(mUiHandler);
		initView();
	}

	private void initView() {
		mTouchImageView = (ImageView) findViewById(R.id.bigImagePhoto);
		mProgressBar = (ProgressBar) findViewById(R.id.pbPersonalInformationLargeImage);
		mTouchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		AvatarInfo mAvatarInfo = mPersonalManager.getAvatarInfo(uid);
		// Without cached avatar info, only a profile query is sent; no image is shown or requested
		// here.
		if (mAvatarInfo == null) {
			mPersonalManager.queryPersonalInfo(uid);
		} else {
			String path = mAvatarInfo.dataPath;
			thumbData = mAvatarInfo.thumbData;
			PersonalVersion mPersonalVersion = mPersonalManager.queryPersonalVersion(uid);
			int clientAvatarVersion = mPersonalVersion.clientAvatarVersion;
			int serverAvatarVersion = mPersonalVersion.serverAvatarVersion;
			// Any version mismatch triggers a new download, even when a local file exists.
			if (clientAvatarVersion != serverAvatarVersion) {
				getBigImage();
			} else {
				if (path != null && !path.equals("")) {
					File file = new File(path);
					if(file.exists()){
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						mTouchImageView.setImageBitmap(bitmap);
					}else{
						getBigImage();
					}
				} else {
					getBigImage();
				}
			} 
		}

	}
	
	private void getBigImage()  {
		// The small thumbnail is drawn first as a placeholder until the large file arrives.
		if (thumbData != null) {
			Bitmap mBitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
			mTouchImageView.setImageBitmap(mBitmap);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		File filePath = OtherUtilities.createAvatarFile(uid, 0, false);	
		// Without a target file nothing is requested, so the progress bar that was just shown is
		// hidden again.
		if(filePath == null){
			OtherUtilities.showToastText("图片加载失败");
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.GONE);
			}
		}else{
			YiXin.kit.getAvatar(uid, filePath.getAbsolutePath());
		}

				
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event finishes the activity, but returning true consumes the whole
		// gesture. Taps on the image itself go to its click listener instead.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			finish();
		}
		return true;
	}
	
	
	@Override
	public void onDataChanged(int what, BaseBean data){
		
	}

	@Override
	public void processResult(Message msg) {
		switch (msg.what) {
		// large avatar download finished; arg1 == 1 means success
		case PersonalUiMessage.SYNC_PERSONAL_AVATAR:
			// The bar is hidden on both outcomes; on success, obj carries the saved file path.
			mProgressBar.setVisibility(View.GONE);
			if(msg.arg1 == 1){
				Bitmap mBitmap1 = BitmapFactory.decodeFile(msg.obj.toString());
				mTouchImageView.setImageBitmap(mBitmap1);
			}else{
				OtherUtilities.showToastText("图片下载失败");
			}
			break;
		}
	}

}
