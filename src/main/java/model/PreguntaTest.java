/*
 * Holds one test question's text together with its list of possible answers, each carrying its own
 * points. The list is kept by reference, not copied.
 */
package model;

import java.util.List;

public class PreguntaTest {
    private String pregunta;
    private List<RespuestaTest> posiblesRespuestas;

    public PreguntaTest(String pregunta, List<RespuestaTest> posiblesRespuestas) {
        this.pregunta = pregunta;
        this.posiblesRespuestas = posiblesRespuestas;
    }

    public String getPregunta() {
        return pregunta;
    }

    public List<RespuestaTest> getPosiblesRespuestas() {
        return posiblesRespuestas;
    }
}
