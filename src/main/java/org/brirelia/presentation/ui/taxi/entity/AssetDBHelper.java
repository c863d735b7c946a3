/*
 * Ships a prebuilt SQLite database inside the app assets and copies it into the app's database
 * folder on first use. setDbName puts the name in static state before the constructor runs. The
 * constructor then stores the context and folder path that the static openDatabase and getDBPath
 * read, so an instance must exist before either is called.
 */
package org.brirelia.presentation.ui.taxi.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDBHelper extends SQLiteOpenHelper {
	public static String DB_NAME = "";
	
	private static Context mContext;
	private static String DB_PATH = "";
	
	public static AssetDBHelper setDbName(Context context, String name) {
		DB_NAME = name;
		AssetDBHelper assDBHelper = new AssetDBHelper(context);
		return assDBHelper;
	}

	public AssetDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

	}

	/**
	 * Copies the asset only when no file exists yet, so an existing copy is never replaced, and a
	 * copy failure becomes a RuntimeException. The flag alone opens the file read-write without
	 * localized collation, and the file must already exist.
	 */
	public static SQLiteDatabase openDatabase() throws SQLiteException {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			try {
				copyDatabase(dbFile);
			} catch (IOException e) {
				throw new RuntimeException("Error creating source database", e);
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	private static void copyDatabase(File dbFile) throws IOException {
		InputStream is = mContext.getAssets().open(DB_NAME);
		OutputStream os = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int length;

		// read returns -1 at the end of the asset, which ends the 1024-byte chunk loop.
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
		os.flush();
		os.close();
		is.close();
	}

	private void copyDataBase() throws IOException {
		InputStream mInput = mContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream mOutput = new FileOutputStream(outFileName);

		byte[] mBuffer = new byte[1024];
		int mLength;

		while ((mLength = mInput.read(mBuffer)) > 0)
			mOutput.write(mBuffer, 0, mLength);

		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	public void createDataBase() throws IOException {
		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
			copyDataBase();
		}
	}

	/**
	 * Schema and data come from the copied asset, so nothing is created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private boolean checkDataBase() {

		File f = new File(getDBPath() + DB_NAME);
		f.listFiles();
		return f.exists();
	}

	public static String getDBPath() {

		return DB_PATH;
	}

}
