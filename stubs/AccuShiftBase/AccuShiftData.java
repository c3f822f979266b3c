// Stand-in for the AccuServer API (AccuShiftBase.AccuShiftData): the calls that the host makes on an AccuShift
// data handler, written from ElbeVelNG's @Override members.
package AccuShiftBase;

import AccuShiftDataObjects.CompanyInfo;
import AccuShiftDataObjects.Employee;
import AccuShiftDataObjects.PayPeriodInfo;
import AccuShiftDataObjects.TimeDetail;

import POSDataObjects.POSDataContainer;

import java.sql.Timestamp;
import java.util.ArrayList;

public interface AccuShiftData {

    public Employee getEmployeeInfo(String employeeId) throws Exception;

    public boolean setEmployeeClockIn(String employeeId, int payLevelNumber, int breakId) throws Exception;

    public boolean setEmployeeClockOut(String employeeId) throws Exception;

    public Timestamp getClockInTime(String employeeId, int payLevel) throws Exception;

    public int getClockInPayLevel(String employeeId) throws Exception;

    public long getEmployeePayPeriodTime(String employeeId) throws Exception;

    public String[] getPaytypes() throws Exception;

    public void removeEmployee(String employeeId) throws Exception;

    public POSDataContainer getTimesExports() throws Exception;

    public ArrayList getEmployees() throws Exception;

    public CompanyInfo getCompanyInformation() throws Exception;

    public void saveCompanyInformation(CompanyInfo companyInfo) throws Exception;

    public String getSiteName() throws Exception;

    public void advancePeriodEnd() throws Exception;

    public PayPeriodInfo getPayPeriodInfo() throws Exception;

    public void savePayTypes(String[] payTypes) throws Exception;

    public void savePayPeriod(PayPeriodInfo payPeriodInfo) throws Exception;

    public void removeEmployeeData() throws Exception;

    public void removeTimesData() throws Exception;

    public void updateEmployee(Employee employee) throws Exception;

    public void updateEmployees(ArrayList updatedEmployeeList, boolean updatePaytypes) throws Exception;

    public void updatePayTypeNames(String payTypeNamesXml) throws Exception;

    public String getPassword() throws Exception;

    public void updatePassword(String password) throws Exception;

    public void getEmployeePeriodDetail(Employee employee) throws Exception;

    public Employee getEmployeePeriodDetailFromTimeRange(Employee employee, Timestamp startDate, Timestamp endDate) throws Exception;

    public void updateEmployeeTime(String accountingId, TimeDetail detail) throws Exception;

    public ArrayList getEmployeesWithOpenDetail() throws Exception;

    public ArrayList getEmployeesWithOpenDetailFromTimeRange(Timestamp startDate, Timestamp endDate) throws Exception;

    public ArrayList getTimesSent() throws Exception;

    public ArrayList getEmployeeTimesSent(ArrayList timesSent) throws Exception;

    public ArrayList getEmployeesTimeFromDateRange(Timestamp startDate, Timestamp endDate) throws Exception;

    public void getEmployeeTimesSent(Employee employee) throws Exception;

    public ArrayList getBreaks() throws Exception;

    public void removeBreak(int id) throws Exception;

    public void updateBreaks(ArrayList breaksList) throws Exception;

    public void deleteEmployeeTime(long timeId) throws Exception;
}
