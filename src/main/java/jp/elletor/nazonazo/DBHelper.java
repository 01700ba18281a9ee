/*
 * Builds the riddle database from two SQL asset files and answers read queries. On first creation,
 * and again on an upgrade, onCreate runs the table script and then the data script through
 * execAsset. execAsset streams an asset line by line and executes each statement as soon as a line
 * ends with a semicolon. executeSQL opens a readable database, copies every row into string arrays
 * and closes the helper before it returns, so each query opens the database again.
 */
package jp.elletor.nazonazo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Opens the riddle database. asset and insert name two SQL files in assets: the first drops and
 * creates the tables, the second fills them. Each statement ends with ";" at the end of a line.
 */
public class DBHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String asset;
    private final String insert;

    public DBHelper(Context context, int version, String asset, String insert) {
        super(context, "nazonazo.db", null, version);
        this.context = context;
        this.asset = asset;
        this.insert = insert;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table script has to run first, because the data script inserts into the tables it
        // creates.
        execAsset(db, asset);
        execAsset(db, insert);
    }

    // db_version が上がったらテーブルを作り直す(作成SQLが先に DROP する)
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    private void execAsset(SQLiteDatabase db, String name) {
        // Assets are decoded as UTF-8, and try-with-resources closes the stream even when execSQL
        // throws partway through.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                statement.append(line).append('\n');
                // A statement can span several lines; it collects lines until one whose trimmed
                // text ends with ";". Any text after the last such line is never executed.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception that names the asset,
            // so opening the database fails.
            throw new IllegalStateException(name, e);
        }
    }

    // 検索結果の各行を列の文字列の配列で返す(データベースは毎回閉じる)
    public ArrayList<String[]> executeSQL(String sql) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // getString gives numbers as text, so stage 1 comes back as "1", and it gives null
                // for a SQL NULL.
                row[i] = cursor.getString(i);
            }
            list.add(row);
        }
        cursor.close();
        // Closing the helper after every query means the next executeSQL call reopens the
        // database.
        close();
        return list;
    }
}
