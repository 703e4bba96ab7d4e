/*
 * Shows app-wide notices: toasts, an error dialog built on WarningDialog, an upgrade banner pinned
 * to the top of the screen and an info banner pinned to the bottom. Each dialog is held in a
 * static field so later calls can reuse or dismiss it; a new one is created only when none exists
 * or the held one is not showing, so a call made while a dialog is visible updates that same
 * dialog. Every error overload ends in WarningDialog.showMessage, either directly with an
 * ErrorMessage or through showWarningDialog, which wraps an error code in one.
 */
package com.ixrerix.tv.cinema.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.DialogInfo;
import com.ixrerix.tv.cinema.dao.model.ErrorMessage;
import com.ixrerix.tv.cinema.dao.model.UpgradeInfo;
import com.ixrerix.tv.cinema.widget.view.WarningDialog;

public final class NoticeUtils {

	private static final String TAG = "NoticeUtils";
	/**
	 * The static dialogs keep the Context they were built with until a later call replaces them.
	 */
	private static WarningDialog mWarningDialog;
	private static AlertDialog mUpgradeDialog;
	private static AlertDialog mInfoDialog;
	/**
	 * Inflated together with a new dialog and reused as its content while that dialog stays
	 * showing.
	 */
	private static View mUpgradeView;
	private static View mInfoView;

	/**
	 * 显示消息提示框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void makeToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏全局的错误提示框
	 */
	public static void hideWarningDialog() {
		if (mWarningDialog != null && mWarningDialog.isShowing()) {
			mWarningDialog.dismiss();
		}
	}
	
