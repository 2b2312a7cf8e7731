/*
 * Plain holder for one ring's design choices: two names, model, shape, material, finish, thickness
 * and size values and a diamond count, set and read through accessors with no checks or derived
 * values.
 */
package model;

/**
 * Ring being designed, shared by the design steps through MedidorAlianzaActivity.alianza.
 */
public class Alianza {
    /**
     * Text fields stay null and the numbers stay 0 until a step sets them, so readers must allow
     * for unset values.
     */
    private String nombre1, nombre2, modelo, forma, material, acabadoSelec, indGrosor;
    private float medida;
    private int medidaInd, numDiamante;

    public String getNombre1() { return nombre1; }
    public void setNombre1(String nombre1) { this.nombre1 = nombre1; }
    public String getNombre2() { return nombre2; }
    public void setNombre2(String nombre2) { this.nombre2 = nombre2; }
    public String getModelo() { return modelo; }
    public void setModelo(String modelo) { this.modelo = modelo; }
    public String getForma() { return forma; }
    public void setForma(String forma) { this.forma = forma; }
    public String getMaterial() { return material; }
    public void setMaterial(String material) { this.material = material; }
    public String getAcabadoSelec() { return acabadoSelec; }
    public void setAcabadoSelec(String acabadoSelec) { this.acabadoSelec = acabadoSelec; }
    public String getIndGrosor() { return indGrosor; }
    public void setIndGrosor(String indGrosor) { this.indGrosor = indGrosor; }
    public void setMedida(float medida) { this.medida = medida; }
    public int getMedidaInd() { return medidaInd; }
    public void setMedidaInd(int medidaInd) { this.medidaInd = medidaInd; }
    public int getNumDiamante() { return numDiamante; }
    public void setNumDiamante(int numDiamante) { this.numDiamante = numDiamante; }
}
