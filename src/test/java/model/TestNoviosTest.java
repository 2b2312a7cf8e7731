/*
 * Unit tests of TestNovios' scoring: comprobarResultados maps a points total to one of five
 * results, by the bands 24–35, 36–47, 48–59, 60–71 and 72–84, and records that result's product
 * ids joined by commas.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TestNoviosTest {
    @Test
    public void bandsAndTheirEdges() {
        TestNovios test = new TestNovios();
        // 23 is below the first band, so there is no result and no product ids.
        assertNull(test.comprobarResultados(23));
        assertEquals("", test.getIdProductosResultadosRespuestas());
        int[][] bordes = {{24, 35}, {36, 47}, {48, 59}, {60, 71}, {72, 84}};
        for (int banda = 0; banda < bordes.length; banda++) {
            for (int puntos : bordes[banda]) {
                assertEquals(test.getResultados().get(banda), test.comprobarResultados(puntos));
                StringBuilder ids = new StringBuilder();
                for (Producto p : test.getListaProductosDefinitivos()) ids.append(ids.length() == 0 ? "" : ",").append(p.getId());
                assertEquals(ids.toString(), test.getIdProductosResultadosRespuestas());
            }
        }
        assertNull(test.comprobarResultados(85));
        // An out-of-range total keeps the last result found.
        assertEquals(test.getResultados().get(4), test.getResultadoDefinitivo());
    }

    @Test
    public void twoPlayersAddTheirPoints() {
        TestNovios test = new TestNovios();
        assertEquals(test.getResultados().get(1), test.comprobarResultados(12, 30));
        // The two totals are added: 12 and 30 make 42, in the second band, while 12 and 11 make
        // 23, below every band.
        assertNull(test.comprobarResultados(12, 11));
    }
}
