// Stand-in for netuml's ContactsUtils (not served): adds a contact (name, mobile, work phone, email, address, company, job title, web page) through ContactsContract.
package com.netuml.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

public class ContactsUtils {
	public static void AddContacts(Context context, String name, String phone, String tel2, String email, String address,
			String busname, String postname, String url) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		row(ops, StructuredName.CONTENT_ITEM_TYPE, 0, StructuredName.DISPLAY_NAME, name);
		row(ops, Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE, Phone.NUMBER, phone);
		row(ops, Phone.CONTENT_ITEM_TYPE, Phone.TYPE_WORK, Phone.NUMBER, tel2);
		row(ops, Email.CONTENT_ITEM_TYPE, Email.TYPE_WORK, Email.ADDRESS, email);
		row(ops, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE_WORK, StructuredPostal.FORMATTED_ADDRESS, address);
		row(ops, Organization.CONTENT_ITEM_TYPE, Organization.TYPE_WORK, Organization.COMPANY, busname, Organization.TITLE, postname);
		row(ops, Website.CONTENT_ITEM_TYPE, Website.TYPE_WORK, Website.URL, url);
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			Log.e("ContactsUtils", "AddContacts: " + e);
		}
	}

	/** One data row of the new raw contact; pairs are column, value; skipped when every value is empty. */
	private static void row(ArrayList<ContentProviderOperation> ops, String mime, int type, String... pairs) {
		ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0).withValue(Data.MIMETYPE, mime);
		boolean any = false;
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] == null || pairs[i + 1].length() == 0) continue;
			b.withValue(pairs[i], pairs[i + 1]);
			any = true;
		}
		if (type != 0) b.withValue(Phone.TYPE, type);
		if (any) ops.add(b.build());
	}
}
