package co.melraria.clients;

/**
 * One row of a service list: a service type on the menu, or a service of a type in Step1Activity.
 * statu 1 marks the row as checked.
 */
public class ListServices {
    /**
     * On the menu, id picks the next screen: 1 opens the delivery steps, any other id the class
     * steps.
     */
    int id;
    String name;
    String descrption;
    int statu;
    /**
     * imagen holds a drawable resource id, such as the R.drawable ids the menu passes.
     */
    int imagen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }
}
