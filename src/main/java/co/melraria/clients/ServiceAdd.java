/*
 * Carries one class booking between the booking screens as a Serializable Intent extra under
 * "AddService". Each step reads the object, sets its own fields and passes it on. MemuActivity
 * sets the type, its name and its icon. The tests then fill the chosen service, description, date,
 * time, address, complement and city before the summary screen prices the booking.
 */
package co.melraria.clients;

import java.io.Serializable;

/**
 * The class being booked, filled step by step and passed between the steps under "AddService".
 */
public class ServiceAdd implements Serializable {
    /**
     * The menu's type id. Only type 2 (classes) reaches this object, because MemuActivity sends
     * type 1 to the delivery flow without one.
     */
    int type_service;
    String type_service_name;
    /**
     * Drawable resource id of the type's icon, copied from the menu row.
     */
    int imagen;
    String descrption;
    /**
     * Id of the service chosen in Step1Activity; in the tests, id 14 gives a fixed, disabled 8:00
     * hour in Step2Activity.
     */
    int service_id;
    String service_name;
    String date;
    /**
     * Kept as text such as "13:00", the form Step2Activity shows.
     */
    String time;
    String address;
    String complement_address;
    /**
     * City the summary prices the booking in. In the tests, city 2 makes the server refuse a price
     * and city 1 is priced at 40000.
     */
    int city_id;
    /**
     * Promo code typed on the summary; the tests show a valid code lowering the total and an
     * invalid one giving no discount.
     */
    String CodePromo;
    int type_pay;

    public int getType_service() {
        return type_service;
    }

    public void setType_service(int type_service) {
        this.type_service = type_service;
    }

    public String getType_service_name() {
        return type_service_name;
    }

    public void setType_service_name(String type_service_name) {
        this.type_service_name = type_service_name;
    }

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComplement_address() {
        return complement_address;
    }

    public void setComplement_address(String complement_address) {
        this.complement_address = complement_address;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCodePromo() {
        return CodePromo;
    }

    public void setCodePromo(String codePromo) {
        CodePromo = codePromo;
    }

    public int getType_pay() {
        return type_pay;
    }
}
