/*
 * Reads the device address book through the contacts content provider. It can list every phone
 * row, open a contact's display photo, look up a name or membership by number, filter contacts by
 * a search string with highlighted matches, and read one picked contact from a URI. The two
 * list-building methods check READ_CONTACTS first and return an empty list without it; the methods
 * that take a Context do no such check. Each query closes its cursor, and query errors are logged
 * and turned into an empty, null or false result rather than thrown. The last two methods reduce a
 * raw number to its national form and test it against an eleven-digit mobile pattern.
 */
package app.contacts2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.remoteassistant.MainApplication;
import com.vivo.remoteassistant.utils.LogUtil;
import com.vivo.remoteassistant.utils.PermissionUtil;
import com.vivo.remoteassistant.utils.contact.ContactInfo;
import com.vivo.remoteassistant.utils.contact.SearchContactInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录相关工具内容
 */

public class ContactUtils {
    public static final Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    /**
     * Read once when the class is first initialised, not on each call; getContacts, searchContacts
     * and openContactPhoto query through it.
     */
    public static Context appContext = MainApplication.getAppContext();
    /**
     * matches() requires the whole string to fit: a 1, then a digit from 1 to 9, then nine more
     * digits. For example, 13812345678 passes, while 10812345678 fails on its second digit.
     */
    public static final Pattern mobilePattern = Pattern.compile("[1][1-9]\\d{9}");

