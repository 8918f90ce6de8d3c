package co.melraria.clients;

import java.io.Serializable;

/**
 * One address of a delivery, with its complement, contact and phone. Serializable so it can travel
 * as an Intent extra; toString() gives the address text.
 */
public class Address implements Serializable {
    /**
     * city_id has a setter but no getter in this class.
     */
    int city_id;
    String address;
    String comments;
    String contac;
    String phone;

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getContac() {
        return contac;
    }

    public void setContac(String contac) {
        this.contac = contac;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Gives only the address text, without complement or contact. A delivery's address is set from
     * this value.
     */
    @Override
    public String toString() {
        return address;
    }
}
