/*
 * Third step of the jewel design: the user picks a number of diamonds for the configuration kept
 * in the static MedidorAlianzaActivity.alianza, which the earlier steps fill in. The model chosen
 * earlier decides which of two radio groups is shown, and each checked button writes its count
 * straight into alianza. solicitarPresupuesto then reads every field of alianza and the contact
 * data of MainActivity.session, builds an HTML mail body with the text values escaped, and hands
 * it to SendMail. So alianza and the session must be filled before the user asks for a quote here.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import model.AppConfig;
import model.SendMail;

public class DisenaTuJoyaPaso3 extends AppCompatActivity {


    /**
     * rgcol1 holds the choices for the "PIEZA UNICA" model and rgcol2 the choices for any other
     * model. Only one of them is visible at a time.
     */
    private RadioGroup opcionesDiamantes, rgcol1,rgcol2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disena_joya_paso3);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Diseña tu joya. Diamantes III" );

        rgcol1=findViewById(R.id.rgcol1);
        rgcol2=findViewById(R.id.rgcol2);
        opcionesDiamantes=findViewById(R.id.opcionesDiamantes);
        /**
         * Análisis lógico de opciones para el modelo vario de alianza
         */
        if(MedidorAlianzaActivity.alianza.getModelo()=="PIEZA UNICA"){
            // INVISIBLE hides the other group but keeps its space in the layout, so the visible
            // group stays in place.
            rgcol2.setVisibility(View.INVISIBLE);
            rgcol1.check(R.id.rb0diamante);
        }else{
            rgcol1.setVisibility(View.INVISIBLE);
            rgcol2.check(R.id.rb0diamantedoble);
        }
        // The check() calls above run before the listeners are attached, so they do not set the
        // count. This line makes alianza match the default 0 button each time the screen is
        // created.
        MedidorAlianzaActivity.alianza.setNumDiamante(0);
        // The single model offers 0, 1, 3, 4, 5 or 12 diamonds. A checked id that is not in the
        // switch leaves the stored count unchanged.
        rgcol1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb0diamante:
                        MedidorAlianzaActivity.alianza.setNumDiamante(0);
                        break;
                    case R.id.rb1diamante:
                        MedidorAlianzaActivity.alianza.setNumDiamante(1);
                        break;
                    case R.id.rb3diamantes:
                        MedidorAlianzaActivity.alianza.setNumDiamante(3);
                        break;
                    case R.id.rb4diamante:
                        MedidorAlianzaActivity.alianza.setNumDiamante(4);
                        break;
                    case R.id.rb5diamante:
                        MedidorAlianzaActivity.alianza.setNumDiamante(5);
                        break;
                    case R.id.rb12diamante:
                        MedidorAlianzaActivity.alianza.setNumDiamante(12);
                        break;

                }

            }
        });
        // The other models offer 0, 3, 5 or 12 diamonds. They use their own button ids, so each
        // group sets the count only through its own listener.
        rgcol2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb0diamantedoble:
                        MedidorAlianzaActivity.alianza.setNumDiamante(0);
                        break;
                    case R.id.rb3diamantesdoble:
                        MedidorAlianzaActivity.alianza.setNumDiamante(3);
                        break;
                    case R.id.rb5diamantedoble:
                        MedidorAlianzaActivity.alianza.setNumDiamante(5);
                        break;
                    case R.id.rb12diamantedoble:
                        MedidorAlianzaActivity.alianza.setNumDiamante(12);
                        break;

                }
            }
        });
    }
    public static Intent makeIntent(Context context) {
        return new Intent(context, DisenaTuJoyaPaso3.class);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                finish();
                return true;
            case R.id.action_settings:
                // Logout clears the shared login flag, reopens MainActivity and finishes this
                // screen. Home, below, leaves this screen in the back stack.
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
            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(this);
                startActivity(goHome);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Método para mostrar las tiendas de la joyería
     * @param view
     */
    public void mostrarTiendas(View view){
        Intent intent=TiendasActivity.makeIntent(this);
        startActivity(intent);
    }

    /**
     * Envía un correo con toda la configuración establecida por el usuario en la GUI para que pueda
     * recibir un presupuesto del producto solicitado de forma completa y detallada.
     * @param view
     */
    public void solicitarPresupuesto(View view){
        try{
            // The body is HTML, with <br> for line breaks. Every text value goes through html(),
            // so markup characters in user data show as text instead of changing the layout.
            String contenidoMail="<br> El usuario "+
                    html(MainActivity.session.getUser())+ " acaba de enviar una solicitud de presupuesto para una alianza. Las características que ha seleccionado son las siguientes: ";

            contenidoMail=contenidoMail+"<br><br>NOMBRES ALIANZAS: <br>Nombre grabado 1: "+
                    html(MedidorAlianzaActivity.alianza.getNombre1())+"<br>Nombre grabado 2: "+
                    html(MedidorAlianzaActivity.alianza.getNombre2())+"<br><br>MEDIDA: "+
                    AppConfig.medidasPermitidas[MedidorAlianzaActivity.alianza.getMedidaInd()]+
                    "mm<br>MODELO: "+ html(MedidorAlianzaActivity.alianza.getModelo())+"<br>FORMA: "+
                    html(MedidorAlianzaActivity.alianza.getForma())+"<br>MATERIAL: "+
                    html(MedidorAlianzaActivity.alianza.getMaterial())+"<br>GROSOR: "+
                    html(MedidorAlianzaActivity.alianza.getIndGrosor())+"<br>ACABADO: "+
                    html(MedidorAlianzaActivity.alianza.getAcabadoSelec())+
                    "<br>Número de diamantes: "+ MedidorAlianzaActivity.alianza.getNumDiamante();

            /** Información datos contacto **/
            contenidoMail=contenidoMail+"<br><br><br> Los datos de contacto del usuario son los siguientes: <br>Nombre: "+
                    html(MainActivity.session.getUser())+" ("+html(MainActivity.session.getMail())+
                    " - " +html(MainActivity.session.getTel())
                    +") <br>Direccion: "+
                    html(MainActivity.session.getUserDireccion())+", "+
                    html(MainActivity.session.getUserNumero()) +". "+
                    "<br>Edificio: "+
                    html(MainActivity.session.getUserEd()) +
                    ". Puerta: "+html(MainActivity.session.getUserPuerta()) +
                    "<br>Municipio: "+html(MainActivity.session.getUserMunicipio()) +
                    " ("+html(MainActivity.session.getUserCP())+")<br>";

            // Sender and recipient are the same configured account, so the quote request goes to
            // the shop's mailbox. The user's contact data travels only in the body.
            new SendMail(AppConfig.USER_MAIL, AppConfig.PASS_MAIL).execute(new SendMail.Mail(AppConfig.USER_MAIL,
                    AppConfig.USER_MAIL,
                    getString(R.string.asunto_correo_presupuesto),
                    contenidoMail));

            // The toast appears as soon as execute returns without throwing. Any exception thrown
            // earlier skips it and the flag reset below.
            Toast.makeText(this,"Ya se ha enviado su configuración. En unos días recibirá el presupuesto", Toast.LENGTH_LONG).show();
            // Clears the shared fotoMail flag of MainActivity once the mail has been handed to
            // SendMail.
            MainActivity.fotoMail=false;
        }catch(Exception e){
            Log.d("prob envio mail", e.toString());
        }
    }

    /**
     * String.valueOf turns null into the text "null", so missing session or alianza fields show as
     * "null" in the mail. htmlEncode then escapes <, >, & and quotes. For example, "A&B" becomes
     * "A&amp;B".
     */
    private static String html(Object valor){
        return TextUtils.htmlEncode(String.valueOf(valor));
    }
}
