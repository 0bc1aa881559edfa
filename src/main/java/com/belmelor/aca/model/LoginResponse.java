/*
 * Gson fills the private fields by name from the JSON keys, without setters. A key missing from
 * the answer leaves its field null, so an answer of "{}" gives all fields null.
 */
package com.belmelor.aca.model;

/**
 * Gson model of login.php's answer: status "1" on success, the server's message, and the user.
 */
public class LoginResponse {

    private String status;
    private String message;
    private String name;
    private String mobile;
    private String address;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
