package com.ixrerix.tv.cinema.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.config.CinemaConfig;
import com.ixrerix.tv.cinema.dao.model.ErrorMessage;
import com.ixrerix.tv.cinema.utils.Base64Utils;
import com.ixrerix.tv.cinema.utils.LogcatHelper;
import com.ixrerix.tv.cinema.utils.QRCodeUtil;
import com.google.zxing.WriterException;

import java.io.File;

public class WarningDialog extends Dialog{
	
	/**
	 * Log tag for this dialog.
	 */
	private final String TAG = "WarningDialog";
	
	/**
	 * Shows the error code given to showMessage.
	 */
	private TextView errorCodeText;
			
	private ImageView qrcodeImg;
	
	private ViewGroup upLayout;
	private ViewGroup loadingLayout;
	private ViewGroup succLayout;
	
	private RotateImageView loadingImg;
	
	private Button upBtn;
	
	private TextView logUpInfo1;
	private TextView logUpInfo2;
	
	/**
	 * Full path of the log to upload, set by initData; it may differ from the name stored in the
	 * message.
	 */
	private String logPath;
	
	private TextView macText;
	private TextView ipText;
	
	/**
	 * Message codes for the result of the log upload.
	 */
	private final int SEND_SUCC = 0x01;
	private final int SEND_FALI = 0x02;
	/**
	 * Bound to the constructing thread's Looper, so the upload callbacks change the views on that
	 * thread whatever thread they run on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == SEND_SUCC) {
				showSuccView();
			} else if (msg.what == SEND_FALI) {
				showUpView(true);
			}
		}
	};
	
	public WarningDialog(Context context) {
		super(context);
	}
	
	public WarningDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public WarningDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
		Window window = getWindow();//获得dialog窗口
		// A system-alert window can appear above other apps; the platform requires the overlay
		// permission for it.
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//dialog窗口类型
		// A fully transparent background, so only the layout draws.
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		setContentView(R.layout.warningdialog_main);
		setCancelable(true);
		
		initView();
		
		// Size and gravity are applied after the content is set, so the dialog fills
		// CinemaConfig's screen width and height.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = CinemaConfig.screenWidth;//设置dialog宽高为屏幕宽高
		lp.height = CinemaConfig.screenHeight;
		Log.i(TAG, "onCreate width " + lp.width + " height " + lp.height);
		window.setAttributes(lp);
	}
	
	private void initView(){
		errorCodeText = (TextView) findViewById(R.id.waring_code_text);
		logUpInfo1 = (TextView) findViewById(R.id.log_up_info1);
		logUpInfo2 = (TextView) findViewById(R.id.log_up_info2);
		macText = (TextView) findViewById(R.id.warning_mac_text);
		ipText = (TextView) findViewById(R.id.warning_ip_text);
		
		upLayout = (ViewGroup) findViewById(R.id.log_up_layout);
		loadingLayout = (ViewGroup) findViewById(R.id.log_loading_layout);
		succLayout = (ViewGroup) findViewById(R.id.log_succ_layout);
		
		qrcodeImg = (ImageView) findViewById(R.id.warnnig_qrcode);
		
		loadingImg = (RotateImageView) findViewById(R.id.warning_loading_img);
		
		upBtn = (Button) findViewById(R.id.log_up_btn);
		upBtn.setOnClickListener(mListenter);
		
		// The panel starts in the upload-prompt state.
		showUpView(false);
	}
	
	/**
	 * With error set, the retry prompt turns red and the second line goes INVISIBLE, so it keeps
	 * its space in the layout.
	 */
	private void showUpView(boolean error) {
		loadingImg.stopRotate();
		
		showView(upLayout, View.VISIBLE);
		showView(loadingLayout, View.GONE);
		showView(succLayout, View.GONE);
		
		if (error) {
			showView(logUpInfo2, View.INVISIBLE);
			logUpInfo1.setTextColor(Color.RED);
			logUpInfo1.setText("上传失败，点击重试!");
		} else {
			showView(logUpInfo2, View.VISIBLE);
			logUpInfo1.setTextColor(Color.WHITE);
			logUpInfo1.setText("点击 “上传日志” 按扭");
		}
	}
	
