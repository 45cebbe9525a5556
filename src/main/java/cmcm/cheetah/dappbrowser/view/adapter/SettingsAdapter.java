/*
 * Builds a fixed settings list of SettingItem rows, each a title, an icon resource and an integer
 * type code. The click listener receives that type code. Codes 8, 9 and 10 render as section
 * titles and all others as info rows. Info rows show a subtitle for the contact rows, the currency
 * unit on the local-currency row and a red tag on the notification row when unread notifications
 * exist. Row 11 subscribes to ApkUpdateManager's update observable to toggle its enabled state,
 * and onViewRecycled clears that subscription.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.exception.CurrencyException;
import cmcm.cheetah.dappbrowser.manager.ApkUpdateManager;
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;
import cmcm.cheetah.dappbrowser.view.adapter.holder.SettingsBaseViewHolder;
import cmcm.cheetah.preference.AppPreferences;
import cmcm.cheetah.preference.NetworkStatus;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any view type other than TYPE_INFO gets a title holder in onCreateViewHolder.
     */
    private final int TYPE_INFO = 0;
    private final int TYPE_TITLE = 2;
    private List<SettingItem> items = new ArrayList<>();
    /**
     * Read at bind time and captured by each row's click lambda. Rows bound before it is assigned
     * keep null, and their clicks are dropped.
     */
    public ValueCallback<Integer> listener;

    /**
     * Rows exist before the adapter is attached. loadItems itself never notifies, so a caller that
     * reloads later must call notifyDataSetChanged.
     */
    public SettingsAdapter() {
        loadItems();
    }

    public void loadItems() {
        items.clear();

        // A watch-only wallet hides the logout row (code 3).
        boolean isWatchOnlyNetwork = NetworkStatus.isWatchOnlyWallet();

        // Order and codes: 8 contact header, 12 Twitter, 6 Telegram, 7 email, 9 general header, 0
        // notification, 1 currency, 3 logout, 10 about header, 11 update, 4 about, 5 feedback.
        // Headers use icon 0. The full list is 12 rows, and it drops to 10 when the wallet is
        // watch-only and isChinaChannel is true.
        SettingItem item = new SettingItem(BaseApplication.getContext().getString(R.string.contact_us), 0, 8);
        items.add(item);

        item = new SettingItem(BaseApplication.getContext().getString(R.string.follow_us_on_twitter), R.drawable.dapp_twitter_icon, 12);
        items.add(item);

        item = new SettingItem(BaseApplication.getContext().getString(R.string.setting_telegram), R.drawable.wallet_me_telegram_icon, 6);
        items.add(item);

        item = new SettingItem(BaseApplication.getContext().getString(R.string.setting_email), R.drawable.dapp_email_icon, 7);
        items.add(item);

        item = new SettingItem(BaseApplication.getContext().getString(R.string.general_settings), 0, 9);
        items.add(item);
        item = new SettingItem(BaseApplication.getContext().getString(R.string.notification), R.drawable.dapp_me_notice_icon, 0);
        items.add(item);

        item = new SettingItem(BaseApplication.getContext().getString(R.string.local_currency), R.drawable.dapp_setting_currency_icon, 1);
        items.add(item);

        if (!isWatchOnlyNetwork) {
            item = new SettingItem(BaseApplication.getContext().getString(R.string.setting_logout_wallet), R.drawable.dapp_setting_wallet_icon, 3);
            items.add(item);
        }

        item = new SettingItem(BaseApplication.getContext().getString(R.string.about_us), 0, 10);
        items.add(item);

        // The update-check row (code 11) is added only when AppUpdateHelper.isChinaChannel() is
        // false.
        if (!AppUpdateHelper.isChinaChannel()) {
            item = new SettingItem(BaseApplication.getContext().getString(R.string.update_detector), R.drawable.dapp_setting_update_icon, 11);
            items.add(item);
        }

        item = new SettingItem(BaseApplication.getContext().getString(R.string.setting_about), R.drawable.dapp_setting_about_icon, 4);
        items.add(item);

        item = new SettingItem(BaseApplication.getContext().getString(R.string.feedback), R.drawable.dapp_setting_feedback_icon, 5);
        items.add(item);
    }

    /**
     * A row's data. type drives the view type, subtitle, click value and the update subscription.
     */
    public class SettingItem {
        public String title;
        public int iconResId;
        public int type;

        public SettingItem(String title, int iconResId, int type) {
            this.title = title;
            this.iconResId = iconResId;
            this.type = type;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only info holders carry a subscription.
        if (holder instanceof SettingInfoViewHolder) {
            if (((SettingInfoViewHolder) holder).subscription != null) {
                // clear, not unsubscribe: the holder adds a new subscription when it is bound again.
                ((SettingInfoViewHolder) holder).subscription.clear();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        if (viewType == TYPE_INFO) {
            v = inflater.inflate(R.layout.list_item__settings_info, parent, false);
            viewHolder = new SettingInfoViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.list_item__settings_title, parent, false);
            viewHolder = new SettingTitleViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItem item = items.get(position);
        // Both holder classes extend SettingsBaseViewHolder, so one cast serves every row.
        SettingsBaseViewHolder settingsBaseViewHolder = (SettingsBaseViewHolder) holder;
        settingsBaseViewHolder.bindAction(item, listener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SettingItem item = items.get(position);
        // 8, 9 and 10 are the section title rows
        if (item.type == 8 || item.type == 9 || item.type == 10) {
            return TYPE_TITLE;
        }
        return TYPE_INFO;
    }

    /**
     * Info row. It fills the label, status, subtitle, icon and red tag, and wires the click to the
     * listener with the row's code.
     */
    static class SettingInfoViewHolder extends SettingsBaseViewHolder {

        private TextView label;
        private ViewGroup wrapper;
        private ImageView leftIcon;
        private TextView address;
        private ImageView arrow;
        private TextView status;
        private TextView redTag;

        /**
         * Created lazily, and only when row 11 is bound.
         */
        public CompositeSubscription subscription;

        public SettingInfoViewHolder(View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.wrapper);
            label = itemView.findViewById(R.id.label);
            address = itemView.findViewById(R.id.address);
            status = itemView.findViewById(R.id.status);
            leftIcon = itemView.findViewById(R.id.left_icon);
            redTag = itemView.findViewById(R.id.red_tag_new);
            arrow = itemView.findViewById(R.id.arrow);
        }

        @Override
        public void bindAction(SettingItem item, ValueCallback<Integer> listener) {
            super.bindAction(item, listener);
            // Each bind of row 11 adds one more subscription to the composite. onViewRecycled
            // clears them, so a reused holder stops reacting to update-state changes.
            if (item.type == 11) {
                subscribeEnableState();
            }
            bindLabel(item);
            bindSubtitle(item);
            // fill in left icon
            leftIcon.setImageResource(item.iconResId);

            // bind click listener
            bindClickListener(item.type, listener);
        }

        private void bindSubtitle(SettingItem item) {
            // Codes 6, 7 and 12 show a subtitle and hide the arrow. Every other code hides the
            // subtitle and shows the arrow.
            switch (item.type) {
                case 6:
                    showSubtitle(R.string.setting_telegram_context);
                    break;
                case 7:
                    showSubtitle(R.string.setting_email_context);
                    break;
                case 12:
                    showSubtitle(R.string.setting_twittle_context);
                    break;
                default:
                    address.setVisibility(View.GONE);
                    arrow.setVisibility(View.VISIBLE);
                    break;
            }
        }

        private void showSubtitle(int id) {
            address.setText(BaseApplication.getContext().getString(id));
            address.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        }

        /**
         * Identifies rows by comparing the title with localized strings, not by type code. The
         * currency check runs first and clears status on every other row, so a later backup_wallet
         * match can still overwrite it.
         */
        private void bindLabel(SettingItem item) {
            String text = item.title;
            Context context = BaseApplication.getContext();
            String msg = context.getString(R.string.notification);
            if (text.equals(msg)) {
                if (AppPreferences.hasUnreadNotification()) {
                    redTag.setVisibility(View.VISIBLE);
                }
            } else {
                // Only a row titled with the notification string can show the red tag. All other
                // rows hide it.
                redTag.setVisibility(View.GONE);
            }

            msg = context.getString(R.string.local_currency);
            status.setText(text.equals(msg) ? getCurrencyUnit() : "");

            msg = context.getString(R.string.backup_wallet);
            if (text.equals(msg) && NetworkStatus.isWalletBackedUp()) {
                status.setText(R.string.backuped_wallet);
            }

            label.setText(text);
        }

        private void subscribeEnableState() {
            if (subscription == null) {subscription = new CompositeSubscription();}
            // distinctUntilChanged skips repeated equal flags. The work subscribes on the io
            // scheduler but is observed on the main thread because it changes views. A true flag
            // disables both the label and the wrapper.
            subscription.add(ApkUpdateManager.Companion.getInstance()
                    .getApkUpdateObservable()
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enableFlag -> {
                        label.setEnabled(!enableFlag);
                        wrapper.setEnabled(!enableFlag);
                    }));
        }

        /**
         * A CurrencyException is swallowed, so the currency row then shows an empty status.
         */
        private String getCurrencyUnit() {
            String currency = "";
            try {
                currency = NetworkStatus.getCurrencyUnit();
            } catch (CurrencyException e) {
            }
            return currency;
        }

        public void bindClickListener(int type, ValueCallback<Integer> listener) {
            // The lambda captures the type and listener from this bind. A later bind replaces the
            // click listener.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onValue(type);
                }
            });
        }

    }

    /**
     * Section title row: it only sets the title text and has no click handling of its own.
     */
    static class SettingTitleViewHolder extends SettingsBaseViewHolder {

        private TextView titleView;

        private SettingTitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
        }

        @Override
        public void bindAction(SettingItem item, ValueCallback<Integer> listener) {
            super.bindAction(item, listener);
            titleView.setText(item.title);
        }

    }

}
