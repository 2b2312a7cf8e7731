/*
 * Pairs the text of one answer with the points that choosing it adds to a test score.
 */
package model;

public class RespuestaTest {
    private String respuesta;
    private int puntos;

    public RespuestaTest(String respuesta, int puntos) {
        this.respuesta = respuesta;
        this.puntos = puntos;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public int getPuntos() {
        return puntos;
    }
}
