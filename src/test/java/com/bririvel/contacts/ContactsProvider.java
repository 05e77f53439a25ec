/*
 * Serves the address book from an in-memory SQLite database. The table is picked from the URI's
 * last path segment, so Groups.CONTENT_URI reaches "groups" and Data.CONTENT_URI reaches "data".
 * Only query and insert act; delete and update change nothing and return 0.
 */
package com.bririvel.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's address book for the tests, under the contacts authority: the groups table and the
 * data view (contact_id, mimetype, data1..data6) as ContactsContract exposes them.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider that addressBook sets up
        // starts empty.
        database = SQLiteDatabase.create(null);
        // A group inserted with only a title gets deleted = 0.
        database.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, deleted INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Grouping and having are not applied; projection, selection and sort order pass through
        // unchanged.
        return database.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that value is appended to the URI as it
        // is.
        return ContentUris.withAppendedId(uri, database.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
