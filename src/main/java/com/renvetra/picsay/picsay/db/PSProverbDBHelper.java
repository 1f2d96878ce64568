/*
 * Keeps proverbs in one SQLite table with six text columns: raw text as the primary key, author,
 * source, language, local version, and tags stored as a JSON string. On construction it seeds the
 * database file if it is missing, copying from an external-storage file when
 * PicSayHelper.isDebug() is true and that file exists, and from the asset of the same name
 * otherwise. Reads and writes go through getReadableDatabaseTry and getWritableDatabaseTry, which
 * turn open failures into null, so getAllData returns null and insertNewProverb returns false.
 * getAllData builds a Proverb from each row and decodes its tags with parseTags.
 */
package com.renvetra.picsay.picsay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.misc.PicSayHelper;
import com.renvetra.picsay.picsay.model.Proverb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * main db
 */
public class PSProverbDBHelper extends SQLiteOpenHelper implements PSProverbDBBase {

    public final static String DATABASE_NAME = "PSProverb_Common.db";
    public final static String DATABASE_NAME_SUFFIX = ".db";
    public final static String TABLE_NAME_MAIN = "main";
    private final static String TAG = "PSProverbDBHelper";

    public final static String KEY_NAME_RAW = "raw";

    public final static String KEY_NAME_AUTHOR = "author";

    public final static String KEY_NAME_SOURCE = "source";

    public final static String KEY_NAME_LANGUAGE = "lan";

    public final static String KEY_NAME_LOCAL = "local_ver";


    public final static String KEY_NAME_TAGS = "tags";

    /**
     * Values are read back by name through getColumnIndexOrThrow, so the order here doesn't matter
     * to getAllData. Each name must exist in the table, or the row loop throws and stops early.
     */
    private static final String[] COLUMNS_4_PROVERBS = {
            KEY_NAME_RAW, KEY_NAME_AUTHOR, KEY_NAME_SOURCE,
            KEY_NAME_LANGUAGE, KEY_NAME_LOCAL, KEY_NAME_TAGS};

    /**
     * Because raw is the primary key, a second insert with the same raw text fails and
     * insertNewProverb returns false.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME_MAIN + " (" +
                    KEY_NAME_RAW + " " + "TEXT PRIMARY KEY," +
                    KEY_NAME_AUTHOR + " " + "TEXT," +
                    KEY_NAME_SOURCE + " " + "TEXT," +
                    KEY_NAME_LANGUAGE + " " + "TEXT," +
                    KEY_NAME_LOCAL + " " + "TEXT," +
                    KEY_NAME_TAGS + " " + "TEXT);";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME_MAIN + ";";

    private static final String SQL_DELETE_ALLITEMS =
            "delete from " + TABLE_NAME_MAIN + " where 1=1;";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file with a lower version,
     * which drops and recreates the table and discards every row, copied ones included.
     */
    private static final int DATABASE_VERSION = 1;


    //constructor
    public PSProverbDBHelper(Context context, String name) {
        // The super constructor only records the name and opens nothing, so the copy below still
        // comes before the first open. Only when name equals DATABASE_NAME is the copied file the
        // one this helper opens.
        super(context, name, null, DATABASE_VERSION);

        Log.i("ROM_DEBUG", "before call copyDBFromAssets");
        // This runs on every construction, before the database is opened; only a missing file
        // under the app's database directory is written from the source stream.
        copyDBFromAssets();
        Log.i("ROM_DEBUG", "after call copyDBFromAssets");
    }

    @Override
    public void loadFromLocal() {

    }

