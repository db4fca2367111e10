/*
 * Reads accounts from the Android AccountManager and matches them against the contacts Email
 * table, so App Inventor blocks can get an account's address, display name and photo. Email and
 * OwnerInfo start from the first account of type "com.google". AccountTypes and AccountNames
 * return lists built straight from AccountManager. Name and Avatar query Email rows whose address
 * equals the given account name. Avatar then decodes the row's photo and passes it to
 * saveImageToExternalStorage, which writes a JPEG under the shared Pictures folder and returns its
 * path. Every lookup uses the Context stored by the constructor.
 */
package com.cyreza;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@DesignerComponent(version = TaifunAM.VERSION, category = ComponentCategory.EXTENSION, nonVisible = true, description = "Extension to get some information from the Account Manager. Version " + TaifunAM.VERSION + " as of 2016-12-09 for App Inventor version nb153 and Companion version 2.39." , iconName = "https://extensions.example/images/taifun16.png")
@UsesPermissions(permissionNames = "android.permission.GET_ACCOUNTS, android.permission.READ_CONTACTS, android.permission.WRITE_EXTERNAL_STORAGE")
@SimpleObject(external = true)
public class TaifunAM extends AndroidNonvisibleComponent implements Component  {
    /**
     * Tag shared by every Log call in this class.
     */
    private static final String LOG_TAG = "TaifunAM";
    /**
     * Must stay a compile-time constant because the DesignerComponent annotation uses it for both
     * its version and its description text.
     */
    public static final int VERSION = 4;

    private ComponentContainer container;
    /**
     * Source of the AccountManager and ContentResolver used by every public function.
     */
    private Context context;

	/**
	 * Hands the form to the superclass and keeps the container's context for the later account and
	 * contact queries.
	 */
	public TaifunAM(ComponentContainer container) {
		super(container.$form());
		this.container = container;
		this.context = container.$context();
		Log.d(LOG_TAG, "TaifunAM Created");
	}

