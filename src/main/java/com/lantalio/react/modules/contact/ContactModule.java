/*
 * Exposes two JavaScript-callable methods that let the user pick a whole contact, or a single
 * phone number, through the system picker and report the result through a Callback. Both first
 * check READ_CONTACTS with getPermissionState; if it is not granted they request it, and a
 * ContactPermission callback later resumes the same picker flow through handleResult. Each flow
 * starts the picker with its own request code and registers a one-shot activity listener for that
 * code, then queries the contacts provider and builds the reply. Every reply carries a ret flag:
 * onSuccess adds a data entry, and onFailed adds a numeric code and a message.
 */
package com.lantalio.react.modules.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.permissions.PermissionRequestCallback;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.cyvabex.core.log.Timber;

/**
 * @Description 联系人模块
 * 回调选择的联系人信息(包括姓名与电话)
 */
public class ContactModule extends ReactContextBaseJavaModule {
    /**
     * Name under which JavaScript finds this module, returned by getName.
     */
    private static final String NAME = "QRCTChooseContact";
    /**
     * The two picker request codes must differ, since each activity listener reacts only to its
     * own code; they also tell ContactPermission which flow to run once permission is granted.
     */
    private static final int CODE_CONTACTS_REQUEST = 273;//选择联系人跳转时指定requestCode
    private static final int CODE_CONTACTS_PHONE_NUMBER_REQUEST = 546;//选择联系人电话跳转时指定requestCode
    /**
     * Request type stored in ContactPermission; its result handler ignores any callback whose type
     * differs.
     */
    public static final int CODE_PERMISSION_TYPE_CONTACT = 1; //申请联系人权限

    private ReactApplicationContext mReactContext;

