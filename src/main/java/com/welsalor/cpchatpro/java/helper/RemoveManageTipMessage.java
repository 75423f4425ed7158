/*
 * Gson target for the remove-manager JSON payload. Gson builds it through the no-arg constructor,
 * so a field that is absent from the JSON keeps the initial value set here.
 */
package com.welsalor.cpchatpro.java.helper;

public class RemoveManageTipMessage {
    String businessID = "removeManager";
    int version = 0;
    String managerNickname = "";//管理员昵称
    /**
     * Compared with the stored "user_id" to tell whether the viewer is the manager who was
     * removed.
     */
    int managerId = 0;//管理员id

    public RemoveManageTipMessage(){}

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
