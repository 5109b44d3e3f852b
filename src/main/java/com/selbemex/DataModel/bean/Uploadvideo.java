/*
 * Serializable holder for two strings, a token and a URL, each read and written only through its
 * getter and setter, both null until set.
 */
package com.selbemex.DataModel.bean;

import java.io.Serializable;

public class Uploadvideo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String token;


    public String getUploadURL() {
        return uploadURL;
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }

    private String uploadURL;

}
