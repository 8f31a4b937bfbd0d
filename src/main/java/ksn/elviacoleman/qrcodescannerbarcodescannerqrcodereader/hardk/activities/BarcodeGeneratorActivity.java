/*
 * Shows a screen whose generate button opens QRGeneratorActivity in barcode mode and whose back
 * button leaves through the normal back handling. The binding is inflated and set as the content
 * view in onCreate before any listener is attached to its buttons.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.hardk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.BarcodeGenerateBinding;

import model.QrType;

public class BarcodeGeneratorActivity extends AppCompatActivity {

    private BarcodeGenerateBinding binding;
    private void setupListeners() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.generateButton.setOnClickListener(this::onGenerateClick);
    }
    private void onGenerateClick(View view) { openQRGenerator();    }
    private void onBackClick(View view) {
        onBackPressed();
    }
    private void openQRGenerator() {
        Intent intent = new Intent(this, QRGeneratorActivity.class);
        // QrType.Barcode goes under the key "action", the same key the camera screen uses when it
        // hands a scanned QrType to QRResultActivity.
        intent.putExtra("action", QrType.Barcode);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BarcodeGenerateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupListeners();
    }
}
