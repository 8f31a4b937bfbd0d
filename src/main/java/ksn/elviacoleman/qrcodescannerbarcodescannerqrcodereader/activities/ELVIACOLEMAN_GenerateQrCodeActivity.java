/*
 * Lets the user pick one of seven code kinds from a spinner and fill in a matching form, then
 * turns that input into a text payload for the generated-code screen. onCreate wires the spinner,
 * and each selection sets selectedType and swaps the form inside detailLayout. A tap on generate
 * is debounced, then buildGeneratedIntent reads fields by id from the current form, builds the
 * payload for the selected kind, puts it and a format code into the intent, and stores a history
 * record. selectedType and the inflated form must match, since each case looks up only the field
 * ids of its own layout.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import barcode.DeviceUtils;
import barcode.ParsedBarcode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

import storage.HistoryStorage;

public class ELVIACOLEMAN_GenerateQrCodeActivity extends HeaderActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Spinner positions 0 to 6 map to the same cases in onItemSelected and buildGeneratedIntent,
     * so the array resource order must match both switches.
     */
    Spinner typeSpinner;
    /**
     * Position of the last selected spinner item; it starts at 0, the text form.
     */
    int selectedType = 0;

    /**
     * The form currently shown inside detailLayout, kept so it can be removed before another is
     * inflated; null until the first selection.
     */
    private View detailView = null;
    private ViewGroup detailLayout = null;
    /**
     * SystemClock.elapsedRealtime value of the last accepted generate tap, in milliseconds.
     */
    private long lastClickTime = 0;

    /**
     * Fills the spinner from a string array resource and registers this activity for selections.
     * The global layout listener runs after every layout pass, so the selected item's text is
     * painted white again each time the spinner redraws it.
     */
    private void setupTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.generator_function_list, R.layout.elviacoleman_spinner_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView selectedItem = ((TextView) typeSpinner.getSelectedView());
                selectedItem.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * Passing detailLayout as parent with attachToRoot false gives the inflater the right layout
     * params type, and addView then attaches the form at full width and wrapped height. Removing
     * the old form first keeps exactly one form in the container after the first call.
     */
    public void inflateDetailLayout(int layoutResId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (detailView != null) {
            detailLayout.removeView(detailView);
        }
        detailView = inflater.inflate(layoutResId, detailLayout, false);
        detailLayout.addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the payload string for the selected kind, puts it under "content" along with
     * "barcode_format", and saves a history record. Kinds map to history types 0 for text, barcode
     * and URL, and 3, 4, 5 and 6 for email, SMS, phone and Wi-Fi.
     */
    public Intent buildGeneratedIntent() {

        Intent intent = new Intent(this, ELVIACOLEMAN_GeneratedActivity.class);

        ParsedBarcode history = null;
        String content = "";
        int type = 0, code = 0;
        String createdAt = getCurrentDateString();

        switch (selectedType) {
            case 0:
                //Text
                EditText txt_text = detailLayout.findViewById(R.id.txt_text);
                content = txt_text.getText().toString();
                // An empty field becomes a single space, so the generated screen never gets an
                // empty string to encode.
                if (content.isEmpty()) content = " ";
                type = 0;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
            case 1:
                //Barcode
                EditText txt_barcode = detailLayout.findViewById(R.id.txt_barcode);
                content = txt_barcode.getText().toString();
                if (content.isEmpty()) content = " ";
                try {
                    // Barcode text is URL-encoded as ISO-8859-1, so "A B" becomes "A+B", and this
                    // encoded form is both displayed and saved to history; if the charset is
                    // refused the raw text stays.
                    content = URLEncoder.encode(content, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                type = 0;
                // code 1 marks the barcode kind; it is mapped to the format value below.
                code = 1;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
            case 2:
                //URL
                EditText txt_url = detailLayout.findViewById(R.id.txt_url);
                content = txt_url.getText().toString();
                if (content.isEmpty()) content = " ";
                type = 0;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
            case 3:
                //Email
                EditText txt_email = detailLayout.findViewById(R.id.txt_email);
                EditText txt_subject = detailLayout.findViewById(R.id.txt_subject);
                EditText txt_mail_body = detailLayout.findViewById(R.id.txt_mail_body);

                content = String.format("mailto:%s?subject=%s&body=%s", txt_email.getText().toString(), Uri.encode(txt_subject.getText().toString()), Uri.encode(txt_mail_body.getText().toString()));
                if (content.isEmpty()) content = " ";
                type = 3;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
            case 4:
                //SMS
                EditText txt_sms_phone = detailLayout.findViewById(R.id.txt_sms_phone);
                EditText txt_sms_body = detailLayout.findViewById(R.id.txt_sms_body);

                // Phone 123 and body hello give "SMSTO:123:hello".
                content = String.format("SMSTO:%s:%s", txt_sms_phone.getText().toString(), txt_sms_body.getText().toString());
                if (content.isEmpty()) content = " ";
                type = 4;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
            case 5:
                //Phone
                EditText txt_phone = detailLayout.findViewById(R.id.txt_phone);
                content = String.format("TEL:%s", txt_phone.getText().toString());
                if (content.isEmpty()) content = " ";
                type = 5;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
            case 6:
                //Wifi
                EditText txt_ssid = detailLayout.findViewById(R.id.txt_ssid);
                EditText txt_pwd = detailLayout.findViewById(R.id.txt_pwd);
                RadioGroup rdg_encryption = detailLayout.findViewById(R.id.rdg_encryption);

                String encryption = "nopass";
                // Encryption stays "nopass" unless the WPA or WEP button is checked, which also
                // covers no button checked.
                switch (rdg_encryption.getCheckedRadioButtonId()) {
                    case R.id.rdb_wpa:
                        encryption = "WPA";
                        break;
                    case R.id.rdb_wep:
                        encryption = "WEP";
                        break;
                }

                // SSID Home, WPA selected and password secret give "WIFI:S:Home;T:WPA;P:secret;;".
                content = String.format("WIFI:S:%s;T:%s;P:%s;;", txt_ssid.getText().toString(), encryption, txt_pwd.getText().toString());
                if (content.isEmpty()) content = " ";
                type = 6;
                history = new ParsedBarcode(content, type, createdAt);
                intent.putExtra("content", content);
                break;
        }

        // Format code passed to the generated screen: 128 for the barcode type, 64 for all others
        code = (code == 1) ? 128 : 64;

        // The generated screen reads this key with a default of 64, so any value other than 128
        // yields a QR code there.
        intent.putExtra("barcode_format", code);

        // history is null only when selectedType falls outside 0 to 6; then nothing is saved and
        // the intent carries no "content" extra.
        if (history != null) {
            // Saving happens while building the intent, before the next screen starts, so every
            // accepted tap adds one record.
            HistoryStorage.saveHistoryItem(history, "qrcodeGeneratedHistoryItems");
        }
        return intent;
    }

    public void openGenerateActivity(View view) {
        // Taps within 2000 ms of the last accepted one are ignored: with the last tap at 10000 ms,
        // a tap at 11500 gives 1500 and returns, while one at 12000 gives 2000 and proceeds.
        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(buildGeneratedIntent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling on this activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must precede setContentView, which is why it sits before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen size is stored in DeviceUtils before the applySize calls at the end of
        // onCreate.
        DeviceUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.elviacoleman_activity_generate_qr_code);

        setHeaderText("Generate Code");


        typeSpinner = findViewById(R.id.qrTypeSpinner);
        detailLayout = findViewById(R.id.layout_detail);

        ImageView generateButton = findViewById(R.id.generateButton);

        // The spinner must be found before setup, and detailLayout before setup, because selection
        // listeners may fire and inflate into it.
        setupTypeSpinner();


        // The numbers are the sizes passed to DeviceUtils.applySize for the back icon, spinner and
        // generate button.
        DeviceUtils.applySize(findViewById(R.id.ivback), 64, 46, true);
        DeviceUtils.applySize(typeSpinner, 1000, 94, true);
        DeviceUtils.applySize(generateButton, 370, 191, true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // selectedType is set before the form is inflated so a later build reads the fields of the
        // matching layout.
        selectedType = position;
        switch (position) {
            case 0:
                inflateDetailLayout(R.layout.elviacoleman_generator_text);
                break;
            case 1:
                inflateDetailLayout(R.layout.elviacoleman_generator_barcode);
                break;
            case 2:
                inflateDetailLayout(R.layout.elviacoleman_generator_url);
                break;
            case 3:
                inflateDetailLayout(R.layout.elviacoleman_generator_email);
                break;
            case 4:
                inflateDetailLayout(R.layout.elviacoleman_generator_sms);
                break;
            case 5:
                inflateDetailLayout(R.layout.elviacoleman_generator_phone);
                break;
            case 6:
                inflateDetailLayout(R.layout.elviacoleman_generator_wifi);
                break;
        }
    }

    /**
     * With nothing selected, the previous form and selectedType stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
