/*
 * Holds one entry of a service history: id, uuid, status code and text, date, price, distance,
 * service name and service type. The constructor sets every field, and each can be changed later
 * through its setter. Price and distance are kept as text, as received.
 */
package co.melraria.clients;

public class historylist {

    private int id;
    private String uuid;
    private int status_id;
    private String status_string;
    private String date;
    private String price;
    /**
     * Distance between origin and destination in km, kept as text.
     */
    private String km;
    private String NameService;
    private int TypeService;

    /**
     * Arguments are stored in the order given, with nameService and typeService filling
     * NameService and TypeService.
     */
    public historylist(int id, String uuid,  int status_id, String status_string, String date, String price, String km,String nameService,int typeService) {
        this.id = id;
        this.uuid = uuid;
        this.status_id = status_id;
        this.status_string = status_string;
        this.date = date;
        this.price = price;
        this.km = km;
        this.NameService = nameService;
        this.TypeService = typeService;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * getStatus_id and getStatusId return the same field, as do getStatus_string and
     * getStatusString, so either name of each pair gives the same value.
     */
    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public String getStatus_string() {
        return status_string;
    }

    public void setStatus_string(String status_string) {
        this.status_string = status_string;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getNameService() {
        return NameService;
    }

    public void setNameService(String nameService) {
        NameService = nameService;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getStatusId() {
        return status_id;
    }

    public String getStatusString() {
        return status_string;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getKm() {
        return km;
    }

    public int getTypeService() {
        return TypeService;
    }

    public void setTypeService(int typeService) {
        TypeService = typeService;
    }
}
