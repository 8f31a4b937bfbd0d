/*
 * Renders one stored history list as a ListView whose rows are each bound to a ParsedBarcode. The
 * host sets the items and the listener before display. When they are absent, as after recreation,
 * onCreateView reloads the list from HistoryStorage by the saved key, and onAttach takes the
 * listener from the activity.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import barcode.ParsedBarcode;

import history.HistoryItemActions;

import java.util.List;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

import storage.HistoryStorage;

/**
 * One history page: a row per item with its display text and date, and buttons that hand the item
 * to the ItemListener. The key names the stored list the page shows; the page index and the key
 * are kept in the arguments, so a page the system recreates reads its list from storage again.
 */
public class HistoryListFragment extends Fragment {

    private List<ParsedBarcode> items;
    private HistoryItemActions.ItemListener itemListener;

    public void setItems(List<ParsedBarcode> items) {
        this.items = items;
    }

    public void setItemListener(HistoryItemActions.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setTabIndex(int tabIndex) {
        arguments().putInt("tabIndex", tabIndex);
    }

    public void setKey(String key) {
        arguments().putString("key", key);
    }

    private Bundle arguments() {
        // Creating the bundle on first use lets setTabIndex and setKey be called in either order,
        // and both write into the same arguments bundle.
        if (getArguments() == null) setArguments(new Bundle());
        return getArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given through setItemListener wins; the activity is used only when none was
        // set and it implements the interface.
        if (itemListener == null && context instanceof HistoryItemActions.ItemListener) {
            itemListener = (HistoryItemActions.ItemListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reloads only when setItems was not called, for example after the system recreated the
        // page; the key then comes from the arguments kept across recreation.
        if (items == null) items = HistoryStorage.loadHistory(arguments().getString("key"));
        ListView list = (ListView) inflater.inflate(R.layout.scan_history_list, container, false);
        list.setAdapter(new ArrayAdapter<ParsedBarcode>(inflater.getContext(), R.layout.scan_history_row, items) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // The ListView recycles rows, so a reused row keeps its views while the click
                // listeners below are replaced on every bind to point at the current item.
                if (row == null) row = inflater.inflate(R.layout.scan_history_row, parent, false);
                ParsedBarcode item = getItem(position);
                ((TextView) row.findViewById(R.id.historyText)).setText(item.getDisplayText());
                ((TextView) row.findViewById(R.id.historyDate)).setText(item.getExtra());
                row.findViewById(R.id.historyAction).setOnClickListener(v -> itemListener.onItemAction(item));
                row.findViewById(R.id.historySearch).setOnClickListener(v -> itemListener.onItemSearch(item));
                return row;
            }
        });
        return list;
    }
}
