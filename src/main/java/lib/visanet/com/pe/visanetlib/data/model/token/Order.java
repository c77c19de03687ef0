/*
 * Plain mutable holder for three strings: an action code, its description and a status. They are
 * set and read with no checks, and toString renders each one in quotes.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Order {
    private String actionCode;
    private String actionDescription;
    private String status;

    public void setActionCode(String actionCode){
        this.actionCode = actionCode;
    }

    public String getActionCode(){
        return actionCode;
    }

    public void setActionDescription(String actionDescription){
        this.actionDescription = actionDescription;
    }

    public String getActionDescription(){
        return actionDescription;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    @Override
    public String toString(){
        // A field that was never set prints as the text null inside its quotes, for example status
        // = 'null'.
        return "Order{" +
                "actionCode = '" + actionCode + '\'' +
                ",actionDescription = '" + actionDescription + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }
}
