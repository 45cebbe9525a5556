/*
 * Builds the notification settings rows in loadItems from three arrays that are indexed together,
 * then maps each row's NotificationType to a header, switch or arrow holder. Switch holders report
 * through onChecked, which writes the matching CubePreferences flag. The arrow holder reports
 * through onItemClick, which asks the platform to ignore battery optimization. While notifications
 * are disabled, only the enable row is shown, with a reminder text. Toggling that row calls the
 * change listener so the owner can reload the rows. The list is empty until loadItems runs.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.adapter.holder.NotiBaseViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.NotiCheckboxViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.NotiSwitchViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.NotiTitleViewHolder;
import cmcm.cheetah.stats.report.NotificationReporter;
import cmcm.cheetah.preference.CubePreferences;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

import static cmcm.cheetah.dappbrowser.view.adapter.NotificationSettingsAdapter.NotificationType.*;

/**
 * Notification Settings Adapter
 */
public class NotificationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements NotiCheckboxViewHolder.ClickCallback, NotiSwitchViewHolder.CheckedCallback {
    private List<NotificationItem> items = new ArrayList<>();
    /**
     * positions, titleIds and contentIds must be the same length and in the same order, because
     * entry i of each array describes one row. The loop in loadItems counts by titleIds.length.
     */
    private NotificationType[] positions = new NotificationType[]{
            POSITION_ENABLE_NOTIFICATION,
            POSITION_DO_NOT_DISTURB,
            POSITION_FUNCTIONAL_MODULE,
            POSITION_TOKENS_EXCHANGE_NOTI,
            POSITION_NEWLY_TOKENS_NOTI,
            POSITION_TRANSACTION_NOTI,
            POSITION_SYSTEM_NOTI,
            POSITION_RECEIVE_PUSH_AFTER_EXIT
    };
    private int[] titleIds = new int[]{R.string.enable_notification,
        R.string.do_not_disturb,
        R.string.functional_module,
        R.string.tokens_exchange_noti,
        R.string.newly_tokens_noti,
        R.string.transaction_noti,
        R.string.system_noti,
        R.string.receive_push_after_exit};
    private int[] contentIds = new int[]{R.string.empty,
        R.string.disturb_time,
        R.string.empty,
        R.string.tokens_exchange_noti_content,
        R.string.newly_tokens_noti_content,
        R.string.transaction_noti_content,
        R.string.system_noti_content,
        R.string.receive_push_after_exit_content};

    /**
     * The values that getItemViewType returns and onCreateViewHolder tests.
     */
    public static int TYPE_HEADER = 0;
    public static int TYPE_CHECKBOX = 1;
    public static int TYPE_ARROW = 2;

    private NotificationChangeListener listener;

    public enum NotificationType {
        POSITION_ENABLE_NOTIFICATION,
        POSITION_DO_NOT_DISTURB,
        POSITION_FUNCTIONAL_MODULE,
        POSITION_TOKENS_EXCHANGE_NOTI,
        POSITION_NEWLY_TOKENS_NOTI,
        POSITION_TRANSACTION_NOTI,
        POSITION_SYSTEM_NOTI,
        POSITION_RECEIVE_PUSH_AFTER_EXIT
    }

    public void setListener(NotificationChangeListener listener) {
        this.listener = listener;
    }

