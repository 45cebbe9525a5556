/*
 * Holds the field rules as static arrays indexed by field type, and adapts an array of three
 * values into profile rows. Row i shows label i of R.array.me_labels and values[i]. A row reacts
 * to taps only while both the whole list and that row are editable, and then it passes its adapter
 * position to the item listener. The row count is the length of the values array, so setValues
 * with a different length changes how many rows show.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener;

import com.blockchain.dapp.browser.R;

/**
 * The profile fields' rules (what a display name and a username may be, with their hints) and the
 * profile list (label and value per field, R.array.me_labels) that the profile screen edits them
 * from. Item keys equal the field types and the labels' indices.
 */
public class InputRules extends RecyclerView.Adapter<InputRules.Holder> {
    public static final int TYPE_DISPLAY_NAME = 0;
    public static final int TYPE_USERNAME = 1;
    /**
     * Rows 0 and 1 reuse the type numbers, so a row index can index PATTERNS and HINT_RES_IDS
     * directly; the phone row has no entry in them.
     */
    public static final int ITEM_NAME = TYPE_DISPLAY_NAME;
    public static final int ITEM_USERNAME = TYPE_USERNAME;
    public static final int ITEM_PHONE = 2;
    /** Whole-text patterns per type: a name of 1-30 letters, digits, spaces, '.', '_' or '-' that starts
     *  with a letter or digit; a username of 3-20 letters, digits or '_' that starts with a letter. */
    public static final String[] PATTERNS = {"[\\p{L}\\p{N}][\\p{L}\\p{N} ._-]{0,29}", "[a-zA-Z][a-zA-Z0-9_]{2,19}"};
    /**
     * Hint i explains pattern i, so both arrays must stay in the same order.
     */
    public static final int[] HINT_RES_IDS = {R.string.input_rule_name_hint, R.string.input_rule_username_hint};
    public static final String[] USERNAME_PATTERNS = {PATTERNS[TYPE_USERNAME]};
    /** A group title follows the display-name rule. */
    public static final String[] patterns = PATTERNS;
    /**
     * These aliases are the same array objects, so writing an element through either name changes
     * both.
     */
    public static final int[] hints = HINT_RES_IDS;
    public static final int selected = TYPE_DISPLAY_NAME;

    /**
     * One entry per row, all null until setValues or setValue fills them; a null value shows empty
     * text.
     */
    private String[] values = new String[3];
    private final boolean[] itemEditable = {true, true, true};
    private boolean editable = true;
    private ItemClickListener<Integer> itemClickListener;

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setItemEditable(int item, boolean editable) {
        itemEditable[item] = editable;
        notifyItemChanged(item);
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        // The caller's array is copied, so later changes to it do not reach the rows; getValues,
        // though, hands out the live array.
        this.values = values.clone();
        notifyDataSetChanged();
    }

    public void setValue(int item, String value) {
        values[item] = value;
        notifyItemChanged(item);
    }

    public ItemClickListener<Integer> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener<Integer> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item__profile, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Labels are looked up by position, so R.array.me_labels needs at least as many entries as
        // values has.
        holder.title.setText(holder.itemView.getResources().getStringArray(R.array.me_labels)[position]);
        holder.value.setText(values[position]);
        // Both switches must be on. For example, setEditable(false) locks every row regardless of
        // setItemEditable.
        boolean enabled = editable && itemEditable[position];
        holder.itemView.setEnabled(enabled);
        holder.itemView.setOnClickListener(enabled ? v -> {
            // The position is read when the tap happens, so a row that moved since binding reports
            // where it is now.
            if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition());
        } : null);
        // setOnClickListener turns clickability on even for a null listener, so this call turns it
        // back off for locked rows.
        holder.itemView.setClickable(enabled);
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
        }
    }
}
