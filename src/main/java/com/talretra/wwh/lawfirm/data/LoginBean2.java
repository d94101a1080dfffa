/*
 * Mutable holder of a name, phone and password with plain getters and setters. Unlike the response
 * beans it does not extend BaseBean, and every field starts null.
 */
package com.talretra.wwh.lawfirm.data;

public class LoginBean2 {
    private String name;
    private String phone;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
