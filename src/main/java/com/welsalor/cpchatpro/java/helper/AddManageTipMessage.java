/*
 * Holds the JSON payload of a manager-added tip as Gson fills it: the businessID tag, a version
 * field, and the new manager's nickname and numeric id.
 */
package com.welsalor.cpchatpro.java.helper;

public class AddManageTipMessage {

    String businessID = "addManager";
    int version = 0;

    String managerNickname = "";
    int managerId = 0;

    public String getManagerNickname() {
        return managerNickname;
    }

    public void setManagerNickname(String managerNickname) {
        this.managerNickname = managerNickname;
    }

    public int getManagerId() {
        return managerId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }
}
