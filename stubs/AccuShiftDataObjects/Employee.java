// Stand-in for the AccuServer API (AccuShiftDataObjects.Employee): an employee as ElbeVelNG reads and writes it,
// with toXml() and the xml constructor that reads it back field for field.
package AccuShiftDataObjects;

import AccuServerBase.Utility;

import java.util.ArrayList;

public class Employee {

    public String id = "";
    public String accountingId = "";
    public String name = "";
    public String payLevel1 = "";
    public String payLevel2 = "";
    public String payLevel3 = "";
    public String payLevel4 = "";
    public String payLevel5 = "";
    public String payLevel6 = "";
    public String payLevel7 = "";
    public String payLevel8 = "";
    public String payLevel9 = "";
    public String payLevel10 = "";
    public String payLevel11 = "";
    public String payLevel12 = "";
    public String payLevel13 = "";
    public String payLevel14 = "";
    public String payLevel15 = "";
    public String payLevel16 = "";
    public String payLevel17 = "";
    public String payLevel18 = "";
    public String payLevel19 = "";
    public String payLevel20 = "";
    public String employeeClass = "";
    public boolean manager = false;
    public boolean overtimeOver8 = false;
    public boolean isClockedIn = false;
    public long currentHours = 0;
    public ArrayList times = null;

    public Employee() {
    }

    public Employee(String id, String name, String payLevel1, String payLevel2, String payLevel3, String payLevel4, String payLevel5, String payLevel6, String payLevel7, String payLevel8, String payLevel9, String payLevel10, String payLevel11, String payLevel12, String payLevel13, String payLevel14, String payLevel15, String payLevel16, String payLevel17, String payLevel18, String payLevel19, String payLevel20, boolean manager, boolean isClockedIn) {
        this.id = id;
        this.name = name;
        this.payLevel1 = payLevel1;
        this.payLevel2 = payLevel2;
        this.payLevel3 = payLevel3;
        this.payLevel4 = payLevel4;
        this.payLevel5 = payLevel5;
        this.payLevel6 = payLevel6;
        this.payLevel7 = payLevel7;
        this.payLevel8 = payLevel8;
        this.payLevel9 = payLevel9;
        this.payLevel10 = payLevel10;
        this.payLevel11 = payLevel11;
        this.payLevel12 = payLevel12;
        this.payLevel13 = payLevel13;
        this.payLevel14 = payLevel14;
        this.payLevel15 = payLevel15;
        this.payLevel16 = payLevel16;
        this.payLevel17 = payLevel17;
        this.payLevel18 = payLevel18;
        this.payLevel19 = payLevel19;
        this.payLevel20 = payLevel20;
        this.manager = manager;
        this.isClockedIn = isClockedIn;
    }

    public Employee(String xml) {
        id = Utility.getElement("Id", xml);
        accountingId = Utility.getElement("AccountingId", xml);
        name = Utility.getElement("Name", xml);
        payLevel1 = Utility.getElement("PayLevel1", xml);
        payLevel2 = Utility.getElement("PayLevel2", xml);
        payLevel3 = Utility.getElement("PayLevel3", xml);
        payLevel4 = Utility.getElement("PayLevel4", xml);
        payLevel5 = Utility.getElement("PayLevel5", xml);
        payLevel6 = Utility.getElement("PayLevel6", xml);
        payLevel7 = Utility.getElement("PayLevel7", xml);
        payLevel8 = Utility.getElement("PayLevel8", xml);
        payLevel9 = Utility.getElement("PayLevel9", xml);
        payLevel10 = Utility.getElement("PayLevel10", xml);
        payLevel11 = Utility.getElement("PayLevel11", xml);
        payLevel12 = Utility.getElement("PayLevel12", xml);
        payLevel13 = Utility.getElement("PayLevel13", xml);
        payLevel14 = Utility.getElement("PayLevel14", xml);
        payLevel15 = Utility.getElement("PayLevel15", xml);
        payLevel16 = Utility.getElement("PayLevel16", xml);
        payLevel17 = Utility.getElement("PayLevel17", xml);
        payLevel18 = Utility.getElement("PayLevel18", xml);
        payLevel19 = Utility.getElement("PayLevel19", xml);
        payLevel20 = Utility.getElement("PayLevel20", xml);
        employeeClass = Utility.getElement("EmployeeClass", xml);
        manager = Boolean.parseBoolean(Utility.getElement("Manager", xml));
        overtimeOver8 = Boolean.parseBoolean(Utility.getElement("OvertimeOver8", xml));
        isClockedIn = Boolean.parseBoolean(Utility.getElement("IsClockedIn", xml));
        String hours = Utility.getElement("CurrentHours", xml);
        if (!hours.isEmpty()) {
            currentHours = Long.parseLong(hours);
        }
    }

    public String toXml() {
        String xml = "<Employee>";
        xml += "<Id>" + id + "</Id>";
        xml += "<AccountingId>" + accountingId + "</AccountingId>";
        xml += "<Name>" + name + "</Name>";
        xml += "<PayLevel1>" + payLevel1 + "</PayLevel1>";
        xml += "<PayLevel2>" + payLevel2 + "</PayLevel2>";
        xml += "<PayLevel3>" + payLevel3 + "</PayLevel3>";
        xml += "<PayLevel4>" + payLevel4 + "</PayLevel4>";
        xml += "<PayLevel5>" + payLevel5 + "</PayLevel5>";
        xml += "<PayLevel6>" + payLevel6 + "</PayLevel6>";
        xml += "<PayLevel7>" + payLevel7 + "</PayLevel7>";
        xml += "<PayLevel8>" + payLevel8 + "</PayLevel8>";
        xml += "<PayLevel9>" + payLevel9 + "</PayLevel9>";
        xml += "<PayLevel10>" + payLevel10 + "</PayLevel10>";
        xml += "<PayLevel11>" + payLevel11 + "</PayLevel11>";
        xml += "<PayLevel12>" + payLevel12 + "</PayLevel12>";
        xml += "<PayLevel13>" + payLevel13 + "</PayLevel13>";
        xml += "<PayLevel14>" + payLevel14 + "</PayLevel14>";
        xml += "<PayLevel15>" + payLevel15 + "</PayLevel15>";
        xml += "<PayLevel16>" + payLevel16 + "</PayLevel16>";
        xml += "<PayLevel17>" + payLevel17 + "</PayLevel17>";
        xml += "<PayLevel18>" + payLevel18 + "</PayLevel18>";
        xml += "<PayLevel19>" + payLevel19 + "</PayLevel19>";
        xml += "<PayLevel20>" + payLevel20 + "</PayLevel20>";
        xml += "<EmployeeClass>" + employeeClass + "</EmployeeClass>";
        xml += "<Manager>" + manager + "</Manager>";
        xml += "<OvertimeOver8>" + overtimeOver8 + "</OvertimeOver8>";
        xml += "<IsClockedIn>" + isClockedIn + "</IsClockedIn>";
        xml += "<CurrentHours>" + currentHours + "</CurrentHours>";
        xml += "</Employee>";
        return xml;
    }
}
