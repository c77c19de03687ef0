/*
 * Describes a card BIN lookup result: the number, type and category as Strings, plus an
 * installments flag and a list. Each field has a plain accessor pair, and nothing links one field
 * to another.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;

@SuppressWarnings("unused")
public class QueryBinResponse {

    private String binNumber;
    private String binType;
    private String category;
    /**
     * Defaults to false when never set. It is stored separately from installments, so the flag and
     * the list can disagree.
     */
    private boolean hasInstallments;
    /**
     * May stay null when never set. The getter returns this same list reference, so changes made
     * through it alter this object.
     */
    private List<Integer> installments;

    public String getBinNumber() {
        return binNumber;
    }

    public void setBinNumber(String binNumber) {
        this.binNumber = binNumber;
    }

    public String getBinType() {
        return binType;
    }

    public void setBinType(String binType) {
        this.binType = binType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public void setHasInstallments(boolean hasInstallments) {
        this.hasInstallments = hasInstallments;
    }

    public List<Integer> getInstallments() {
        return installments;
    }

    public void setInstallments(List<Integer> installments) {
        this.installments = installments;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, and a null list prints as installments=null.
        return "QueryBinResponse{" +
                "binNumber='" + binNumber + '\'' +
                ", binType='" + binType + '\'' +
                ", category='" + category + '\'' +
                ", hasInstallments=" + hasInstallments +
                ", installments=" + installments +
                '}';
    }
}
