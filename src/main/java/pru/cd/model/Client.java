package pru.cd.model;

/**
 * One client row of the client summary. Values are kept and returned as received.
 */
public class Client extends AbstractSummary {

    private String mInvestorname;
    private String mTotalInvest;
    private String mTotalCurrAmt;

    public Client() {
    }

    /**
     * Stores into the inherited field, which getClientCode() returns.
     */
    @Override
    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getmInvestorname() {
        return mInvestorname;
    }

    public void setmInvestorname(String mInvestorname) {
        this.mInvestorname = mInvestorname;
    }

    public String getmTotalInvest() {
        return mTotalInvest;
    }

    public void setmTotalInvest(String mTotalInvest) {
        this.mTotalInvest = mTotalInvest;
    }

    public String getmTotalCurrAmt() {
        return mTotalCurrAmt;
    }

    public void setmTotalCurrAmt(String mTotalCurrAmt) {
        this.mTotalCurrAmt = mTotalCurrAmt;
    }
}