	/**
	 * 消失全局的升级提示框
	 */
	public static void hideUpgradeDialog() {
		if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
			mUpgradeDialog.dismiss();
		}
	}
	
	/**
	 * 是否正在显示全局的错误提示框
	 */
	public static boolean isShowingWarningDialog() {
		return (mWarningDialog != null && mWarningDialog.isShowing());
	}

	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param errorCode
	 */
	public static void showErrorDialog(Context context, String errorCode) {
		showErrorDialog(context, errorCode, null);
	}
	
	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param errorCode
	 * @param listener
	 */
	public static void showErrorDialog(Context context, String errorCode, OnDismissListener listener) {
		showWarningDialog(context, errorCode, listener);
	}

	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param error
	 * @param defaultErrorCode
	 */
	public static void showErrorDialog(Context context, Throwable error, String defaultErrorCode) {
		showErrorDialog(context, error, defaultErrorCode, null);
	}
	
	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param error
	 * @param defaultErrorCode
	 * @param listener
	 */
	public static void showErrorDialog(Context context, Throwable error, String defaultErrorCode, OnDismissListener listener) {
		// The throwable is reduced to a code string here, then takes the same path as the
		// code-based overloads.
		String errorCode = ErrorUtil.getErrorCode(error, defaultErrorCode);
		showWarningDialog(context, errorCode, listener);
	}

	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param errorMsg
	 */
	public static void showErrorDialog(Context context, ErrorMessage errorMsg) {
		showErrorDialog(context, errorMsg, null);
	}
	
	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param errorMsg
	 * @param listener
	 */
	public static void showErrorDialog(Context context, ErrorMessage errorMsg, OnDismissListener listener) {
		LogUtils.logi(TAG, "showWarningDialog msg " + errorMsg);
		// A visible dialog is reused, so the new message replaces the one on screen instead of
		// stacking a second dialog; the dismiss listener is replaced as well, so only the latest
		// caller's listener runs, and null clears it.
		if (mWarningDialog == null || !mWarningDialog.isShowing()) {
			mWarningDialog = new WarningDialog(context, R.style.NewDialog);
		}
		mWarningDialog.setOnDismissListener(listener);
		mWarningDialog.showMessage(errorMsg);
	}
	
	/**
	 * 显示全局的错误提示框
	 * 
	 * @param context
	 * @param errorCode
	 * @param listener
	 */
	private static void showWarningDialog(Context context, String errorCode, OnDismissListener listener) {
		LogUtils.logi(TAG, "showWarningDialog errorCode " + errorCode);
		if (mWarningDialog == null || !mWarningDialog.isShowing()) {
			mWarningDialog = new WarningDialog(context, R.style.NewDialog);
		}
		mWarningDialog.setOnDismissListener(listener);
		// The dialog receives an ErrorMessage holding only the code.
		ErrorMessage errorMsg = new ErrorMessage(context);
		errorMsg.setErrorcode(errorCode);
		mWarningDialog.showMessage(errorMsg);
	}

	/**
	 * 显示全局的升级提示框
	 * @param context
	 * @param upgradeInfo
	 * @param listener
	 */
	public static void showUpgradeDialog(Context context, UpgradeInfo upgradeInfo, final OnClickListener listener) {
		LogUtils.logi(TAG, "showUpgradeDialog upgradeInfo " + upgradeInfo);
		// Window setup runs only for a freshly created dialog; TYPE_SYSTEM_ALERT lets it float
		// above other apps' windows, which requires the overlay permission.
		if (mUpgradeDialog == null || !mUpgradeDialog.isShowing()) {
			mUpgradeDialog = new AlertDialog.Builder(context).create();
			Window window = mUpgradeDialog.getWindow();
			window.setWindowAnimations(R.style.top_in_style);
			window.setType(LayoutParams.TYPE_SYSTEM_ALERT);
			mUpgradeView = View.inflate(context, R.layout.upgrade_window, null);
		}
		if (mUpgradeView == null) {
			mUpgradeView = View.inflate(context, R.layout.upgrade_window, null);
		}
		// With null upgradeInfo, the reused view keeps its previous version text and button
		// listener.
		if (upgradeInfo != null) {
			Button upgradeBtn = (Button) mUpgradeView.findViewById(R.id.upgrade_btn);
			TextView upgradeText = (TextView) mUpgradeView.findViewById(R.id.upgrade_version_text);
			if (!TextUtils.isEmpty(upgradeInfo.getApkVersion())) {
				upgradeText.setText("Ver:" + upgradeInfo.getApkVersion());
			}
			// The dialog is dismissed before the caller's listener runs, so the listener sees it
			// closed.
			upgradeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mUpgradeDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
		}
		// setContentView comes after show() because an AlertDialog from create() installs its own
		// layout when first shown; setting the content afterwards replaces that layout.
		mUpgradeDialog.show();
		mUpgradeDialog.setContentView(mUpgradeView);
		// Spans the full screen width from the top-left corner with zero offset, while the height
		// follows the content.
		LayoutParams layoutParams = mUpgradeDialog.getWindow().getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;

		mUpgradeDialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 显示全局的信息提示框
	 * @param context
	 * @param dialogInfo
	 * @param listener
	 */
	public static void showInfoDialog(Context context, DialogInfo dialogInfo, final OnClickListener listener) {
		LogUtils.logi(TAG, "showInfoDialog info " + dialogInfo);
		if (mInfoDialog == null || !mInfoDialog.isShowing()) {
			mInfoDialog = new AlertDialog.Builder(context).create();
			Window window = mInfoDialog.getWindow();
			window.setWindowAnimations(R.style.bottom_in_style);
			window.setType(LayoutParams.TYPE_SYSTEM_ALERT);
			mInfoView = View.inflate(context, R.layout.dialog_info_window, null);
		}
		if (mInfoView == null) {
			mInfoView = View.inflate(context, R.layout.dialog_info_window, null);
		}
		// Here the whole view is the click target, not a single button, and its listener is reset
		// on every call, even when dialogInfo is null.
		mInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInfoDialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		if (dialogInfo != null) {
			ImageView img = (ImageView)mInfoView.findViewById(R.id.dialog_info_img);
			TextView text = (TextView)mInfoView.findViewById(R.id.dialog_info_txt);
			img.setImageResource(dialogInfo.getImgResId());
			// getTxtResId is passed as an int, so setText resolves it as a string resource rather
			// than showing the number.
			text.setText(dialogInfo.getTxtResId());
		}
		mInfoDialog.show();
		mInfoDialog.setContentView(mInfoView);
		LayoutParams layoutParams = mInfoDialog.getWindow().getAttributes();
		layoutParams.x = 0;
		layoutParams.y = 0;
		// Same full-width layout as the upgrade banner, but pinned to the bottom edge.
		layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;

		mInfoDialog.getWindow().setAttributes(layoutParams);
	}

}
