/*
 * Keeps favourite videos in one SQLite table and offers insert, lookup, delete and list operations
 * on it. The first instance opens a writable connection into a static field, and every method
 * works through that shared connection, so a handler must be constructed before any method is
 * used. Each row has an autoincrement id plus the video id, title, thumbnail and path. Lookups and
 * deletes match on the video id, and getAllFav turns rows back into VideoModel.DataBean objects,
 * newest first.
 */
package com.lansania.status.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lansania.status.Model.VideoModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {


    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Videos";
    private String TAG = DatabaseHandler.class.getSimpleName();
    /**
     * Static, so every instance reuses the connection opened by the first constructor call.
     */
    private static SQLiteDatabase db;
    private static final String KEY_ID = "id";
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_THUMB_IMAGE = "thumb_image";
    private static final String KEY_VIDEO_PATH = "video_path";
    private static final String TABLE_FAV_VIDEO = "fav_video";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here triggers onCreate on a fresh install, so the table exists before any query
        // runs.
        if (db == null) {
            db = this.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // video_id carries no UNIQUE constraint, so adding the same video twice stores two rows.
        String CREATE_FAV_TABLE = "CREATE TABLE " + TABLE_FAV_VIDEO + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + " , "
                + KEY_VIDEO_ID + " INTEGER" + " , "
                + KEY_VIDEO_TITLE + " TEXT" + " , "
                + KEY_VIDEO_THUMB_IMAGE + " TEXT" + " , "
                + KEY_VIDEO_PATH + " TEXT" + " )";
        db.execSQL(CREATE_FAV_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Dropping the table discards every stored favourite whenever DATABASE_VERSION is raised.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV_VIDEO);
        // Create tables again
        onCreate(database);
    }

    public void addToFav(VideoModel.DataBean dataBeans) {
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_ID, dataBeans.getVideoID());
        values.put(KEY_VIDEO_TITLE, dataBeans.getTitle());
        values.put(KEY_VIDEO_THUMB_IMAGE, dataBeans.getThumbImage());
        values.put(KEY_VIDEO_PATH, dataBeans.getVideoPath());
        // Returns the new row id, or -1 when the insert is ignored or fails; the result is only
        // logged, so callers get no signal.
        long ID = db.insertWithOnConflict(TABLE_FAV_VIDEO, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d("myInsertId", "" + ID);
    }

    /**
     * Returns true when at least one row has this video id, so duplicates still count as one
     * favourite.
     */
    public boolean checkIsFav(String videoId) {
        Cursor cursor = db.rawQuery("Select * from " + TABLE_FAV_VIDEO + " where " + KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(videoId)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void deleteFav(String videoId) {
        // Removes every row with this video id, including duplicates.
        db.delete(TABLE_FAV_VIDEO, KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(videoId)});
    }

    /**
     * Lists the video id of every row in whatever order SQLite returns them, since there is no
     * ORDER BY; an empty table gives an empty list.
     */
    public ArrayList<String> getAllFavVideoIds() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FAV_VIDEO;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // video_id is an INTEGER column, and getString returns its text form, e.g. 42
                // becomes "42".
                String videoId = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_ID));
                arrayList.add(videoId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<VideoModel.DataBean> getAllFav() {
        ArrayList<VideoModel.DataBean> arrayList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_FAV_VIDEO + " ORDER BY " + KEY_ID + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_ID));
                String title = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_TITLE));
                String thumbImg = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_THUMB_IMAGE));
                String videoPath = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_PATH));


                // Rows whose thumbnail is an empty string are dropped from the result, though they
                // stay in the table and still count in checkIsFav and getAllFavVideoIds.
                if (!thumbImg.equals("")) {
                    VideoModel.DataBean dataBeans = new VideoModel.DataBean();
                    dataBeans.setVideoID(videoId);
                    dataBeans.setTitle(title);
                    Log.e(TAG, "getAllFav: title >> " + title);
                    dataBeans.setThumbImage(thumbImg);
                    dataBeans.setVideoPath(videoPath);
                    arrayList.add(dataBeans);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }
}