    public void loadItems() {
        Context context = BaseApplication.getContext();
        items.clear();
        // Early exit for the disabled state: a single row typed as positions[0] (the enable
        // switch). Its content is push_close_remind instead of the usual content string.
        if (CubePreferences.getInstance().isNotificationDisabled()) {
            String title = context.getString(titleIds[0]);
            String content = context.getString(R.string.push_close_remind);
            NotificationItem item = new NotificationItem(title, content, positions[0]);
            items.add(item);
            notifyDataSetChanged();
            return;
        }

        // The push-after-exit row is added only when PermissionUtils says the battery-optimization
        // exemption should be requested. For example, false gives 7 rows and true gives all 8.
        boolean hasShouldIgnorePermission = PermissionUtils.shouldRequestIgnoreBatteryOptimization();
        for (int i = 0, len = titleIds.length; i < len; i++) {
            // All rows except POSITION_RECEIVE_PUSH_AFTER_EXIT pass unconditionally. That row
            // passes only when the flag above is true.
            if ((hasShouldIgnorePermission || positions[i] != POSITION_RECEIVE_PUSH_AFTER_EXIT)) {
                String title = context.getString(titleIds[i]);
                String content = context.getString(contentIds[i]);
                NotificationItem item = new NotificationItem(title, content, positions[i]);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Needs at least one row, because an empty list makes items.get(-1) throw, so call it only
     * after loadItems. It drops the last row only when that row is the push-after-exit row; in the
     * disabled state the single enable row stays.
     */
    public void removeLastPushItem() {
        NotificationItem item = items.get(items.size() - 1);
        if (item.type == POSITION_RECEIVE_PUSH_AFTER_EXIT) {
            items.remove(items.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        NotificationItem item = items.get(position);
        // POSITION_FUNCTIONAL_MODULE renders as a section header, and the push-after-exit row as
        // an arrow row. Every other type renders as a switch.
        if (item.type == POSITION_FUNCTIONAL_MODULE) {
            return TYPE_HEADER;
        } else if (item.type == POSITION_RECEIVE_PUSH_AFTER_EXIT) {
            return TYPE_ARROW;
        }
        return TYPE_CHECKBOX;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotiBaseViewHolder viewHolder;
        // TYPE_CHECKBOX gets a NotiSwitchViewHolder and TYPE_ARROW a NotiCheckboxViewHolder. The
        // adapter registers itself as the callback of each, so taps come back to onChecked or
        // onItemClick.
        if (viewType == TYPE_CHECKBOX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_noti_checkbox_layout, parent, false);

            viewHolder = new NotiSwitchViewHolder(view);
            ((NotiSwitchViewHolder) viewHolder).setCheckedListener(this);
        } else if (viewType == TYPE_ARROW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_noti_arrow_layout, parent, false);
            viewHolder = new NotiCheckboxViewHolder(view);
            ((NotiCheckboxViewHolder) viewHolder).setClickListener(this);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_noti_title_layout, parent, false);
            viewHolder = new NotiTitleViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        NotiBaseViewHolder notiBaseViewHolder = (NotiBaseViewHolder) holder;
        // Each holder fills its own views from the item. The adapter only picks the item by
        // position.
        notiBaseViewHolder.bindItem(item);
    }

    @Override
    public void onChecked(NotificationType type, Object data, boolean[] extras) {
        switch (type) {
            case POSITION_ENABLE_NOTIFICATION:
                // The preference stores "disabled", so the switch value is inverted: switching on
                // passes true and stores setNotificationDisabled(false). Only this row notifies
                // the listener, since it changes which rows loadItems builds.
                CubePreferences.getInstance().setNotificationDisabled(!(Boolean) data);
                if (listener != null) {
                    listener.onChanged();
                }
                break;
            case POSITION_DO_NOT_DISTURB:
                CubePreferences.getInstance().setDoNotDisturb((Boolean) data);
                break;
            case POSITION_TOKENS_EXCHANGE_NOTI:
                CubePreferences.getInstance().setTokensExchangeNoti((Boolean) data);
                break;
            case POSITION_NEWLY_TOKENS_NOTI:
                CubePreferences.getInstance().setNewlyTokensNoti((Boolean) data);
                break;
            case POSITION_TRANSACTION_NOTI:
                CubePreferences.getInstance().setTransactionNoti((Boolean) data);
                break;
            case POSITION_SYSTEM_NOTI:
                CubePreferences.getInstance().setSystemNoti((Boolean) data);
                break;
            default: break;
        }
    }

    @Override
    public void onItemClick(View view, NotificationType type) {
        Context context = view.getContext();
        // The exemption request needs an Activity. Any other context, or null (instanceof is false
        // for null), does nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        switch (type) {
            case POSITION_RECEIVE_PUSH_AFTER_EXIT:
                // Reports the click before the platform request is made.
                NotificationReporter.reportIgnoreOptimizationClick();
                PermissionUtils.requestIgnoreBatteryOptimization((Activity) context);
                break;
            default: break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row: type selects its view and callbacks, and title and content are resolved strings. It
     * is an inner class, so each instance holds a reference to the adapter.
     */
    public class NotificationItem {
        public NotificationType type;
        public String title;
        public String content;

        public NotificationItem(String title, String content, NotificationType type) {
            this.title = title;
            this.content = content;
            this.type = type;
        }
    }

    /**
     * Fired only when the enable-notification switch changes.
     */
    public interface NotificationChangeListener {
        void onChanged();
    }
}
