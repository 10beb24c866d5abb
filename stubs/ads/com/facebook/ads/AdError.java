// Stand-in for the Facebook Audience Network SDK (served only as a shell that loads its code from
// a .dex at run time). It never reaches a network; compiled with the app (see README.md).
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
