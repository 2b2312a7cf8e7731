/*
 * Keeps favourite products in one SQLite table, at schema version 1, keyed by the product id, with
 * every other column stored as text. The insert, the existence check, the listing and the deletion
 * each open the database through the helper. The listing returns each row as a map from column
 * name to text value.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Local store of the user's favourite products, one row per product id.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favoritos.db";
    private static final String TABLE_FAVORITOS = "favoritos";
    /**
     * The read queries select these columns in this order, and getFavoritos relies on it to pair
     * cursor index i with COLUMNAS[i].
     */
    private static final String[] COLUMNAS = {"id", "name", "description", "category", "photo", "price"};

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITOS + " (id INTEGER PRIMARY KEY, name TEXT, description TEXT, category TEXT, photo TEXT, price TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its favourites and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITOS);
        onCreate(db);
    }

    public void insertarProducto(String nombre, String descripcion, int id, String categoria, String foto, String precio) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", nombre);
        values.put("description", descripcion);
        values.put("category", categoria);
        values.put("photo", foto);
        values.put("price", precio);
        // A second insert with the same id breaks the primary key; SQLiteDatabase.insert reports
        // that by returning -1 instead of throwing, the result is not checked, and the first row
        // stays.
        getWritableDatabase().insert(TABLE_FAVORITOS, null, values);
    }

    /**
     * The id is bound as text to the "id = ?" placeholder; a cursor with one or more rows means
     * the product is stored.
     */
    public boolean existProduct(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITOS, COLUMNAS, "id = ?", new String[]{id}, null, null, null);
        boolean existe = cursor.getCount() > 0;
        cursor.close();
        return existe;
    }

    public List<HashMap<String, String>> getFavoritos() {
        List<HashMap<String, String>> favoritos = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITOS, COLUMNAS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> producto = new HashMap<>();
            for (int i = 0; i < COLUMNAS.length; i++) {
                // getString returns the integer id as text, so 103 becomes "103".
                producto.put(COLUMNAS[i], cursor.getString(i));
            }
            favoritos.add(producto);
        }
        cursor.close();
        return favoritos;
    }

    /**
     * Deleting an id that is not stored removes nothing and raises no error.
     */
    public void deleteFav(String id) {
        getWritableDatabase().delete(TABLE_FAVORITOS, "id = ?", new String[]{id});
    }
}
