/*
 * Shows the saved scan and generation history for either barcodes or QR codes in a two-page
 * ViewPager, and acts on items the user picks. The launching intent's "isBarcode" flag picks which
 * pair of HistoryStorage keys is loaded. Each page is a HistoryListFragment that reports taps back
 * to this activity through HistoryItemActions.ItemListener. onItemAction dispatches on the item's
 * numeric type to open a mail, SMS or dialer app or to copy the text, while onItemSearch opens a
 * web search. Both the two image buttons and swipes move the pager, and the button images are kept
 * in step with the selected page.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import barcode.DeviceUtils;
import barcode.ParsedBarcode;

import history.HistoryItemActions;
import history.HistoryPagerAdapter;

import fragments.HistoryListFragment;

import storage.HistoryStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;
import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities.MainActivity;

public class ELVIACOLEMAN_HistoryActivity extends HeaderActivity implements HistoryItemActions.ItemListener {

    /**
     * Assigned in onCreate before loadHistoryPages runs, which sets its adapter; the click
     * handlers and the page listener all use it.
     */
    ViewPager viewPager;
    HistoryPagerAdapter adapter;
    /**
     * Shared by the back, scanned and generated buttons, so a tap on any one of them blocks all
     * three for 2000 ms. For example, after a tap at 10000 ms, a tap at 11500 ms returns early and
     * a tap at 12000 ms goes through.
     */
    private long lastClickTime = 0;

    /**
     * Adds the scanned page first and the generated page second, so pager positions 0 and 1 match
     * the tab indexes and the positions the buttons and page listener use. When isBarcode is
     * missing it defaults to false and the QR keys are loaded; with true, "barcodeHistoryItems"
     * and "barcodeGeneratedHistoryItems" are loaded. Each fragment also gets its storage key and
     * this activity as its listener.
     */
    private void loadHistoryPages(){
        Intent intent = getIntent();
        boolean isBarcode = intent.getBooleanExtra("isBarcode",false);
        String keyScannedHistory = isBarcode ? "barcodeHistoryItems" : "qrcodeHistoryItems";
        String keyGeneratedHistory = isBarcode ? "barcodeGeneratedHistoryItems" : "qrcodeGeneratedHistoryItems";
        adapter = new HistoryPagerAdapter(getSupportFragmentManager());

        HistoryListFragment scannedFragment = new HistoryListFragment();
        scannedFragment.setItems(HistoryStorage.loadHistory(keyScannedHistory));
        scannedFragment.setItemListener(this);
        scannedFragment.setTabIndex(0);
        scannedFragment.setKey(keyScannedHistory);
        adapter.addFragment(scannedFragment, "scanned items");

        HistoryListFragment generatedFragment = new HistoryListFragment();
        generatedFragment.setItems(HistoryStorage.loadHistory(keyGeneratedHistory));
        generatedFragment.setItemListener(this);
        generatedFragment.setTabIndex(1);
        generatedFragment.setKey(keyGeneratedHistory);
        adapter.addFragment(generatedFragment, "generated items");

        viewPager.setAdapter(adapter);
    }

    /**
     * The view's tag must be a page index written as a string, for example "1" for the generated
     * page; a non-numeric tag throws NumberFormatException.
     */
    public void changeViewPagerPage(View v){
        viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
    }

    /**
     * Type codes are 3 e-mail, 4 SMS, 5 phone and 6 Wi-Fi. Wi-Fi items do nothing, and every other
     * code falls to the default branch, which copies the raw text to the clipboard and shows a
     * toast.
     */
    @Override
    public void onItemAction(ParsedBarcode item) {
        switch (item.getType()){
            case 3: // e-mail
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(item.getText()));
                // The raw text is used as the mailto URI. If no app can handle it (here and for
                // sms and phone), a toast is shown instead of crashing.
                try { startActivity(intent); }
                catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "search: ",ex );
                    Toast.makeText(activityContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4: // sms
                intent = new Intent( Intent.ACTION_VIEW );
                // The SMS body and number come from the item's parsed fields rather than its raw
                // text; the number is put into an "sms:" URI.
                intent.putExtra( "sms_body", item.smsBody);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse("sms:"+ item.phone));
                try { startActivity(intent); }
                catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "search: ",ex );
                    Toast.makeText(activityContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5: // phone
                intent =new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setData(Uri.parse("tel: " +  item.phone));
                try { startActivity(intent); }
                catch (ActivityNotFoundException ex) {
                    Log.e("TAG", "search: ",ex );
                    Toast.makeText(activityContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6: // wifi
                return;
            default:
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip= ClipData.newPlainText("label", item.getText());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(ELVIACOLEMAN_HistoryActivity.this, "Text copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The raw text is URL-encoded as UTF-8 before it is appended as the query, so "a b&c" becomes
     * "a+b%26c" and cannot split the URL.
     */
    @Override
    public void onItemSearch(ParsedBarcode item) {

        try {
            String query = URLEncoder.encode(item.getText(), "UTF-8");
            Uri webpage = Uri.parse("http://www.google.com/search?q=" + query);
            startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets MainActivity's static clickCount and finishes this screen without calling super.
     */
    @Override
    public void onBackPressed() {
        MainActivity.clickCount = 0;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Window flags and the no-title feature are set before setContentView, because requesting
        // a window feature after content has been added throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Refreshes DeviceUtils' static screen size so the applySize calls below scale against
        // this screen.
        DeviceUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.elviacoleman_activity_history);

        setHeaderText("History");
        viewPager = findViewById(R.id.historyViewPager);
        // Needs viewPager assigned on the line above, because it sets the adapter on it.
        loadHistoryPages();
        ImageView ivBack = findViewById(R.id.ivback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        DeviceUtils.applySize(ivBack,64,46,true);


        final ImageView scannedButton = findViewById(R.id.scannedHistory);
        final ImageView generatedButton = findViewById(R.id.generatedHistory);
        scannedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                viewPager.setCurrentItem(0);
                // Swaps the two button images so the pressed look matches the page just shown.
                scannedButton.setImageResource(R.drawable.scanned_history_press);
                generatedButton.setImageResource(R.drawable.generated_history_unpress);
            }
        });
        generatedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                viewPager.setCurrentItem(1);
                scannedButton.setImageResource(R.drawable.scanned_history_unpress);
                generatedButton.setImageResource(R.drawable.generated_history_press);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Keeps the button images in step when the user swipes instead of tapping. It also
            // runs after a button tap changes the page, which repeats the same image changes.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        scannedButton.setImageResource(R.drawable.scanned_history_press);
                        generatedButton.setImageResource(R.drawable.generated_history_unpress);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        scannedButton.setImageResource(R.drawable.scanned_history_unpress);
                        generatedButton.setImageResource(R.drawable.generated_history_press);
                        break;
                }
            }
        });

        DeviceUtils.applySize(scannedButton,450,100,true);
        DeviceUtils.applySize(generatedButton,450,100,true);
        DeviceUtils.applySize(findViewById(R.id.tapbar),1080,150,true);
    }
}
