package com.britedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of the API when it has no "status_code" (those are read as {@link ErrorResponse}):
 * only a message under "error". Callers name it fully qualified, because the simple name clashes
 * with java.lang.Error.
 */
public class Error {

    @Expose
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
