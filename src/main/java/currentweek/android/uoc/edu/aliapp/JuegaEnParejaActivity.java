/*
 * Runs a two-player questionnaire against a shared server record: on start it posts the user id to
 * AppConfig.URL_TEST, reads the stored test (both users' ids, scores, answers and a state string)
 * and, from the state and whether this user is player 1, decides whether to ask questions, wait,
 * start over or show the final comparison. Questions come from a TestNovios instance and are shown
 * one at a time with six radio options; each choice adds points and records the option index.
 * After the last question the stored state is checked again, and either this user's partial result
 * or the combined final result is posted back. Every server call is an asynchronous Volley
 * request, so the next step always runs from a response callback, never right after the call.
 */
package currentweek.android.uoc.edu.aliapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppConfig;
import model.AppController;
import model.PreguntaTest;
import model.TestNovios;

import org.json.JSONException;
import org.json.JSONObject;

public class JuegaEnParejaActivity extends AppCompatActivity {

    private final String TAG = "Juega en pareja";
    private Context context;
    /**
     * Local phase code ("00", "01", "10", "11") derived from the server state; cargarPregunta uses
     * it after the last answer to choose what to send.
     */
    private String estado;
    /**
     * Sum of the points of the answers chosen in this instance; reset to 0 only when a fresh
     * question set is created.
     */
    private int puntosTest;
    private TextView tituloPregunta;
    /**
     * True when the session user id equals id_user_1 of the stored test, which decides whose score
     * field is "puntuation" and whose is "puntuation_2".
     */
    private boolean jugador1;
    private RadioButton opt1, opt2, opt3, opt4, opt5, opt6;
    private Button btnNext;
    /**
     * Index of the question on screen, from 0 up to NUM_PREGUNTAS_TOTAL; reaching 6 means all
     * questions are answered.
     */
    private int contadorpregunta;
    private static final int NUM_PREGUNTAS_TOTAL = 6;
    private List<PreguntaTest> listadoPreguntas;
    /**
     * Chosen option index (0 to 5) for each answered question, in order.
     */
    private List<String> resultadosObtenidos;
    private String resultadosObtenidosString;
    /**
     * Set once questions are generated here, so a later server state "0" means this user has
     * results to send rather than needing to start.
     */
    private boolean seHaCreadoAhora = false;
    /**
     * Raw state string from the server, as opposed to the normalized estado.
     */
    private String state;
    private int id_user1, id_user2;
    private RadioGroup opts;
    /**
     * Fields of the stored test, with JSON null turned into an empty string.
     */
    private String index_answer, index_answer_2, puntuation, puntuation_2, solutions;
    private String id_user_1, id_user_2;
    /**
     * Static, so the question set and its scoring outlive this activity instance; methods that
     * compare scores create one if it is still null.
     */
    public static TestNovios nuevoTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juega_en_pareja);
        context = getApplicationContext();

        //Poner la flecha para ir atrás y el título
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(TAG);

        //inicializo los componentes
        tituloPregunta = findViewById(R.id.lblPregunta);
        opts = findViewById(R.id.opts);
        opt1 = findViewById(R.id.opt1);
        opt2 = findViewById(R.id.opt2);
        opt3 = findViewById(R.id.opt3);
        opt4 = findViewById(R.id.opt4);
        opt5 = findViewById(R.id.opt5);
        opt6 = findViewById(R.id.opt6);
        contadorpregunta = 0;
        resultadosObtenidos = new ArrayList<>();
        resultadosObtenidosString = "";
        btnNext = findViewById(R.id.btnNext);

        //SET ON CLICK LISTENER
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                siguientePregunta();
            }
        });

        // Starts the flow; everything after this happens in the response of the request, so
        // onCreate returns before any question or dialog appears.
        comprobarTest();
    }

    //Devuelve un Intent a esta Activity, útil porque no hacen falta parámetros para empezar esta Activity
    public static Intent makeIntent(Context context) {
        return new Intent(context, JuegaEnParejaActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_superior, menu);
        return true;
    }

    //Método que se ejecuta cuando se pulsan las opciones
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The three menu targets other than home share R.menu.menu_superior with the other
        // screens; only back and logout finish this activity.
        switch (id) {
            // Id correspondiente al botón de ir atrás
            case android.R.id.home:
                Log.i("ActionBar", "Atrás!");
                this.finish();
                return true;
            //Id del botón cerrar sesión
            case R.id.action_settings:
                //Cerrar sesión
                MainActivity.session.setLogin(false);
                Toast.makeText(JuegaEnParejaActivity.this, R.string.cerrar_sesion, Toast.LENGTH_SHORT).show();
                Log.d("sesion", "Cerrando sesión...");
                Intent intent = MainActivity.makeIntent(JuegaEnParejaActivity.this);
                startActivity(intent);
                finish();
                return true;

            //Id del botón ver mis productos favoritos
            case R.id.action_settings_favoritos:
                //Ver favoritos
                Log.d("favoritos", "Ver favoritos");


                // No finish here or for home, so this screen stays on the back stack.
                Intent i = FavoritosActivity.makeIntent(JuegaEnParejaActivity.this);
                startActivity(i);

                return true;


            //Id del botón home
            case R.id.action_settings_home:
                Intent goHome = MainActivity.makeIntent(JuegaEnParejaActivity.this);
                startActivity(goHome);

                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for this user's test; the response goes to obtenerInfoTest, while any
     * network or server error is treated as having no test and creates a new one.
     */
    private void comprobarTest() {
        // Tag used to cancel the request
        String tag_string_req = "req_product";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TEST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Test Response crear test: " + response);

                try {
                    // Convert String to json object
                    JSONObject jObj = new JSONObject(response);
                    obtenerInfoTest(jObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is taken as having no test, as an error is.
                    crearNuevoTest();
                    estado = "00";
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error al obtener productos: " + error.getMessage());
                // estado can be set after the call because crearNuevoTest only queues a request;
                // its response runs later and finds "00" already in place.
                crearNuevoTest();
                estado = "00";
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to post url
                Map<String, String> params = new HashMap<>();
                // The server tells this lookup apart from the other POSTs to the same URL by which
                // parameter names are present.
                params.put("usuario", MainActivity.session.getIdUser());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Copies the stored test into fields and branches on its state: the first digit appears to
     * mark player 1 as done and the second player 2, as the dialog texts suggest (for example "10"
     * means player 1 answered). A missing key, a non-numeric user id or any other exception falls
     * back to creating a new test.
     */
    private void obtenerInfoTest(JSONObject json_data) {

        try {
            index_answer = json_data.getString("index_answer");
            // org.json returns the text "null" for a JSON null value, so it is compared as a
            // string here.
            if ("null".equals(index_answer)) index_answer = "";
            index_answer_2 = json_data.getString("index_answer_2");
            if ("null".equals(index_answer_2)) index_answer_2 = "";
            puntuation = json_data.getString("puntuation");
            if ("null".equals(puntuation)) puntuation = "";
            puntuation_2 = json_data.getString("puntuation_2");
            if ("null".equals(puntuation_2)) puntuation_2 = "";
            solutions = json_data.getString("solutions");
            if ("null".equals(solutions)) solutions = "";
            state = json_data.getString("state");
            if ("null".equals(state)) state = "";
            // getInt throws when the key is missing or not a number, which lands in the catch
            // below.
            id_user1 = json_data.getInt("id_user_1");
            id_user2 = json_data.getInt("id_user_2");

            if ((Integer.parseInt(MainActivity.session.getIdUser())) == id_user1) {
                jugador1 = true;
            } else {
                jugador1 = false;
            }

            // The server sends "1" for the case where only player 2 has answered, so it is
            // normalized to "01" for estado.
            switch (state) {
                case "0":
                    estado = "00";
                    // Example: a new user opens the screen, gets state "0", answers all six
                    // questions (seHaCreadoAhora is now true), and the second lookup also returns
                    // "0", so the answers are posted instead of restarting.
                    if (seHaCreadoAhora) {
                        //Si el usuario ha empezado un nuevo test debe enviar primero los resultados
                        enviarResultados();
                    } else {
                        //Si ha entrado desde el menu y ya tiene el test creado
                        crearPreguntasNuevoTest();
                    }
                    break;

                case "1":
                    estado = "01";
                    //Debe acceder a su test
                    if (jugador1) {
                        // puntosTest is above 0 only after questions were answered in this
                        // instance, so this branch tells a returning player 1 (must answer) from
                        // one who just finished (can finalize).
                        if (puntosTest > 0) {
                            //Y el otro también lo ha realizado
                            comprobarResultadosFinalizar();
                        } else {
                            //El otro ya lo ha hecho pero el actual usuario no
                            mostrarDialogEmpezar();
                        }

                    } else {
                        //Ya lo ha completado y alguien más ha accedido a este test para recibir los resultados
                        mostrarDialogEsperar();
                    }
                    break;

                // Here the raw state is already two digits and is kept as estado.
                case "10":
                    estado = state;
                    if (jugador1) {
                        //Ya lo ha completado, alguien más debe completarlo
                        mostrarDialogEsperar();
                    } else {
                        //Alguien más ha completado el test, acceder y comparar
                        mostrarDialogEmpezar();
                    }
                    break;

                // Both have answered: the user may view the stored comparison or start over.
                case "11":
                    estado = state;
                    mostrarDialogEstado();
                    break;

                // Any other state leaves the screen idle with no dialog and no question loaded.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback as a failed request: start a fresh test with phase "00".
            crearNuevoTest();
            estado = "00";
        }

    }

    /**
     * Orders the two scores as player 1 then player 2, taking this user's points from puntosTest
     * and the partner's from the stored field; e.g. player 2 with puntosTest 14 and stored
     * puntuation "20" calls comprobarResultados(20, 14). The result is then posted as the final
     * outcome.
     */
    private void comprobarResultadosFinalizar() {

        if (nuevoTest == null) nuevoTest = new TestNovios();
        int pts_1;
        int pts_2;
        if (jugador1) {
            pts_1 = puntosTest;
            pts_2 = Integer.parseInt(puntuation_2);
        } else {
            pts_1 = Integer.parseInt(puntuation);
            pts_2 = puntosTest;
        }

        String resultado = nuevoTest.comprobarResultados(pts_1, pts_2);
        enviarResultadosFinalizar(resultado);
    }

    /**
     * Shown when the partner has answered and this user has not; starting loads the first
     * question, cancelling closes the screen.
     */
    private void mostrarDialogEmpezar() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Tu pareja ya ha respondido al test, es tu turno")
                .setPositiveButton("Empezar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        crearPreguntasNuevoTest();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Both buttons only close the screen; opening it again repeats the lookup from the server.
     */
    private void mostrarDialogError() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Ha habido un error al enviar el test, debe hacerse de nuevo")
                .setPositiveButton("Empezar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Both buttons close the screen, since nothing can be done until the partner answers.
     */
    private void mostrarDialogEsperar() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Ya has respondido el test, es el turno de tu pareja")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    //PREGUNTA AL USUARIO SI QUIERE EMPEZAR UN NUEVO TEST O VER LA SOLUCIÓN
    private void mostrarDialogEstado() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Ya han realizado el test")
                .setPositiveButton("Ver resultados", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        crearObjetoResultados();
                    }
                })
                .setNegativeButton("Empezar nuevo test", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        crearNuevoTest();
                        estado = "00";
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Posts "usuario_nuevo" to request a new test for this user and loads questions only when the
     * body is exactly "1"; any other body does nothing, and a request error only shows a toast.
     */
    private void crearNuevoTest() {
        // Tag used to cancel the request
        String tag_string_req = "req_nuevo_test";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TEST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Test Creacion response: " + response);

                if (response.equals("1")) {
                    Log.d(TAG, "Se ha creado un nuevo test ");
                    crearPreguntasNuevoTest();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error al obtener productos: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to post url
                Map<String, String> params = new HashMap<>();
                params.put("usuario_nuevo", MainActivity.session.getIdUser());
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Resets score, answers and position, builds a fresh TestNovios (also replacing the static
     * one) and shows the first question.
     */
    private void crearPreguntasNuevoTest() {

        puntosTest = 0;
        contadorpregunta = 0;
        resultadosObtenidos = new ArrayList<>();
        resultadosObtenidosString = "";
        nuevoTest = new TestNovios();
        listadoPreguntas = nuevoTest.getTest();
        seHaCreadoAhora = true;

        cargarPregunta();
    }

    /**
     * Shows question contadorpregunta, or once all six are answered joins the answers and
     * continues by phase. It needs at least NUM_PREGUNTAS_TOTAL questions from getTest, each with
     * at least six answers, or get throws IndexOutOfBoundsException.
     */
    private void cargarPregunta() {
        if (contadorpregunta < NUM_PREGUNTAS_TOTAL) {
            PreguntaTest actual = listadoPreguntas.get(contadorpregunta);

            tituloPregunta.setText(actual.getPregunta());
            opt1.setText(actual.getPosiblesRespuestas().get(0).getRespuesta());
            opt2.setText(actual.getPosiblesRespuestas().get(1).getRespuesta());
            opt3.setText(actual.getPosiblesRespuestas().get(2).getRespuesta());
            opt4.setText(actual.getPosiblesRespuestas().get(3).getRespuesta());
            opt5.setText(actual.getPosiblesRespuestas().get(4).getRespuesta());
            opt6.setText(actual.getPosiblesRespuestas().get(5).getRespuesta());

            // Clears the previous choice so siguientePregunta cannot reuse it for the new
            // question.
            opts.clearCheck();

        } else {

            // Joins the indices with a trailing comma; e.g. answers 0, 2, 5, 1, 3, 4 give
            // "0,2,5,1,3,4,".
            for (String resp : resultadosObtenidos) {
                resultadosObtenidosString += resp + ",";
            }

            // For "00" and "01" the server is asked again, and the answered state
            // (seHaCreadoAhora, puntosTest) picks send or finalize in obtenerInfoTest; for "10"
            // player 2 can finalize directly since player 1's score is already stored.
            switch (estado) {
                case "00":
                    comprobarTest();
                    break;
                case "01":
                    comprobarTest();
                    break;
                case "10":
                    if (!jugador1 && puntosTest > 0) {
                        comprobarResultadosFinalizar();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Scores the checked option of the current question and advances; ignored once all questions
     * are answered.
     */
    private void siguientePregunta() {

        if (contadorpregunta < NUM_PREGUNTAS_TOTAL) {
            boolean permitido = true;

            //Compruebo el botón seleccionado
            switch (opts.getCheckedRadioButtonId()) {

                case R.id.opt1:
                    // Each case adds that answer's points and records its 0-based index, which
                    // must match the order used in cargarPregunta.
                    puntosTest += listadoPreguntas.get(contadorpregunta).getPosiblesRespuestas().get(0).getPuntos();
                    resultadosObtenidos.add("0");
                    break;

                case R.id.opt2:
                    puntosTest += listadoPreguntas.get(contadorpregunta).getPosiblesRespuestas().get(1).getPuntos();
                    resultadosObtenidos.add("1");
                    break;

                case R.id.opt3:
                    puntosTest += listadoPreguntas.get(contadorpregunta).getPosiblesRespuestas().get(2).getPuntos();
                    resultadosObtenidos.add("2");
                    break;

                case R.id.opt4:
                    puntosTest += listadoPreguntas.get(contadorpregunta).getPosiblesRespuestas().get(3).getPuntos();
                    resultadosObtenidos.add("3");
                    break;

                case R.id.opt5:
                    puntosTest += listadoPreguntas.get(contadorpregunta).getPosiblesRespuestas().get(4).getPuntos();
                    resultadosObtenidos.add("4");
                    break;

                case R.id.opt6:
                    puntosTest += listadoPreguntas.get(contadorpregunta).getPosiblesRespuestas().get(5).getPuntos();
                    resultadosObtenidos.add("5");
                    break;

                default:
                    permitido = false;
                    break;
            }


            //Si se ha seleccionado una respuesta y ha sumado puntación se puede continuar
            if (permitido) {
                //Paso a la siguiente pregunta

                contadorpregunta++;
                Toast.makeText(JuegaEnParejaActivity.this, contadorpregunta + " / " + NUM_PREGUNTAS_TOTAL, Toast.LENGTH_SHORT).show();
                cargarPregunta();

            } else {
                Toast.makeText(JuegaEnParejaActivity.this, "Se debe seleccionar una respuesta", Toast.LENGTH_SHORT).show();
            }

        }

    }

    public void obtenerPuntosTotales() {

    }

    /**
     * Scores this user's points alone; a non-null result opens the result screen, null builds a
     * dialog offering to retry from the info screen or go to AreaNoviosActivity.
     */
    private void completarTestUsuarioActual() {
        String resultado = nuevoTest.comprobarResultados(puntosTest);
        if (resultado != null) {
            Intent intent = ResultadoTestActivity.makeIntent(JuegaEnParejaActivity.this);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(JuegaEnParejaActivity.this);
            builder.setTitle("Error en el test");
            builder.setMessage("Ha ocurrido un error al realizar el test, lo sentimos. Vuelva a realizarlo")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = JuegaEnParejaInfoActivity.makeIntent(context);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = AreaNoviosActivity.makeIntent(context);
                            startActivity(intent);
                            finish();
                        }
                    });

            builder.create();
        }
    }

    /**
     * Uses the two stored scores in player order; both fields must hold integers or parseInt
     * throws.
     */
    private void crearObjetoResultados() {
        if (nuevoTest == null) nuevoTest = new TestNovios();
        String resultado = nuevoTest.comprobarResultados(Integer.parseInt(puntuation), Integer.parseInt(puntuation_2));
        mostrarResultado(resultado);
    }

    /**
     * Only checks for null; the result text itself is not passed to ResultadoTestActivity.
     */
    private void mostrarResultado(String resultado) {
        if (resultado != null) {
            Intent intent = ResultadoTestActivity.makeIntent(context);
            startActivity(intent);
        }
    }

    /**
     * Posts this user's score and answers as a partial result; "uno correcto" or "dos correcto"
     * means it was stored and the user must wait, any other body shows the error dialog.
     */
    private void enviarResultados() {
        // Tag used to cancel the request
        String tag_string_req = "req_send_results";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TEST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Test Send Response: " + response);

                if (response.equals("uno correcto") || response.equals("dos correcto")) {
                    mostrarDialogEsperar();
                } else {
                    mostrarDialogError();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error al enviar resultados: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to post url
                Map<String, String> params = new HashMap<>();
                params.put("usuario1", MainActivity.session.getIdUser());
                params.put("puntos_usuario", "" + puntosTest);
                params.put("respuestas_usuario", resultadosObtenidosString);

                // From phase "00", player 1 reports "10" and player 2 reports "01", marking only
                // their own half as done.
                if (jugador1 && estado == "00") {
                    params.put("estado", "10");
                }
                if (!jugador1 && estado == "00") {
                    params.put("estado", "01");
                }

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts this user's score, answers and the combined outcome to close the test; the final
     * result screen opens only on "uno correcto final" or "dos correcto final".
     */
    private void enviarResultadosFinalizar(final String res) {
        // Tag used to cancel the request
        String tag_string_req = "req_send_results";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TEST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Test Send Response: " + response);

                if (response.equals("uno correcto final") || response.equals("dos correcto final")) {
                    // An empty string is non-null, so mostrarResultado always opens the result
                    // screen here.
                    mostrarResultado("");
                } else {
                    mostrarDialogError();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error al enviar resultados: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to post url
                Map<String, String> params = new HashMap<>();
                params.put("usuario1", MainActivity.session.getIdUser());
                params.put("puntos_usuario", "" + puntosTest);
                params.put("respuestas_usuario", resultadosObtenidosString);
                // Read from the static nuevoTest, which comprobarResultadosFinalizar set up just
                // before this request was queued.
                params.put("resultados", nuevoTest.getIdProductosResultadosRespuestas());

                // "111" or "112" marks completion and which player sent it.
                if (jugador1) {
                    params.put("estado", "111");
                } else {
                    params.put("estado", "112");
                }

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