    /**
     * Returns one ContactInfo per phone-number row rather than per contact, so a person with two
     * numbers appears twice with the same contact id. If reading fails midway, the rows already
     * read are still returned. The Range lint is suppressed because getColumnIndex may return -1
     * for an absent column.
     */
    @SuppressLint("Range")
    public static List<ContactInfo> getContacts()
    {
        List<ContactInfo> aPhoneContactList = new ArrayList<>();
        Cursor cPhone = null;

        try {
            if (!PermissionUtil.INSTANCE.hasPermission(Manifest.permission.READ_CONTACTS)) {
                return aPhoneContactList;
            }
            ContentResolver cr = appContext.getContentResolver();
            cPhone = cr.query(phoneContentUri, null, null, null, null);

            if (cPhone != null) {
                while (cPhone.moveToNext())
                {
                    String aPhoneContactID = cPhone.getString(cPhone.getColumnIndex("contact_id"));
                    // data1 is the column the Phone data kind uses for the number; the constructor
                    // takes name, number and contact id in that order.
                    ContactInfo aPhoneContactInfo = new ContactInfo(cPhone.getString(cPhone.getColumnIndex("display_name")),cPhone.getString(cPhone.getColumnIndex("data1")), aPhoneContactID);
                    aPhoneContactList.add(aPhoneContactInfo);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("ContactUtils", "getContact, Exception: " + e.getMessage());
        } finally {
            // Closes the cursor whether the loop finishes or throws.
            if (cPhone != null) {
                cPhone.close();
            }
        }
        return aPhoneContactList;
    }


    /**
     * Opens the full-size display photo of a contact for reading, and the caller owns the returned
     * stream and must close it. contactId must be a decimal row id, because Long.parseLong throws
     * for anything else and that exception is not caught here. Returns null when the provider
     * reports no photo file or the stream cannot be created.
     */
    public static InputStream openContactPhoto(String contactId) {
        LogUtil.logDebug("ContactUtils", "contactId: " + contactId);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        // The DISPLAY_PHOTO path segment selects the large photo rather than the thumbnail.
        Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        LogUtil.logDebug("ContactUtils", "uri: " + photoUri.toString());

        try {
            AssetFileDescriptor afd = appContext.getContentResolver().openAssetFileDescriptor(photoUri, "r");
            try {
                return afd.createInputStream();
            } catch (IOException e) {
                LogUtil.logDebug("ContactUtils", "IOException: " + e.getMessage());
                return null;
            }
        } catch (FileNotFoundException e) {
            LogUtil.logDebug("ContactUtils", "FileNotFoundException: " + e.getMessage());
            return null;
        }
    }

    /**
     * search display name by phone number
     */
    public static String lookupContactName(String phone, Context context) {
        String contactName = "";
        // Separators are stripped first, then a leading +86 is dropped so numbers saved without
        // the country code still match. For example, "+86 138-1234-5678" becomes "13812345678".
        phone = PhoneNumberUtils.stripSeparators(phone);
        if (phone.length() > 3 && phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Uri build = personUri.buildUpon().appendQueryParameter("encrypt", " < 2").build();
        // Only DISPLAY_NAME is projected, so it is read at index 0. When several contacts match,
        // the first row under this sort order wins.
        try (Cursor cursor = context.getContentResolver().query(
                build,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null,
                null,
                "contacts_view.sort_key, contacts_view.indicate_phone_or_sim_contact"
        )) {
            // A null cursor yields null, while no match or a query exception yields the empty
            // string, so callers must handle both.
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }

        } catch (Exception e) {
            LogUtil.logError("ContactUtils", "error", e);
        }

        return contactName;
    }


    /**
     * Matches contacts against s through the provider's filter URI, then runs a second query per
     * matching contact for its phone rows, building one SearchContactInfo per number. The name
     * always goes through highlightMatch, but the number is highlighted only when s is all digits:
     * "138" can highlight inside numbers, while "li" affects names only. Without READ_CONTACTS the
     * list is empty.
     */
    @SuppressLint("Range")
    public static List<com.vivo.remoteassistant.utils.contact.SearchContactInfo> searchContacts(String s)
    {
        List<com.vivo.remoteassistant.utils.contact.SearchContactInfo> ailList = new ArrayList<>();
        Cursor cPhone = null;

        try {
            if (!PermissionUtil.INSTANCE.hasPermission(Manifest.permission.READ_CONTACTS)) {
                return ailList;
            }
            ContentResolver cr = appContext.getContentResolver();
            cPhone = cr.query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(s)), null, null, null, null);

            if (cPhone != null) {
                while (cPhone.moveToNext())
                {
                    Cursor cData = null;
                    try {
                        // The id comes from the outer cursor's _id column and is inserted as a
                        // numeric literal, limiting the inner query to that contact's phone rows.
                        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cPhone.getString(cPhone.getColumnIndex("_id"));
                        cData = cr.query(phoneContentUri, null, selection, null, null);
                        while (cData.moveToNext())
                        {
                            CharSequence displayName = PinyinSearchUtils.highlightMatch(cData, cData.getString(cData.getColumnIndex("display_name")), s);
                            CharSequence phoneNumber = cData.getString(cData.getColumnIndex("data1"));
                            boolean isAllDigits = PinyinSearchUtils.isAllDigits(s);
                            if (isAllDigits) {
                                phoneNumber = PinyinSearchUtils.highlightMatch(cData, phoneNumber, s);
                            }
                            com.vivo.remoteassistant.utils.contact.SearchContactInfo aPhoneContactInfo = new com.vivo.remoteassistant.utils.contact.SearchContactInfo(displayName, phoneNumber, cPhone.getString(cPhone.getColumnIndex("_id")));
                            ailList.add(aPhoneContactInfo);
                        }
                    } catch (Exception e) {
                        LogUtil.logError("ContactUtils", "getSearchContact, getPhone " + "Exception: " + e.getMessage());
                    } finally {
                        if (cData != null) {
                            cData.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("ContactUtils", "getSearchContact, Exception: " + e.getMessage());
        } finally {
            if (cPhone != null) {
                cPhone.close();
            }
        }
        return ailList;
    }

    /**
     * Reads only the first row of a Phone-data URI. Columns are requested as number, name and
     * contact id and read back by those positions, then passed to ContactInfo in name, number, id
     * order. Returns null on a null cursor, an empty result or any exception.
     */
    @Nullable
    public static ContactInfo getContactFromUri(Context context, Uri contactUri) {
        try {
            try (Cursor cur = context.getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, null)) {
                LogUtil.logDebug("ContactUtils", "contact uri: " + contactUri + ", cursor: " + cur);
                if (cur == null) {
                    return null;
                }
                LogUtil.logDebug("ContactUtils", "count: " + cur.getCount());
                if (cur.moveToFirst()) {
                    String phone = cur.getString(0);
                    String name = cur.getString(1);
                    String contactId = cur.getString(2);
                    return new ContactInfo(name, phone, contactId);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("ContactUtils", "getSelectedContact failed: ", e);
        }
        return null;
    }

    /**
     * search contact numbers
     *
     * @param context  application context
     * @param phoneNum phone number
     * @return is contact
     */
    public static boolean isContactNumber(Context context, String phoneNum) {
        // Unlike lookupContactName, this does not strip separators or +86 before the lookup. It
        // returns true only if at least one row comes back; empty input, a null cursor or an
        // exception all give false.
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
        Uri build = personUri.buildUpon().appendQueryParameter("encrypt", " < 2").build();
        try (Cursor cursor = context.getContentResolver().query(build,
                new String[]{ContactsContract.PhoneLookup.NUMBER}, null, null, null)) {
            boolean isContactsNumber = cursor != null && cursor.getCount() > 0;
            LogUtil.logDebug("ContactUtils", "isContactsNumber: " + isContactsNumber);
            return isContactsNumber;
        } catch (Exception e) {
            LogUtil.logError("ContactUtils", "isContactsNumber: " + e.getMessage());
        }
        return false;
    }

    /**
     * 是否是合法的手机号码
     */
    public static boolean isMobileNumber(String phoneNum) {
        // Normalising first lets 8613812345678, +8613812345678 and 008613812345678 all be tested
        // as 13812345678.
        String number = normalizePhoneNumber(phoneNum);
        return mobilePattern.matcher(number).matches();
    }

    /**
     * 规范化电话号码，以 00、+、86 开头的号码都要返回不带国家号的号码
     */
    public static String normalizePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String number = phone;
        try {
            // Cuts four characters (00 plus a two-digit code), then one leading 0. For example,
            // 0086013812345678 becomes 013812345678 and then 13812345678.
            if (number.startsWith("00")) {
                number = number.substring(4);
                if (number.startsWith("0")) {
                    number = number.substring(1);
                }
            } else if (number.startsWith("+")) {
                number = phone.substring(3);
                if (number.startsWith("0")) {
                    number = number.substring(1);
                }
            } else if (number.startsWith("86")) {
                number = phone.substring(2);
                if (number.startsWith("0")) {
                    number = number.substring(1);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("ContactUtils", "regularPhoneNum e: " + e.toString());
        }
        return number;
    }
}
