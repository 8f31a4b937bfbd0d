/*
 * Declares the callback that a history row's two buttons call, with the row's own item, from
 * HistoryListFragment.
 */
package history;

import barcode.ParsedBarcode;

/**
 * What a history row's buttons ask the screen to do with their item.
 */
public class HistoryItemActions {

    public interface ItemListener {
        /** Copies the text, or opens mail, SMS or dial, by the item's type. */
        void onItemAction(ParsedBarcode item);

        /** Searches the web for the item's text. */
        void onItemSearch(ParsedBarcode item);
    }
}
