/*
 * Shows the leaderboard for the current board size. After the interstitial and banner requests,
 * getData starts a LoadRankData task when a network is available, and it always registers a
 * pull-to-refresh handler that fetches again on a new thread. Both paths write the shared myRank
 * and rankItems fields off the main thread. They change views only on the main thread, through
 * onPostExecute or runOnUiThread.
 */
package com.game.a2048;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.a2048.bean.MyRank;
import com.game.a2048.bean.RankItem;
import com.game.a2048.data.DataFetcher;
import com.game.a2048.tools.AdUtils;
import com.game.a2048.tools.RefreshableView;
import com.game.a2048.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 分数排行榜
 * 
 */
public class RankedActivity extends Activity {
	private TextView my_rank,rank_title; // 我的排名
	private TextView rankListNull; // 暂无排行
	private ListView rank_list; // 排行榜列表
	private View mEmptyView; // 加载数据时显示
	private ProgressBar mEmptyProgress; // 加载进度条
	private MyRank myRank = new MyRank(); // 我的排行榜信息
	private ArrayList<RankItem> rankItems = new ArrayList<RankItem>(); // 排行榜列表
	private RankListAdapter rankListAdapter; // 排行榜适配器
	private RefreshableView refreshableView; // 下拉刷新控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranked);

		initView();
		//插屏广告
		AdUtils.showInter(this);
		//横幅广告
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.ranck_banner_ad);
		AdUtils.showBDBanner(this, rl);
		getData();
	}

	private void getData() {
		if (Utils.isNetworkConnected(this)) {// 有网络
			// The loading view stays up until onPostExecute hides it. Without a network it is
			// hidden at once and nothing is fetched, but the refresh handler below is still set,
			// so a later pull can load the list.
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyProgress.setVisibility(View.VISIBLE);
			new LoadRankData().execute();// 读取排行榜数据
		} else {// 无网络
			mEmptyView.setVisibility(View.GONE);
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
		// 刷新列表
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// DataFetcher.getRankData runs on this new thread, off the main thread; only
					// the view updates are posted back with runOnUiThread.
					new Thread() {// 线程获取网络数据
						public void run() {
							myRank = DataFetcher.getRankData();
							runOnUiThread(new Runnable() { // 子线程内更新UI使用
										@Override
										public void run() {
											// On failure the list and score are left as they were
											// and no toast is shown; finishRefreshing runs either
											// way, so the refresh ends in both cases.
											if (myRank != null && myRank.getDataError() == 0) {
												rankItems = myRank.getRankItems();
												if(TextUtils.isEmpty(myRank.getMyScore()) || myRank.getMyScore().equals("null")){
													my_rank.setText(getResources().getString(R.string.no));
												}else{
													my_rank.setText(myRank.getMyScore());													
												}
											
												// A new adapter: the old one holds the list from before the refresh, or is
												// null when the first load failed.
												rankListAdapter = new RankListAdapter(rankItems, RankedActivity.this);
												rank_list.setAdapter(rankListAdapter);
											}
											refreshableView.finishRefreshing();
										}
									});
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);

	}

	private void initView() {
		my_rank = (TextView) findViewById(R.id.my_rank_sort);
		rank_list = (ListView) findViewById(R.id.rank_list);
		mEmptyView = findViewById(R.id.empty_view);
		mEmptyProgress = (ProgressBar) findViewById(R.id.empty_progress);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		rankListNull = (TextView) findViewById(R.id.rank_list_null);
		rank_title=(TextView)findViewById(R.id.rank_title);
		
		// Board sizes other than 3 to 6 keep the title from the layout.
		if(Utils.LINES == 3){
			rank_title.setText("3x3 "+getResources().getString(R.string.rank));
		}else if (Utils.LINES == 4){
			rank_title.setText("4x4 "+getResources().getString(R.string.rank));
		}else if (Utils.LINES == 5){
			rank_title.setText("5x5 "+getResources().getString(R.string.rank));
		}else if (Utils.LINES == 6){
			rank_title.setText("6x6 "+getResources().getString(R.string.rank));
		}
	}

	public void onClick(View view) {
		// Only btn_left is handled, and it acts like the back key.
		switch (view.getId()) {
		case R.id.btn_left:// 返回按钮
			onBackPressed();
			break;

		default:
			break;
		}
	}

	// 获取数据
	class LoadRankData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// rankItems is replaced only when a result comes back, so a null result keeps the
			// previous list, which starts empty.
			myRank = DataFetcher.getRankData();
			if (myRank != null) {
				rankItems = myRank.getRankItems();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread; the loading views are hidden whatever the outcome.
			mEmptyProgress.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			if (myRank != null && myRank.getDataError() == 0) {// 网络无异常
				// An empty score, the literal text "null", or "0" all mean no rank. Example: "0"
				// shows R.string.no, while "125" shows 125.
				if (TextUtils.isEmpty(myRank.getMyScore()) || myRank.getMyScore().equals("null")|| myRank.getMyScore().equals("0")) {
					my_rank.setText(getResources().getString(R.string.no));
				} else {
					my_rank.setText(myRank.getMyScore());
				}
				// A non-empty list gets a new adapter and shows the refreshable list; an empty one
				// hides that list and shows the no-ranking text instead.
				if (rankItems.size() > 0) {
					//展示排行榜列表
					rankListNull.setVisibility(View.GONE);
					refreshableView.setVisibility(View.VISIBLE);
					rankListAdapter = new RankListAdapter(rankItems, RankedActivity.this);
					rank_list.setAdapter(rankListAdapter);
				} else {
					//暂无排行
					rankListNull.setVisibility(View.VISIBLE);
					refreshableView.setVisibility(View.GONE);
				}
			} else {// 有异常
				// Reached when myRank is null or its dataError is not 0.
				my_rank.setText(getResources().getString(R.string.no));
				Toast.makeText(RankedActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
			}
		}
	}


     @Override 
     protected void onResume() {
         super.onResume();
         MobclickAgent.onResume(this);
     }
     
     @Override 
     protected void onPause() {
         super.onPause();
         MobclickAgent.onPause(this);
     }
	 @Override
     protected void onDestroy() {
    	 // The banner is destroyed before super.onDestroy runs, as on the main screen.
    	 AdUtils.DestroyBannerAdView();
         super.onDestroy();
   }
	
	  
}