    public ContactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * Picks a whole contact; any exception during the check or the request, for instance from a
     * missing current activity, ends in onFailed with code 20003.
     */
    @ReactMethod
    public void chooseContact(final Callback callBack) {
        try {
            // Despite its name, this holds a permission state from getPermissionState, which is
            // compared against PERMISSION_GRANTED.
            int targetSdkVersion = getPermissionState();
            if (targetSdkVersion == PackageManager.PERMISSION_GRANTED) {
                openContact(callBack);
            } else {
                // The fresh code is kept inside ContactPermission so onRequestPermissionsResult
                // can tell this request apart from others.
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                getPermissionAwareActivity().requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS},
                        requestCode,
                        new ContactPermission(callBack, requestCode, CODE_PERMISSION_TYPE_CONTACT, CODE_CONTACTS_REQUEST));
            }
        } catch (Exception e) {
            onFailed(callBack, 20003, "\u83b7\u53d6\u6743\u9650\u5931\u8d25");
        }
    }

    /**
     * Same permission handling as chooseContact, but the granted path opens the phone-number
     * picker, with CODE_CONTACTS_PHONE_NUMBER_REQUEST as the flow to resume.
     */
    @ReactMethod
    public void chooseContactPhone(final Callback callBack) {
        try {
            int targetSdkVersion = getPermissionState();
            if (targetSdkVersion == PackageManager.PERMISSION_GRANTED) {
                getPhoneNumber(callBack);
            } else {
                int requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                getPermissionAwareActivity().requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS},
                        requestCode,
                        new ContactModule.ContactPermission(callBack, requestCode, CODE_PERMISSION_TYPE_CONTACT, CODE_CONTACTS_PHONE_NUMBER_REQUEST));
            }
        } catch (Exception e) {
            onFailed(callBack, 20003, "\u83b7\u53d6\u6743\u9650\u5931\u8d25");
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so the state is GRANTED without a
     * check. From M on, an app that targets below M gets PermissionChecker's answer, which also
     * reflects app-op denial, while an app with a newer target asks the activity directly. Any
     * value other than GRANTED makes the caller request the permission. A failed package lookup
     * throws, and the callers catch it.
     */
    private int getPermissionState() throws PackageManager.NameNotFoundException {
        // Handle different Android versions
        PackageManager packageManager = mReactContext.getPackageManager();
        String packageName = mReactContext.getPackageName();
        int targetSdkVersion = packageManager.getPackageInfo(packageName, 0).applicationInfo.targetSdkVersion;
        int state = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion < Build.VERSION_CODES.M) {
                state = PermissionChecker.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_CONTACTS);
            } else {
                state = mReactContext.getCurrentActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);
            }
        }
        return state;
    }


    /**
     * Declared as an inner, non-static class so it can call the module's handleResult and
     * onFailed; the same Callback is passed as both callbacks to the superclass.
     */
    class ContactPermission extends PermissionRequestCallback {
        private int requestCode4API;

        public ContactPermission(Callback successCallback, int requestCode, int requestType, int requestCode4API) {
            super(successCallback, successCallback, requestCode, requestType);
            this.requestCode4API = requestCode4API;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // Results for other requests or other request types return false without touching the
            // callback.
            if (getRequestCode() != requestCode) {
                return false;
            }

            if (getRequestType() != CODE_PERMISSION_TYPE_CONTACT) {
                return false;
            }

            // Only one permission was requested, so index 0 is READ_CONTACTS; an empty array, as
            // when the request is interrupted, counts as denied and yields code 20003.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleResult(getSuccessCallback(), requestCode4API);
            } else {
                onFailed(getSuccessCallback(), 20003, "\u83b7\u53d6\u6743\u9650\u5931\u8d25");
            }

            return true;
        }
    }

    /**
     * Throws ClassCastException if the current activity does not implement
     * PermissionAwareActivity; both callers catch it and report failure.
     */
    private PermissionAwareActivity getPermissionAwareActivity() {
        return (PermissionAwareActivity) mReactContext.getCurrentActivity();
    }

    /**
     * Any code other than the two picker codes does nothing, and the callback is then never
     * invoked.
     */
    private void handleResult(Callback callBack, int requestCode) {
        if (requestCode == CODE_CONTACTS_REQUEST) {
            openContact(callBack);
        } else if (requestCode == CODE_CONTACTS_PHONE_NUMBER_REQUEST) {
            getPhoneNumber(callBack);
        }
    }

    /**
     * 打开联系人电话列表
     */
    private void getPhoneNumber(final Callback callBack) {
        // Starts the picker over phone rows and registers a listener for the result. The listener
        // removes itself only after it sees CODE_CONTACTS_PHONE_NUMBER_REQUEST, so results for
        // other codes leave it waiting. Each call adds its own listener.
        mReactContext.getCurrentActivity().startActivityForResult(
                new Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                CODE_CONTACTS_PHONE_NUMBER_REQUEST);
        mReactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == CODE_CONTACTS_PHONE_NUMBER_REQUEST) {
                    // Any result code other than RESULT_OK, such as the user backing out, is
                    // reported as code 20002.
                    if (resultCode == Activity.RESULT_OK) {
                        parsePhoneData(data, callBack);
                    } else {
                        onFailed(callBack, 20002, "\u7528\u6237\u53d6\u6d88\u4e86\u83b7\u53d6\u8054\u7cfb\u4eba\uff01");
                    }
                    mReactContext.removeActivityEventListener(this);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
            }
        });
    }

    /**
     * 打开联系人表
     */
    private void openContact(final Callback callBack) {
        // Same pattern as getPhoneNumber, but over whole contacts, with CODE_CONTACTS_REQUEST and
        // parseContactData.
        mReactContext.getCurrentActivity().startActivityForResult(
                new Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI),
                CODE_CONTACTS_REQUEST);
        mReactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == CODE_CONTACTS_REQUEST) {
                    if (resultCode == Activity.RESULT_OK) {
                        parseContactData(data, callBack);
                    } else {
                        onFailed(callBack, 20002, "\u7528\u6237\u53d6\u6d88\u4e86\u83b7\u53d6\u8054\u7cfb\u4eba\uff01");
                    }
                    mReactContext.removeActivityEventListener(this);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
            }
        });
    }

    /**
     * 解析联系人的号码信息
     */
    private void parsePhoneData(Intent data, Callback callBack) {
        // Reads the single picked phone row; the literal column names display_name and data1 are
        // the provider's display name and, for phone rows, the number. The reply's data holds
        // phoneNumber and name. A null intent, no row or any read error gives code 30002, and the
        // cursor is closed in every case.
        if (data == null) {
            onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
            return;
        }
        Uri uri = data.getData();
        Cursor cursor = mReactContext.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                //获取联系人的姓名
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                //获取联系人的号码
                String phone = cursor.getString(cursor.getColumnIndex("data1"));
                WritableMap phoneDataMap = Arguments.createMap();
                phoneDataMap.putString("phoneNumber", phone);
                phoneDataMap.putString("name", name);
                onSuccess(callBack, "data", phoneDataMap);
            } else {
                onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 解析联系人
     */
    private void parseContactData(Intent data, Callback callBack) {
        // Two-stage lookup: the picked contact row supplies its _ID and display name, then the
        // phone and email tables are queried by CONTACT_ID. The reply's data holds name, phoneList
        // and emailList, and onSuccess sends it from inside the email block. A null intent, a
        // missing row or an exception gives code 30002.
        if (data == null) {
            onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
            return;
        }
        Uri uri = data.getData();
        ContentResolver resolver = mReactContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取联系人的姓名
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                WritableMap contactDataMap = Arguments.createMap();
                contactDataMap.putString("name", name);
                // 查找id对应的电话号码(一个联系人可能有多个号码)
                Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                //别忘了以后将我们的cursor进行关闭
                try {
                    // Each number becomes its own one-entry map keyed by its type label, so two
                    // numbers of the same type do not overwrite each other; a contact with no
                    // numbers gets an empty list.
                    WritableArray phoneLists = Arguments.createArray();
                    if(phones != null && phones.moveToFirst()) {
                        do {
                            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int typeId = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            //对应的号码判断 如：typeStr = 手机
                            int typeStrRes = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typeId);
                            String typeStr = mReactContext.getResources().getString(typeStrRes);
                            WritableMap phoneListMap = Arguments.createMap();
                            phoneListMap.putString(typeStr, phoneNumber);
                            phoneLists.pushMap(phoneListMap);
                            Timber.i("ContactModule", "name=" + name + "; phoneNumber=" + phoneNumber + "; typeStr=" + typeStr);
                        } while (phones.moveToNext());
                    }
                    // phoneList is set only when the loop finishes; if the loop throws, the
                    // failure callback runs and the email lookup still follows.
                    contactDataMap.putArray("phoneList", phoneLists);
                } catch(Exception e) {
                    Timber.e(e);
                    onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
                } finally {
                    if (phones != null) {
                        phones.close();
                    }
                }
                //查找以查找email地址
                Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
                        null, null);
                try {
                    // Emails use the same one-entry-map layout as phones, keyed by the localized
                    // email type label.
                    WritableArray emailLists = Arguments.createArray();
                    if (emails != null && emails.moveToFirst()) {
                        do {
                            String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            int typeId = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            //对应的邮箱判断 如：typeStr = 工作
                            int typeStrRes = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(typeId);
                            String typeStr = mReactContext.getResources().getString(typeStrRes);
                            WritableMap emailListMap = Arguments.createMap();
                            emailListMap.putString(typeStr, emailAddress);
                            emailLists.pushMap(emailListMap);
                            Timber.i("ContactModule", "name=" + name + "; emailAddress=" + emailAddress + "; typeStr=" + typeStr);
                        } while (emails.moveToNext());
                    }
                    contactDataMap.putArray("emailList", emailLists);
                    // Success is reported here, so it depends on the email query and loop
                    // completing without error.
                    onSuccess(callBack, "data", contactDataMap);
                } catch(Exception e) {
                    Timber.e(e);
                    onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
                } finally {
                    if (emails != null) {
                        emails.close();
                    }
                }
            } else {
                onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callBack, 30002, "\u83b7\u53d6\u8054\u7cfb\u4eba\u5931\u8d25\uff01");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * onFailed
     */
    private void onFailed(Callback callback, int code, String msg) {
        // A failure reply carries ret false, the numeric code and the message; with a null
        // callback nothing is sent.
        if (callback == null) {
            return;
        }
        WritableMap data = Arguments.createMap();
        data.putBoolean("ret", false);
        data.putInt("code", code);
        data.putString("msg", msg);
        callback.invoke(data);
    }

    /**
     * onSuccess
     */
    private void onSuccess(Callback callback, String key, WritableMap value) {
        // The data entry is added only for a non-empty key and a non-null value, but ret true is
        // set regardless; with a null callback nothing is sent.
        if (callback != null) {
            WritableMap data = Arguments.createMap();
            if (!TextUtils.isEmpty(key) && value != null) {
                data.putMap(key, value);
            }
            data.putBoolean("ret", true);
            callback.invoke(data);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
