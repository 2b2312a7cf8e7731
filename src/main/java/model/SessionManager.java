/*
 * Persists the login flag and the user's profile in a private SharedPreferences file and reads
 * them back. The constructor opens the file and a single editor that every write reuses.
 * setUserData copies fields out of the server's login JSON, and the getters return an empty string
 * for any key that was never stored.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    // LogCat tag
    private static String TAG = "sesionManager";

    // Shared Preferences
    SharedPreferences pref;
    /**
     * One editor is shared by all writes, so anything put on it stays pending until some later
     * commit. That includes values from a setUserData call that was interrupted partway.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "AndroidHiveLogin";

    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    /**
     * Método para recuperar los datos del usuario al iniciar sesion y guarlos en local
     * @param jObj Objeto devuelto por el servidor en formato JSON
     */
    public void setUserData(JSONObject jObj){
        String uid = null;
        try {
            // getString and getJSONObject throw JSONException when a key is missing, which skips
            // the rest of the block and the commit. Puts made before the failure stay pending on
            // the shared editor until the next commit, for example one made by setLogin.
            uid = jObj.getString("uid");
            JSONObject user = jObj.getJSONObject("user");

            // The uid comes from the top-level object and the rest from the nested user object.
            // JSON keys map to different local keys, for example name to nombre, adress to
            // direccion, door to puerta and number to numero. The getters below read the local
            // keys.
            editor.putString("id_usuario", uid);
            editor.putString("email", user.getString("email"));
            editor.putString("nombre", user.getString("name"));
            editor.putString("apellidos", user.getString("apellidos"));
            editor.putString("direccion", user.getString("adress"));
            editor.putString("ed", user.getString("ed"));
            editor.putString("puerta", user.getString("door"));
            editor.putString("numero", user.getString("number"));
            editor.putString("municipio", user.getString("municipio"));
            editor.putString("cp", user.getString("cp"));
            editor.putString("tel", user.getString("tel"));

            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG,e.getMessage());
        }

    }

    public boolean isLoggedIn() {
        // Returns false until setLogin(true) has been committed to this file.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String getUserDireccion(){
        return pref.getString("direccion", "");
    }
    public String getUserEd(){
        return pref.getString("ed", "");
    }
    public String getUserPuerta(){
        return pref.getString("puerta", "");
    }
    public String getUserNumero(){
        return pref.getString("numero", "");
    }
    public String getUserMunicipio(){ return pref.getString("municipio", "");    }
    public String getUserCP(){ return pref.getString("cp", "");    }
    /**
     * Joins first name and surname with a space, so if neither is stored it returns a single
     * space.
     */
    public String getUser(){ return pref.getString("nombre", "") + " " + pref.getString("apellidos", "");    }
    public String getMail(){ return pref.getString("email", "");    }
    public String getTel(){ return pref.getString("tel", "");    }
    public String getIdUser(){ return pref.getString("id_usuario", "");    }

}
