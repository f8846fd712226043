/*
 * Runs the game screen: it binds the score labels, the undo, new-game, sound and rank buttons and
 * the board view, makes the board square, and turns each finished touch into at most one swipe.
 * The static score and instance, together with the public score methods, let other code update the
 * display. The best score and the remaining undos are stored through DataUtil for each Utils.LINES
 * board size. Configuration.sound is the shared sound flag, with 0 meaning on, and the board is
 * saved on every pause.
 */
package com.game.a2048;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.a2048.sound.SoundManager;
import com.game.a2048.tools.AdUtils;
import com.game.a2048.tools.Configuration;
import com.game.a2048.tools.DataUtil;
import com.game.a2048.tools.StatUtils;
import com.game.a2048.tools.Utils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity implements View.OnClickListener {

	private LinearLayout root = null;
	private Button soundButton,btnNewGame, undoButton, rankButton;
	private TextView tvScore, tvBestScore, jifenText;
	public static int score = 0;
	private GameView gameView;
	private int iPx;
	/**
	 * Returned by getMainActivity(); it holds the most recently created instance.
	 */
	private static MainActivity mainActivity = null;
	private float startX, startY, offsetX, offsetY;
	private AnimLayer animLayer = null;
	/**
	 * Undos left for the current board size. It starts at 3, is replaced by the stored value in
	 * initView, and goes back to 3 in resetBackCount.
	 */
	private int backCount = 3;
	private RelativeLayout banner_ad360;
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			if (jifenText != null) {
				jifenText.setText(Utils.TYPE);
			}
		}
	};
	private  View.OnTouchListener listener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				
		
				break;
			// The swipe is judged only when the finger lifts, from the total offset since
			// ACTION_DOWN; the larger axis wins and must pass 5 pixels. Example: down at (100,
			// 100) and up at (60, 110) gives offsetX -40 and offsetY 10, so swipeLeft runs; up at
			// (103, 102) moves neither way. Equal offsets fall to the vertical branch.
			case MotionEvent.ACTION_UP:
				offsetX = event.getX() - startX;
				offsetY = event.getY() - startY;
				
				if (Math.abs(offsetX) > Math.abs(offsetY)) {
					if (offsetX < -5) {
						gameView.swipeLeft();
					} else if (offsetX > 5) {
						gameView.swipeRight();
					}
				} else {
					if (offsetY < -5) {
						gameView.swipeUp();
					} else if (offsetY > 5) {
						gameView.swipeDown();
					}
				}
				// Plays at most one sound per gesture, and only when Configuration.sound is 0; the
				// merge sound wins when move_add and move are both set.
				if(Configuration.sound == 0 && gameView.move_add){
						SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/merge.wav"),false);
					
				}else if(Configuration.sound == 0 && gameView.move){
						SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/move.wav"),false);
					
				}
				break;
			}
			// Consuming ACTION_DOWN is what makes Android deliver the matching ACTION_UP to this
			// listener.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before initView, which passes mainActivity to DataUtil.loadBackCount.
		mainActivity = this;
		initView();
		initGameView();
		initSoundType();

	}
	/**
     * 初始化视图
     */
	public void initView() {
		setContentView(R.layout.activity_main);

		root = (LinearLayout) findViewById(R.id.container);
		root.setBackgroundColor(0xFFFAF8EF);
		
		soundButton = (Button) findViewById(R.id.main_soundButton);

		tvScore = (TextView) findViewById(R.id.tvScore);
		tvBestScore = (TextView) findViewById(R.id.tvBestScore);
		jifenText = (TextView) findViewById(R.id.main_jifenText);
		rankButton = (Button) findViewById(R.id.main_backButton);
		btnNewGame = (Button) findViewById(R.id.btnNewGame);
		undoButton = (Button) findViewById(R.id.main_feedbackButton);
		// The count is kept per board size, so each Utils.LINES value has its own remaining undos;
		// at 0 or below the button starts disabled.
		backCount=DataUtil.loadBackCount(mainActivity, Utils.LINES);
		if(backCount<=0){
			undoButton.setEnabled(false);
			undoButton.setBackgroundResource(R.drawable.back_btn_bg);
		}

		undoButton.setText(getResources().getString(R.string.back1) + backCount + getResources().getString(R.string.back2));

		gameView = (GameView) findViewById(R.id.gameView);
		animLayer = (AnimLayer) findViewById(R.id.animLayer);
		banner_ad360=(RelativeLayout)findViewById(R.id.AdLinearLayout);
		jifenText.setText(Utils.TYPE);
		soundButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		btnNewGame.setOnClickListener(this);
		rankButton.setOnClickListener(this);

	}

	public void initGameView() {
		// iPx is 20 dp converted to pixels and rounded, and the board is a square of the window
		// width minus iPx. Example: at density 3, iPx is 60, so a 1080-pixel-wide window gives a
		// 1020 by 1020 board.
		iPx = Math.round(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
						getResources().getDisplayMetrics()));
		int width = Utils.getWindowWidth(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width
				- iPx, width - iPx);
		gameView.setLayoutParams(params);
		gameView.initGameView();
		gameView.setOnTouchListener(listener);
	}
	 public void initSoundType() {
	           //    0 打开音效 其他 静音
		  Configuration.sound = DataUtil.loadSound(this);
          // A stored value other than 0 or 1 leaves the button on its layout background.
          if (Configuration.sound == 0) {
        	 soundButton.setBackgroundResource(R.drawable.sound_on);
	       } else if (Configuration.sound == 1) {
		    soundButton.setBackgroundResource(R.drawable.sound_off);
	     }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//排行
		case R.id.main_backButton:
			StatUtils.clickRank(mainActivity);
			Intent intent = new Intent(mainActivity, RankedActivity.class);
			startActivity(intent);
			break;
		case R.id.main_feedbackButton:
			// Every press shows an interstitial, even when there is nothing to undo.
			StatUtils.clickBack(mainActivity);
			//插屏广告
		     AdUtils.showInter(mainActivity);
			// Only a non-empty history spends an undo. The new count is saved while it is 0 or
			// more, and reaching 0 disables the button. Example: with 1 left, a press runs undo,
			// saves 0 and switches to back_btn_bg.
			if (gameView.historys.size() > 0) {
				gameView.undo();
				backCount--;
				undoButton.setText(getResources().getString(R.string.back1) + backCount
						+getResources().getString(R.string.back2));
				if(backCount>=0){
					DataUtil.saveBackCount(mainActivity, backCount, Utils.LINES);
					
				}
				if(backCount<=0){
					undoButton.setEnabled(false);
					undoButton.setBackgroundResource(R.drawable.back_btn_bg);
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.irrevocable), Toast.LENGTH_LONG).show();
			}

			break;
		// 重新开始游戏
		case R.id.btnNewGame:
			StatUtils.clickRestare(mainActivity);
		     //插屏广告
		      AdUtils.showInter(mainActivity);

			// Only the positive button clears and restarts the board and refills the undos to 3;
			// the neutral button has no listener and just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.dialog_replay))
					.setView(null)
					.setPositiveButton(getResources().getString(R.string.dialog_replay),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									gameView.clearData();
									gameView.startGame();
									resetBackCount();
								}
							}).setNeutralButton(getResources().getString(R.string.dialog_cancel), null)
					.show();
			break;
		// 打开或关闭音效
		case R.id.main_soundButton:
			// Flips between 0 and 1; any other value is left as it is, but it is still saved
			// below.
			if (Configuration.sound == 0) {
				Configuration.sound = 1;
				soundButton.setBackgroundResource(R.drawable.sound_off);
				Toast.makeText(this, getResources().getString(R.string.sound_off), Toast.LENGTH_SHORT).show();
			} else if (Configuration.sound == 1) {
				Configuration.sound = 0;
				soundButton.setBackgroundResource(R.drawable.sound_on);
				Toast.makeText(this, getResources().getString(R.string.sound_on), Toast.LENGTH_SHORT).show();
			}
		    DataUtil.saveSound(this, Configuration.sound);
			
			break;
		}
	}
    public void resetBackCount(){
    	backCount=3;
    	DataUtil.saveBackCount(mainActivity, backCount, Utils.LINES);
    	undoButton.setEnabled(true);
    	// After a reset the label is the plain back string, without the count that initView and
    	// onClick put into it.
    	undoButton.setText(getResources().getString(R.string.back));
    	undoButton.setBackgroundResource(R.drawable.border);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gameView.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void clearScore() {
		score = 0;
		showScore();
	}

	public void showScore() {
		tvScore.setText(score + "");
		// The stored best is written only when it is beaten, then read back, so the label shows
		// the stored value.
		if(score > DataUtil.loadTopScore(this, Utils.LINES)){
			DataUtil.saveTopScore(this, score, Utils.LINES);

		}

		tvBestScore.setText(DataUtil.loadTopScore(this, Utils.LINES) + "");
	}

	public void showScore(int score1) {
		score = score1;
		tvScore.setText(score + "");
		if(score > DataUtil.loadTopScore(this, Utils.LINES)){
			DataUtil.saveTopScore(this, score, Utils.LINES);

		}
		tvBestScore.setText(DataUtil.loadTopScore(this, Utils.LINES) + "");
	}

	public int getScore() {
		return score;
	}

	public void addScore(int s) {
		score += s;
		showScore();
	}

	public AnimLayer getAnimLayer() {
		return animLayer;
	}

	public void setCardWidth(int width) {
		animLayer.setCardWidth(width);
	}

	public static MainActivity getMainActivity() {
		return mainActivity;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		 // The banner is requested again on every resume, into the same AdLinearLayout container
		 // that initView bound to banner_ad360.
		 RelativeLayout rl = (RelativeLayout)findViewById(R.id.AdLinearLayout);
		 AdUtils.showBDBanner(mainActivity, rl);
		 MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// The board is saved on every pause, which includes opening the rank screen.
		gameView.saveMap();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		 AdUtils.DestroyBannerAdView();
		super.onDestroy();
	}

}
