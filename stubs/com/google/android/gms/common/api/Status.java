// Stand-in for the Play services Status: a code (0 = success) and a message.
// A Status is itself a result whose status is itself.
package com.google.android.gms.common.api;

public class Status implements Result {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NOT_FOUND = 4000;

    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Status success(String message) {
        return new Status(SUCCESS, message);
    }

    public String getStatusMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getStatusCode() {
        return code;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{code=" + code + ", message=" + message + "}";
    }
}
