/*
 * An EditText for chat input that stores each emoji as a text code shown through an image span.
 * Its character limit is taken from the view's own LengthFilter. insertIcon puts one emoji from
 * the EmojiRes alias table at the cursor. A paste is intercepted: the clipboard text is trimmed to
 * the room left without splitting an emoji code, then re-rendered through TalkUtils.parseMsgFace.
 * Size changes notify a handler shared by all instances so a chat list can scroll to its bottom.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.talk.EmojiRes;
import com.zaldavia.yixin.mergency.center.android.utility.TalkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.zaldavia.yixin.mergency.center.android.manager.message.TalkUiMessage;

/**
 * 表情编辑栏
 * 
 */
public class EmojiEditText extends EditText {

	private Context mContext;
	private ClipboardManager mClipboardManager;
	/**
	 * Length of one emoji code in characters; it matches the five-character pattern used in
	 * processPaste.
	 */
	private int mEmojiLength = 5;
	/**
	 * Static, so bindUiHandler on any instance sets the handler for every instance.
	 */
	private static Handler mUiHandler;
	/** 最大字符限制数 **/
	private int mMaxLengthNum = 1024;

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mClipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the 1024 default with the max read from the LengthFilter; this becomes 0 when
		// no such filter is set.
		mMaxLengthNum = getMaxLength();
	}

	/**
	 * @param faceName
	 *            要显示的表情
	 */
	public void insertIcon(String faceName) {
		// Example: limit 1024 with 1021 characters typed leaves 3, which is under 5, so the full
		// toast shows and nothing is inserted.
		int insertLegth = mMaxLengthNum - getText().toString().length();
		// 判断文本框是否满了
		if (insertLegth < mEmojiLength) {
			Toast.makeText(getContext(),
					getContext().getString(R.string.emoji_edittext_full),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The two arrays are parallel, so the alias index found below also picks the drawable id.
		String[] imageFaceText = EmojiRes.EMOJI_ALIAS;
		int[] imageIndex = EmojiRes.SMALL_EMOJI_IDS;
		int index = -1;
		int len = imageFaceText.length;
		for (int i = 0; i < len; i++) {
			if (faceName.equals(imageFaceText[i])) {
				index = i;
				break;
			}
		}
		int start = getSelectionStart();
		// A name that is not a known alias is not inserted: the text is re-set unchanged, and the
		// cursor goes to the end of the text.
		if(-1 == index){
			setText(getText());
			setSelection(getText().length());
			return;
		}
		
		// 判断是否超过字数限制
		if (getText().length() + mEmojiLength > mMaxLengthNum) {
			return;
		}
		// Editable.insert changes the field's text in place, so the code is already present before
		// the span and byte checks below run.
		Spannable ss = getText().insert(start, faceName);
		Drawable d = getResources().getDrawable(imageIndex[index]);
		// Example: at a 28px text size and density 2 the height is computed for 32px, and the
		// drawable gets square bounds of that height.
		float textSize = getTextSize() + 2
				* this.mContext.getResources().getDisplayMetrics().density;
		int fontHeight = TalkUtils.getFontHeight(textSize);
		d.setBounds(0, 0, fontHeight, fontHeight);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		/***
		 * 限制字节
		 */
		try {
			// Caps the text's size at 2048 bytes when encoded with Java's UNICODE charset.
			if (ss.toString().getBytes("UNICODE").length > 2048) {
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try{
		ss.setSpan(span, start, faceName.length() + start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(ss);
		setSelection(faceName.length() + start);
		}catch(Exception e){
			// ignored
		} 
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed;
		// Only paste is taken over; every other menu action keeps the platform behaviour.
		if (id == android.R.id.paste) {
			/** 获取当前内容信息 **/
			String oldContent = getText().toString();
			/** 获取粘贴板所放内容信息 **/
			String insertContent = mClipboardManager.getText().toString();
			/** 获取粘贴所得到的实际内容 **/
			processPaste(oldContent, insertContent, getSelectionEnd());
			consumed = true;
		}else
		{
			consumed = super.onTextContextMenuItem(id);
		}
		return consumed;
	}

	/**
	 * Example: limit 10, old text of 7 chars and clipboard "ab~:xy~" (7 chars) leave room for 3;
	 * the emoji starts at 2 and crosses the cut, so only "ab" is pasted.
	 */
	private void processPaste(String oldContent, String insertContent,
			int location) {
		/** 插入文本长度 **/
		int insertLength = insertContent.length();
		/** 判断实际所需长度 **/
		int realInsertLength = mMaxLengthNum - oldContent.length();
		/** 判断是否超出实际范围 **/
		if (realInsertLength < insertLength) {
			String regex = "~:.{2}~";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(insertContent);
			while (m.find()) {
				/** 判断是否临界 **/
				if (m.start() < realInsertLength - (mEmojiLength - 1)) {
					continue;
				}
				/** 表情跨越截断位置时从表情开头截断 **/
				if (m.start() <= mEmojiLength - 1 + realInsertLength) {
					// Moves the cut back to the start of the emoji so that its code is dropped
					// whole.
					realInsertLength = m.start();
				}
				break;
			}

			/** 赋予真实内容值 **/
			insertContent = insertContent.substring(0, realInsertLength);
		}
		/** 组成实际所需内容值 **/
		String buffer = oldContent.substring(0, location) + insertContent
				+ oldContent.substring(location);
		/** 设置图形混合内容 **/
		CharSequence currentContent = TalkUtils.parseMsgFace(mContext, buffer,
				0, getTextSize());
		/** 添加设置当前内容 **/
		setText(currentContent);
		if (null != currentContent) {
			/** 设置光标到需要的位置 **/
			setSelection(currentContent.length()
					- (oldContent.length() - location));
		}
		// The toast tells the user the paste was shortened.
		if (insertLength > realInsertLength) {
			Toast.makeText(getContext(),
					getContext().getString(R.string.emoji_edittext_full),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mUiHandler != null) {
			mUiHandler.sendEmptyMessage(TalkUiMessage.SCROLL_MSG_BOTTOM);
		}
	}

	public void bindUiHandler(Handler uiHandler) {
		mUiHandler = uiHandler;
	}

	/**
	 * Reads the LengthFilter's private mMax field by reflection; result stays 0 if no LengthFilter
	 * is found or the read throws.
	 */
	private int getMaxLength() {
		int result = 0;
		try {
			InputFilter[] filters = this.getFilters();
			for (InputFilter filter : filters) {
				Class<?> clazz = filter.getClass();
				if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
					Field[] fields = clazz.getDeclaredFields();
					for (Field field : fields) {
						if (field.getName().equals("mMax")) {
							field.setAccessible(true);
							result = (Integer) field.get(filter);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
