/*
 * Base activity that gives subclasses the current time as formatted text, a setter for a header
 * label and a back handler.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.R;

public class HeaderActivity extends AppCompatActivity {
    Context activityContext;

    /**
     * Formats the current moment as day, short month name, year, a spaced comma and 24-hour time,
     * using the device's default locale for month names.
     */
    public String getCurrentDateString() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy , HH:mm", Locale.getDefault());
        return dateFormat.format(currentDate);
    }

    /**
     * Needs a content view that holds my_header_text. Without it, findViewById returns null and
     * setText throws.
     */
    void setHeaderText(String text) {
        TextView headerTextView = findViewById(R.id.my_header_text);
        headerTextView.setText(text);
    }

    /**
     * Takes a View so it can be bound as a click handler, and runs the normal back behaviour.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }
}
