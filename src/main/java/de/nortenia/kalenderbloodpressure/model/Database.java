package de.nortenia.kalenderbloodpressure.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.nortenia.kalenderbloodpressure.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class Database extends SQLiteOpenHelper
{
    public final static String TableSettings = "Settings";
    public final static String TableSymptoms = "Symptoms";
    public final static String TableSymptomTypes = "SymptomTypes";


    private static Database _instance;

    /**
     * Synchronized so concurrent first calls create only one helper.
     */
    public static synchronized Database getInstance()
    {
        if (_instance == null)
            _instance = new Database();

        return _instance;
    }



    /**
     * Assigned in the constructor, or in onCreate while still null, and replaced by open(); all
     * helpers run on this handle.
     */
    private SQLiteDatabase _database;
    public SQLiteDatabase getDatabase()
    {
        return _database;
    }


    public void beginTransaction()
    {
        _database.beginTransaction();
    }

    /**
     * The transaction is always marked successful before it ends, so every change since
     * beginTransaction is committed.
     */
    public void endTransaction()
    {
        _database.setTransactionSuccessful();
        _database.endTransaction();
    }




    public boolean tableExists(String name)
    {
        // sqlite_master lists the schema objects; the name is bound as a query argument rather
        // than concatenated.
        String query = "SELECT * FROM sqlite_master WHERE name = ? AND type='table';";

        // String.valueOf turns a null name into the text "null", so a null name looks for a table
        // of that name.
        Cursor cursor = this._database.rawQuery(query, new String[]{String.valueOf(name)});

        int count = 0;

        if (cursor != null)
        {
            count = cursor.getCount();
            cursor.close();
        }

        return count > 0;
    }

    /**
     * Unknown names are ignored. IF NOT EXISTS lets onCreate and reset call this repeatedly
     * without error.
     */
    public void createTable(String table)
    {
        if (Database.TableSettings.equals(table))
        {
            String query = "CREATE TABLE IF NOT EXISTS " + Database.TableSettings + " (name TEXT PRIMARY KEY NOT NULL, value TEXT NULL)";
            _database.execSQL(query);
        }
        else if (Database.TableSymptoms.equals(table))
        {
            // The declared types LONG, INTEGER and TEXT are the strings that select matches on to
            // choose how to read each column.
            String query = "CREATE TABLE IF NOT EXISTS " + Database.TableSymptoms + " (identifier TEXT PRIMARY KEY NOT NULL, isDeleted INTEGER NOT NULL, createdOn LONG NOT NULL, lastChange LONG NOT NULL, identifierType TEXT NOT NULL, timestamp LONG NOT NULL, upperValue INTEGER NULL, lowerValue INTEGER NULL)";
            _database.execSQL(query);
        }
        else if (Database.TableSymptomTypes.equals(table))
        {
            String query = "CREATE TABLE IF NOT EXISTS " + Database.TableSymptomTypes + " (identifier TEXT PRIMARY KEY NOT NULL, isDeleted INTEGER NOT NULL, createdOn LONG NOT NULL, lastChange LONG NOT NULL, color INTEGER NOT NULL, typeName TEXT NOT NULL, comment TEXT NULL)";
            _database.execSQL(query);
        }
    }


    public ArrayList<ContentValues> select(String table)
    {
        return this.select(table, null, null);
    }

    public ArrayList<ContentValues> select(String table, String where)
    {
        return this.select(table, where, null);
    }

    public ArrayList<ContentValues> select(String table, String[] attributes)
    {
        return this.select(table, null, attributes);
    }

    public ArrayList<ContentValues> select(String table, String where, String[] attributes)
    {
        ArrayList<ContentValues> result = new ArrayList<>();
        HashMap<String, String> dataTypes = new HashMap<>();

        Cursor c = _database.rawQuery("PRAGMA table_info(" + table + ")", null);
        if (c.moveToFirst())
        {
            while (c.isAfterLast() == false)
            {
                String columnName = c.getString(c.getColumnIndex("name"));

                // skip starts as true only when a filter is given, and a column is kept when it
                // equals one of the attributes. For example, attributes {"name"} on Settings keeps
                // name and skips value.
                boolean skip = attributes != null;

                if (attributes != null)
                {
                    for (String att : attributes)
                    {
                        if (att.equals(columnName))
                        {
                            skip = false;
                            break;
                        }
                    }
                }

                if (skip == false)
                {
                    dataTypes.put(columnName, c.getString(c.getColumnIndex("type")));
                }


                c.moveToNext();
            }
        }
        c.close();

        // where is inserted as SQL text with no selection arguments; null returns every row.
        c = _database.query(table, attributes, where, null, null, null, null);
        c.moveToFirst();
        while (c.isAfterLast() == false)
        {
            ContentValues values = new ContentValues();
            result.add(values);

            // Each row holds only the columns found in dataTypes, in the map's own iteration
            // order.
            for (String attribute : dataTypes.keySet())
            {
                String type = dataTypes.get(attribute);

                // DateTime values are multiplied by 1000, so a stored 1500 is returned as 1500000.
                if (type.equals("DateTime"))
                {
                    values.put(attribute, c.getLong(c.getColumnIndex(attribute)) * 1000L);
                }
                else if (type.equals("INTEGER"))
                {
                    values.put(attribute, c.getInt(c.getColumnIndex(attribute)));
                }
                else if (type.equals("LONG"))
                {
                    values.put(attribute, c.getLong(c.getColumnIndex(attribute)));
                }
                else if (type.equals("TEXT"))
                {
                    values.put(attribute, c.getString(c.getColumnIndex(attribute)));
                }
                else if (type.equals("REAL"))
                {
                    values.put(attribute, c.getDouble(c.getColumnIndex(attribute)));
                }
                else if (type.equals("BOOL"))
                {
                    // BOOL is true only for a stored 1; a stored 2 becomes false.
                    values.put(attribute, c.getInt(c.getColumnIndex(attribute)) == 1);
                }
                else if (type.equals("NULL"))
                {

                }
                else
                {
                    // A column with an unknown declared type is logged and left out of the row.
                    Log.d("DataBase", "Unknown DataType: " + type);
                }

            }
            c.moveToNext();
        }
        c.close();

        return result;
    }


    public void save(String table, ContentValues values)
    {
        this.save(table, values,null);
    }

    /**
     * Works as an upsert. With a where clause it tries an update first, and it inserts when no row
     * matched or when where is null. For example, updating Settings where name='x' with no such
     * row yields 0, so the values are inserted.
     */
    public void save(String table, ContentValues values, String where)
    {
        int updated = 0;

        if (where != null)
        {
            updated = _database.update(table, values, where, null);
        }

        if (updated == 0)
        {
            _database.insert(table, null, values);
        }
    }

    public int rowCount(String table)
    {
        return this.rowCount(table, null);
    }

    public int rowCount(String table, String where)
    {
        // queryNumEntries returns a long, which is cast to int here.
        return (int) DatabaseUtils.queryNumEntries(this._database, table, where);
    }


    public void remove(String table)

    {
        this.remove(table, null);
    }

    /**
     * A null where deletes every row in the table.
     */
    public void remove(String table, String where)
    {
        _database.delete(table, where, null);
    }

    public void open()
    {
        _database = getWritableDatabase();
    }

    public void close()
    {
        _database.close();
    }




    public void reset()
    {
        this.reset(this._database);
    }


    /**
     * Drops all three tables and recreates them empty through onCreate, so all stored data is
     * lost.
     */
    private void reset(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + Database.TableSettings);
        db.execSQL("DROP TABLE IF EXISTS " + Database.TableSymptoms);
        db.execSQL("DROP TABLE IF EXISTS " + Database.TableSymptomTypes);
        this.onCreate(db);
    }



    /**
     * Opens the file named "Database" at schema version 1. getWritableDatabase creates the file on
     * first use and calls onCreate before this assignment runs.
     */
    private Database()
    {
        super(MainActivity.getSharedActivity(), "Database", null, 1);
        _database = getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // During the constructor's first open, _database is still null, so createTable needs the
        // handle passed in here. After reset the field already holds the same database.
        if (_database == null) {
            _database = db;
        }

        this.createTable(Database.TableSettings);
        this.createTable(Database.TableSymptoms);
        this.createTable(Database.TableSymptomTypes);
    }

    /**
     * The schema version stays at 1, so no upgrade step is defined.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Stores the value under the key wrapped in single quotes, first removing any entry under the
     * quoted or unquoted form so only one remains. For example, "name" and "'name'" both end up as
     * "'name'". Unsupported types, null included, are logged and not stored.
     */
    public static void putObject(ContentValues values, String key, Object value) {
        if (key.startsWith("'") && key.endsWith("'"))
            key = key.substring(1, key.length() - 1);

        if (values.containsKey(key)) {
            values.remove(key);
        }

        if (values.containsKey("'" + key + "'")) {
            values.remove("'" + key + "'");
        }

        key = "'" + key + "'";

        if (value instanceof String) {
            values.put(key, (String) value);
        }
        else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        }
        else if (value instanceof Double) {
            values.put(key, (Double) value);
        }
        else if (value instanceof Float) {
            values.put(key, (Float) value);
        }
        else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        }
        else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        }
        else if (value instanceof Long) {
            values.put(key, (Long) value);
        }
        else if (value instanceof Short) {
            values.put(key, (Short) value);
        }
        else {
            Log.d("", "Unsupported data type for storing in ContentValues.");
        }
    }
}
