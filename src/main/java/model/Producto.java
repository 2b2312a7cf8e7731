/*
 * Holds one shop product, readable only through getters. Every attribute, including price, sizes
 * and quantity, is kept as a String exactly as passed, with no parsing or checks.
 */
package model;

public class Producto {
    private String precio, nombre, descripcion, categoria,foto,material, ref, url;
    private String id;
    private String minSize, maxSize, quantity;

    /**
     * Argument order differs from field order: id, name, price, description, category, photo,
     * material, min size, max size, quantity, reference, product page address. Two swapped String
     * arguments still compile and end up in the wrong fields.
     */
    public Producto(String id, String nombre, String precio, String descripcion, String categoria, String foto, String material, String minSize, String maxSize, String quantity, String ref, String url) {
        this.id = id;
        this.nombre = nombre;
        this.categoria = categoria;
        this.precio = precio;
        this.descripcion = descripcion;
        this.foto = foto;
        this.material = material;
        this.ref = ref;
        this.url = url;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.quantity = quantity;
    }

    public String getPrecio() {
        return precio;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getFoto() {
        return foto;
    }

    public String getId() { return id;    }

    public String getMaterial() {
        return material;
    }

    public String getMinSize() {
        return minSize;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRef() {
        return ref;
    }

    public String getUrl() {
        return url;
    }
}
