/*
 * Keeps App records in a local SQLite database, looked up by package name. process loads a stored
 * row into an App and flags whether one existed, hasApp only tests for the row, and saveApp writes
 * every field back with replace-on-conflict. The database name, table name, column names and
 * creation statement are all rebuilt at run time by decode from encodedStrings. toContentValues
 * and process pass identical arguments for each column, so what is written and what is read line
 * up.
 */
package com.pelsator.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.crosspromote.model.App;

public class AppDatabase extends SQLiteOpenHelper implements AppProcessor {

	private static final byte[] encodedStrings = new byte[]{
			31, -76, -105, 2, 17, 2, 5, -67, 56, 0, 17, 2, -9, 9, 5, 4, -19, 7, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1, 17,
			-11, -2, 21, -13, -67, 86, -17, 3, 12, -5, -67, 67, 17, 2, -70, 74, -13, 4, 10, -8, 8, 0, -4, 17, -11, 14,
			-6, -67, 86, -13, 21, -2, -82, 82, 4, -7, 6, -10, 19, 9, -87, 77, -4, 22, -75, -10, 86, -9, 13, -6, -5, -67,
			86, -13, 21, -2, -70, -10, 70, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1, -76, 86, -13, 21, -2, -70, -10, 85, -9,
			9, 5, 4, -19, 7, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1, -76, 86, -13, 21, -2, -70, -10, 75, -4, 14, 1, -13, 22,
			-8, 19, -19, -67, 75, 7, 8, -13, 4, 0, 15, -68, -10, 84, -15, 21, -9, 7, -5, -69, 72, 8, 5, -12, 21, -70,
			-10, 67, 8, 0, -4, 21, -11, 16, 3, 0, -7, -4, 19, -9, 8, 1, -76, 75, 7, 8, -13, 4, 0, 15, -68, 70, 4, -7, 8,
			5, -7, 13, 7, -87, 75, 7, 8, -13, 4, 0, 15, -80, 11, -4, 14, 1, -13, 22, -8, 19, -19, -15, 21, -9, 7, -5,
			-13, 4, 10, -8, 8, 0, -4, 17, -11, 14, -6, 3, 16, -14, 17, -7, 9, 6, -9, 8, 1, -9, 13, -6, -5, 4, -7, 8, 5,
			-7, 13, 7, 8, 0, -4, 21, -11, 16, 3, 0, -7, -4, 19, -9, 8, 1
	};

	private static int keyOffset = 205;

	public AppDatabase(Context context) {
		// encodedStrings[9] is 0 and encodedStrings[15] is 4, so the name is decoded from index 4
		// onward with length 7; the schema version is fixed at 1.
		super(context, decode((short) encodedStrings[9], (byte) encodedStrings[9], (short) encodedStrings[15]), null, 1);
	}

	@Override
	public App process(App app) throws Exception {
		// Reads go through the helper's shared connection and leave it open; only saveApp closes
		// the database.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from app where package_name=?", new String[]{app.getPackageName()});

		// With no matching row, the App's other fields stay untouched and only the stored flag is
		// cleared; if several rows match, only the first is read.
		if (cursor.moveToFirst()) {
			// Example: seed 234 starts reading at index 238, and encodedStrings[3] = 2 gives a
			// 5-character name; toContentValues passes these same arguments for the title.
			int slot = cursor.getColumnIndex(decode((short) 234, (byte) encodedStrings[67], (short) encodedStrings[3]));
			app.setTitle(cursor.getString(slot));

			slot = cursor.getColumnIndex(decode((short) 224, (byte) encodedStrings[18], (short) encodedStrings[26]));
			app.setDescription(cursor.getString(slot));

			slot = cursor.getColumnIndex(
					decode((short) encodedStrings[26], (byte) (encodedStrings[67] - 1), (short) encodedStrings[54])
			);
			app.setUrl(cursor.getString(slot));

			slot = cursor.getColumnIndex(decode((short) 245, (byte) encodedStrings[9], (short) encodedStrings[37]));
			app.setPriority(cursor.getInt(slot));

			slot = cursor.getColumnIndex(
					decode((short) (keyOffset - 5), (byte) encodedStrings[26], (short) encodedStrings[24])
			);
			app.setVersion(cursor.getInt(slot));

			slot = cursor.getColumnIndex(decode((short) (keyOffset + 3), (byte) encodedStrings[4], (short) encodedStrings[18]));
			app.setRating(cursor.getFloat(slot));

			slot = cursor.getColumnIndex(decode((short) 238, (byte) encodedStrings[145], (short) encodedStrings[6]));
			app.setState(cursor.getInt(slot));

			app.setStored(true);
		} else {
			app.setStored(false);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return app;
	}

	public boolean hasApp(App app) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from app where package_name=?", new String[]{app.getPackageName()});

		boolean hasAppBefore = cursor.moveToFirst();

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return hasAppBefore;
	}

