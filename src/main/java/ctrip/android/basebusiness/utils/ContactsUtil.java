/*
 * Reads contact details from the Android contacts provider: names, phone numbers, emails, a
 * birthday value and a postal address for a contact id, plus a name, number or ids from a contact
 * Uri. Every query goes through ContactsUtilHook.queryContentResolver rather than
 * ContentResolver.query directly, so a null cursor is a normal outcome and each method checks for
 * it. Most id-based methods filter the Data table by CONTACT_ID and one MIMETYPE, read columns by
 * their position in the projection, and close the cursor in a finally block. The "primary" methods
 * collect rows into a map keyed by type and return the first type found in a fixed order. Each
 * method except the private constructor first asks PatchProxy for a substitute result and returns
 * it when isSupported is true.
 */
package ctrip.android.basebusiness.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public class ContactsUtil {

	/**
	 * Redirect handle passed to the PatchProxy.proxy call of each outer-class method; when the
	 * proxy reports isSupported false, the method's own body runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * One phone row of a contact as filled by getContacterPhoneNumbers: TYPE is the provider's
	 * integer type, LABEL the label column and NUMBER the number.
	 */
	public static class Phone {
		public int TYPE;
		public String LABEL; // user,office,mobile and so on
		public String NUMBER;

		@Override
		public String toString() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8909, new Class[0]);
			if (result.isSupported) {
				return (String) result.result;
			}
			return "TYPE:" + TYPE + " LABEL:" + LABEL + " NUMBER:" + NUMBER;
		}

		/**
		 * Separate from the outer field; this one shadows it inside Phone, so Phone.toString
		 * consults this handle.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
	}

	/**
	 * One email row as filled by getContacterEmails, with DATA holding the address; like Phone, it
	 * has its own redirect field for toString.
	 */
	public static class Email {
		public int TYPE;
		public String LABEL; // user,office,mobile and so on
		public String DATA;

		@Override
		public String toString() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8908, new Class[0]);
			if (result.isSupported) {
				return (String) result.result;
			}
			return "TYPE:" + TYPE + " LABEL:" + LABEL + " DATA:" + DATA;
		}

		public static ChangeQuickRedirect changeQuickRedirect;
	}

	private ContactsUtil() {

	}

	/**
	 * 得到联系人姓名跟电话号码
	 * 
	 * */
	public static Map<String, String> getConstactNameAndNum(Context context, Uri uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, uri }, null, changeQuickRedirect, true, 8902,
				new Class[] { Context.class, Uri.class });
		if (result.isSupported) {
			return (Map<String, String>) result.result;
		}
		// The map ends up with both "username" and "tel" or with neither, since both values are
		// read before either put; it is never null.
		Map<String, String> map = new HashMap<String, String>();
		ContentResolver ContentResolver = context.getContentResolver();
		Cursor c = null;
		try {
			// Only the first row is read, and the two columns are then found by name rather than
			// by position.
			c = ContactsUtilHook.queryContentResolver(ContentResolver, uri, new String[] {
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME }, null,
					null, null);

			if (c != null && c.moveToFirst()) {
				int phoneNumberColumnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int contactNameColumnIndex = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				String telephoneNumber = c.getString(phoneNumberColumnIndex);
				String contactName = c.getString(contactNameColumnIndex);
				map.put("username", contactName);
				map.put("tel", telephoneNumber);
			}
		} catch (Exception e) {
			// Any exception, including one thrown by the hook, is swallowed and the map built so
			// far is returned.
			if (c != null)
				try {
					c.close();
				} catch (Exception ex) {
				}
		}

		return map;
	}

	/**
	 * Shared lookup for the V2 methods: queries the phone table for rows whose _ID equals
	 * contactID and returns column key of the first row as a String. It returns null when context
	 * is null, contactID is empty, the cursor is null, no row matches or an exception is caught.
	 * For example getContactsNameV2 passes DISPLAY_NAME, so the projection is [_ID, display_name]
	 * and index 1 holds the name.
	 */
	private static String getContactContent(Context context, String contactID, String key) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, contactID, key }, null, changeQuickRedirect,
				true, 8907, new Class[] { Context.class, String.class, String.class });
		if (result.isSupported) {
			return (String) result.result;
		}
		String phoneNumber = null;
		// TextUtils.isEmpty covers both null and a zero-length id.
		if (context == null || TextUtils.isEmpty(contactID)) {
			return phoneNumber;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor c = null;
		try {
			// 根据联系人 _id 查询电话表中的指定列
			String[] projection = new String[] { ContactsContract.Contacts._ID, key };
			c = ContactsUtilHook.queryContentResolver(contentResolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
					ContactsContract.Contacts._ID + " = ? ", new String[] { contactID }, null);
			if (c == null) {
				return phoneNumber;
			}
			if (c.moveToFirst()) {
				// Index 1 is the caller's key, because _ID takes index 0 of the projection.
				phoneNumber = c.getString(1);
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception ex) {
				}
			}
		}
		return phoneNumber;
	}

	/**
	 * 根据联系人id 获取电话号码
	 * 
	 * @param context
	 *            上下文
	 * @param contactID
	 *            {@link ContactsContract.Contacts#_ID}
	 */
	public static String getContactPhoneNumberV2(Context context, String contactID) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, contactID }, null, changeQuickRedirect, true,
				8905, new Class[] { Context.class, String.class });
		if (result.isSupported) {
			return (String) result.result;
		}
		// Delegates with Phone.NUMBER as the column, so the result is the first matching row's
		// number or null.
		return getContactContent(context, contactID, ContactsContract.CommonDataKinds.Phone.NUMBER);
	}

	/**
	 * Scans the contact's event rows in the Data table and returns column 0 of the first row whose
	 * type column equals 3, or null when no row matches. Query failures reach the caller, since no
	 * catch is present; the finally block still closes the cursor.
	 */
	public static String getContacterBirthday(Context context, long contacterId) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8898, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String) result.result;
		}
		String birthday = null;
		int BRITHDAY = 3;
		ContentResolver cr = context.getContentResolver();
		Cursor cBr = null;
		try {
			cBr = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Event.TYPE },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE }, null);
			if (cBr != null) {
				if (cBr.moveToFirst()) {
					// The break stops at the first match, so later rows with the same type are
					// never read.
					while (!cBr.isAfterLast()) {
						if (BRITHDAY == cBr.getInt(1)) {
							birthday = cBr.getString(0);
							break;
						}
						cBr.moveToNext();
					}
				}
			}
		} finally {
			if (cBr != null) {
				cBr.close();
			}
		}
		return birthday;
	}

	/**
	 * Returns every email row of the contact, in the order the provider gives them, as Email
	 * objects. The list is empty, never null, when the cursor is null or has no rows; query
	 * exceptions reach the caller after the cursor is closed.
	 */
	public static List<Email> getContacterEmails(Context context, long contacterId) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8899, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (List<Email>) result.result;
		}
		// Capacity 20 only presizes the list; more rows still fit.
		List<Email> results = new ArrayList<Email>(20);
		ContentResolver cr = context.getContentResolver();
		Cursor cE = null;
		try {
			cE = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE,
					ContactsContract.CommonDataKinds.Email.LABEL },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
			if (cE != null) {
				if (cE.moveToFirst()) {
					while (!cE.isAfterLast()) {
						Email e = new Email();
						// Indexes follow the projection: 0 is DATA, 1 is TYPE and 2 is LABEL.
						e.TYPE = cE.getInt(1);
						e.DATA = cE.getString(0);
						e.LABEL = cE.getString(2);
						results.add(e);
						cE.moveToNext();
					}
				}
			}
		} finally {
			if (cE != null) {
				cE.close();
			}
		}
		return results;
	}

	/**
	 * 通过contactID找姓氏
	 */
	public static String getContacterFamilyName(Context context, long contacterId) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8894, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String) result.result;
		}
		// Reads FAMILY_NAME from the first structured-name row; exceptions are printed and
		// swallowed, so null can mean no row, a null cursor or a failure.
		String familyname = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cFamily = null;
		try {
			cFamily = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
			if (cFamily != null) {
				if (cFamily.moveToFirst()) {
					familyname = cFamily.getString(0); // familyname
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cFamily != null) {
				cFamily.close();
			}
		}
		return familyname;
	}

	/**
	 * 通过contactID找联系人名字
	 */
	public static String getContacterGivenName(Context context, long contacterId) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8895, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String) result.result;
		}
		// Same pattern as the family-name lookup, reading GIVEN_NAME from the first
		// structured-name row.
		String givename = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cGiven = null;
		try {
			cGiven = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
			if (cGiven != null) {
				if (cGiven.moveToFirst()) {
					givename = cGiven.getString(0); // GIVENNAME
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cGiven != null) {
				cGiven.close();
			}
		}
		return givename;
	}

	/**
	 * 通过contactID找联系人姓名
	 */
	public static String getContacterName(Context context, long contacterId) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8893, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String) result.result;
		}
		// The name comes from the structured-name row in the Data table, not from the Contacts
		// table; null covers no row and any caught exception.
		String contacterName = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cFor = null;
		try {
			cFor = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
			if (cFor != null) {
				if (cFor.moveToFirst()) {
					contacterName = cFor.getString(0); // DISPLAYNAME
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cFor != null) {
				cFor.close();
			}
		}
		return contacterName;
	}

	/**
	 * Collects all phone rows of the contact as Phone objects in provider order, with NUMBER at
	 * index 0, TYPE at 1 and LABEL at 2. Unlike the name lookups, exceptions are not caught and
	 * reach the caller once the cursor is closed.
	 */
	public static List<Phone> getContacterPhoneNumbers(Context context, long contacterId) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8896, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (List<Phone>) result.result;
		}
		List<Phone> results = new ArrayList<Phone>(20);
		ContentResolver cr = context.getContentResolver();
		Cursor cFor = null;
		try {
			cFor = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.LABEL }, ContactsContract.Data.CONTACT_ID + "=?" + " AND "
					+ ContactsContract.Data.MIMETYPE + "=?", new String[] { String.valueOf(contacterId),
					ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
			if (cFor != null) {
				if (cFor.moveToFirst()) {
					while (!cFor.isAfterLast()) {
						Phone phone = new Phone();
						phone.TYPE = cFor.getInt(1);
						phone.NUMBER = cFor.getString(0);
						phone.LABEL = cFor.getString(2);
						results.add(phone);
						cFor.moveToNext();
					}
				}
			}
		} finally {
			if (cFor != null) {
				cFor.close();
			}
		}
		return results;
	}

	/* 返回一个地址和一个邮编
	 * 依次优先取 WORK HOME OTHER CUSTOM 中的地址
	 */
	public static String[] getContacterPrimaryAddressAndPostCode(Context context, long contacterId) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8901, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String[]) result.result;
		}
		// Stays null unless some row has one of the four checked types; otherwise it becomes a
		// two-element array of formatted address and postcode.
		String[] results = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cA = null;
		try {
			cA = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }, null);
			if (cA != null) {
				if (cA.moveToFirst()) {
					HashMap<Integer, String[]> hm = new HashMap<Integer, String[]>(6);
					while (!cA.isAfterLast()) {
						// Rows are keyed by type, so a later row of the same type overwrites an
						// earlier one; two WORK rows yield the second.
						hm.put(cA.getInt(1),
								new String[] { cA.getString(0), cA.getString(2) });
						cA.moveToNext();
					}
					// Example: a contact with HOME and OTHER rows returns the HOME pair; rows of
					// any type outside the four checked here are never returned.
					if (hm.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)) {
						results = hm.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)) {
						results = hm.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER)) {
						results = hm.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM)) {
						results = hm.get(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
					}
				}
			}
		} finally {
			if (cA != null) {
				cA.close();
			}
		}
		return results;
	}

	/* 依次尝试使用 WORK HOME OTHER MOBILE CUSTOM 中的email
	 */
	public static String getContacterPrimaryEmail(Context context, long contacterId) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8900, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String) result.result;
		}
		// Same map-and-priority approach as the address lookup, over email rows with DATA at index
		// 0 and TYPE at index 1; null when no row has a checked type.
		String email = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cP = null;
		try {
			cP = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
			if (cP != null) {
				if (cP.moveToFirst()) {
					HashMap<Integer, String> hm = new HashMap<Integer, String>(6);
					while (!cP.isAfterLast()) {
						hm.put(cP.getInt(1), cP.getString(0));
						cP.moveToNext();
					}
					// Example: a contact with MOBILE and CUSTOM emails returns the MOBILE address.
					if (hm.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_WORK)) {
						email = hm.get(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_HOME)) {
						email = hm.get(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_OTHER)) {
						email = hm.get(ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)) {
						email = hm.get(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM)) {
						email = hm.get(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
					}
				}
			}
		} finally {
			if (cP != null) {
				cP.close();
			}
		}
		return email;
	}

	/**
	 * 
	 * @breif 根据contactID，依次尝试返回mobilePhone, workPhone, homePhone, workMobilePhone,
	 *        otherPhone
	 */
	public static String getContacterPrimaryPhoneNumber(Context context, long contacterId) throws Exception {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, new Long(contacterId) }, null,
				changeQuickRedirect, true, 8897, new Class[] { Context.class, Long.TYPE });
		if (result.isSupported) {
			return (String) result.result;
		}
		// Stays null when no row has one of the five checked types; query exceptions reach the
		// caller.
		String contactNumber = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			c = ContactsUtilHook.queryContentResolver(cr, ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
					ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contacterId),
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					// Keyed by phone type, so duplicate types keep the last row read; capacity 10
					// only presizes.
					HashMap<Integer, String> hm = new HashMap<Integer, String>(10);
					while (!c.isAfterLast()) {
						hm.put(c.getInt(1), c.getString(0));
						c.moveToNext();
					}
					// Example: rows HOME "a" and WORK_MOBILE "b" give "a", since HOME is checked
					// first; CUSTOM and other unlisted types are never chosen.
					if (hm.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)) {
						contactNumber = hm.get(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_WORK)) {
						contactNumber = hm.get(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_HOME)) {
						contactNumber = hm.get(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)) {
						contactNumber = hm.get(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
					} else if (hm.containsKey(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)) {
						contactNumber = hm.get(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return contactNumber;
	}

	/**
	 * 
	 * 根据联系人id 获取联系人名字
	 * 
	 * @param context
	 *            上下文
	 * @param contactID
	 *            {@link ContactsContract.Contacts#_ID}
	 */
	public static String getContactsNameV2(Context context, String contactID) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, contactID }, null, changeQuickRedirect, true,
				8906, new Class[] { Context.class, String.class });
		if (result.isSupported) {
			return (String) result.result;
		}
		// Delegates with Data.DISPLAY_NAME as the column, so the result is the first matching
		// row's name or null.
		return getContactContent(context, contactID, ContactsContract.Data.DISPLAY_NAME);
	}

	/**
	 * Returns the _ID column of the first row the Uri yields, or -1 when the cursor is null, empty
	 * or the query throws, in which case the exception is printed. A null context is not checked
	 * here.
	 */
	public static long getCurrentContacterId(Context context, Uri uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, uri }, null, changeQuickRedirect, true, 8892,
				new Class[] { Context.class, Uri.class });
		if (result.isSupported) {
			return (Long) result.result;
		}
		long contactID = -1;
		ContentResolver ContentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = ContactsUtilHook.queryContentResolver(ContentResolver, uri, new String[] { ContactsContract.Contacts._ID }, null,
					null, null);

			if (null != cursor && cursor.moveToFirst()) {
				contactID = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactID;
	}

	/**
	 * @see android.provider.ContactsContract.CommonDataKinds.Phone#CONTACT_ID
	 */
	public static long[] getCurrentContacterIdV2(Context context, Uri uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 8904,
				new Class[]{Context.class, Uri.class});
		if (result.isSupported) {
			return (long[]) result.result;
		}
		// Returns {_ID, CONTACT_ID} from the first row; an element stays -1 when context or uri is
		// null, no row exists or its read throws. Example: a row with _ID 12 and CONTACT_ID 5
		// yields {12, 5}.
		long contacterId = -1;
		long contactId = -1;
		if (context == null || uri == null){
			return new long[]{contacterId, contactId};
		}
		ContentResolver ContentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = ContactsUtilHook.queryContentResolver(ContentResolver, uri, new String[] { ContactsContract.Contacts._ID,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID }, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contacterId = cursor.getLong(0);
					contactId = cursor.getLong(1);
				}
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				try {
					cursor.close();
				}catch (Exception ex){
				}
			}
		}
		return new long[]{contacterId, contactId};
	}

	public static String getPhoneNum(Context context, Uri uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 8903,
				new Class[]{Context.class, Uri.class});
		if (result.isSupported) {
			return (String) result.result;
		}
		// Starts as an empty string rather than null; that value is returned when the cursor is
		// null or empty or an exception is caught.
		String phone = "";
		ContentResolver reContentResolverol = context.getContentResolver();
		try {
			Cursor cursor = ContactsUtilHook.queryContentResolver(reContentResolverol, uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read, with the number column found by name.
				int phoneNumberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				String rawNumber = cursor.getString(phoneNumberColumn);
				phone = rawNumber;
			}
		} catch (Exception e) {
		}
		return phone;
	}

}
