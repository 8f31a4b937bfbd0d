/*
 * Collects a resolver, name and phone through chained setters; save then builds three inserts and
 * applies them as one batch: a raw contact with no account, a name row and a phone row. The
 * listener is called synchronously, on the calling thread, once the batch finishes or fails.
 */
package utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Writes one contact (a display name and a mobile number) through the ContentResolver and reports
 * whether the write went through.
 */
public class ContactBuilder {

    public interface OnSaveListener {
        void onSaved(boolean success);
    }

    private ContentResolver resolver;
    private String name, phone;

    public static ContactBuilder builder() {
        return new ContactBuilder();
    }

    public ContactBuilder setResolver(ContentResolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public ContactBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ContactBuilder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public void save(OnSaveListener listener) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name create a contact on the device only, tied to no sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            // Writing contacts needs the WRITE_CONTACTS permission; without it the provider throws
            // a SecurityException, which lands in the catch below.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            listener.onSaved(true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onSaved(false);
        }
    }
}
