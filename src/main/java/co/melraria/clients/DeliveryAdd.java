/*
 * Serializable holder for the delivery request, built field by field through its setters and
 * passed between activities as an Intent extra. DeliveryStep0Activity sets the user id, the city
 * id and the address text. The remaining fields have getters and setters for later steps. Two
 * fields carry Gson annotations, so their JSON keys differ from their Java names.
 */
package co.melraria.clients;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAdd implements Serializable {
      String CodePromo;
      int GoBack;

      int Packet;
     /**
      * Gson reads and writes UserId under the key "price_text", not under its field name.
      */
     @SerializedName("price_text")
     String UserId;




    public String getCodePromo() {
        return CodePromo;
    }

    public void setCodePromo(String codePromo) {
        CodePromo = codePromo;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
    /**
     * Gson maps CityId to the key "price_text3".
     */
    @SerializedName("price_text3")
    int CityId;

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getGoBack() {
        return GoBack;
    }

    public void setGoBack(int goBack) {
        GoBack = goBack;
    }



    public int getDeclaredValue() {
        return DeclaredValue;
    }

    public void setDeclaredValue(int declaredValue) {
        DeclaredValue = declaredValue;
    }

    int DeclaredValue;

    public String getObservation() {
        return Observation;
    }

    public void setObservation(String observation) {
        Observation = observation;
    }

    String Observation;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    String Address;



    public int getPacket() {
        return Packet;
    }

    public void setPacket(int packet) {
        Packet = packet;
    }
}
