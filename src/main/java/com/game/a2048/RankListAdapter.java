/*
 * Feeds a list of RankItem rows to a list view and reports each row's position as its id. The
 * adapter uses the list it is given, not a copy. Rows are built by the nested holder, which is
 * stored in the row view's tag so that recycled views skip the inflate and the lookups.
 */
package com.game.a2048;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.a2048.bean.RankItem;

import java.util.ArrayList;

/**
 * 排行榜数据适配器
 * 
 */
class RankListAdapter extends BaseAdapter {
	private ArrayList<RankItem> rankListData = new ArrayList<RankItem>();
	private LayoutInflater inflater;

	public RankListAdapter(ArrayList<RankItem> rankListData, Activity activity) {
		this.rankListData = rankListData;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return rankListData.size();
	}

	@Override
	public Object getItem(int position) {
		return rankListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return RankListViewHolder.getView(this, position, convertView, parent);
	}

	static class RankListViewHolder {
		private TextView tvSortOther;
		private TextView tvSortTop;
		private TextView tvScore;
		private View view;

		public RankListViewHolder(RankListAdapter adapter, ViewGroup parent) {
			this.view = adapter.inflater.inflate(R.layout.ranklist_item,
					parent, false);
			this.tvSortTop = (TextView) view.findViewById(R.id.sort_item_top);
			this.tvSortOther = (TextView) view
					.findViewById(R.id.sort_item_other);
			this.tvScore = (TextView) view.findViewById(R.id.score_item);
			view.setTag(this);
		}

		public static View getView(RankListAdapter adapter, int position,
				View convertView, ViewGroup parent) {
			RankListViewHolder holder = null;

			if (convertView == null) {
				holder = new RankListViewHolder(adapter, parent);
			} else {
				holder = (RankListViewHolder) convertView.getTag();
			}

			RankItem rankItem = (RankItem) adapter.getItem(position);
			// Ranks 1 to 3 go in tvSortTop and hide tvSortOther; any other rank, including 0 or a
			// negative one, uses tvSortOther. Example: sort 2 shows "2" in the top view, and sort
			// 4 shows "4" in the other view. Both visibilities are set every time because a
			// recycled row may hold the opposite state.
			if (rankItem.getSort() >= 1 && rankItem.getSort() <= 3) {
				holder.tvSortTop.setVisibility(View.VISIBLE);
				holder.tvSortOther.setVisibility(View.GONE);
				holder.tvSortTop.setText(rankItem.getSort() + "");
			} else {
				holder.tvSortOther.setVisibility(View.VISIBLE);
				holder.tvSortTop.setVisibility(View.GONE);
				holder.tvSortOther.setText(rankItem.getSort() + "");
			}
			holder.tvScore.setText(rankItem.getScore());
			return holder.view;
		}
	}
}