	/**
	 * Only the loading layout stays visible, and the spinner turns while the upload runs.
	 */
	private void showLoadingView() {
		loadingImg.startRotate();
		
		showView(upLayout, View.GONE);
		showView(loadingLayout, View.VISIBLE);
		showView(succLayout, View.GONE);
	}
	
	private void showSuccView() {
		loadingImg.stopRotate();
		
		showView(upLayout, View.GONE);
		showView(loadingLayout, View.GONE);
		showView(succLayout, View.VISIBLE);
	}
	
	private void showView(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
	
	/**
	 * A null message is only logged. show() comes before initData because the first show runs
	 * onCreate, which binds the views that initData fills. With getLog, LogcatHelper's path for
	 * the error code replaces the message's log.
	 */
	public void showMessage(ErrorMessage msg, boolean getLog) {
		if(msg == null) {
			Log.e(TAG, "showMessage msg null");
		} else {
			show();
			if (getLog) {
				String logPath = LogcatHelper.getLog(msg.getErrorcode());//取日志路径
				msg.setLog(logPath);
			}
			initData(msg);//在showMessage里加上二维码数据
		}
	}
	
	/**
	 * The same as showMessage(msg, true), which fetches a log for the error code.
	 */
	public void showMessage(ErrorMessage msg) {
		showMessage(msg, true);
	}
	
	private void initData(ErrorMessage msg) {
		Log.i(TAG, "initData msg " + msg);
		
		errorCodeText.setText("\t" + msg.getErrorcode());
		macText.setText("MAC: " + msg.getMac());
		ipText.setText("IP: " + msg.getIp());
		
		// 这里修改传进来的日志名， 将.log格式的修改为.zip格式
		logPath = msg.getLog();
		if (!TextUtils.isEmpty(logPath)) {
			if (!logPath.contains("/")) {
				// 单独的日志名需要添加目录路径
				String dirPath = LogcatHelper.getDirectoryPath();
				if (!TextUtils.isEmpty(dirPath)) {
					logPath = dirPath + logPath;
				}
			}
			
			if (logPath.endsWith(".log")) {
				File file = new File(logPath);
				String zipName = file.getName();
				zipName = zipName.replace(".log", ".zip");
				msg.setLog(zipName);
			}
		}
		QRCodeUtil qrCodeUtil = new QRCodeUtil();
		try {
			// The message, including the rewritten log name, is turned into JSON, Base64-encoded
			// and added to a fixed URL as its data parameter.
			String params = "http://m.fault.example/fault.do?data=" + Base64Utils.encode(JSON.toJSONString(msg));// 加上url前缀
			Log.i(TAG, "initData url: " + params);
			// A 50x50 code; a null bitmap leaves the previous image in place.
			Bitmap bt = qrCodeUtil.encodeAsBitmap(params,50,50);
			if(bt!=null){
				qrcodeImg.setImageBitmap(bt);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = event.getKeyCode();
		boolean handled = true;
		if (key == KeyEvent.KEYCODE_BACK && isShowing()) {
			cancel();
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private View.OnClickListener mListenter = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.log_up_btn:
				// The loading state is shown before the send starts, so the spinner covers the
				// whole upload.
				showLoadingView();
				LogcatHelper.sendLog(logPath, new LogcatHelper.OnSendLogListener() {
					
					@Override
					public void logSendSucc() {
						// The one-second delay keeps the loading state up at least that long after
						// the result arrives.
						mHandler.sendEmptyMessageDelayed(SEND_SUCC, 1000);
					}
					
					@Override
					public void logSendFail(Throwable tr) {
						// A failure returns to the prompt with the red retry text, so the button
						// can be pressed again.
						mHandler.sendEmptyMessageDelayed(SEND_FALI, 1000);
					}
				});
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}
}
