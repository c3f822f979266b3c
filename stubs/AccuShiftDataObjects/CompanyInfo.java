// Stand-in for the AccuServer API (AccuShiftDataObjects.CompanyInfo): the company settings that ElbeVelNG keeps in TCcontrol.
package AccuShiftDataObjects;

public class CompanyInfo {

    public String serialNumber = "";
    public String companyName = "";
    public String companyAddress1 = "";
    public String companyAddress2 = "";
    public String companyCity = "";
    public String companyState = "";
    public String companyZip = "";
    public String companyPhone = "";
    public String companyEmail = "";
    public String registrationKey = "";
    public String siteName = "";
}
