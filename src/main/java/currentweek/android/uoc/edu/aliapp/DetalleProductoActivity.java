package currentweek.android.uoc.edu.aliapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import model.AppConfig;
import model.AppController;
import model.Producto;
import model.SQLiteHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad para la visualización de un producto seleccionado.
 * Tiene una WebView relacionada con la dirección web de compra del producto y otro botón
 * que nos indica las tiendas donde podemos encontrarlo.
 */
public class DetalleProductoActivity extends AppCompatActivity {
    private static final String TAG = "Detalle Producto";
    public static final String CURRENT_POSITION="CURRENT_POSITION";
    public static final String CURRENT_ID="SEARCH_BY_ID";
    private TextView lblNombre,lblDescripcion;
    private ImageView imagenDetalle,btnCompartir;
    private String nombre, descripcion, urlFoto,urlCompra,id;
    private int position;
    private Producto mItem;
    private ImageButton btnfavoritos;
    private WebView tienda;
    private SQLiteHandler db;
    private Context context;
    private String TEXT_TO_SHARE="Tienda Modelo";
    private boolean permisos=false;
    private Target destinoCompartir;
    private static final int PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE=101;

    public static Intent makeIntent(Context context) {
        return new Intent(context, ArticuloActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_producto);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context=getApplicationContext();
        db = new SQLiteHandler(getApplicationContext());

        lblNombre =findViewById(R.id.tituloDetalle);
        lblDescripcion =findViewById(R.id.descripcionDetalle);
        imagenDetalle=findViewById(R.id.imagenDetalle);
        tienda=findViewById(R.id.tiendaWeb);
        btnCompartir=findViewById(R.id.btnCompartirDetalle);
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permisos){
                    compartirOtrasApps();
                }else{
                    preguntarPermisos();
                }
            }
        });

        // Two ways in: a nonzero CURRENT_POSITION selects from ArticuloActivity's list, otherwise
        // the product is fetched by CURRENT_ID. A missing position extra reads as 0 and so takes
        // the fetch path.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            position = extras.getInt(CURRENT_POSITION);
            // Positions are 1-based, so 0 is reserved to mean "no position". Position 3 reads list
            // index 2.
            if(position!=0){
                mItem = ArticuloActivity.getListaProductos().get(position-1); // Se obtiene el producto respecto a su posicion en el listado
                nombre =mItem.getNombre();
            descripcion =mItem.getRef()+"\n\n"+ mItem.getDescripcion()+"\n\n"+  mItem.getPrecio()+"€";
            urlFoto=mItem.getFoto();
            urlCompra=mItem.getUrl();
                cargarVistas();
            }else{
                id = extras.getString(CURRENT_ID);
                // The fetch is asynchronous, so mItem stays null until cargarObjeto runs; the
                // favourites star check below skips this path.
                buscarProductoById();
            }

        }


        btnfavoritos=findViewById(R.id.btnFavorito);

        // Runs only when mItem was set synchronously from the list; products loaded by id never
        // get the star lit here.
        if(mItem!=null && db.existProduct(mItem.getId())){ //Si el producto ya está en favoritos se marca la estrella
            btnfavoritos.setImageResource(android.R.drawable.star_big_on);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Manejar los clicks en los ítems de la barra.
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                this.finish();
                return true;
            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;
            case R.id.action_settings:
                MainActivity.session.setLogin(false);
                Toast.makeText(this,R.string.cerrar_sesion,Toast.LENGTH_SHORT).show();
                Log.d("sesion","Cerrando sesión...");
                Intent intent=MainActivity.makeIntent(this);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_settings_favoritos:
                Log.d("favoritos","Ver favoritos");
                Intent i = FavoritosActivity.makeIntent(this);
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asignación de los datos con el contenido de las vistas
     */
    private void cargarVistas(){
        lblNombre.setText(nombre);
        lblDescripcion.setText(descripcion);
        // The logo stands in for a null or empty photo, which Picasso cannot load.
        if(urlFoto!=null && !urlFoto.isEmpty()){
            Picasso.with(this).load(urlFoto).into(imagenDetalle); // Librería para cargar imágenes
        }else{
            Picasso.with(this).load(AppConfig.LOGO_JOYERIA).into(imagenDetalle); // Librería para cargar imágenes
        }
    }

    public void adquirirEnTienda(View view){ //se abre la actividad para mostrar las tiendas disponibles
        Intent intent=TiendasActivity.makeIntent(this);
        startActivity(intent);
    }

    /**
     * Muestra un paginador con el contenido de la página web de los productos donde podemos acceder
     * de forma directa para realizar la operación de compra en la página web de la joyería.
     * @param view
     */
    public void comprar(View view){
        tienda.setVisibility(View.VISIBLE);
        // Final so the WebViewClient below can close it once the first page finishes.
        final ProgressDialog progressDialog = new ProgressDialog(DetalleProductoActivity.this);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setMessage("Cargando...");
        progressDialog.show();
        tienda.loadUrl(urlCompra);
        // The client is set after loadUrl, so the dialog closes on the first onPageFinished this
        // client receives.
        tienda.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Inserción de nuestro producto dentro de la caché interna. En favoritos.
     * @param view
     */
    public void insertarAFavoritos(View view){
        // Nothing to store while a product asked for by id has not come. Prevents duplicate
        // favourites; the product id is parsed as an int for storage, so a non-numeric id throws
        // NumberFormatException.
        if(mItem==null){ return; }
        if(!db.existProduct(mItem.getId())){
        db.insertarProducto(mItem.getNombre(),mItem.getDescripcion(),
                Integer.parseInt(mItem.getId()), mItem.getCategoria(),urlFoto,mItem.getPrecio());
            Toast.makeText(this,"Insertado a favoritos",Toast.LENGTH_SHORT).show();
    }else{
            Toast.makeText(this,"El producto ya se encontraba en favoritos",Toast.LENGTH_SHORT).show();
    }

    }

    /**
     * Creación y carga de la vista del webView
     */
    public void mostrarWebView(){
        tienda.setVisibility(View.VISIBLE);
        WebViewClient client =new WebViewClient(){ //Construimos el paginador
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        tienda.setWebViewClient(client);
        tienda.loadUrl(urlCompra);
    }

    /**
     * Before API 23 the permission is granted at install, so sharing starts at once. From API 23
     * on, permisos becomes true even while the request is still pending, so a later tap shares
     * without asking again.
     */
    private void preguntarPermisos(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permisoEscritura= checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permisoEscritura!=PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE);
            }else if(permisoEscritura==PackageManager.PERMISSION_GRANTED){
                compartirOtrasApps();
            }
            permisos= true;
        }else{
            permisos= true;
            compartirOtrasApps();
        }
    }
    /**
     * Sends the image URI and a text built from the description and price in one ACTION_SEND; the
     * chooser opens only if some app can take the intent.
     */
    private void adjuntarImagen(Uri img){
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_STREAM, img);
        String texto=getString(R.string.texto_compartir)+
                mItem.getDescripcion()+" ("+mItem.getPrecio()+"€).";
        send.putExtra(Intent.EXTRA_TEXT,texto);
        send.setType("image/*");
        Intent chooser =Intent.createChooser(send, "Compartir otras aplicaciones");
        if (send.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }

    }
    /**
     * The share needs the bitmap first: on success it is saved to the media store and attached; on
     * failure only text is shared.
     */
    public void compartirOtrasApps(){
        try{
            // Picasso holds its Target weakly, so this screen keeps it until the load ends.
            Picasso.with(this).load(urlFoto).into(destinoCompartir = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if(bitmap!=null) {
                        Uri img=getImageUri(context,bitmap);
                        // Without a gallery picture only the text is shared.
                        if(img!=null){ adjuntarImagen(img); }else{ onBitmapFailed(null); }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_share_tira_ramo));
                    sendIntent.setType("text/plain");
                    Intent chooser =Intent.createChooser(sendIntent, "Compartir mediante otras aplicaciones");
                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

        }catch (Exception e){
            Log.d("Detalle",e.toString());
        }
    }

    /**
     * The PNG bytes written to the stream are never read; the media store gets the bitmap itself
     * under the title "image". Each share adds a new picture to the gallery.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "image", null);
        // insertImage returns null when the insert fails, and so does this then.
        return path==null ? null : Uri.parse(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode== PERMISO_REQUEST_WRITE_EXTERNAL_STORAGE){
            // An empty grantResults means the request was cancelled and is treated as a denial.
            if ((grantResults.length > 0) && (grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED)) {
                compartirOtrasApps();
                permisos=true;
            } else {
                Toast.makeText(this,getString(R.string.alerra_permiso_almacenamiento),Toast.LENGTH_SHORT).show();
                permisos=false;
            }

        }
    }
    /**
     * POSTs the id to URL_PRODUCTS and fills the views from the JSON reply; errors only show a
     * toast.
     */
    private void buscarProductoById(){
        String tag_string_req = "req_product";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_PRODUCTS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Product Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    cargarObjeto(jObj);

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error al obtener producto by id: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parámetros enviados en la petición
                Map<String, String> params = new HashMap<String, String>();
                // The id extra sent with the request; it is null when the intent carried no
                // CURRENT_ID.
                params.put("id",id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Expects an object under "product". Any missing key or bad type throws inside the try, so
     * only a toast is shown and mItem stays as it was.
     */
    private void cargarObjeto(JSONObject jObject){
        try {
            JSONObject p = jObject.getJSONObject("product");
            String name=p.getString("name");
            // The string "null" stands for a JSON null, but == compares references, so this
            // matches only when the same instance is returned.
            if(name=="null"||name==null){ name="";}
            String id=""+p.getInt("id");
            String description=p.getString("description");
            if(description=="null"||description==null){ description="";}
            String material=p.getString("material");
            if(material=="null"||material==null){ material="";}
            String photo=p.getString("photo");
            if(photo=="null"||photo==null){ photo="";}
            p.getString("user");
            String price=p.getString("price");
            if(price=="null"||price==null){ price="";}
            String ref=p.getString("reference");
            if(ref=="null"||ref==null){ ref="";}
            // The "" prefix already makes min_size non-null, so only "null" and the empty string
            // are replaced, both by "0". The prefix makes a new string, so contents are compared.
            String min_size=""+p.getString("min_size");
            if(min_size.equals("null")||min_size.isEmpty()){ min_size="0";}
            String max_size=""+p.getString("max_size");
            if(max_size.equals("null")||max_size.isEmpty()){ max_size="0";}
            String quantity=p.getString("quantity");
            if(quantity=="null"||quantity==null){ quantity="1";}
            String categoria=p.getString("category");
            if(categoria=="null"||categoria==null){ categoria="1";}
            String url=p.getString("url");
            // Only url falls back to DEFAULT_URL; the other fields fall back to "", "0" or "1".
            if(url=="null"){ url=AppConfig.DEFAULT_URL;}

            nombre =name;
            // Same layout as the list path: reference, description, then price with the euro sign.
            descripcion =ref+"\n\n"+description+"\n\n"+ price+"€";
            urlFoto= photo;
            urlCompra=url;
            // Set before cargarVistas so favourites and sharing can use the fetched product.
            mItem= new Producto(id,name,price,
                    description,categoria,
                    photo,material,
                    min_size,max_size,quantity,ref,url);
            cargarVistas();
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