	public void saveApp(App app) throws Exception {
		SQLiteDatabase db = getWritableDatabase();

		// CONFLICT_REPLACE deletes any row that clashes with a unique constraint and inserts the
		// new one, so a clash overwrites the row instead of making the insert fail.
		db.insertWithOnConflict(decode((short) encodedStrings[24], (byte) encodedStrings[9], (short) encodedStrings[9]),
				null, toContentValues(app), SQLiteDatabase.CONFLICT_REPLACE
		);

		// After this close, the next getReadableDatabase or getWritableDatabase call opens a new
		// connection.
		db.close();
	}

	private ContentValues toContentValues(App app) {
		ContentValues cv = new ContentValues();
		// The package name is the only column written here that process never reads back, because
		// it is the lookup key in the query.
		cv.put(decode((short) 213, (byte) encodedStrings[145], (short) encodedStrings[13]), app.getPackageName());
		cv.put(decode((short) 234, (byte) encodedStrings[67], (short) encodedStrings[3]), app.getTitle());
		cv.put(decode((short) 224, (byte) encodedStrings[18], (short) encodedStrings[26]), app.getDescription());
		cv.put(decode((short) encodedStrings[26], (byte) (encodedStrings[67] - 1), (short) encodedStrings[54]), app.getUrl());
		cv.put(decode((short) 245, (byte) encodedStrings[9], (short) encodedStrings[37]), app.getPriority());
		cv.put(decode((short) (keyOffset - 5), (byte) encodedStrings[26], (short) encodedStrings[24]), app.getVersion());
		cv.put(decode((short) 238, (byte) encodedStrings[145], (short) encodedStrings[6]), app.getState());
		cv.put(decode((short) (keyOffset + 3), (byte) encodedStrings[4], (short) encodedStrings[18]), app.getRating());

		return cv;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// encodedStrings[3] | 172 is 2 | 172 = 174, so this decodes a 177-character statement that
		// starts at index 28; it runs only when the database file is first created.
		db.execSQL(decode((short) 24, (byte) encodedStrings[3], (short) (encodedStrings[3] | 172)));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Decodes an obfuscated string from encodedStrings.
	private static String decode(short seedValue, short key, int offset) {
		// Output length is offset + 3. The first byte is key + 97, and each later byte adds
		// code[i] - 2 to the one before, reading forward from index seedValue + 4. new
		// String(bytes, 0) turns each byte into a char with high byte 0, and intern makes equal
		// names share one instance.
		int length = offset + 3;
		int k = key + 97;
		int i = seedValue + 4;
		int brick = 0;
		byte[] code = encodedStrings;
		byte[] tmp = new byte[length];

		if (code == null) {
			k = k + i++ - 2;
		}
		while (true) {
			tmp[brick++] = (byte) k;
			if (brick == length) {
				return new String(tmp, 0).intern();
			}
			byte b = code[i];
			i++;
			k = k + b - 2;
		}
	}
}
