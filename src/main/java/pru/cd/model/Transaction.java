package pru.cd.model;

/**
 * One row of the transaction report. Values are kept and returned as received.
 */
public class Transaction {

    private String client;
    private String schemeName;
    private String folioNo;
    private String tranDate;
    private String tranType;
    private String amount;
    private String units;
    private String trDate;
    private String clientId;
    private String schCode;

    public Transaction() {
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public void setFolioNo(String folioNo) {
        this.folioNo = folioNo;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setTrDate(String trDate) {
        this.trDate = trDate;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSchCode(String schCode) {
        this.schCode = schCode;
    }
}
