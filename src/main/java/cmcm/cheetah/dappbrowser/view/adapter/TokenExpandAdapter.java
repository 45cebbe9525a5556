/*
 * Feeds an ExpandableListView with a fixed set of token-list groups. The group count and each
 * header title come from groupTitles, while each group's rows come from lists handed in through
 * setChildren and kept in a SparseArray keyed by group position. GroupViewHolder binds the
 * headers: a tap on the more view reaches the listener set with setGroupClickListener, and a tap
 * on the info icon opens a sort popup through showPopup, both after a HomeTabTokensReport call.
 * TokenViewHolder binds the rows, and its last column shows a different field and color depending
 * on the group position.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.cheetah.dappstore.report.HomeTabTokensReport;
import cmcm.cheetah.dappbrowser.model.local.TokenBean;
import cmcm.cheetah.dappbrowser.util.DateUtils;
import cmcm.cheetah.dappbrowser.util.TokenSortPopup;
import cmcm.cheetah.dappbrowser.view.adapter.callback.PairCallback;

import com.blockchain.dapp.browser.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TokenExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Order matters: a group's position indexes this array for its title and is also the type that
	 * formatValue switches on, so reordering entries changes which field each group's rows show.
	 */
	private int[] groupTitles = new int[] {R.string.cross_exchange_price, R.string.new_shelves,
			R.string.subordinated_currency, R.string.three_h_ups, R.string.three_h_downs,
			R.string.oneday_ups, R.string.oneday_downs, R.string.volume,};
	private Activity activity;
	/**
	 * Rows per group position; a position that was never given a non-empty list stays absent and
	 * counts as zero children.
	 */
	private SparseArray<List<TokenBean>> childData;
	private PairCallback<Integer, Integer> groupClickListener;
	/**
	 * Only the latest popup is held, so dismissPopup closes just the one opened most recently.
	 */
	private TokenSortPopup popupHelper;

	public TokenExpandAdapter(Activity context) {
		this.activity = context;
		childData = new SparseArray<>();
	}

	/**
	 * Null or empty lists are ignored rather than stored, so the group keeps its earlier rows; a
	 * non-empty list replaces the group's rows and refreshes the whole list.
	 */
	public void setChildren(List<TokenBean> children, int groupPosition) {
		if(children != null && children.size() > 0) {
			childData.put(groupPosition, children);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return groupTitles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(childData != null && childData.get(groupPosition) != null) {
			return childData.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group has no stored list.
		return childData.get(groupPosition) == null ? null : childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null) {
			// Inflated with a null parent, so the list supplies the row's layout params instead of
			// the layout's root attributes.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_expandlist_group, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// getGroup returns null here, so the holder works from groupPosition alone.
		holder.bind(getGroup(groupPosition), groupPosition, isExpanded);
		// Handed over on every bind so a recycled header picks up whatever listener was set most
		// recently.
		holder.setClickListener(groupClickListener);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TokenViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_expandgroup_item, null);
			holder = new TokenViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TokenViewHolder) convertView.getTag();
		}
		// Only reached for groups that report children, so the stored list for groupPosition
		// exists; the position is passed on so the last column can pick its field.
		holder.bind(childData.get(groupPosition).get(childPosition), groupPosition);
		return convertView;
	}

	public void setGroupClickListener(PairCallback<Integer, Integer> groupClickListener) {
		this.groupClickListener = groupClickListener;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a new TokenSortPopup on each call, anchored to the tapped view, and replaces the held
	 * reference.
	 */
	public void showPopup(View view, int groupPosition) {
		popupHelper = new TokenSortPopup(activity, groupPosition);
		popupHelper.show(view);
	}

	public void dismissPopup() {
		if(popupHelper != null) {
			popupHelper.dismiss();
		}
	}

	class GroupViewHolder {

		public ImageView upImage;
		public ImageView infoIcon;
		public TextView rateType;
		public TextView moreText;
		private PairCallback<Integer, Integer> clickListener;

		public GroupViewHolder(View itemView) {
			upImage = itemView.findViewById(R.id.up_image);
			infoIcon = itemView.findViewById(R.id.icon_info);
			rateType = itemView.findViewById(R.id.rate_type);
			moreText = itemView.findViewById(R.id.more);
		}

		public void bind(Object item, int groupPosition, boolean isUp) {
			// Only positions 0 to 2 show the info icon that opens the sort popup.
			infoIcon.setVisibility(groupPosition > 2 ? View.GONE : View.VISIBLE);
			upImage.setBackgroundResource(isUp ? R.drawable.ic_up : R.drawable.ic_down);
			rateType.setText(groupTitles[groupPosition]);
			// Listeners are replaced on each bind so a recycled header reports the position it now
			// shows, not the one it was built for.
			moreText.setOnClickListener(view -> {
				HomeTabTokensReport.report(HomeTabTokensReport.toCode(groupPosition),
						(byte) 3, (byte) 1);
				// Passes the group position and the title's string resource id, not the resolved
				// text.
				clickListener.onPair(groupPosition, groupTitles[groupPosition]);
			});
			infoIcon.setOnClickListener(view -> {
				HomeTabTokensReport.report(HomeTabTokensReport.toCode(groupPosition),
						(byte) 2, (byte) 1);
				showPopup(view, groupPosition);
			});
		}

		public void setClickListener(PairCallback<Integer, Integer> clickListener) {
			this.clickListener = clickListener;
		}
	}

	class TokenViewHolder {

		public TextView tokenText;
		public TextView exchangeText;
		public TextView priceText;
		public TextView percentText;

		public TokenViewHolder(View itemView) {
			tokenText = itemView.findViewById(R.id.token);
			exchangeText = itemView.findViewById(R.id.exchange);
			priceText = itemView.findViewById(R.id.price);
			percentText = itemView.findViewById(R.id.precent);
		}

		public void bind(TokenBean item, int groupPosition) {
			tokenText.setText(formatCoinPair(item));
			exchangeText.setText(item.getMarket_source());
			priceText.setText(item.getToken_price());
			percentText.setText(formatValue(groupPosition, item));
		}

		/**
		 * Only the coin symbol is bold; a symbol longer than six characters moves "/ base" onto a
		 * second line, so coin ETH with base USDT gives "ETH / USDT" on one line.
		 */
		private SpannableStringBuilder formatCoinPair(TokenBean token) {
			String coin = token.getToken_coin();
			int coinLen = token.getToken_coin().length();
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(coin);
			spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, coinLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(coinLen > 6) {
				spanBuilder.append("\n/ " + token.getToken_base());
			} else {
				spanBuilder.append(" / " + token.getToken_base());
			}
			return spanBuilder;
		}

		/**
		 * type is the group position: 1 and 2 show the in and out dates in the normal color, 5 and
		 * 6 the 24h change, 7 the volume in green, and every other position (0, 3, 4) the 3h
		 * change; the column's text color is set here as a side effect.
		 */
		private String formatValue(int type, TokenBean token) {
			String value;
			switch (type) {
				case 5:
				case 6:
					// An empty change shows "-", and colorForChange gives that case the normal
					// color.
					value = TextUtils.isEmpty(token.getToken_price_change_24h()) ? "-" : token.getToken_price_change_24h();
					percentText.setTextColor(activity.getResources().getColor(colorForChange(token.getToken_price_change_24h())));
					break;
				case 1:
					value = formatTime(token.getIn_dex_time());
					percentText.setTextColor(activity.getResources().getColor(R.color.normalTextColor));
					break;
				case 2:
					value = formatTime(token.getOut_dex_time());
					percentText.setTextColor(activity.getResources().getColor(R.color.normalTextColor));
					break;
				case 7:
					value = token.getToken_volume();
					percentText.setTextColor(activity.getResources().getColor(R.color.safe_dapp_green));
					break;
				default:
					value = TextUtils.isEmpty(token.getToken_price_change_3h()) ? "-" : token.getToken_price_change_3h();
					percentText.setTextColor(activity.getResources().getColor(colorForChange(token.getToken_price_change_3h())));
					break;
			}
			return value;
		}

		/**
		 * The string "0" means no time and shows "-"; any other value is read as seconds and
		 * printed in the default locale as yyyy/MM/dd HH:mm:ss.
		 */
		private String formatTime(String seconds) {
			if("0".equals(seconds)) {
				return "-";
			} else {
				Date d = new Date(DateUtils.secondsToMillis(seconds));
				return DateUtils.formatDate(d, "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
			}
		}

		/**
		 * A leading "-" gives dec_color, a missing value or exactly "0.00%" gives the normal text
		 * color, and anything else gives green.
		 */
		private int colorForChange(String valueStr) {
			// The minus check runs first, so a value such as "-0.00%" still gets dec_color rather
			// than the normal color.
			if(!TextUtils.isEmpty(valueStr) && valueStr.startsWith("-")) {
				return R.color.dec_color;
			} else if(TextUtils.isEmpty(valueStr) || "0.00%".equals(valueStr)) {
				return R.color.normalTextColor;
			} else {
				return R.color.safe_dapp_green;
			}
		}
	}
}
