/*
 * Holds the API base URL as a shared constant.
 */
package com.lansania.status.Client;

public class UrlEndPoints {

    public static final String BASE_URL = "http://www.api-host.example/Api/";

}