    /**
     * Copies the source database file to DATABASE_NAME in the app's database directory when that
     * file doesn't exist yet. It returns silently when no app context is set or no source opens.
     * Any exception during the copy is only printed.
     */
    private void copyDBFromAssets()
    {
        // PicSayRoot's app context must be set before this helper is built; otherwise nothing is
        // copied, and the first open creates an empty file through onCreate.
        Context ctx = PicSayRoot.getInstance().getAppContext();
        if (ctx == null)
        {
            return;
        }

        try {

            // The existence check comes first, so a source stream is opened only when the target
            // file is missing.
            InputStream inStream = ctx.getDatabasePath(DATABASE_NAME).exists() ? null : getInputStream();
            if (inStream != null) {

                String newPath = ctx.getDatabasePath(DATABASE_NAME).getPath();
                File fNewFile = new File(newPath);

                // createDirInPath runs before createNewFile because createNewFile, like
                // FileOutputStream, fails when the parent directory doesn't exist.
                if (!fNewFile.exists())
                {
                    PicSayHelper.createDirInPath(fNewFile);
                    fNewFile.createNewFile();
                }

                int byteread = 0; //read byte number

                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int bytesum = 0;
                // Loops until read returns -1 and writes only byteread bytes of each chunk, so a
                // short last chunk adds no stale buffer bytes. With full reads, a 3000-byte source
                // comes in chunks of 1444, 1444 and 112, and bytesum prints 1444, 2888, 3000.
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //byte number
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                fs.close();
                inStream.close();
            }
        }
        catch (Exception e) {
            // A failure partway leaves the target file holding whatever was written; because the
            // file then exists, later constructions skip the copy.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Returns the copy source: the external-storage file when the debug check passes and
     * PicSayHelper.isFileExist reports it, otherwise the asset. It returns null when there is no
     * context or when neither source opens, and the caller closes the stream.
     */
    private InputStream getInputStream()
    {
        final Context ctx = PicSayRoot.getInstance().getAppContext();
        if (ctx == null)
        {
            return null;
        }

        InputStream inStream = null;
        if (PicSayHelper.isDebug()) {
            String strPathSdCardTarget = Environment.getExternalStorageDirectory().getPath();
            strPathSdCardTarget += "/" + DATABASE_NAME;
            final boolean bSdCardFileExist =  PicSayHelper.isFileExist(strPathSdCardTarget);

            if (bSdCardFileExist) {
                try {
                    inStream = new FileInputStream(strPathSdCardTarget);
                }
                catch (FileNotFoundException e )
                {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // The asset is used both when the debug check fails and when no external file was opened.
        if (inStream == null) {
                try{
                inStream = ctx.getAssets().open(DATABASE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
                inStream = null;
            }
        }

        return inStream;
    }

    @Override
    public List<Proverb> getAllData() {

        // Callers must tell this null, which means the open failed, apart from an empty list,
        // which means an empty table.
        final SQLiteDatabase db = getReadableDatabaseTry();
        if (db == null) {
            return null;
        }

        final List<Proverb> listProverb = new LinkedList<Proverb>();

        Cursor cursor = null;

        // An exception inside the loop is logged, and the rows read so far are still returned.
        // finally closes the cursor on every path, including the early null return.
        try {
            cursor = db.query(TABLE_NAME_MAIN, COLUMNS_4_PROVERBS, null, null, null, null, null);

            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                Proverb item = new Proverb();
                if (item != null) {

                    item.mRawItem = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME_RAW));
                    item.mAuthor = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME_AUTHOR));
                    item.mSource = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME_SOURCE));
                    item.mLanguageCode = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME_LANGUAGE));
                    item.mLocalItem = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME_LOCAL));

                    final String strTags = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME_TAGS));
                    item.mListTags = parseTags(strTags);

                    listProverb.add(item);
                }
            }
        } catch (Exception ex) {
            Log.e("ROM_DEBUG", ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listProverb;
    }

    /**
     * Expects an object holding a "tags" array: {"tags":["sea",3,"sky"]} yields [sea, sky],
     * because entries that aren't strings are skipped. Null or empty input gives null. A missing
     * "tags" key or a root that isn't an object throws, the exception is caught, and an empty list
     * is returned.
     */
    private static List<String> parseTags(final String strTagsAllJson) {

        if(TextUtils.isEmpty(strTagsAllJson))
        {
            return null;
        }

        List<String> listTags = new ArrayList<String>();

        JSONTokener jsonParser = new JSONTokener(strTagsAllJson);

        try {
            JSONObject jsonRoot = (JSONObject)jsonParser.nextValue();
            if (jsonRoot == null)
            {
                return null;
            }

            JSONArray aryTags = jsonRoot.getJSONArray("tags");
            if (aryTags == null)
            {
                return null;
            }

            for (int i = 0 ; i < aryTags.length(); ++i)
            {
                final Object obj = aryTags.get(i);
                if (obj instanceof String)
                {
                    listTags.add((String)obj);
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception noused) {

        }

        return listTags;
    }

    /**
     * strTags should be JSON in the form parseTags reads. Returns true once the row is inserted,
     * and false when the database can't be opened or the insert fails.
     */
    @Override
    public boolean insertNewProverb(String strRaw, String strAuthor, String strSource, String strLan, String strLocalVer, String strTags) {

        // Stays false unless insert returns a row id. SQLiteDatabase.insert returns -1 instead of
        // throwing on a constraint failure such as a duplicate raw value.
        boolean bOK = false;
        SQLiteDatabase db = getWritableDatabaseTry();

        if (db != null) {
            ContentValues values = new ContentValues();

            values.put(KEY_NAME_RAW, strRaw);
            values.put(KEY_NAME_AUTHOR, strAuthor);
            values.put(KEY_NAME_SOURCE, strSource);
            values.put(KEY_NAME_LANGUAGE, strLan);
            values.put(KEY_NAME_LOCAL, strLocalVer);
            values.put(KEY_NAME_TAGS, strTags);

            try {
                bOK = db.insert(TABLE_NAME_MAIN, null, values) != -1;
            } catch (Exception ex) {
                Log.i("ROM_DEBUG", ex.toString());
            }

        }

        return bOK;
    }


    /**
     * 在这里进行初始化创建数据表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("ROM_DEBUG", "enter onCreate");
        try {
            // If the opened file already has this table, the CREATE error is only logged and
            // opening continues.
            db.execSQL(SQL_CREATE_ENTRIES);
        }catch(Exception ex){
            Log.e("ROM_DEBUG", ex.toString());
        }
        Log.i("ROM_DEBUG", "exit onCreate");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The table is dropped first so that onCreate's CREATE TABLE doesn't hit the existing
            // table.
            db.execSQL(SQL_DELETE_ENTRIES);
        }catch(Exception ex){
            Log.e("ROM_DEBUG", ex.toString());
        }
        onCreate(db);
    }

    /**
     * Logs any open failure and returns null instead, so callers report failure by return value
     * without a try block of their own.
     */
    private SQLiteDatabase getWritableDatabaseTry()
    {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            db = null;
        }

        return db;
    }

    private SQLiteDatabase getReadableDatabaseTry()
    {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            db = null;
        }

        return db;
    }
}
