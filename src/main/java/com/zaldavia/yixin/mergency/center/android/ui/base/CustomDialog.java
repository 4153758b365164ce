/*
 * Builds a styled dialog from a layout. The Builder collects a title, a message, button labels
 * with listeners, an optional sub view and content view; create then inflates the layout, fills or
 * hides each part, and arranges the dividers and button background according to which buttons
 * remain visible. Button clicks can dismiss the dialog before calling their listener, the back key
 * dismisses it, and links in the message are rewritten to open through an ACTION_VIEW intent and
 * then close the dialog. The dialog carries an integer id for callers and can enable or disable
 * its positive button after it is created.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

public class CustomDialog extends Dialog {
	/**
	 * Plain tag for callers; nothing in this class reads it.
	 */
	private int dialogId;

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public int getDialogId() {
		return dialogId;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	public void setPositiveBntStatus(boolean status) {
		// Looks the button up in the window's view tree, so it only has an effect once create has
		// set the content; the null check covers a window without that id.
		Button btn = (Button) getWindow().findViewById(R.id.positiveButton);
		if (btn != null) {
			btn.setEnabled(status);
		}
	}

	public static class Builder {
		private Context context;
		private String title;
		private CharSequence message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		/**
		 * Filled in by create from the inflated layout and null before that, which is why
		 * setPositiveButtonEnabled checks for null. A second call to create replaces them with the
		 * new dialog's buttons.
		 */
		private Button positiveBnt;
		private Button negativeBnt;
		/**
		 * Starts as false, so unless setCancelable(true) is called before create, the dialog is
		 * made non-cancelable.
		 */
		private boolean cancelable;
		/**
		 * Starts as DefaultCancleHandler; create attaches it only when no negative button is
		 * configured.
		 */
		private OnCancelListener CancelListener;
		/**
		 * White counts as "no custom color": create paints the content area's background only for
		 * other values.
		 */
		private int contentViewBgColor = Color.WHITE;
		private View subView;

		public Builder(Context mContext) {
			context = mContext;
			CancelListener = new DefaultCancleHandler();
		}

		public CustomDialog create() {
			return create(true);
		}

		/**
		 * @param isDismis
		 *            点击按钮是否关闭dialog
		 */
		public CustomDialog create(final boolean isDismis) {
			// Runs every set* value through the inflated layout: a part whose value is null is
			// hidden instead of being shown empty. An empty title is hidden as well.
			final CustomDialog localCustomDialog = new CustomDialog(context, R.style.Dialog);
			View localView = LayoutInflater.from(context).inflate(R.layout.myself_dialog, null);
			TextView titleTV = (TextView) localView.findViewById(R.id.dialog_title);// 标题
			TextView msgTV = (TextView) localView.findViewById(R.id.message);
			LinearLayout contentView = (LinearLayout) localView.findViewById(R.id.content);

			positiveBnt = (Button) localView.findViewById(R.id.positiveButton);// 确定
			negativeBnt = (Button) localView.findViewById(R.id.negativeButton);// 取消
			localCustomDialog.addContentView(localView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (title != null && !title.equals("")) {
				titleTV.setText(title);
			} else {
				titleTV.setVisibility(View.GONE);
			}

			if (positiveButtonText != null) {
				positiveBnt.setVisibility(View.VISIBLE);
				positiveBnt.setText(positiveButtonText);
				positiveBnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The dismiss runs before the listener, so when isDismis is true the
						// listener receives a dialog that is already dismissed; with false, the
						// listener decides whether to close it.
						if (isDismis) {
							localCustomDialog.dismiss();
						}
						if (Builder.this.positiveButtonClickListener != null) {
							Builder.this.positiveButtonClickListener.onClick(localCustomDialog, DialogInterface.BUTTON_POSITIVE);
						}

					}
				});
			} else {
				positiveBnt.setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				negativeBnt.setVisibility(View.VISIBLE);
				negativeBnt.setText(negativeButtonText);
				negativeBnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (isDismis) {
							localCustomDialog.dismiss();
						}
						if (Builder.this.negativeButtonClickListener != null) {
							Builder.this.negativeButtonClickListener.onClick(localCustomDialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negativeBnt.setVisibility(View.GONE);
				// The cancel listener is attached only when there is no negative button; with a
				// negative button, the dialog uses the default cancel behaviour.
				if (CancelListener != null) {
					localCustomDialog.setOnCancelListener(CancelListener);
				}
			}
			// 按钮之间的分割线
			ImageView bottombtnlineTop = (ImageView) localView.findViewById(R.id.bottombtnline_top);
			ImageView bottombtnlineMid = (ImageView) localView.findViewById(R.id.bottombtnline_mid);
			// With only the negative button, it takes the single-button background and the middle
			// divider hides. With only the positive button, the middle divider hides. With neither
			// button, both dividers hide so no empty button bar remains.
			if (positiveBnt.getVisibility() == View.GONE) {
				negativeBnt.setBackgroundResource(R.drawable.bg_customdialog_btn_mid );
				bottombtnlineMid.setVisibility(View.GONE);
			}
			if (negativeBnt.getVisibility() == View.GONE) {
				bottombtnlineMid.setVisibility(View.GONE);
			}

			if (negativeBnt.getVisibility() == View.GONE && positiveBnt.getVisibility() == View.GONE) {
				bottombtnlineMid.setVisibility(View.GONE);
				bottombtnlineTop.setVisibility(View.GONE);
			}

			if (message != null) {
				msgTV.setVisibility(View.VISIBLE);
				msgTV.setText(message);
			} else {
				msgTV.setVisibility(View.GONE);
			}

			// 将消息文本中的链接转化为超链接并修改超链接的点击事件
			changeTextViewUrlSpan(msgTV, localCustomDialog);

			if (subView != null) {
				LinearLayout ll = (LinearLayout) localView.findViewById(R.id.dialogview);
				ll.setVisibility(View.VISIBLE);
				ll.addView(subView);
			}

			if (this.contentView != null) {
				// The content view is added with wrap_content in both directions; the background
				// changes only when a non-white color was passed to addContentView.
				if (contentViewBgColor != Color.WHITE) {
					contentView.setBackgroundColor(contentViewBgColor);
				}
				contentView.addView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (!cancelable){
				localCustomDialog.setCancelable(false);
			}
			localCustomDialog.setContentView(localView);
			// 设置监听按键 关闭Dialog
			localCustomDialog.setOnKeyListener(new OnKeyListener() {
				// Returning false after dismissing still lets the dialog's default key handling
				// see the back key.
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return false;
				}
			});
			return localCustomDialog;
		}

		public Builder addSubView(View view) {
			subView = view;
			return this;
		}

		public Builder addContentView(View view, int contentViewBgColor) {
			this.contentView = view;
			this.contentViewBgColor = contentViewBgColor;
			return this;
		}

		public Builder setMessage(int paramInt) {
			this.message = this.context.getText(paramInt);
			return this;
		}

		public Builder setMessage(String text) {
			message = text;
			return this;
		}

		public Builder setMessage(CharSequence text) {
			message = text;
			return this;
		}

		public Builder setNegativeButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
			this.negativeButtonText = ((String) this.context.getText(paramInt));
			this.negativeButtonClickListener = paramOnClickListener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener paramOnClickListener) {
			negativeButtonText = text;
			negativeButtonClickListener = paramOnClickListener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener CancelListener) {
			this.CancelListener = CancelListener;
			return this;
		}

		public Builder setPositiveButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener) {
			this.positiveButtonText = ((String) this.context.getText(paramInt));
			this.positiveButtonClickListener = paramOnClickListener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener paramOnClickListener) {
			positiveButtonText = text;
			positiveButtonClickListener = paramOnClickListener;
			return this;
		}

		public Builder setTitle(int paramInt) {
			this.title = ((String) this.context.getText(paramInt));
			return this;
		}

		public Builder setTitle(String paramString) {
			this.title = paramString;
			return this;
		}

		/**
		 * Returns void, so it cannot be chained; it must be called before create to take effect.
		 */
		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public Button getPositiveButton() {
			return this.positiveBnt;
		}

		// 设置传进来的按钮的Enabled状态
		public void setPositiveButtonEnabled(boolean enabled) {
			if (positiveBnt != null) {
				positiveBnt.setEnabled(enabled);
			}

		}

		private class DefaultCancleHandler implements DialogInterface.OnCancelListener {
			/**
			 * Cancelling through this listener just dismisses the dialog.
			 */
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 将消息文本中的链接转化为超链接并修改超链接的点击事件
	 * 
	 * @param tv
	 *            TextView
	 * @param dialog
	 *            CustomDialog
	 */

	private static void changeTextViewUrlSpan(TextView tv, CustomDialog dialog) {
		// 添加超链接
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// Copies the text, strips every span, then puts a MyURLSpan over the range of each
		// original URLSpan. For example, a link spanning characters 5 to 12 becomes a MyURLSpan
		// over 5 to 12. Any non-link spans in the message are not carried over to the copy.
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), dialog);
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(style);
		}
	}

	/**
	 * Opens the link with ACTION_VIEW and then dismisses the owning dialog. If starting the
	 * activity throws, a toast asks the user to open the link in a browser, and the dialog stays
	 * open.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private CustomDialog mDialog;

		MyURLSpan(String url, CustomDialog dialog) {
			mUrl = url;
			mDialog = dialog;
		}

		@Override
		public void onClick(View widget) {
			try {
				Context context = widget.getContext();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(mUrl);
				intent.setData(content_url);
				context.startActivity(intent);
				mDialog.dismiss();
			} catch (Exception e) {
				OtherUtilities.showToastText("请在浏览器中打开该链接");
				e.printStackTrace();
			}
		}

		private String mUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Print.e("fff", "DiaLog内部关闭Dialog");
		return super.onKeyDown(keyCode, event);
	}

}
