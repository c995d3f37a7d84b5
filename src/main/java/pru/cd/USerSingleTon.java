/*
 * Holds one process-wide copy of the logged-in client's profile and report menu, which
 * LoginActivity fills field by field after a successful login. getInstance creates the instance
 * lazily on first use, while getmInstance returns whatever is stored without creating one.
 * setmInstance can replace the stored instance, for example with an object built by the public
 * constructor. Fields start at defaults so readers see empty strings or "-" before any login.
 */
package pru.cd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class USerSingleTon {

    /* Side Menu nav map*/
    public JSONArray sideDrawer = new JSONArray();
    /**
     * Unlike the other strings it has no default, so it is null until setStr_UserName is called.
     */
    private String str_UserName;

    private List<String> arr_REPORTID = new ArrayList<>();
    private List<String> arr_REPORTNAME = new ArrayList<>();
    private List<String> arr_PARENTID = new ArrayList<>();
    private List<String> arr_REDIRECTURL = new ArrayList<>();
    private List<String> arr_IMAGEURL = new ArrayList<>();
    /**
     * str_RESETPWD starts as "0" and the three RM fields as "-"; all the other strings start
     * empty.
     */
    private String str_CLIENTNAME = "", str_BROKERCode = "", str_BrokerCID = "", str_Days = "", str_EMAIL = "", str_RESETPWD = "0", str_RoleId = "", str_RMNAME = "-", str_RMMOBILE = "-", str_RMEMAIL = "-";


    /**
     * Shared by getInstance, getmInstance and setmInstance; null until getInstance or setmInstance
     * assigns it.
     */
    private static USerSingleTon mInstance = null;

    /**
     * Private, so an empty instance can only be obtained through getInstance.
     */
    private USerSingleTon() {
    }

    /**
     * Stores the given list references directly, so later changes to those lists show through this
     * object. The new instance is not the shared one unless it is passed to setmInstance.
     */
    public USerSingleTon(List<String> arr_REPORTID, List<String> arr_REPORTNAME, List<String> arr_PARENTID, List<String> arr_REDIRECTURL, List<String> arr_IMAGEURL,
                         String str_CLIENTNAME, String str_BROKERCode, String str_BrokerCID, String str_Days, String str_EMAIL, String str_RESETPWD, String str_RoleId,
                         String str_RMNAME, String str_RMMOBILE, String str_RMEMAIL) {
        this.arr_REPORTID = arr_REPORTID;
        this.arr_REPORTNAME = arr_REPORTNAME;
        this.arr_PARENTID = arr_PARENTID;
        this.arr_REDIRECTURL = arr_REDIRECTURL;
        this.arr_IMAGEURL = arr_IMAGEURL;
        this.str_CLIENTNAME = str_CLIENTNAME;
        this.str_BROKERCode = str_BROKERCode;
        this.str_BrokerCID = str_BrokerCID;
        this.str_Days = str_Days;
        this.str_EMAIL = str_EMAIL;
        this.str_RESETPWD = str_RESETPWD;
        this.str_RoleId = str_RoleId;
        this.str_RMNAME = str_RMNAME;
        this.str_RMMOBILE = str_RMMOBILE;
        this.str_RMEMAIL = str_RMEMAIL;
    }

    /**
     * Unlike getInstance, this may return null if neither getInstance nor setmInstance has run
     * yet.
     */
    public static USerSingleTon getmInstance() {
        return mInstance;
    }

    public static void setmInstance(USerSingleTon mInstance) {
        USerSingleTon.mInstance = mInstance;
    }

    public String getStr_RMNAME() {
        return str_RMNAME;
    }

    public void setStr_RMNAME(String str_RMNAME) {
        this.str_RMNAME = str_RMNAME;
    }

    public String getStr_RMMOBILE() {
        return str_RMMOBILE;
    }

    public void setStr_RMMOBILE(String str_RMMOBILE) {
        this.str_RMMOBILE = str_RMMOBILE;
    }

    public String getStr_RMEMAIL() {
        return str_RMEMAIL;
    }

    public void setStr_RMEMAIL(String str_RMEMAIL) {
        this.str_RMEMAIL = str_RMEMAIL;
    }

    public List<String> getArr_REPORTID() {
        return arr_REPORTID;
    }

    /**
     * Setters keep the caller's list object itself; LoginActivity passes a freshly made list on
     * each login.
     */
    public void setArr_REPORTID(List<String> arr_REPORTID) {
        this.arr_REPORTID = arr_REPORTID;
    }

    public List<String> getArr_REPORTNAME() {
        return arr_REPORTNAME;
    }

    public void setArr_REPORTNAME(List<String> arr_REPORTNAME) {
        this.arr_REPORTNAME = arr_REPORTNAME;
    }

    public List<String> getArr_PARENTID() {
        return arr_PARENTID;
    }

    public void setArr_PARENTID(List<String> arr_PARENTID) {
        this.arr_PARENTID = arr_PARENTID;
    }

    public List<String> getArr_REDIRECTURL() {
        return arr_REDIRECTURL;
    }

    public void setArr_REDIRECTURL(List<String> arr_REDIRECTURL) {
        this.arr_REDIRECTURL = arr_REDIRECTURL;
    }

    public List<String> getArr_IMAGEURL() {
        return arr_IMAGEURL;
    }

    public void setArr_IMAGEURL(List<String> arr_IMAGEURL) {
        this.arr_IMAGEURL = arr_IMAGEURL;
    }

    public String getStr_CLIENTNAME() {
        return str_CLIENTNAME;
    }

    public void setStr_CLIENTNAME(String str_CLIENTNAME) {
        this.str_CLIENTNAME = str_CLIENTNAME;
    }

    public String getStr_BROKERCode() {
        return str_BROKERCode;
    }

    public void setStr_BROKERCode(String str_BROKERCode) {
        this.str_BROKERCode = str_BROKERCode;
    }

    public String getStr_BrokerCID() {
        return str_BrokerCID;
    }

    public void setStr_BrokerCID(String str_BrokerCID) {
        this.str_BrokerCID = str_BrokerCID;
    }

    public String getStr_Days() {
        return str_Days;
    }

    public void setStr_Days(String str_Days) {
        this.str_Days = str_Days;
    }

    public String getStr_EMAIL() {
        return str_EMAIL;
    }

    public void setStr_EMAIL(String str_EMAIL) {
        this.str_EMAIL = str_EMAIL;
    }

    public String getStr_RESETPWD() {
        return str_RESETPWD;
    }

    public void setStr_RESETPWD(String str_RESETPWD) {
        this.str_RESETPWD = str_RESETPWD;
    }

    public String getStr_RoleId() {
        return str_RoleId;
    }

    public void setStr_RoleId(String str_RoleId) {
        this.str_RoleId = str_RoleId;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create separate
     * instances; getmInstance and setmInstance carry no such lock.
     */
    public static synchronized USerSingleTon getInstance() {
        if (mInstance == null) {
            mInstance = new USerSingleTon();
        }
        return mInstance;
    }

    public String getStr_UserName() {
        return str_UserName;
    }

    public void setStr_UserName(String str_UserName) {
        this.str_UserName = str_UserName;
    }

}