	/**
	 * Yields the fixed string "42" and reads no state.
	 */
	@SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "Return the answer to the Ultimate Question of Life, the Universe and Everything.")
	private String Answer() {
		return "42";
	}

    @SimpleFunction(description = "Return the eMail of the user's first Google Account. In case there is no Google account available, empty string is provided.")
    public String Email() {
        // A null from getAccount becomes the empty string, so callers never receive null.
        Account account = getAccount(AccountManager.get(context));
        return account == null ? "" : account.name;
    }

    /**
     * Returns the first element of the array AccountManager gives for type "com.google", or null
     * when that array is empty; "first" follows AccountManager's order.
     */
    private static Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Deduplicates types and keeps them in first-seen order, for example accounts typed
     * com.google, com.google, com.whatsapp give [com.google, com.whatsapp]. If the lookup throws,
     * the error is logged and the list gathered so far, possibly empty, is returned.
     */
    @SimpleFunction(description = "Return a list of all registered account types.")
    public Object AccountTypes() {
        Log.d(LOG_TAG, "AccountTypes");
        List<String> accountTypes =  new ArrayList<String>();
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for(Account account : accounts)
                if (!accountTypes.contains(account.type))
                    accountTypes.add(account.type);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
        }

        return accountTypes;
    }

    @SimpleFunction(description = "Return a list of account names of a given account type.")
    public Object AccountNames(String accountType) {
        Log.d(LOG_TAG, "AccountNames, accountType: " + accountType);
        List<String> accountNames =  new ArrayList<String>();
        try {
            // An unknown type yields an empty array, so the result is an empty list rather than an
            // error.
            Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
            // Names are added in AccountManager order, and duplicates are kept.
            for(Account account : accounts)
                accountNames.add(account.name);

        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
        }

        return accountNames;
    }

    /**
     * Looks up contact rows for every Google account at once and only logs what it finds; nothing
     * is returned.
     */
    @SimpleFunction(description = "owner info.")
    private void OwnerInfo() {
        Log.d(LOG_TAG, "OwnerInfo");
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Email.PHOTO_URI, };
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // nothing to look up without a Google account
        if (accounts.length == 0)
            return;
        String accountName = accounts[0].name;
        // One "= ?" placeholder is appended per account, for example three accounts give "data = ?
        // or data = ? or data = ?" with three names bound in the same order.
        String where = ContactsContract.CommonDataKinds.Email.DATA + " = ?";
        ArrayList<String> whatlist = new ArrayList<String>();
        whatlist.add(accountName);
        Log.v(LOG_TAG, "Account " + accountName + ", where: " + where);
        // Starts at 1 because the first account's placeholder and argument were added before the
        // loop.
        for (int i = 1; i < accounts.length; i++) {
            where = where + " or " + ContactsContract.CommonDataKinds.Email.DATA + " = ?";
            whatlist.add(accounts[i].name);
            Log.v(LOG_TAG, "Account " + accounts[i].name);
        }
        Log.v(LOG_TAG, "where: " + where);
        // The argument array must hold exactly one value per placeholder, in the same order as the
        // where clause was built.
        String[] whatarr = (String[]) whatlist.toArray(new String[whatlist.size()]);
        ContentResolver cr = context.getContentResolver();
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                where,
                whatarr, null);
        while (emailCur.moveToNext()) {
            String id = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            String name  = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY));
            String image_uri = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
            Log.v(LOG_TAG, "ID: " + id + ", Email: " + email + ", Name: " + name + ", image_uri: " + image_uri);
        }
        emailCur.close();
    }

    /**
     * Walks every Email row in the contacts provider and, for each row that has a contact id, runs
     * a second query on the Phone table and logs each number. A contact with two addresses has its
     * phones queried and logged twice.
     */
    @SimpleFunction(description = "info.")
    private void Info() {
        Log.d(LOG_TAG, "Info");
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY };
        ContentResolver cr = context.getContentResolver();
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection, null, null, null);
        while (emailCur.moveToNext()) {
            String id = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            String name  = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY));
            Log.v(LOG_TAG, "ID: " + id + ", Email: " + email + ", Name: " + name);
            if (id != null) {
                // Binding the id as an argument restricts phone rows to the contact behind the
                // current Email row.
                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                while (pCur.moveToNext()) {
                    String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.v("Got contacts", "phone" + phone);
                }
                pCur.close();
            }

        }
        emailCur.close();
    }


    /**
     * Returns the display name of the matching Email row, or the empty string when no row matches.
     */
    @SimpleFunction(description = "Return the Name of the given account name (email address). In case there is no name available, empty string is provided.")
    public String Name(String accountName) {
        Log.d(LOG_TAG, "Name, accountName: " + accountName);
        String name = "";
        String projection[] = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY };
        // The address is bound as a query argument rather than spliced into the clause text.
        String where = ContactsContract.CommonDataKinds.Email.DATA + " = ?";
        ArrayList<String> whatlist = new ArrayList<String>();
        whatlist.add(accountName);
        String[] whatarr = whatlist.toArray(new String[whatlist.size()]);
        ContentResolver cr = context.getContentResolver();
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                where,
                whatarr, null );
        // Each row overwrites name, so when no row breaks out early the last row's display name is
        // returned.
        while (emailCur.moveToNext()) {
            String id = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            name  = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY));
            Log.v(LOG_TAG, "ID: " + id + ", Email: " + email + ", name: " + name);
            if (!name.equals(email))
                break;
        }
        emailCur.close();

        return name;
    }

    /**
     * Returns the file path of the saved photo of the first matching Email row whose photo can be
     * read and saved, or the empty string.
     */
    @SimpleFunction(description = "Return the Avatar of the given account name (email address). In case there is no avatar available, empty string is provided.")
    public String Avatar(String accountName) {
        Log.d(LOG_TAG, "Avatar, accountName: " + accountName);
        String avatar = "";
        String projection[] = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.PHOTO_URI };
        String where = ContactsContract.CommonDataKinds.Email.DATA + " = ?";
        ArrayList<String> whatlist = new ArrayList<String>();
        whatlist.add(accountName);
        String[] whatarr = whatlist.toArray(new String[whatlist.size()]);
        ContentResolver cr = context.getContentResolver();
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                where,
                whatarr, null);
        while (emailCur.moveToNext()) {
            String id = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            String image_uri = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
            Log.v(LOG_TAG, "ID: " + id + ", Email: " + email + ", image_uri: " + image_uri);
            // Rows without a photo URI are skipped and the loop moves on to the next match.
            if (image_uri != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(image_uri));
                    // The row's own address names the output file; a successful save ends the
                    // search.
                    avatar = saveImageToExternalStorage(bitmap, email);
                    break;
                }
                catch (Exception e) {
                    Log.e(LOG_TAG, e.getMessage());
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    // A failed decode or save shows a toast, clears the result and lets the loop
                    // try the next matching row.
                    avatar = "";                }
            }
        }
        emailCur.close();

        return avatar;
    }


    /**
     * Writes the bitmap as a JPEG into the .avatar folder under the external storage's Pictures
     * directory and returns the file's full path, or the empty string when writing fails.
     */
    private String saveImageToExternalStorage(Bitmap finalBitmap, String emailAddress ) {

        String path = Environment.getExternalStorageDirectory().getPath() + "/Pictures/.avatar";
        File myDir = new File(path);
        // Creates the directory and any missing parents; when this cannot be done, opening the
        // output stream fails and the catch block returns "".
        myDir.mkdirs();

        String fname = emailAddress.substring(0, emailAddress.lastIndexOf("@")) + ".jpg";
        File file = new File (myDir, fname);
        // An earlier image under the same name is removed before the new one is written.
        if (file.exists ())
            file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 JPEG scale.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // This path is what Avatar returns to the block caller.
            return myDir.toString() + File.separator + fname;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return "";
        }
    }
}
