/*
 * Settings screen with a sound toggle, a share chooser, an update check and a feedback entry that
 * is shown only when the locale's language code ends in "zh". onCreate builds the views first and
 * then loads the stored sound flag into the shared Configuration.sound, which onClick flips and
 * saves back through DataUtil. initView adds a banner ad and onDestroy releases it, while onResume
 * and onPause report the session to the analytics agent.
 */
package com.game.a2048;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.a2048.async.utils.URLS;
import com.game.a2048.tools.AdUtils;
import com.game.a2048.tools.Configuration;
import com.game.a2048.tools.DataUtil;
import com.game.a2048.tools.StatUtils;
import com.game.a2048.tools.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.Locale;

public class SetActivity extends Activity implements View.OnClickListener {
	private Button soundButton, shareButton, updateButoon, feedbackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局文件
		initView();
		// 初始化音效开关状态
		initSoundType();
	}

	public void initView() {
		setContentView(R.layout.activity_set);
		// 获取按钮
		soundButton = (Button) findViewById(R.id.set_soundButton);
		shareButton = (Button) findViewById(R.id.set_shareButton);
		updateButoon = (Button) findViewById(R.id.set_updateButton);
		feedbackButton = (Button) findViewById(R.id.set_animButton);

		// GONE removes the button from layout and input, so the click listener set on it below
		// never fires.
		if (!isZh()) {
			feedbackButton.setVisibility(View.GONE);
		}

		// 添加Banner广告
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.setting_banner);
		AdUtils.showBDBanner(this, rl);

		// 按钮监听事件
		soundButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		updateButoon.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
	}

	// 音效开关
	public void initSoundType() {
		// A stored 0 shows the "on" label and 1 shows the "off" label; any other value leaves the
		// button with its layout text.
		Configuration.sound = DataUtil.loadSound(this);
		if (Configuration.sound == 0) {
			soundButton.setText(getResources().getString(
					R.string.sound_status_on));
		} else if (Configuration.sound == 1) {
			soundButton.setText(getResources().getString(
					R.string.sound_status_off));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_soundButton:
			// 0 means sound on and 1 means off, so each click moves 0 to 1 or 1 to 0. A value
			// outside these two is left unchanged but is still saved below.
			if (Configuration.sound == 0) {
				Configuration.sound = 1;
				soundButton.setText(getResources().getString(
						R.string.sound_status_off));
				Toast.makeText(this,
						getResources().getString(R.string.sound_status_off),
						Toast.LENGTH_SHORT).show();
			} else if (Configuration.sound == 1) {
				Configuration.sound = 0;
				soundButton.setText(getResources().getString(
						R.string.sound_status_on));
				Toast.makeText(this,
						getResources().getString(R.string.sound_status_on),
						Toast.LENGTH_SHORT).show();
			}

			// 保存音效参数
			DataUtil.saveSound(this, Configuration.sound);

			break;

		case R.id.set_animButton:
			// 调用友盟意见反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;

		case R.id.set_updateButton:
			// 检查更新
			Utils utils = new Utils();
			utils.getUpdateInfo(URLS.getUpdateInfo, this);

			break;

		case R.id.set_shareButton:
			// 上传点击Share信息
			StatUtils.clickShareCount(this);
			// The share click has already been counted at this point, so it is recorded even if
			// the user cancels the chooser.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.main_share_body));
			startActivity(Intent.createChooser(sendIntent,
					getResources().getString(R.string.app_share)));

			break;
		}
	}

	/**
	 * 回收页面资源
	 */
	@Override
	protected void onDestroy() {
		// 释放Banner广告资源
		AdUtils.DestroyBannerAdView();

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// The check uses endsWith rather than equals, so any language code ending in "zh" counts.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
