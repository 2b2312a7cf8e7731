package model;

/**
 * One answer choice and the points it adds to the test total.
 */
public class RespuestaTest {
    private String respuesta;
    private int puntos;

    /**
     * The parameter named pregunta holds the answer text.
     */
    public RespuestaTest(String pregunta, int p) {
        this.respuesta = pregunta;
        this.puntos = p;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public int getPuntos() {
        return puntos;
    }
}
